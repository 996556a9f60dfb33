package n4;

/** Stand-in for Mobile Ads' error of an ad that could not be shown. */
public class a_2 {
}

package n4;

/** Stand-in for Mobile Ads' error of an ad that could not be loaded. */
public class i_2 extends a_2 {
}

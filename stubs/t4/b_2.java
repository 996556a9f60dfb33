package t4;

/** Stand-in for Mobile Ads' initialization status. */
public class b_2 {
}

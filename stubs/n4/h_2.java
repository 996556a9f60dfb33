package n4;

/** Stand-in for Mobile Ads' full-screen callback: b() when the ad is dismissed, c() when it could not show. */
public abstract class h_2 {
    public void b() {
    }

    public void c(a_2 adError) {
    }
}

package y4;

/** Stand-in for Mobile Ads' interstitial load callback: a() on failure, b() with the loaded ad. */
public abstract class b_2 {
    public void a(n4.i_2 loadAdError) {
    }

    public void b(a_2 interstitialAd) {
    }
}

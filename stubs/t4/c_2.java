package t4;

/** Stand-in for Mobile Ads' initialization listener. */
public interface c_2 {
    void a(b_2 initializationStatus);
}

package q1;

/** Stand-in for Play Billing's purchases query; the stand-in store holds one product type only. */
public class h_2 {

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {

        public Builder b(String productType) {
            return this;
        }

        public h_2 a() {
            return new h_2();
        }
    }
}

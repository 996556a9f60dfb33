package q1;

/** Stand-in for Play Billing's purchases query: the product type asked for. */
public class h_2 {
    final String productType;

    h_2(String productType) {
        this.productType = productType;
    }

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private String productType;

        public Builder b(String type) {
            productType = type;
            return this;
        }

        public h_2 a() {
            return new h_2(productType);
        }
    }
}

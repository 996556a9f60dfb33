package q1;

/** Stand-in for Play Billing's acknowledge parameters: the purchase token. */
public class a_2 {
    public final String token;

    a_2(String token) {
        this.token = token;
    }

    public static Builder b() {
        return new Builder();
    }

    public static class Builder {
        private String token;

        public Builder b(String purchaseToken) {
            token = purchaseToken;
            return this;
        }

        public a_2 a() {
            return new a_2(token);
        }
    }
}

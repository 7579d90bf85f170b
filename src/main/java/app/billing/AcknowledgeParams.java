package app.billing;

/**
 * Parameters for an AcknowledgePurchase request.
 */
public final class AcknowledgeParams {

    private String token;

    /**
     * Instances come only from Builder.build, so getToken never returns null on a built object.
     */
    private AcknowledgeParams() {}

    /**
     * Returns a builder instance for this class.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Builder for the {@link AcknowledgeParams}
     */
    public static final class Builder {
        private String token;

        /**
         * Constructs a newly allocated {@link AcknowledgeParams} object.
         * @throws IllegalArgumentException if token was not provided.
         */
        public AcknowledgeParams build() {
            // Only null is rejected; an empty token passes.
            if (token == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }
            AcknowledgeParams obj = new AcknowledgeParams();
            obj.setToken(token);
            return obj;
        }

        /**
         * Sets the purchase token.
         * @param purchaseToken the purchase token.
         * @return {@link Builder} instance.
         */
        public Builder setToken(String purchaseToken) {
            // Null is accepted here and checked only in build().
            token = purchaseToken;
            return this;
        }


        private Builder() {
        }
    }

    private void setToken(String purchaseToken) {
        token = purchaseToken;
    }

    /**
     * Returns the purchase token.
     */
    public String getToken() {
        return token;
    }


}

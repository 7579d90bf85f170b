/*
 * Immutable pair of limits, a maximum line length and a maximum header count, built through
 * Builder. The builder starts both at -1, so DEFAULT and any value left unset carry -1; what -1
 * means is left to code reading the getters. The constructor is package-private, so code outside
 * the package gets instances from builder() or DEFAULT.
 */
package config;

public class LimitConfig implements Cloneable
{
    /**
     * Built from an untouched builder, so both limits are -1.
     */
    public static final LimitConfig DEFAULT = new Builder().build();
    private final int maxLineLength;
    private final int maxHeaderCount;

    LimitConfig(final int maxLineLength, final int maxHeaderCount)
    {
        super();
        this.maxLineLength = maxLineLength;
        this.maxHeaderCount = maxHeaderCount;
    }

    public static LimitConfig.Builder builder(){ return new LimitConfig.Builder(); }

    @Override
    protected LimitConfig clone() throws CloneNotSupportedException
    {
        // Both fields are primitive ints, so the shallow copy from super.clone is a full copy.
        return (LimitConfig)super.clone();
    }

    public int getMaxHeaderCount() { return this.maxHeaderCount; }

    public int getMaxLineLength() { return this.maxLineLength; }

    @Override
    public String toString() {
        return "[maxLineLength=" + this.maxLineLength + ", maxHeaderCount=" + this.maxHeaderCount + "]";
    }

    public static class Builder {
        private int maxLineLength;
        private int maxHeaderCount;

        Builder() {
            // -1 is the value for any limit the caller never sets.
            this.maxLineLength = -1;
            this.maxHeaderCount = -1;
        }

        public LimitConfig build() { return new LimitConfig(this.maxLineLength, this.maxHeaderCount); }

        public LimitConfig.Builder setMaxHeaderCount(final int maxHeaderCount)
        {
            this.maxHeaderCount = maxHeaderCount;
            // Returns the builder itself so setters can be chained before build.
            return this;
        }

        public LimitConfig.Builder setMaxLineLength(final int maxLineLength) {
            this.maxLineLength = maxLineLength;
            return this;
        }
    }
}

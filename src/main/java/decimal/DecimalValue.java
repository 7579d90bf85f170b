package decimal;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * An immutable decimal amount, such as a sum of money.
 */
public class DecimalValue {
    private final BigDecimal value;

    public DecimalValue(BigDecimal value) {
        this.value = value;
    }

    public BigDecimal getValue() {
        return value;
    }

    public DecimalValue add(DecimalValue other) {
        return new DecimalValue(value.add(other.value));
    }

    /**
     * Rounds half up to the given number of decimal places.
     */
    public DecimalValue round(int scale) {
        return new DecimalValue(value.setScale(scale, RoundingMode.HALF_UP));
    }

    public double toDouble() {
        return value.doubleValue();
    }

    public double numericValue() {
        return toDouble();
    }

    /**
     * Equal amounts are equal whatever their scale, so 1.5 equals 1.50.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof DecimalValue && value.compareTo(((DecimalValue) other).value) == 0;
    }

    @Override
    public int hashCode() {
        return value.stripTrailingZeros().hashCode();
    }

    @Override
    public String toString() {
        return value.toPlainString();
    }
}

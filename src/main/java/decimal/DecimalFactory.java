package decimal;

import java.math.BigDecimal;

/**
 * Creates decimal values from text and numbers.
 */
public class DecimalFactory {

    private DecimalFactory() {
    }

    /**
     * Null or text that is not a number gives null.
     */
    public static DecimalValue fromString(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new DecimalValue(new BigDecimal(text.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Goes through the shortest text of the double, so 0.1 stays 0.1.
     */
    public static DecimalValue valueOf(double value) {
        return new DecimalValue(BigDecimal.valueOf(value));
    }
}

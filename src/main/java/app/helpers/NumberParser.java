package app.helpers;

import app.decimal.DecimalFactory;
import app.decimal.DecimalValue;

public class NumberParser {

    /**
     * Unparseable text gives null. Null text still throws NullPointerException from parseDouble.
     */
    public static DecimalValue parseNumber(String text) {
        Double value = null;
        try {
            value = Double.parseDouble(text);
        } catch (NumberFormatException ignored){
        }
        if(value == null){
            return null;
        }
        return DecimalFactory.of(value);
    }
}

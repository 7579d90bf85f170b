/*
 * Parses text as a double and wraps it in a DecimalValue. It returns null when Double.parseDouble
 * rejects the text, for example "abc". The text must be non-null, because parseDouble then throws
 * NullPointerException, which is not caught.
 */
package app.helpers;

import decimal.DecimalFactory;
import decimal.DecimalValue;

public class NumberParser {

    public static DecimalValue parseNumber(String text) {
        Double value = null;
        try {
            value = Double.parseDouble(text);
        } catch (NumberFormatException ignored){
        }
        if(value == null){
            return null;
        }
        return DecimalFactory.valueOf(value);
    }
}

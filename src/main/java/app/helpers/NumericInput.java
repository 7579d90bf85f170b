/*
 * Turns user-typed numbers into a form that Double.parseDouble accepts. Spaces and the locale
 * grouping separator are removed first, and only then is the decimal separator replaced by a dot,
 * so the new dot is not stripped. For example, with grouping "." and decimal ",", "1.234,5"
 * becomes "1234.5".
 */
package app.helpers;

import android.content.Context;

import app.util.CurrencyFormatter;

public class NumericInput {
    private Context context;

    public NumericInput(Context context) {
        this.context = context;
    }

    public String normalizeNumber(String number){
        String text = number;
        text  = removeSpaces(text);
        text = text.replace(CurrencyFormatter.groupingSeparator(),"");

        // convert decimal divider to .
        String decimalSeparator = CurrencyFormatter.decimalSeparator();
        if(!decimalSeparator.equals(".")) {
            text = text.replace(decimalSeparator, ".");
        }

        return text;
    }

    public int digitCount(int n) {
        return (int) Math.round(Math.log(n) / Math.log(10));
    }

    public String removeSpaces(String text) {
        return text.replace(" ","");
    }
}

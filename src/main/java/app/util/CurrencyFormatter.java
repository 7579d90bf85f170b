/*
 * Turns decimal amounts and raw digit strings into display text. formatCurrency rounds a
 * DecimalValue and prints it with a fixed-fraction pattern and optional custom separators.
 * formatDigits reads a string's digits as minor units and prints them in a locale's currency
 * format. formatAmount chains the two, passing formatCurrency's output through formatLocalized.
 * Separators and locale come from the app locale that MainApp supplies.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import decimal.DecimalFactory;
import decimal.DecimalValue;
import app.helpers.NumericInput;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

import org.ixvavel.android.MainApp;

public class CurrencyFormatter {

    /**
     * The same fp both rounds the value and sets the minimum and maximum fraction digits, so the
     * output shows exactly fp decimals. A null or empty separator keeps the default symbol;
     * otherwise only its first character is used.
     */
    public static String formatCurrency(final Context context, final DecimalValue decimalValue,
                                        final int maxLength, final String decimalSeparator,
                                        final String groupingSeparator) {

        final NumericInput numericInput = new NumericInput(context);
        final int fp = numericInput.digitCount(maxLength);
        final DecimalValue value = decimalValue.round(fp);

        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        if (!TextUtils.isEmpty(decimalSeparator)) {
            symbols.setDecimalSeparator(decimalSeparator.charAt(0));
        }

        if (!TextUtils.isEmpty(groupingSeparator)) {
            symbols.setGroupingSeparator(groupingSeparator.charAt(0));
        }

        // For fp 2 the pattern is "#,##0.00", so 1234.5 prints as "1,234.50" with default symbols.
        String pattern = decimalPattern(fp);
        DecimalFormat decimalFormat = new DecimalFormat(pattern);
        decimalFormat.setMaximumFractionDigits(fp);
        decimalFormat.setMinimumFractionDigits(fp);
        decimalFormat.setGroupingSize(3);
        decimalFormat.setDecimalFormatSymbols(symbols);
        return decimalFormat.format(value.getValue());
    }

    public static String formatWithPattern(DecimalValue decimalValue,
                                           String pattern) {

        DecimalFormat decimalFormat = new DecimalFormat(pattern);

        BigDecimal value = decimalValue.getValue();
        return decimalFormat.format(value);
    }

    /**
     * Reads the digits as minor units of the app locale's currency, with Locale.US as the
     * fallback.
     */
    public static String formatLocalized(final String digits) {
        return formatDigits(digits, currentLocale(), Locale.US, null);
    }

    public static String formatDigits(String digits,
                                      final Locale locale,
                                      final Locale defaultLocale,
                                      final Integer maxLength) {
        // A lone minus sign comes back unchanged instead of becoming "0".
        if (digits.equals("-")) {
            return digits;
        }

        // fd is the number of trailing digits taken as the fraction: maxLength when it is given,
        // otherwise the currency's default, such as 2 for Locale.US.
        int fd;
        if (maxLength != null) {
            fd = maxLength;
        } else {
            Currency currency;
            try {
                currency = Currency.getInstance(locale);
            } catch (Exception e) {
                currency = Currency.getInstance(defaultLocale);
            }
            try {
                fd = currency.getDefaultFractionDigits();
            } catch (Exception e) {
                Log.e("CurrencyTextFormatter", "Illegal argument detected for currency: " + currency +
                        ", using currency from defaultLocale: " + defaultLocale);
                fd = Currency.getInstance(defaultLocale).getDefaultFractionDigits();
            }
        }

        // The currency format falls back from locale to defaultLocale and then to Locale.US.
        DecimalFormat format;
        try {
            format = (DecimalFormat) DecimalFormat.getCurrencyInstance(locale);
        } catch (Exception e) {
            try {
                Log.e("CurrencyTextFormatter", "Error detected for locale: " + locale + ", falling back to default value: " + defaultLocale);
                format = (DecimalFormat) DecimalFormat.getCurrencyInstance(defaultLocale);
            } catch (Exception ee) {
                Log.e("CurrencyTextFormatter", "Error detected for defaultLocale: " + defaultLocale + ", falling back to USD.");
                format = (DecimalFormat) DecimalFormat.getCurrencyInstance(Locale.US);
            }
        }

        // A minus sign anywhere makes the result negative, and every other non-digit, separators
        // included, is dropped, so "1,234.56" becomes "123456".
        final boolean isNegative = digits.contains("-");
        digits = digits.replaceAll("[^\\d]", "");
        if (!digits.equals("")) {
            // Short input is left-padded to fd digits: with fd 2, "5" becomes "05", then ".05",
            // which parses to 0.05. With fd 0, cents is empty and "123." parses to 123.
            if (digits.length() <= fd) {
                digits = String.format("%" + fd + "s", digits).replace(' ', '0');
            }
            String cents = digits.substring(digits.length() - fd);
            String beforeCents = digits.substring(0, digits.length() - cents.length());
            StringBuilder sb = new StringBuilder(beforeCents);
            sb.insert(sb.length(), '.');
            sb.append(cents);
            String result = sb.toString();
            // A parse failure and input with no digits both give "0".
            try {
                double dVal = Double.parseDouble(result);
                dVal = isNegative ? dVal * -1 : dVal;
                format.setMinimumFractionDigits(fd);
                return format.format(dVal);
            } catch (Exception e) {
                return "0";
            }
        }
        return "0";
    }


    /**
     * A null amount formats as zero. formatLocalized strips every non-digit, so the decimals
     * printed here are reread as minor units: "1,234.50" becomes 123450, which a two-digit
     * currency prints as 1234.50.
     */
    public static String formatAmount(final Context context,
                                      DecimalValue amount) {

        if (amount == null) {
            amount = DecimalFactory.valueOf(0.0);
        }

        int maxAmount = maxAmount();
        String ds = decimalSeparator();
        String gs = groupingSeparator();
        String text = CurrencyFormatter.formatCurrency(context, amount, maxAmount, ds, gs);
        return formatLocalized(text);
    }

    public static String decimalSeparator() {
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(currentLocale());
        return Character.toString(formatter.getDecimalFormatSymbols().getDecimalSeparator());
    }

    public static String groupingSeparator() {
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(currentLocale());
        return Character.toString(formatter.getDecimalFormatSymbols().getGroupingSeparator());
    }

    public static Locale currentLocale() {
        return MainApp.getInstance().getLocale();
    }

    /**
     * Builds a grouped integer pattern with one required zero per fraction digit. A count of zero
     * or less gives "#,##0".
     */
    public static String decimalPattern(int fractionDigits) {
        String pattern = "#,##0";
        if (fractionDigits > 0) {
            pattern = pattern + ".";
            for (int i = 0; i < fractionDigits; i++) {
                pattern = pattern + "0";
            }
        }
        return pattern;
    }

    public static int maxAmount() {
        return 100;
    }

}

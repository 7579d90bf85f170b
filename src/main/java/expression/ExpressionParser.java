/*
 * Evaluates an arithmetic string by recursive descent, computing the value while parsing, so
 * parse() returns an Expression that holds a finished number rather than a tree. The chain
 * parseSum, parseProduct, parseUnary, parsePower, parsePrimary gives one method per precedence
 * level. All of them share the cursor pos: each consumes what it recognises and leaves pos at the
 * first character it does not. peek() skips whitespace first, so spaces may appear between any two
 * tokens.
 */
package expression;

/**
 * Arithmetic expression evaluator: numbers, + - * / ^, unary signs and parentheses, with the
 * usual precedence. The calculator signs × ÷ − are read as * / -. Bad input throws
 * IllegalArgumentException.
 */
public class ExpressionParser {

    private final String text;
    private int pos;

    public ExpressionParser(String text) {
        this.text = text == null ? "" : text;
    }

    /** Parses the whole text; throws IllegalArgumentException on a syntax error. */
    public Expression parse() {
        // pos is reset so parse() can run again on the same text; anything left after the
        // top-level sum, such as the ')' in "1)", is an error rather than being ignored.
        pos = 0;
        double value = parseSum();
        skipSpaces();
        if (pos < text.length()) {
            throw new IllegalArgumentException("Unexpected '" + text.charAt(pos) + "' at " + pos);
        }
        return new Expression(value);
    }

    /** A parsed expression and its value. */
    public static class Expression {
        private final double result;

        Expression(double result) {
            this.result = result;
        }

        public Double evaluate() {
            return result;
        }

        public double getResult() {
            return result;
        }
    }

    private double parseSum() {
        double value = parseProduct();
        while (true) {
            char c = peek();
            if (c == '+') {
                pos++;
                value += parseProduct();
            } else if (c == '-' || c == '\u2212') {
                pos++;
                value -= parseProduct();
            } else {
                return value;
            }
        }
    }

    private double parseProduct() {
        double value = parseUnary();
        while (true) {
            char c = peek();
            if (c == '*' || c == '\u00d7') {
                pos++;
                value *= parseUnary();
            } else if (c == '/' || c == '\u00f7') {
                pos++;
                double divisor = parseUnary();
                // The check is on the parsed divisor value, so "1/(2-2)" throws just like "1/0".
                if (divisor == 0) {
                    throw new IllegalArgumentException("Division by zero");
                }
                value /= divisor;
            } else {
                return value;
            }
        }
    }

    /**
     * Signs bind looser than ^ because the operand goes through parsePower: -2^2 is -(2^2) = -4,
     * and repeated signs stack, so --3 is 3.
     */
    private double parseUnary() {
        char c = peek();
        if (c == '+') {
            pos++;
            return parseUnary();
        }
        if (c == '-' || c == '\u2212') {
            pos++;
            return -parseUnary();
        }
        return parsePower();
    }

    private double parsePower() {
        double base = parsePrimary();
        // Only one '^' is taken here; the exponent is read with parseUnary, so a signed exponent
        // works, as in 2^-1 = 0.5.
        if (peek() == '^') {
            pos++;
            // right-associative: 2^3^2 = 2^9
            return Math.pow(base, parseUnary());
        }
        return base;
    }

    private double parsePrimary() {
        char c = peek();
        if (c == '(') {
            pos++;
            double value = parseSum();
            if (peek() != ')') {
                throw new IllegalArgumentException("Missing ')' at " + pos);
            }
            pos++;
            return value;
        }
        // Digits and dots are taken greedily and handed to Double.parseDouble, so ".5" is 0.5,
        // "1.2.3" is read as one token and rejected as a bad number, and in "1e3" the 'e' ends the
        // number and is then an unexpected character.
        if (Character.isDigit(c) || c == '.') {
            int start = pos;
            while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
                pos++;
            }
            String number = text.substring(start, pos);
            try {
                return Double.parseDouble(number);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Bad number '" + number + "' at " + start);
            }
        }
        // peek gives 0 at the end of the text, which yields this message for input such as "2+" or
        // an empty or null text.
        if (c == 0) {
            throw new IllegalArgumentException("Unexpected end of expression");
        }
        throw new IllegalArgumentException("Unexpected '" + c + "' at " + pos);
    }

    /** The next non-space character, or 0 at the end. */
    private char peek() {
        skipSpaces();
        return pos < text.length() ? text.charAt(pos) : 0;
    }

    private void skipSpaces() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
    }
}

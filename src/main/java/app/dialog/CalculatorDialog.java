/*
 * Calculator keypad dialog that edits an arithmetic expression and reports its value. The main
 * text holds the expression typed with the digit, operator, clear and delete keys. After each key,
 * evaluate() normalizes and parses it, stores the rounded result in currentValue and shows it
 * formatted in the top text, which turns amber when the expression is rejected. Views are found
 * and keys bound in show(), so evaluate() and the text helpers depend on show() having run. OK and
 * equal pass currentValue to the listener, while neutral passes null.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import decimal.DecimalFactory;
import decimal.DecimalValue;
import expression.ExpressionParser;
import app.helpers.NumericInput;
import app.util.CurrencyFormatter;

import org.ixvavel.android.R;

public class CalculatorDialog extends BaseDialog {

    private final View contentView;

    private TextView mainTextView;
    private TextView topTextView;
    private Integer defaultTextColor;
    private View deleteButton;
    private Button equalButton;
    /**
     * Holds the last evaluated amount. It starts as the value passed in and stays unchanged while
     * the expression cannot be parsed.
     */
    private DecimalValue currentValue;

    private final int[] digitButtonIds = new int[]{
            R.id.buttonKeyNum0, R.id.buttonKeyNum1, R.id.buttonKeyNum2,
            R.id.buttonKeyNum3, R.id.buttonKeyNum4, R.id.buttonKeyNum5,
            R.id.buttonKeyNum6, R.id.buttonKeyNum7, R.id.buttonKeyNum8,
            R.id.buttonKeyNum9, R.id.buttonKeyNumDecimal};

    private final int[] operatorButtonIds = new int[]{
            R.id.buttonKeyAdd, R.id.buttonKeyDiv,
            R.id.buttonKeyLess, R.id.buttonKeyMultiplication,
            R.id.buttonKeyLeftParenthesis, R.id.buttonKeyRightParenthesis
    };

    /**
     * False only until the first key press. While it is false, a digit replaces the starting value
     * shown instead of appending to it; any key sets it true, so later digits append.
     */
    private boolean startNewInput = false;

    public interface ResultListener {
        void onResult(CalculatorDialog dialog, DecimalValue value);
    }

    private final ResultListener resultListener;

    public CalculatorDialog(Context context, DecimalValue value, ResultListener resultListener) {
        super(context);
        this.resultListener = resultListener;

        this.currentValue = value;

        LayoutInflater inflater = getLayoutInflater();
        contentView = inflater.inflate(R.layout.dialog_calculator, null);

        setView(contentView);
    }

    /**
     * Example: "12" gives "1", and "5" gives "", which becomes "0", so the display is never left
     * blank after a delete. An empty input is returned as it is.
     */
    private String removeLastChar(String str) {
        if (str.length() <= 0)
            return str;
        str = str.substring(0, str.length() - 1);

        if (TextUtils.isEmpty(str))
            str = "0";

        return str;
    }

    private String formatValue(DecimalValue value) {
        if (value == null)
            return "0";
        return CurrencyFormatter.formatWithPattern(value, "0.00##");
    }

    /**
     * Number of places passed to round() for each evaluated result.
     */
    private int getPrecision() {
        return 2;
    }

    private void bindButtons() {

        setDecimalLabel();

        // Digit buttons: append text to main text view
        View.OnClickListener digitClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String main = mainTextView.getText().toString();
                // With the dialog opened on 25, pressing 7 shows "7" and not "257".
                if (!startNewInput) {
                    main = ""; //keep only the new input
                    startNewInput = true;
                }
                mainTextView.setText(main.concat(((Button) v).getText().toString()));
                evaluate();
            }
        };
        for (int id : digitButtonIds) {
            ((Button) findViewById(id)).setOnClickListener(digitClick);
        }

        // Operator buttons: append operator to main text view
        View.OnClickListener opClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String main = mainTextView.getText().toString();
                startNewInput = true; //add new input
                mainTextView.setText(main.concat(((Button) v).getText().toString()));
                evaluate();
            }
        };
        for (int id : operatorButtonIds) {
            ((Button) findViewById(id)).setOnClickListener(opClick);
        }

        // Clear button: empty the main text view
        ((Button) findViewById(R.id.buttonKeyClear)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startNewInput = true;//add new input

                mainTextView.setText("");
                evaluate();
            }
        });

        // Delete button: remove last character from main text view
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startNewInput = true;
                String main = mainTextView.getText().toString();
                String str = removeLastChar(main);
                mainTextView.setText(str);
                evaluate();
            }
        });

        // Equal button: evaluate the expression in main text view
        equalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOkClicked();
            }
        });

        // Saved before the first evaluate(), so that the error color can later be reset to the
        // layout's own top text color.
        defaultTextColor = topTextView.getCurrentTextColor();

        // Initialize main text view with currentValue
        refreshMainText();

        // Initialize top text view with formatted currentValue
        evaluate();
    }

    private void setDecimalLabel() {
        Button decimalButton = (Button) findViewById(R.id.buttonKeyNumDecimal);
        decimalButton.setText(CurrencyFormatter.decimalSeparator());
    }

    private void refreshMainText() {
        String str = formatValue(currentValue);
        mainTextView.setText(str);
    }

    public void refreshTopText() {
        String str = buildTopText();
        topTextView.setText(str);
    }

    public String buildTopText() {
        String str = CurrencyFormatter.formatAmount(getContext(), this.currentValue);
        return str;
    }

    public boolean evaluate() {
        String expression = mainTextView.getText().toString();

        NumericInput numericInput = new NumericInput(getContext());

        expression = numericInput.normalizeNumber(expression);


        // An empty normalized expression counts as zero and not as an error, so clearing the
        // display gives 0.
        if (expression.length() > 0) {
            try {
                ExpressionParser expressionParser = new ExpressionParser(expression);
                double result = expressionParser.parse().getResult();

                int precision = getPrecision();
                // The double result is passed through its string form into a DecimalValue and
                // rounded to getPrecision() places.
                this.currentValue = DecimalFactory.fromString(Double.toString(result)).round(precision);

            } catch (IllegalArgumentException ex) {
                // Parse errors show the previous currentValue in amber and return false, leaving
                // the value unchanged.
                refreshTopText();
                topTextView.setTextColor(getContext().getResources().getColor(R.color.material_amber_800));
                return false;
            } catch (Exception ex) {
                // Any other failure is only logged. Execution then goes on to show the unchanged
                // currentValue in the default color and to return true.
                Log.e("Ixvavel App", "evaluating expression");
            }
        } else {
            this.currentValue = DecimalFactory.fromString("0");
        }

        refreshTopText();
        topTextView.setTextColor(defaultTextColor);
        return true;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        int buttonId = view.getId();
    }

    @Override
    public void show() {
        super.show();

        deleteButton = findViewById(R.id.deleteButton);
        equalButton = ((Button) findViewById(R.id.buttonKeyEqual));
        mainTextView = (TextView) findViewById(R.id.textViewMain);
        topTextView = (TextView) findViewById(R.id.textViewTop);

        bindButtons();
    }

    @Override
    protected void onNeutralClicked() {
        super.onNeutralClicked();
        dismiss();
        if (resultListener != null) {
            resultListener.onResult(this, null);
        }
    }

    @Override
    protected void onOkClicked() {
        // super dismisses the dialog first. Evaluating again makes currentValue match the final
        // text, and refreshMainText rewrites that text with the formatted result before it is
        // reported.
        super.onOkClicked();
        evaluate();
        refreshMainText();

        if (resultListener != null) {
            resultListener.onResult(this, currentValue);
        }
    }
}

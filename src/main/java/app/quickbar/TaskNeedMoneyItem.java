/*
 * Quick-bar button (flag 512) for the money a repeat-type task needs. A click opens a calculator
 * seeded with the current amount, and the result is stored with zero turned into no value. The
 * label shows the formatted amount and hides when the value is null or zero.
 */
package app.quickbar;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.dialog.CalculatorDialog;
import app.host.QuickBarHost;
import app.model.Task;
import decimal.DecimalValue;
import app.util.CurrencyFormatter;

import org.ixvavel.android.R;

public class TaskNeedMoneyItem
        extends TaskQuickBarItem {

    public TaskNeedMoneyItem(QuickBarHost host) {
        super(host, 512, R.id.quick_bar_task_need_money_button);
    }

    @Override
    protected boolean isEnabledFor(final Task task) {
        return task.getTaskType().isRepeatType();
    }

    /**
     * A null result stays null. For example, 0.00 is stored as null, while 12.50 is stored
     * unchanged; only this item is refreshed afterwards.
     */
    private void saveNeedMoney(final Task task, final CalculatorDialog dialog, final DecimalValue money) {
        // a zero amount is stored as no value
        final DecimalValue val = (null != money && 0 == money.toDouble()) ? null : money;
        task.getNeed().getMoney().setValue(val);
        refresh();
    }

    @Override
    protected void onTaskClicked(final Task task) {
        final CalculatorDialog d = new CalculatorDialog(getContext(), task.getNeed().getMoney().getValue(),
                (dialog, money) -> TaskNeedMoneyItem.this.saveNeedMoney(task, dialog, money));

        // show 'em'
        d.show();
    }

    @Override
    protected void updateTaskView(final Task task) {
        final TextView view = (TextView) getView().findViewById(R.id.quick_bar_task_need_money_value);
        String localized;
        // A zero value is hidden as well, so it looks the same as no value no matter how it was
        // stored.
        if (task.getNeed().getMoney().isNull()) {
            localized = "";
        } else if (0 == task.getNeed().getMoney().getValue().toDouble()) {
            localized = "";
        } else {
            localized = CurrencyFormatter.formatAmount(getContext(), task.getNeed().getMoney().getValue());
        }
        view.setVisibility(TextUtils.isEmpty(localized) ? View.GONE : View.VISIBLE);
        view.setText(localized);
    }

}

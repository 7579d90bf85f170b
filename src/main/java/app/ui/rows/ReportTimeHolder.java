/*
 * Binds a report row that shows its calculated time. Phantom rows also show a phantom marker and a
 * label for when the last time fell. Other rows show the signed difference to the last calculated
 * time instead. bindLastTime and bindDiff each hide their view for the other kind of row, so the
 * two never appear together.
 */
package app.ui.rows;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.model.Report;

import app.clock.HumanClockDay;
import app.format.DateText;
import app.format.TimeFormat;
import app.util.DurationFormatter;
import app.viewholder.RowViewHolder;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;

public class ReportTimeHolder extends RowViewHolder {

    public static class ReportTimeItem extends RowModel<Report, ReportTimeItem> {

        public ReportTimeItem(Report row) {
            super(row);
        }

        public ReportTimeItem setSelectable(boolean visible) {
            return super.setSelected(visible);
        }

    }

    public static class ReportTimeOptions extends RowStyle {
        public ReportTimeOptions(Context context) {
            super(context);
        }
    }

    private final TextView lastTimeView;
    private final TextView timeView;
    private final TextView diffView;
    private final View phantomLayout;

    public ReportTimeHolder(View itemView, ReportTimeOptions style) {
        super(itemView, style);

        lastTimeView = (TextView) itemView.findViewById(R.id.report_time_last);
        timeView = (TextView) itemView.findViewById(R.id.report_time);
        diffView = (TextView) itemView.findViewById(R.id.report_time_diff);
        phantomLayout = itemView.findViewById(R.id.row_phantom_layout);
    }

    /**
     * Compares getTime2 of the row's time with getTime2 of time.withTimeOf(lastTime). A phantom
     * row, a missing last time or a zero difference hides the view.
     */
    private void bindDiff(ReportTimeHolder.ReportTimeItem rowItem) {

        if (diffView == null)
            return;

        Report item = rowItem.getItem();
        HumanClockDay time = item.getCalc().getValue();
        HumanClockDay lastTime = item.getLastCalc().getValue();

        if (item.isPhantom() || lastTime == null) {
            diffView.setVisibility(View.GONE);
            return;
        }

        HumanClockDay lastDiffTime = time.withTimeOf(lastTime);
        Integer diffSeconds = time.getTime2() - lastDiffTime.getTime2();

        if (diffSeconds == 0) {
            diffView.setVisibility(View.GONE);
            return;
        }

        // The sign is added in front and formatDuration gets the absolute value. Example: a
        // difference of -900 shows "-" followed by the formatted 900.
        String diffStr = (diffSeconds > 0 ? "+" : "-") + DurationFormatter.formatDuration(getContext(), Math.abs(diffSeconds), true);
        diffView.setText(diffStr);
        diffView.setVisibility(View.VISIBLE);
    }

    private void bindLastTime(ReportTimeItem rowItem) {

        if (lastTimeView == null)
            return;

        Report item = rowItem.getItem();

        if (!item.isPhantom()) {
            lastTimeView.setVisibility(View.GONE);
            return;
        }

        HumanClockDay time = item.getCalc().getValue();
        HumanClockDay lastTime = item.getLastCalc().getValue();

        // A phantom row is expected to have a last time. When it has none, the error is reported
        // and the row's own time is used in its place.
        if (lastTime == null) {
            MainApp.reportError();
            lastTime = time;
        }

        String lastTimeStr;
        // Exactly one day back is checked before exactly seven days back. Any other gap uses
        // formatRelativeDate, and an empty result hides the view.
        if (time.addDays(-1).isSameDay(lastTime)) {
            lastTimeStr = getContext().getString(R.string.pretty_day_yesterday);

        } else if (time.addDays(-7).isSameDay(lastTime)) {
            lastTimeStr = getContext().getString(R.string.pretty_day_last_week);

        } else {
            lastTimeStr = DateText.formatRelativeDate(getContext(), lastTime, 0);
        }

        if (TextUtils.isEmpty(lastTimeStr)) {
            lastTimeView.setVisibility(View.GONE);
            return;
        }

        lastTimeView.setVisibility(View.VISIBLE);
        lastTimeView.setText(lastTimeStr);
    }

    private void bindPhantom(ReportTimeItem rowItem) {
        if (phantomLayout == null)
            return;

        // The phantom marker follows the item's phantom flag on every bind.
        phantomLayout.setVisibility(rowItem.getItem().isPhantom() ? View.VISIBLE : View.GONE);
    }

    private void bindTime(ReportTimeItem rowItem) {
        if (timeView == null)
            return;

        Report item = rowItem.getItem();
        HumanClockDay time = item.getCalc().getValue();
        timeView.setText(TimeFormat.formatTime(getContext(), time));
    }

    /**
     * Runs the base bind first, then sets each of the four views for this row.
     */
    public void bindRow(ReportTimeItem rowItem) {
        super.bind(rowItem);

        bindLastTime(rowItem);
        bindTime(rowItem);
        bindDiff(rowItem);
        bindPhantom(rowItem);
    }
}

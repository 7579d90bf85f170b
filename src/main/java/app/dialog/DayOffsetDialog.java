/*
 * Shows a day counter with plus and minus buttons and reports the chosen count to a listener. The
 * constructor inflates the layout, wires both buttons to adjustOffset and draws the starting
 * value. Each click changes the dayOffset field by one and redraws. OK reports the current count,
 * while the neutral button dismisses and reports 0.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.ixvavel.android.R;

public class DayOffsetDialog extends BaseDialog {

  private final DayOffsetListener listener;
  private final Button plusButton;
  private final Button minusButton;
  private final TextView valueView;
  private Integer dayOffset;

  public DayOffsetDialog(Context context, Integer dayOffset, DayOffsetListener listener) {
    super(context);
    this.listener = listener;

    View content = getLayoutInflater().inflate(R.layout.dialog_day_offset, null);
    setView(content);

    this.dayOffset = dayOffset;

    valueView = (TextView) content.findViewById(R.id.time_selector_item_delta);

    plusButton = (Button) content.findViewById(R.id.time_selector_item_delta_plus);
    plusButton.setOnClickListener(this::onPlusClicked);

    minusButton = (Button) content.findViewById(R.id.time_selector_item_delta_minus);
    minusButton.setOnClickListener(this::onMinusClicked);

    refreshValue();
  }


  // region === EVENT HANDLERS ===

  private void onMinusClicked(View view) {
    adjustOffset(-1);
  }

  /**
   * Clamps at zero, so from 0 a minus step gives max(-1, 0) = 0 rather than a negative count.
   * refreshValue then keeps the label and the minus button in step with the field.
   */
  private void adjustOffset(int by) {
    dayOffset = Math.max(dayOffset + by, 0);
    refreshValue();
  }

  private void onPlusClicked(View view) {
    adjustOffset(1);
  }
  // endregion


  // region === UI UPDATES ===

  public void refreshValue() {
    valueView.setText(String.valueOf(dayOffset));
    // Hiding minus at zero means the clamp is rarely reached from the UI.
    minusButton.setVisibility((dayOffset == 0) ? View.GONE : View.VISIBLE);
  }

  // region + === BUTTONS CLICKS ===

  @Override
  protected void onNeutralClicked() {
    dismiss();
    if (listener != null) {
      listener.onDayOffsetChanged(this, 0);
    }
  }

  @Override
  protected void onOkClicked() {
    super.onOkClicked();
    if (listener != null) {
      listener.onDayOffsetChanged(this, dayOffset);
    }
  }
  // endregion

  // region === TYPES ===

  public interface DayOffsetListener {
    void onDayOffsetChanged(DayOffsetDialog dialog, Integer dayOffset);
  }
  // endregion
}

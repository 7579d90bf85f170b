package org.ixvavel.android.views.detail.checks;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Vertical list of the checklist rows of a task, limited to a number of rows without premium.
 */
public class CheckListDetailView extends LinearLayout {

    /**
     * Told when a row is to be added past the limit.
     */
    public interface UpgradeToProListener {
        void onUpgradeToPro();
    }

    private UpgradeToProListener upgradeToProListener;
    private int premiumLimit = -1;

    public CheckListDetailView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public CheckListDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setCheckListDetailViewUpgradeToProListener(UpgradeToProListener listener) {
        upgradeToProListener = listener;
    }

    /**
     * Maximum number of rows; -1 means no limit.
     */
    public void setPremiumLimit(int limit) {
        premiumLimit = limit;
    }

    public int getPremiumLimit() {
        return premiumLimit;
    }

    /**
     * Whether a list of count rows may take one more; when not, the upgrade listener is told.
     */
    public boolean canAddRow(int count) {
        if (premiumLimit < 0 || count < premiumLimit) {
            return true;
        }
        if (upgradeToProListener != null) {
            upgradeToProListener.onUpgradeToPro();
        }
        return false;
    }
}

/*
 * Quick bar item that supplies new ShareLink records from the scenario cache's newScenario,
 * carrying nothing over from an earlier entry.
 */
package app.quickbar2;

import app.manager.DataManager;
import app.model.ShareLink;

import org.ixvavel.android.R;

public class ScenarioQuickBarItem extends BaseQuickBarItem<ShareLink> {

    public ScenarioQuickBarItem(DataManager cacheListener) {
        super(cacheListener);
    }

    @Override
    public int getHintResId() {
        return R.string.quick_bar_input_hint_scenario;
    }

    @Override
    public ShareLink createModel() {
        return getHost().getScenarioCache().newScenario();
    }
}

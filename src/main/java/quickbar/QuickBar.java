package quickbar;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.callbacks.Callback;
import app.callbacks.ListCallbacks;
import app.host.QuickBarHost;
import app.model3.Model;
import app.quickbar.GoalCategoryItem;
import app.quickbar.GoalColorItem;
import app.quickbar.GoalTypeItem;
import app.quickbar.QuickBarItem;
import app.quickbar.TaskDeadlineItem;
import app.quickbar.TaskDeadlineTimeItem;
import app.quickbar.TaskGoalItem;
import app.quickbar.TaskNeedMoneyItem;
import app.quickbar.TaskNeedTimeItem;
import app.quickbar.TaskOverdueItem;
import app.quickbar.TaskReminderItem;
import app.quickbar.TaskTypeItem;
import app.quickbar2.BaseQuickBarItem;
import app.tabs.BaseActivity2;
import app.todo.model.ContentItem;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;

/**
 * The FAB's quick-add panel: a title input plus field buttons that fill in the model of the
 * current list's item factory; a non-empty title saves it.
 */
public class QuickBar implements QuickBarHost, View.OnClickListener, TextView.OnEditorActionListener {

    private final BaseActivity2 activity;
    private final View rootView;
    private final EditText input;
    private final List<QuickBarItem> items = new ArrayList<>();

    private ListCallbacks callbacks;
    private boolean opened;

    public QuickBar(BaseActivity2 activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;

        input = rootView.findViewById(R.id.quick_bar_input);
        input.setOnEditorActionListener(this);
        rootView.findViewById(R.id.quick_bar_add).setOnClickListener(this);

        // Each button finds its own view in rootView, so rootView must be set first.
        items.add(new GoalColorItem(this));
        items.add(new GoalCategoryItem(this));
        items.add(new GoalTypeItem(this));
        items.add(new TaskTypeItem(this));
        items.add(new TaskDeadlineItem(this));
        items.add(new TaskDeadlineTimeItem(this));
        items.add(new TaskReminderItem(this));
        items.add(new TaskOverdueItem(this));
        items.add(new TaskNeedMoneyItem(this));
        items.add(new TaskNeedTimeItem(this));
        items.add(new TaskGoalItem(this));

        rootView.setVisibility(View.GONE);
    }

    /**
     * Opens the panel for the given list; the FAB gives way to the quick toolbar.
     */
    public void open(ListCallbacks callbacks) {
        if (callbacks == null || callbacks.getQuickBarItem() == null) {
            MainApp.reportProblem();
            return;
        }
        this.callbacks = callbacks;
        this.opened = true;

        input.setText("");
        input.setError(null);
        rootView.setVisibility(View.VISIBLE);
        activity.setQuickToolbarVisible(true);
        rebuildItems();

        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Closes the panel and drops the model being filled in.
     */
    public void close() {
        if (!opened) {
            return;
        }
        opened = false;

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
        input.setText("");
        input.setError(null);
        rootView.setVisibility(View.GONE);
        activity.setQuickToolbarVisible(false);

        callbacks.getQuickBarItem().clearCache();
    }

    public boolean isOpened() {
        return opened;
    }

    public ListCallbacks getCallbacks() {
        return callbacks;
    }

    /**
     * Hands the model being filled in to the list's detail screen. With applyInput the typed
     * title goes with it, applied by the list like a quick add. The panel stays open.
     */
    public void openEditor(boolean applyInput) {
        if (!opened) {
            return;
        }
        final ListCallbacks cb = callbacks;
        final BaseQuickBarItem factory = cb.getQuickBarItem();
        final String text = getInputText();

        if (!applyInput || TextUtils.isEmpty(text)) {
            ContentItem model = factory.takeModel();
            activity.applyDefaults(model);
            cb.openDetail(model);
            return;
        }

        final ContentItem item = factory.getCached();
        cb.onQuickBarInput(item, text, new Callback() {
            @Override
            public void onResult(Model result) {
                if (result == null) {
                    return;
                }
                if (result == item) {
                    ContentItem model = factory.takeModel();
                    activity.applyDefaults(model);
                    cb.openDetail(model);
                } else {
                    cb.openDetail(result);
                }
            }
        });
    }

    /**
     * A model editor opened from the panel returned OK (request code 14): the model is saved, so
     * the panel is cleared for the next one.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 14) {
            return;
        }
        input.setText("");
        input.setError(null);
        rebuildItems();
    }

    public void refresh() {
        updateItems();
    }

    /**
     * Adds the typed title. An empty title is refused and the panel stays as it is.
     */
    private void submit() {
        if (!opened) {
            return;
        }
        final String text = getInputText();
        if (TextUtils.isEmpty(text)) {
            input.setError(activity.getString(R.string.quick_bar_input_error_empty));
            return;
        }

        final ListCallbacks cb = callbacks;
        final BaseQuickBarItem factory = cb.getQuickBarItem();
        final ContentItem item = factory.getCached();

        cb.onQuickBarInput(item, text, new Callback() {
            @Override
            public void onResult(Model result) {
                onInputApplied(cb, factory, item, result);
            }
        });
    }

    /**
     * null: the list refused the input and showed why; the text stays for correction. The item
     * itself: it is saved, and the panel gets a fresh item seeded from it. Another model: the
     * list resolved the input to an existing model, which is opened.
     */
    private void onInputApplied(ListCallbacks cb, BaseQuickBarItem factory, ContentItem item, Model result) {
        if (result == null) {
            return;
        }
        if (result != item) {
            close();
            cb.openDetail(result);
            return;
        }

        ContentItem model = factory.takeModel();
        activity.applyDefaults(model);
        activity.getSettings().save(model);

        if (opened && cb == callbacks) {
            input.setText("");
            input.setError(null);
            rebuildItems();
        }
    }

    private String getInputText() {
        return input.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        submit();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_GO
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN)) {
            submit();
            return true;
        }
        return false;
    }

    @Override
    public CharSequence getArrayText(int arrayResId, int index) {
        CharSequence[] texts = activity.getResources().getTextArray(arrayResId);
        if (index < 0 || index >= texts.length) {
            return "";
        }
        return texts[index];
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public BaseActivity2 getHostActivity() {
        return activity;
    }

    @Override
    public ListCallbacks getListCallbacks() {
        return callbacks;
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public void rebuildItems() {
        if (callbacks != null && callbacks.getQuickBarItem() != null) {
            input.setHint(callbacks.getQuickBarItem().getHintResId());
        }
        updateItems();
    }

    @Override
    public void updateItems() {
        for (QuickBarItem item : items) {
            item.refresh();
        }
    }
}

package app.tabs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.model.DialogOption;
import app.model.OptionList2;
import app.taskui.BaseFragment2;

import java.util.ArrayList;
import java.util.List;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;

/**
 * Base activity with support for toolbar.
 */
public abstract class ToolbarActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

    private Toolbar toolbar;

    private OptionList2 spinnerItems;

    private Spinner toolbarSpinner;

    public Spinner getSpinner() {
        return toolbarSpinner;
    }

    /**
     * Whether leaving the screen by back navigation is allowed.
     */
    public boolean isBackAllowed() {
        // Default allows back; BaseActivity2 blocks it while the quick bar is open.
        return true;
    }

    public boolean isSpinnerEnabled() {
        return true;
    }

    /**
     * Let fragment set title to toolbar.
     */
    public void updateTitleFrom(BaseFragment2 fragment) {
        // Ignored until the fragment is ready; a null screen name leaves the current title.
        if (!fragment.isReady()) return;
        String title = fragment.getScreenName();
        if (title != null) setToolbarTitle(title);
    }

    protected void onSpinnerItemSelected(final DialogOption option) {

    }

    /*
     * Set title in toolbar and hide the spinner
     */
    public void setToolbarTitle(String title) {
        // Clearing the items and detaching the listener stops later spinner callbacks for the old
        // list.
        spinnerItems = null;
        // set title
        setTitle(title);
        if (getSpinner()!=null) {
            getSpinner().setVisibility(View.GONE);
            getSpinner().setOnItemSelectedListener(null);
        }
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    /**
     * Null or empty items are reported and nothing changes except the cleared items. One item
     * becomes a plain title. An out-of-range selection is reported and falls back to 0: with 3
     * items, selected 5 shows item 0.
     */
    public void setSpinnerItems(OptionList2 items, int selected) {
        spinnerItems = null;
        if (items == null || items.size() == 0) {
            MainApp.reportError();
            return;
        }
        if (items.size() == 1) {
            setToolbarTitle(items.get(0).getTitle());
        } else {

            if (selected < 0 || selected >= items.size()) {
                MainApp.reportError();
                selected = 0;
            }
            final DialogOption selectedOption = items.get(selected);
            if (selectedOption == null) {
                MainApp.reportError();
                return;
            }

            // The title is set even when there is no spinner, so the selected option is still
            // shown.
            setTitle(selectedOption.getTitle());
            final Spinner v = getSpinner();
            if (v == null) {
                // more items cannot be shown.
                setTitle(selectedOption.getTitle());
                return;
            }

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }

            // disable spinner listener
            spinnerItems = null;
            // The listener stays detached while contents and selection change, so the updates
            // below do not reach onSpinnerItemSelected.
            v.setOnItemSelectedListener(null);
            // show spinner
            v.setVisibility(View.VISIBLE);
            // The adapter is created once and then reused; the cast below relies on only this
            // method setting it.
            if (v.getAdapter() == null) {
                final ArrayAdapter<DialogOption> adapter = new ToolbarSpinnerAdapter(this, R.layout.toolbar_spinner_layout,
                        new ArrayList<DialogOption>(items));
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                v.setAdapter(adapter);
            } else {
                final ToolbarSpinnerAdapter adapter = (ToolbarSpinnerAdapter) v.getAdapter();
                adapter.clear();
                adapter.addAll(items);
            }
            // Listener is attached after setSelection, so the initial selection does not notify
            // subclasses.
            v.setSelection(selected);
            // set item selection listener
            v.setOnItemSelectedListener(this);
        }
    }


    protected void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The navigation icon goes through onBackPressed, so subclass back handling also applies
        // to it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    protected void setupSpinner() {
        toolbarSpinner = findViewById(R.id.toolbar_spinner);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        final Spinner v = getSpinner();
        // Callbacks that cannot be matched to a ToolbarSpinnerAdapter are dropped; an out-of-range
        // position is reported.
        if (parent == null ||
                view == null ||
                v == null ||
                !(v.getAdapter() instanceof ToolbarSpinnerAdapter)) {
            return;
        }
        ToolbarSpinnerAdapter adapter = (ToolbarSpinnerAdapter)v.getAdapter();
        if (position < 0 || position >= adapter.getCount()) {
            MainApp.reportError();
            return;
        }
        DialogOption item = adapter.getItem(position);
        onSpinnerItemSelected(item);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    protected void onContentViewSet() {
        super.onContentViewSet();
        // Every layout used here must contain R.id.toolbar; it is used without a null check.
        setupToolbar();
        setupSpinner();
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * The dropdown rows show getLabel(), while the closed spinner keeps ArrayAdapter's default
     * text for the item.
     */
    public class ToolbarSpinnerAdapter extends ArrayAdapter<DialogOption> {

        public ToolbarSpinnerAdapter(Context context, int resource, List<DialogOption> option) {
            super(context, resource, option);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            final View v = super.getDropDownView(position, convertView, parent);
            final DialogOption item = getItem(position);
            if (v instanceof TextView && item != null) {
                ((TextView) v).setText(item.getLabel());
            }
            return v;
        }
    }
}

/*
 * Base dialog fragment that inflates the layout chosen by a subclass and sets up a toolbar with
 * the save menu. The owner is the host context if it implements OwnerListener. The owner name
 * comes from saved state or from the arguments under "owner_name", and lets the owner tell several
 * dialogs apart. The navigation button dismisses without notifying. The save item notifies the
 * owner and then dismisses.
 */
package ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import org.ixvavel.android.R;

public abstract class ToolbarFragment extends DialogFragment {

    private OwnerListener owner;
    private String ownerName;

    protected abstract int getLayoutId();

    /**
     * -1 means no title, and setupToolbar then sets an empty title.
     */
    protected int getTitleResId() {
        return -1;
    }
    
    public String getOwnerName() {
        return ownerName;
    }

    protected void notifyOwnerDone() {
        if (owner == null) 
            return;

        owner.onSaveRequested(this);
    }

    protected void setupToolbar(View root) {
        Toolbar toolbar = root.findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.menu_save);

        if (getTitleResId() != -1)
            toolbar.setTitle(getTitleResId());
        else 
            toolbar.setTitle("");

        toolbar.setNavigationOnClickListener(view -> dismiss());
        toolbar.setNavigationContentDescription(R.string.cancel);

        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.menu_save) {
                notifyOwnerDone();
            }

            // Every menu item dismisses the dialog; only the save item notifies the owner first.
            dismiss();
            return false;
        });
    }

    protected void onContentReady(View root) {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        
        try {
            // A context that is not an OwnerListener leaves owner null, so saves reach nobody.
            owner = (OwnerListener) context;
        } catch (ClassCastException e) {
            
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state wins over the arguments. With neither, the owner name stays null.
        Bundle params = savedInstanceState;
        if (params == null) {
            if (getArguments() == null)
                return;

            params = getArguments();
        }

        ownerName = params.getString("owner_name");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The toolbar is set up before onContentReady, so subclasses get a fully prepared root
        // view.
        View view = inflater.inflate(getLayoutId(), container, false);
        setupToolbar(view);
        onContentReady(view);
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Written under the same key that onCreate reads back.
        outState.putString("owner_name", ownerName);
        super.onSaveInstanceState(outState);
    }
}

/*
 * Offers the user a list of existing categories or a form to create one, and reports the outcome
 * through CategoryCallback. Both dialogs read the category store from the data manager's category
 * cache. The chooser falls back to the creation form when that store is empty or when the user
 * presses the neutral button. Confirming a title that already exists hands back the existing
 * category, so only an unknown, non-empty title is saved as a new one.
 */
package app.helpers;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import app.dao.CategoryDao;
import app.manager.CategoryRepository;
import app.manager.DataManager;
import app.model.Category;
import app.model.TaskList2;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;

public class CategoryDialogs {
    /**
     * Receives the category the user picked or created; it is not called when a dialog is
     * cancelled.
     */
    public interface CategoryCallback {
        void onCategorySelected(Category category);
    }

    public static void showCategoryChooser(Activity activity, CategoryCallback callback) {
        DataManager dataManager = MainApp.from(activity).getDataManager();
        TaskList2 categories = dataManager.getCategoryCache().getCategoryStore();

        // With no categories there is nothing to choose, so the user goes straight to the creation
        // form.
        if(categories.size() == 0) {
            showCategoryCreateDialog(activity, callback);
            return;
        }

        // Names are filled in store order, so a list position maps back to the same category
        // through get2.
        final CharSequence[] categoryNames = new CharSequence[categories.size()];
        for (int i = 0; i < categories.size(); i++) {
            categoryNames[i] = categories.get2(i).getTitle();
        }

        new MaterialDialog.Builder(activity)
                .title(R.string.category_dialog_chooser_title)
                .items(categoryNames)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View item, int position, CharSequence text) {
                        Category category = categories.get2(position);
                        callback.onCategorySelected(category);
                    }
                })
                .neutralText(R.string.action_category_new)
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction details) {
                        showCategoryCreateDialog(activity, callback);
                    }
                })
                .negativeText(R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction details) {
                        dialog.dismiss();
                    }
                })
                .build()
                .show();
    }

    /**
     * Runs when the creation form is confirmed. The dialog is built with autoDismiss(false), so
     * each successful path must dismiss it itself, and an empty title leaves it open with a
     * message.
     */
    private static void saveCategory(EditText txtTitle, TaskList2 categories, TextView txtExisting, CategoryCallback callback, CategoryRepository dataManager, MaterialDialog alert, DialogAction basedialog) {

        String title = txtTitle.getText().toString();
        if(!TextUtils.isEmpty(title)) {

            // Reusing a category with the same title keeps the store free of duplicate titles.
            Category c = categories.findByTitle(title);
            if (c != null) {
                callback.onCategorySelected(c);
                alert.dismiss();
                return;
            }

            // A new category only receives its title here and is then persisted through the
            // repository's store before the caller is told.
            Category c2 = dataManager.newCategory();
            c2.getContent().getTitle().setValue(title);

            CategoryDao rep = dataManager.getStore();
            rep.save(c2);

            callback.onCategorySelected(c2);
            alert.dismiss();
            return;
        }

        // Shown in the same text view the live duplicate warning uses, so the two messages replace
        // each other.
        txtExisting.setText(R.string.category_save_missing_title);
    }

    public static void showCategoryCreateDialog(Activity activity, CategoryCallback callback) {
        CategoryRepository dataManager = MainApp.getInstance().getDataManager().getCategoryCache();
        TaskList2 categories = dataManager.getCategoryStore();

        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_category_create_layout, null);

        // bind UI controls
        EditText txtTitle = dialogView.findViewById(R.id.category_title);
        final TextView txtExisting = dialogView.findViewById(R.id.category_existing);
        // warn when a category with this title already exists
        txtTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checks on every edit. For example, typing a title already in the store shows the
                // warning, and changing one letter so no category matches clears it.
                Category ccat = categories.findByTitle(s.toString());
                if (ccat != null) {
                    txtExisting.setText(R.string.category_dialog_new_existing);
                }else{
                    txtExisting.setText("");
                }
            }
        });

        // autoDismiss(false) keeps the form open when confirm is pressed with an empty title, so
        // saveCategory and the cancel handler do the dismissing.
        new MaterialDialog.Builder(activity)
                .title(R.string.category_dialog_new_title)
                .autoDismiss(false)
                .customView(dialogView, false)
                .negativeText(R.string.cancel)
                .positiveText(R.string.confirm)
                .onPositive((dialog, basedialog) -> saveCategory(txtTitle, categories, txtExisting, callback, dataManager, dialog, basedialog))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction basedialog) {
                        dialog.dismiss();
                    }
                })
                .build()
                .show();
    }
}

package org.ixvavel.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.model.Category;
import app.tabs.TypedModelDetailActivity;
import app.taskui.TextDetailFragment;

import org.ixvavel.android.R;

/**
 * Screen that edits the title and description of one category.
 */
public class CategoryDetailActivity
        extends TypedModelDetailActivity<CategoryDetailActivity.CategoryDetailFragment, Category> {

    /**
     * Opens the editor; the result (request code 14) carries "model" and "model_action_result".
     */
    public static void start(Activity activity, Category model) {
        Intent i = new Intent(activity, CategoryDetailActivity.class);
        i.putExtra("model", model);
        activity.startActivityForResult(i, 14);
    }

    /**
     * Same as start; used for models created from the quick bar or the FAB.
     */
    public static void open(Activity activity, Category model) {
        start(activity, model);
    }

    @Override
    protected CategoryDetailFragment createDetailFragment(Category model) {
        CategoryDetailFragment fragment = new CategoryDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("model", model);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Title and description editor of a category.
     */
    public static class CategoryDetailFragment extends TextDetailFragment<Category> {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_category_detail, container, false);
        }

        @Override
        protected int getDeleteMessageRes() {
            return R.string.category_delete_confirmation;
        }
    }
}

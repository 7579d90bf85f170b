/*
 * Shows the tasks of one tag in a TagTaskListFragment. The tag comes from saved state or from the
 * "model" intent extra. onCreate sets the action bar title and adds the fragment under
 * fragmentTag, which is how getTaskListFragment finds it again. Tasks created from the add menu
 * are linked to the tag in applyDefaults before their detail screen opens. After each model save,
 * the tag is looked up again in the tag cache to refresh the title, and the screen closes if the
 * tag no longer exists.
 */
package app.tag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import app.dialog.ModelTypeDialog;

import app.fragments.TagTaskListFragment;

import app.helpers.SortingDialog;

import app.model.Component2;
import app.model.Task;
import app.model.TagInModel;
import app.model.TagRecord;

import app.model3.Model;

import app.tabs.BaseActivity2;

import app.todo.model.ContentItem;

import app.callbacks.ListCallbacks;
import quickbar.ListPresenter;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;
import org.ixvavel.android.activity.TagDetailActivity;

public class TaskListInTagActivity extends BaseActivity2 {
    public final String fragmentTag = "fragment_task_list";

    private static String TAG_KEY = "tag";
    private TagRecord tag;

    /**
     * The task type comes from the component picked in the type dialog. applyDefaults runs before
     * openDetail so the detail screen already sees the tag link.
     */
    private void addTask(Component2 component) {
        Task task = getSettings().getTaskCache().createTask();
        task.setTaskTypeAndNotify(getSettings(), component.getModelSubTypeValue());
        applyDefaults(task);
        openDetail(task);
    }

    /**
     * The tag is passed under the "model" key, the same key onCreate reads when there is no saved
     * state.
     */
    public static void start(Context context, TagRecord tag) {
        Intent intent = new Intent(context, TaskListInTagActivity.class);
        intent.putExtra("model", tag);
        context.startActivity(intent);
    }

    @Override
    protected ListPresenter createPrimaryController() {
        return null;
    }

    @Override
    protected ListCallbacks createSecondaryController() {
        return getTaskListFragment();
    }

    @Override
    public void applyDefaults(ContentItem item) {
        super.applyDefaults(item);
        // Only Task items get the tag link. tag is null here when onCreate returned early.
        if (item instanceof Task && tag != null) {
            ((Task) item).getAttachmentQuery().getTagInModels().add(new TagInModel(tag));
        }
    }

    @Override
    public void setQuickToolbarVisible(boolean visible) {
        super.setQuickToolbarVisible(visible);
        TagTaskListFragment fragment = getTaskListFragment();
        if (fragment != null) {
            fragment.setQuickToolbarVisible(visible);
        }
    }

    public TagTaskListFragment getTaskListFragment() {
        return (TagTaskListFragment) getSupportFragmentManager().findFragmentByTag(this.fragmentTag);
    }

    public void updateTitle() {
        if (tag != null && getSupportActionBar() != null) {
            getSupportActionBar().setTitle(tag.getContent().getTitle().getValue());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_list_in_tag);
        // Saved state takes priority over the intent, so a recreated activity keeps the tag last
        // refreshed by onModelSaved instead of the one it was started with.
        if (savedInstanceState != null) {
            tag = savedInstanceState.getParcelable(TAG_KEY);
        } else if (getIntent() != null) {
            tag = getIntent().getParcelableExtra("model");
        }
        // With no tag, no fragment is added, so getTaskListFragment returns null from then on and
        // the quick-toolbar call skips it.
        if (tag == null) {
            MainApp.logError("Tag is null");
            return;
        }
        updateTitle();
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.fragment_container, TagTaskListFragment.newInstance(tag), fragmentTag)
            .commit();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_task_list_in_tag, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_add: {
                new ModelTypeDialog(this, 2,
                        cmp -> addTask(cmp)).show();
                return true;
            }
            case R.id.menu_sorting:
                SortingDialog.showSortingDialog(this, 3);
                return true;
            case R.id.menu_tag_edit:
                TagDetailActivity.start(this, tag);
                // Unlike the other cases, this one breaks instead of returning, so the item is
                // also passed to the superclass handler.
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(TAG_KEY, tag);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onModelSaved(Model[] modelArray) {
        super.onModelSaved(modelArray);
        if (tag != null) {
            // The tag is looked up by id because the record held here can be out of date after a
            // save, for example after a title edit.
            TagRecord tag = getSettings().getTagCache().findTag(this.tag.getId());
            if (tag != null) {
                this.tag = tag;
                updateTitle();
            } else {
                // tag no longer exists, so the list of its tasks cannot be shown
                finish();
            }
        }
    }

}

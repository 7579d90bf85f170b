package app.checklist;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.manager.DataManager;
import app.model.Task;

import cb.CheckListContract;
import cb.CheckListMode;
import cb.CheckListPresenter;

import org.ixvavel.android.views.detail.tags.TagListDetailView;

/**
 * Check list section of the task detail. The checks change in the edited task, so they are saved
 * with it; the listener is told after each change. Next to the list it shows the task's needed
 * time, and the tag list view under it shows the task's tags.
 */
public class CheckListController implements CheckListContract.Listener {

    private final DataManager dataManager;
    private final Task task;
    private final CheckListPresenter presenter;
    private CheckListCallbacks.Listener listener;
    private TextView needView;

    public CheckListController(DataManager dataManager, Task task, EditMode mode) {
        this.dataManager = dataManager;
        this.task = task;
        this.presenter = new CheckListPresenter(dataManager, task,
                mode == EditMode.EDIT ? CheckListMode.EDIT : CheckListMode.PREVIEW);
        this.presenter.setListener(this);
    }

    /**
     * Views missing from root are skipped.
     */
    public void bind(View root, int checkListViewId, int needViewId, int tagListViewId) {
        if (root == null)
            return;
        View needCandidate = root.findViewById(needViewId);
        needView = needCandidate instanceof TextView ? (TextView) needCandidate : null;
        presenter.setView(root.findViewById(checkListViewId));
        View tagView = root.findViewById(tagListViewId);
        if (tagView instanceof TagListDetailView)
            ((TagListDetailView) tagView).setTags(task.getAttachmentQuery().resolveTagsFor(dataManager), dataManager);
        refresh();
    }

    public void setListener(CheckListCallbacks.Listener listener) {
        this.listener = listener;
    }

    public void refresh() {
        presenter.refresh();

        if (needView != null) {
            // An empty text hides the need label.
            String need = task.getNeed().getTime().formatLong(needView.getContext());
            needView.setVisibility(TextUtils.isEmpty(need) ? View.GONE : View.VISIBLE);
            needView.setText(need);
        }
    }

    @Override
    public void recycle() {
        if (listener != null)
            listener.onChanged();
    }
}

/*
 * Data list adapter that shows the motivation tasks from the settings, followed by an optional
 * collapsible section of catalog entries supplied through setCatalog. fillItems adds the task rows
 * first, then, for a non-empty catalog, a group header and, unless it is collapsed, one
 * TopMotivationItem per entry. createItemViewHolder gives those items a TopMotivationHolder,
 * isSelectable keeps them out of selection, and clicking one asks a TabbedActivity host to open
 * that entry before the normal click handling runs.
 */
package app.list;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.catalog.StoreDetailsView;
import app.catalog.StoreDetailsViewList;
import app.list2.BaseListAdapter;
import app.list2.ModelListAdapter;
import app.list2.SelectableModelAdapter;
import app.list2.TaskListAdapter;
import app.manager.TaskManager2;
import app.model.Goal;
import app.model.GoalList2;
import app.model.TaskList3;
import app.model.Task;
import app.tabs.TabbedActivity;
import app.taskui.TaskListFragment;
import loader.TaskListLoader;

import org.ixvavel.android.R;
import org.ixvavel.android.views.TextWithIconView;

import app.log.Logger2;

public class StoreTopFragment extends DataListAdapter
{
    /**
     * Entries for the section below the tasks; null or empty hides both the section and its
     * header. Set it before the items are filled for it to show.
     */
    private StoreDetailsViewList catalog;


    public StoreTopFragment(TaskListFragment fragment)
    {
        super(fragment);
    }

    @Override
    protected void onRowClick(final View v, final ModelListAdapter.ModelListItem t)
    {
        // Only catalog rows open an entry; every row, catalog or task, still goes on to the base
        // click handling.
        if(t instanceof TopMotivationItem)
        {
            StoreDetailsView catalog = ((TopMotivationItem) t).getModel();
            FragmentActivity activity = getFragment().getActivity();
            // When the host activity is not a TabbedActivity nothing opens, but super.onRowClick
            // still runs.
            if(activity instanceof TabbedActivity)
            {
                ((TabbedActivity) activity).openScenario(catalog);
            }
        }

        super.onRowClick(v, t);
    }

    @Override
    protected TaskListLoader createLoader(final TaskManager2 dataManager)
    {
        return new TopMotivationLoader(dataManager);
    }

    public StoreDetailsViewList getCatalog()
    {
        return catalog;
    }

    public void setCatalog(final StoreDetailsViewList catalog)
    {
        this.catalog = catalog;
    }

    @Override
    protected void fillItems(List<BaseListAdapter.Section> items)
    {
        for(Task t: createTaskItems().getAllTasks())
        {
            items.add(TaskListAdapter.createRowHolder(t, 0));
        }

        StoreDetailsViewList catalog = getCatalog();
        if(catalog != null && catalog.size() != 0)
        {
            // The same key 512 is passed to isHeaderCollapsed and to the header, so the header's
            // collapse state is read back for this section.
            boolean collapsed = isHeaderCollapsed(512);
            items.add(new TaskListAdapter.GroupHeaderItem(getContext(), 512, catalog.size(), collapsed));
            // A collapsed section still shows its header with the entry count; returning here just
            // skips the entry rows, which are the last step.
            if(collapsed) return;
            for(StoreDetailsView model: catalog)
            {
                items.add(new TopMotivationItem(model));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, String type)
    {
        // The view type is the TopMotivationItem class name; every other type is built by the base
        // adapter.
        if(type.equals(TopMotivationItem.TYPE))
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_store_top_motivation, parent, false);
            return new TopMotivationHolder(this, v);
        }
        return super.createItemViewHolder(parent, type);
    }

    @Override
    protected boolean isSelectable(ModelListAdapter.ModelListItem t)
    {
        if(t instanceof TopMotivationItem)
        {
            // Catalog rows are never selectable, so selection only ever covers task rows.
            return false;
        }
        return super.isSelectable(t);
    }

    public static class TopMotivationHolder extends SelectableModelAdapter.SelectableViewHolder<TopMotivationItem>
    {
        /**
         * The three icon text views are checked for null before each use, so the row layout may
         * leave any of them out.
         */
        private final TextWithIconView authorView;
        private final TextWithIconView viewsView;
        private final TextWithIconView installsView;
        private final TextView catalogView;
        private final View catalogLayout;
        private final LinearLayout modelTitleLayout;

        public TopMotivationHolder(final SelectableModelAdapter adapter, View view)
        {
            super(adapter, view);
            modelTitleLayout = view.findViewById(R.id.model_title_list_layout);
            catalogLayout = view.findViewById(R.id.scenario_catalog_layout);
            catalogView = view.findViewById(R.id.scenario_catalog);
            authorView = view.findViewById(R.id.scenario_author);
            viewsView = view.findViewById(R.id.scenario_views);
            installsView = view.findViewById(R.id.scenario_installs);
        }

        @Override
        public void bindData(final TopMotivationItem t, final int pos)
        {
            StoreDetailsView binding = t.getModel();

            // Fields are filled only when the entry has a non-empty goal list. Otherwise the
            // fields are cleared and a debug log is written.
            if(!binding.getGoalList().isNull())
            {
                GoalList2 goals = binding.getGoalList().getValue();
                if(goals.size() != 0)
                {
                    // Holders are recycled, so old goal titles are removed before adding new ones;
                    // without this titles from earlier entries would pile up.
                    modelTitleLayout.removeAllViews();
                    for(Goal goal: goals)
                    {
                        TextView titleView = (TextView)LayoutInflater.from(getContext()).inflate(R.layout.row_store_top_motivation_goal, null);
                        titleView.setText(goal.getTitle());
                        modelTitleLayout.addView(titleView);
                    }

                    String catalog = binding.getTitle().getValue();
                    // TextUtils.isEmpty treats null and "" alike, so either hides the catalog
                    // line.
                    if(!TextUtils.isEmpty(catalog))
                    {
                        catalogLayout.setVisibility(View.VISIBLE);
                        catalogView.setText(catalog);
                    }
                    else
                    {
                        catalogLayout.setVisibility(View.GONE);
                    }

                    if(authorView != null)
                        authorView.setText(binding.getUsername().getValue());
                    if(viewsView != null)
                        viewsView.setText(String.valueOf(binding.getViews().getValue()));
                    if(installsView != null)
                        installsView.setText(String.valueOf(binding.getInstalleds().getValue()));
                    // Returning here skips the clearing branch below, which is only for entries
                    // with no goals.
                    return;
                }
            }

            // no goals to show
            modelTitleLayout.removeAllViews();
            // Clears every field so a recycled holder shows nothing left over from a previous
            // entry.
            catalogLayout.setVisibility(View.GONE);
            if(authorView != null)
                authorView.setText("");
            if(viewsView != null)
                viewsView.setText("");
            if(installsView != null)
                installsView.setText("");
            Logger2.d();
        }
    }

    static class TopMotivationItem extends ModelListAdapter.ModelListItem<StoreDetailsView>
    {
        /**
         * The class name serves as the view type string matched in createItemViewHolder.
         */
        static final String TYPE = TopMotivationItem.class.getName();

        public TopMotivationItem(StoreDetailsView model)
        {
            super(model);
        }
    }

    /**
     * Loads the motivations through the task store.
     */
    static class TopMotivationLoader extends TaskListLoader
    {
        public TopMotivationLoader(final TaskManager2 dataProvider)
        {
            super(dataProvider);
        }

        @Override
        protected TaskList3 create()
        {
            // Same loader pattern as the note list, but reading the motivation tasks from the
            // settings.
            return getSettings().getMotivationTasks();
        }
    }
}

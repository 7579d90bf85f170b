/*
 * Drop-down adapter for auto-completion that suggests report actions by title. The Filter from
 * getFilter runs the typed text against the report action cache for up to 3 matches, but only
 * while filtering is enabled; publishResults then swaps the matches into items and notifies the
 * view, or invalidates it when nothing matched. getView shows each action's title in a one-line
 * drop-down row, and convertResultToString makes that same title the text put into the field when
 * a suggestion is chosen. As with any Android Filter, performFiltering runs off the UI thread and
 * publishResults on it, so items is only replaced on the UI thread.
 */
package app.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import app.manager.DataManager;
import app.model.ItemList;
import app.model.ReportAction;
import app.model3.ModelList;

public class SuggestionAdapter
        extends
        BaseAdapter
        implements
        Filterable
{
    private final DataManager repository;
    /**
     * Starts false, so no suggestions appear until setFilterEnabled(true) is called.
     */
    private boolean filterEnabled = false;
    /**
     * Starts as an empty list so getCount is 0 before the first filter run.
     */
    private ItemList items;

    public SuggestionAdapter(final DataManager repository)
    {
        super();
        this.repository = repository;
        this.items = new ItemList();
    }

    // search matching report actions, at most 3
    private ItemList search(final String query)
    {
        return repository.getReportActionCache().query(query, 3);
    }

    @Override
    public ReportAction getItem(int position)
    {
        return items.get2(position);
    }

    public void setFilterEnabled(boolean filterEnabled)
    {
        this.filterEnabled = filterEnabled;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Filter getFilter()
    {
        return new Filter()
        {
            /* use the item title as the completion text */
            @Override
            public CharSequence convertResultToString(Object resultValue)
            {
                return ((ReportAction)resultValue).getTitle();
            }

            /* search matching items */
            @Override
            protected FilterResults performFiltering(CharSequence filterCharSequence)
            {
                FilterResults result = new FilterResults();
                // With filtering disabled or null text the result stays empty with count 0, which
                // publishResults treats as no matches.
                if(filterEnabled && filterCharSequence != null)
                {
                    final String filterSeq = filterCharSequence.toString();
                    ModelList list = search(filterSeq);
                    result.values = list;
                    // The list is stored as the result values and cast back to ItemList in
                    // publishResults, which is what the cache query returns.
                    result.count = list.size();
                }
                return result;
            }

            /* fill list with results */
            @Override
            protected void publishResults(CharSequence contraint, FilterResults filterResults)
            {
                // With zero results the previous items are not replaced; the view is only told
                // through notifyDataSetInvalidated that the data is no longer valid.
                if (filterResults != null && filterResults.count > 0)
                {
                    items = (ItemList)filterResults.values;
                    notifyDataSetChanged();
                }
                else
                {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are just positions, so they are not stable across filter runs.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A row view is inflated only when none is offered for reuse; otherwise the recycled view
        // just gets the new title.
        if(convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater)LayoutInflater.from(repository.getContext());
            convertView = inflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
        }

        ReportAction item = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getTitle());

        return convertView;
    }
}

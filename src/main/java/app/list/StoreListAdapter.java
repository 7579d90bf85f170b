/*
 * Creates and binds rows for store listings: a details row for a StoreDetailsView and an empty
 * loading row. onCreateHolder picks the holder by view type string. StoreDetailsViewHolder fills
 * in the title, an optional catalog and the author, view and install counters.
 */
package app.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.adapter.ModelRecyclerAdapter;
import app.adapter.ModelViewHolder;
import app.catalog.StoreDetailsView;
import app.model3.Model;

import org.ixvavel.android.R;
import org.ixvavel.android.views.TextWithIconView;

public class StoreListAdapter extends ModelRecyclerAdapter {
    @Override
    public ModelViewHolder onCreateHolder(ViewGroup parent, String viewType) {
        // Only "storeDetailsView" and "loading" are handled; any other view type returns null.
        if ("storeDetailsView".equals(viewType)) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_store_details, parent, false);

            return new StoreDetailsViewHolder(view);
        } else if ("loading".equals(viewType)) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_loading, parent, false);

            return new LoadingViewHolder(view);
        }

        return null;
    }

    public static class StoreDetailsViewHolder extends ModelViewHolder {
        private final TextView titleView;
        private final TextWithIconView authorView;
        private final TextWithIconView viewsView;
        private final TextWithIconView installsView;
        private final View catalogLayout;
        private final TextView catalogView;

        public StoreDetailsViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.model_title);

            catalogLayout = view.findViewById(R.id.scenario_catalog_layout);
            catalogView = view.findViewById(R.id.scenario_catalog);

            authorView = view.findViewById(R.id.scenario_author);
            viewsView = view.findViewById(R.id.scenario_views);
            installsView = view.findViewById(R.id.scenario_installs);
        }

        @Override
        protected void bindModel(Model model, int pos) {
            // A model of another type leaves the row as it was last bound.
            if (!(model instanceof StoreDetailsView)) return;

            final StoreDetailsView item = (StoreDetailsView) model;

            titleView.setText(item.getTitle().getValue());

            // The catalog block is hidden when there is no catalog view, so a recycled row does
            // not keep an earlier catalog title.
            if (item.getCatalogView() != null) {
                catalogLayout.setVisibility(View.VISIBLE);
                catalogView.setText(item.getCatalogView().getTitle().getValue());
            } else {
                catalogLayout.setVisibility(View.GONE);
            }

            // These three views are checked for null because findViewById returns null when the
            // inflated layout has no view with that id.
            if (authorView != null)
                authorView.setText(item.getUsername().getValue());

            // The counts are turned into text with String.valueOf before they are set.
            if (viewsView != null)
                viewsView.setText(String.valueOf(item.getViews().getValue()));

            if (installsView != null)
                installsView.setText(String.valueOf(item.getInstalleds().getValue()));
        }
    }

    /**
     * Placeholder row; binding does nothing.
     */
    public static class LoadingViewHolder extends ModelViewHolder {
        public LoadingViewHolder(View view) {
            super(view);
        }

        @Override
        protected void bindModel(Model model, int pos) {
        }
    }
}

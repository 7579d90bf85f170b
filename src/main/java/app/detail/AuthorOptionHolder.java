/*
 * Shows the author of a Template in a detail option row, hiding the row when the author has no
 * title. updateView reads the author's title and homepage and fills the summary views. summaryKey
 * is the author's text form, so DetailOptionHolder.refresh redraws only when the author changes or
 * the header setting flips.
 */
package app.detail;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.model.Template;
import app.tabs.BaseActivity;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;

public class AuthorOptionHolder extends DetailOptionHolder<Template> {

    public AuthorOptionHolder(
            BaseActivity context,
            Template model,
            View root,
            DetailOptionHolder.DetailOptionListener callback) {
        super(context, model, root, callback);

        setClickListeners(R.id.detail_option_author_layout);
    }

    @Override
    protected void updateView() {
        View topTabLayout = findView(R.id.detail_option_author_layout);
        TextView summaryTextView = (TextView) findView(R.id.detail_option_author_summary);
        TextView homepageSummaryTextView = (TextView) findView(R.id.detail_option_author_summary_homepage);
        TextView headerTextView = (TextView) findView(R.id.detail_option_author_header);

        // All four views are required. If any is missing, the problem is reported and the view is
        // left as it is.
        if (topTabLayout == null || summaryTextView == null || homepageSummaryTextView == null || headerTextView == null) {
            MainApp.reportUnexpected();
            return;
        }

        String authorName = getModel().getAuthor().getTitle().getValue() ;
        String authorHomepage = getModel().getAuthor().getHomepage().getValue();

        // hide the option when no author is set
        if (TextUtils.isEmpty(authorName)) {
            topTabLayout.setVisibility(View.GONE);
            return;
        } else {
            topTabLayout.setVisibility(View.VISIBLE);
        }

        // When the header is visible, the separate header row is hidden and its label is put in
        // front of the name instead. For example, a label "H" and a name "N" give the summary "H:
        // N".
        if (isHeaderVisible()) {
            headerTextView.setVisibility(View.GONE);
            authorName = getString2(R.string.template_detail_option_author_header) + ": " + authorName;
        } else {
            headerTextView.setVisibility(View.VISIBLE);
        }

        summaryTextView.setText(authorName);
        // The homepage line is hidden when the homepage is empty, and its text is set either way.
        homepageSummaryTextView.setVisibility(TextUtils.isEmpty(authorHomepage) ? View.GONE: View.VISIBLE);
        homepageSummaryTextView.setText(authorHomepage);
    }

    @Override
    protected String summaryKey() {
        // The author's string form is the cache key that refresh compares, so any change in that
        // text makes the row redraw.
        return getModel().getAuthor().toString();
    }
}

/*
 * Editor base for content items with a title and a body. After the activity is created it binds
 * the content layout, title and description views to the editable model's content, and saves
 * automatically when the title changes or text comes back from the big text editor. Speech
 * recognition results under request codes 3 and 4 fill the title or the description, and code 15
 * carries text back from the big text editor. A new item with an empty title and body never counts
 * as changed, and the share menu item shares the prepared model.
 */
package app.taskui;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import app.helpers.ShareHelper;
import app.todo.model.ContentItem;
import app.util.TextCapitalizer;

import java.util.ArrayList;

import org.ixvavel.android.R;
import org.ixvavel.android.activity.BigTextEditorActivity;
import org.ixvavel.android.views.detail.BaseDetailView;
import org.ixvavel.android.views.detail.BigTextDetailView;
import org.ixvavel.android.views.detail.TextDetailViewNew;

public abstract class TextDetailFragment<M extends ContentItem>
        extends TimestampsFragment<M>
{
    private TextDetailViewNew titleView;
    private View contentLayout;
    private BigTextDetailView descriptionView;

    /**
     * Uses the first recognition match, capitalized, or an empty string when the list is empty;
     * code 3 writes the title and 4 the description, each only if its view is bound.
     */
    private void applySpeechResult(final int requestCode, Intent data){

        if(getActivity()==null) {
            return;
        }

        final ArrayList<String> matches=data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        if (matches == null) {
            return;
        }

        String text = TextCapitalizer.capitalize(
                matches.size()>0?matches.get(0):"");

        if (requestCode == 3 && titleView!=null) {
            titleView.setText(text);
        }

        if (requestCode == 4 && descriptionView!=null) {
            descriptionView.setText(text);
        }


    }

    /**
     * Keeps the parent from intercepting touch events while this view is touched.
     * @param target the view to protect
     */
    public static void preventParentIntercept(final View target){
        target.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(view.getId()==target.getId()){
                    //Disallow ScrollView to intercept touch events.
                    view.getParent().requestDisallowInterceptTouchEvent(true);

                    // Allow ScrollView to intercept touch events again once the touch ends.
                    if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                    }

                }

                // Returning false leaves the event to the view's own handling, so typing and
                // selection still work.
                return false;
            }
        });
    }

    protected void onDescriptionBound(){

    }

    protected void onTitleBound(){

    }

    @Override
    protected void onPostCreate(final Bundle b) {
        super.onPostCreate(b);
        bindViews();
        // Focus goes to the title only when the model's title is empty, such as for a newly
        // created item.
        EditText title= getTitleView();
        ContentItem model = getEditableModel();
        if(title!=null && model !=null && TextUtils.isEmpty(model.getTitle()))
        {
            title.requestFocus();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 3:
            case 4:
                if(data==null){
                    Log.e("Ixvavel App", "Recognition was not successful");
                } else {

                    applySpeechResult(requestCode, data);
                }
                break;

            case 15:
                // Without result data the description stays unchanged and no save runs.
                if(data!=null){
                    descriptionView.setText(data.getStringExtra("big_text_text"));
                    autoSave();
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }


    }

    @Override
    public boolean hasUnsavedChanges() {
        M model = getOriginalModel();
        M edited = getEditableModel();

        // Example: a new item whose title and body are both empty returns false before the base
        // check; once either has text, or the item is not new, the base comparison decides.
        if(!model.isNew() || !TextUtils.isEmpty(edited.getContent().getTitle().getValue()) || !TextUtils.isEmpty(edited.getContent().getBody().getValue())) {
            return super.hasUnsavedChanges();
        } else {
            return false;
        }

    }

    protected BigTextDetailView getDescriptionView() {
        return descriptionView;
    }

    public View getContentLayout() {
        return contentLayout;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_share) {
            ContentItem t = (ContentItem)getPreparedModel();
            if(t instanceof ContentItem){
                ShareHelper.shareItem(getActivity(), getController(), t);
            }

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected TextDetailViewNew getTitleView() {
        return titleView;
    }

    /**
     * Returns the hint shown in the title view, or null for none.
     */
    protected String getTitleHint() { return null; }

    protected void onDescriptionAttached(BigTextDetailView view) {
    }

    protected void onTitleAttached(TextDetailViewNew view) {
    }

    protected void bindDescription() {
        // findView returns null when the layout has no detail_description; binding is then skipped
        // but onDescriptionBound still runs.
        descriptionView = (BigTextDetailView) findView(R.id.detail_description);

        if(descriptionView !=null) {
            descriptionView.setModelAttr(getEditableModel().getContent().getBody());
            onDescriptionAttached(descriptionView);

            descriptionView.setOnShowEditorClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the big text editor with the current title and body; its result
                    // returns in onActivityResult under request code 15.
                    BigTextEditorActivity.startForResult(TextDetailFragment.this, getEditableModel().getContent().getTitle().getValue(),getEditableModel().getContent().getBody().getValue(), 15);
            }
            });
        }

        onDescriptionBound();
    }

    /**
     * Order is content layout, title, then description; onPostCreate calls this before reading the
     * title view, so the title must be bound by then.
     */
    protected void bindViews() {
        bindContentLayout();
        bindTitle();
        bindDescription();
    }

    protected void bindContentLayout() {
        contentLayout = findView(R.id.detail_content_layout);
    }

    protected void bindTitle() {
        titleView = (TextDetailViewNew) findView(R.id.detail_title);

        if(titleView ==null) {
            return;
        }

        // The view gets the editable model's title attribute, and each data change triggers
        // autoSave, which saves only when hasUnsavedChanges reports a difference.
        titleView.setModelAttr(getEditableModel().getContent().getTitle());

        titleView.setOnDataChangedListener(new BaseDetailView.OnDataChangedListener() {
            @Override
            public void onDataChanged(BaseDetailView detail) {
                autoSave();
            }
        });

        onTitleAttached(titleView);
        // Keeps a surrounding scroll container from taking touches while the title is being
        // touched.
        preventParentIntercept(titleView);

        // getTitleHint returns null by default, which leaves any hint from the layout in place.
        if(getTitleHint()!=null){
            titleView.setHint(getTitleHint());
        }

        onTitleBound();
    }

}

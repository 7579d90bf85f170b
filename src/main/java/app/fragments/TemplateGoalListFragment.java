/*
 * Shows the goals of one template as a list. newInstance stores the template under "template" in
 * the arguments, and createPresenter reads it back through ModelArguments before building the
 * adapter. The view comes from the fragment_template_goal_list layout.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.helpers.ModelArguments;
import app.list.TemplateGoalListAdapter;
import app.model.Template;

import org.ixvavel.android.R;
import org.ixvavel.android.fragments.base.BaseModelsFragment;

public class TemplateGoalListFragment extends BaseModelsFragment<TemplateGoalListAdapter> {

    private Template template;

    @Override
    protected TemplateGoalListAdapter createPresenter() {
        // The template field is set only here, so getTemplate returns null until the presenter has
        // been created.
        template = ModelArguments.getTemplateFromFragment(this);
        return new TemplateGoalListAdapter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_template_goal_list, container, false);
    }

    public
    static
    TemplateGoalListFragment newInstance(Template template){
        TemplateGoalListFragment fragment = new TemplateGoalListFragment();
        Bundle args = new Bundle();
        args.putParcelable("template", template);
        fragment.setArguments(args);
        return fragment;
    }

    public Template getTemplate() {
        return template;
    }
}

package app.taskui;

/**
 * Base of the plain (non-list) screens hosted by the app's activities.
 */
public abstract class BaseFragment extends CoreFragment {
}

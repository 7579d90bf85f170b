/*
 * Called when a Model's hash is invalidated; ModelList clears its cached hash.
 */
package app.model3;

public interface ModelListener {
    void onChanged(Model model);
}

/*
 * ToolbarFragment calls onSaveRequested with itself when its save item is chosen.
 */
package ui.fragment;

public interface OwnerListener {
    void onSaveRequested(ToolbarFragment ownerName);
}

package quickbar;

/**
 * Primary controller of a screen: may take over the FAB click before the quick bar opens.
 */
public interface ListPresenter {

    /**
     * @return true when the click was handled and no new item must be created
     */
    boolean handleFabClick();
}

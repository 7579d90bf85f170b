package picker;

/**
 * A view that lets the user pick a date for a row, and the callbacks it reports the choice to.
 */
public interface DatePickerHost {

    /**
     * Receives the picked date (epoch seconds of the day) and decides which dates may be picked.
     */
    interface Callbacks {

        void onDateChosen(Long date);

        boolean isDateSelectable(Long date);
    }
}

package widget;

/**
 * Color and icon resource ids of one widget theme (Vegan, Lilac or Dark).
 */
public interface Theme {

    int getBackgroundColor();

    int getMutedColor();

    int getHighlightColor();

    int getAlertColor();

    int getCardColor();

    int getTitleColor();

    int getCheckedIconRes();

    int getUncheckedIconRes();

    int getSubtitleColor();
}

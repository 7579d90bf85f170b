/*
 * Keeps a tab flag only when it equals exactly one of 2, 4, 8, 16 or 32; any other value, such as
 * 0 or 6, becomes 2.
 */
package app.ui;

public class TabFlagUtil {

    public static int sanitizeFlag(final int tabFlag) {
        // allow only one tab filter flag
        if ((tabFlag == (1 << 1))
                || (tabFlag == (1 << 2))
                || (tabFlag == (1 << 3))
                || (tabFlag == (1 << 4))
                || (tabFlag == (1 << 5))
        ) {
            return tabFlag;
        }
        return 2;

    }
}

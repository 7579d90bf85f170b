package cookie;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Compares Cookies with regard to their path. Cookies with longer paths are considered less then
 * cookies with shorter path.
 */
public class CookiePathComparator implements Serializable, Comparator<Cookie> {


    public static final CookiePathComparator INSTANCE = new CookiePathComparator();

    /**
     * Null becomes "/" and a trailing slash is added, so "/a" ties with "/a/" and "/ab" is not
     * treated as under "/a".
     */
    private String normalizePath(final Cookie cookie) {
        String path = cookie.getPath();
        if (path == null) {
            path = "/";
        }
        if (!path.endsWith("/")) {
            path = path + '/';
        }
        return path;
    }

    @Override
    public int compare(final Cookie c1, final Cookie c2) {
        final String path1 = normalizePath(c1);
        final String path2 = normalizePath(c2);
        if (path1.equals(path2)) {
            return 0;
        } else if (path1.startsWith(path2)) {
            return -1;
        } else if (path2.startsWith(path1)) {
            return 1;
        } else {
            // Does not really matter
            return 0;
        }
    }
}

/*
 * Orders cookies by name (case-sensitive), then by domain (case-insensitive), then by path. A null
 * domain counts as "", and a domain without a dot gets ".local" appended, so "localhost" and
 * "localhost.local" compare equal. A null path counts as "/".
 */
package cookie;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Compares cookies by name, then by domain and then by path.
 */
public class CookieNameComparator implements Serializable, Comparator<Cookie> {

    @Override
    public int compare(final Cookie c1, final Cookie c2) {
        int res = c1.getName().compareTo(c2.getName());
        if (res == 0) {
            final String d1 = c1.getDomain() == null ? "" : (
                    c1.getDomain().indexOf('.') == -1 ? c1.getDomain() + ".local" : c1.getDomain()); // NON-NLS
            final String d2 = c2.getDomain() == null ? "" : (
                    c2.getDomain().indexOf('.') == -1 ? c2.getDomain() + ".local" : c2.getDomain()); // NON-NLS
            res = d1.compareToIgnoreCase(d2);
        }
        if (res == 0) {
            final String p1 = (c1.getPath() == null) ? "/" : c1.getPath(); // NON-NLS
            final String p2 = (c2.getPath() == null) ? "/" : c2.getPath(); // NON-NLS
            res = p1.compareTo(p2);
        }
        return res;
    }
}

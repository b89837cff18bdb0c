/*
 * Orders WhitelistItem objects by label with String.compareTo, which compares case-sensitively by
 * UTF-16 code units.
 */
package app.billing;

import java.util.Comparator;

public class AppNameComparator implements Comparator {
    public AppNameComparator(AppListFragment fragment) {
    }

    public int compare(Object o, Object o2) {
        WhitelistItem e1 = (WhitelistItem) o;
        WhitelistItem e2 = (WhitelistItem) o2;
        return e1.label.compareTo(e2.label);
    }
}

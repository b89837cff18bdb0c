/*
 * Puts enabled WhitelistItems before disabled ones and reports every other pair as equal, so a
 * stable sort keeps the earlier order within each group.
 */
package app.billing;

import java.util.Comparator;

public class EnabledFirstComparator implements Comparator {
    public EnabledFirstComparator(AppListFragment fragment) {
    }

    public int compare(Object o, Object o2) {
        WhitelistItem e1 = (WhitelistItem) o;
        WhitelistItem e2 = (WhitelistItem) o2;
        if (e1.enabled && !e2.enabled) {
            return -1;
        }
        if (e1.enabled || !e2.enabled) {
            return 0;
        }
        return 1;
    }
}

/*
 * Orders WhitelistItem objects so whitelisted ones come first and reports items in the same state
 * as equal, so a stable sort keeps their existing order within each group.
 */
package app.billing;

import com.privovia.pingmasterfree.WhitelistFragment;

import java.util.Comparator;

public class WhitelistedFirstComparator implements Comparator {

      public WhitelistedFirstComparator(WhitelistFragment fragment) {}

      @Override
      public int compare(Object o1, Object o2) {
        boolean whitelisted1 = ((WhitelistItem) o1).whitelisted;
        boolean whitelisted2 = ((WhitelistItem) o2).whitelisted;
        return whitelisted1 && !whitelisted2 ? -1 : !whitelisted1 && whitelisted2 ? 1 : 0;
      }
}

/*
 * Orders WhitelistItem objects by label with String.compareTo, so sorting is case-sensitive and
 * uppercase comes first.
 */
package app.billing;

import com.privovia.pingmasterfree.WhitelistFragment;

import java.util.Comparator;

public class NameComparator implements Comparator {

      /**
       * The fragment argument is not stored.
       */
      public NameComparator(WhitelistFragment fragment) {}

      @Override
      public int compare(Object o1, Object o2) {
          WhitelistItem item1 = ((WhitelistItem) o1);
          WhitelistItem item2 = ((WhitelistItem) o2);
          return item1.label.compareTo(item2.label);
      }
}

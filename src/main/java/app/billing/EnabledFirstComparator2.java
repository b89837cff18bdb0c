package app.billing;

import com.privovia.pingmasterfree.WhitelistFragment;

import java.util.Comparator;

public class EnabledFirstComparator2 implements Comparator {

      public EnabledFirstComparator2(WhitelistFragment fragment) {}

      @Override
      public int compare(Object o1, Object o2) {
        boolean enabled1 = ((WhitelistItem) o1).whitelisted;
        boolean enabled2 = ((WhitelistItem) o2).whitelisted;
        return enabled1 && !enabled2 ? -1 : !enabled1 && enabled2 ? 1 : 0;
      }
}

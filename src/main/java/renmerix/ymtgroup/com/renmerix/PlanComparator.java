/*
 * Orders plans by their stored 24-hour hour and then minute, ascending; for example 9:45 against
 * 10:05 gives 9 - 10 = -1, so 9:45 sorts first. Both values are parsed from strings, so each must
 * be numeric.
 */
package renmerix.ymtgroup.com.renmerix;

import java.util.Comparator;

class PlanComparator implements Comparator {

    final DailyFragment fragment;

    PlanComparator(DailyFragment dailyfragment) {
        fragment = dailyfragment;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return comparePlans((PlanItem) lhs, (PlanItem) rhs);
    }

    public int comparePlans(PlanItem lhs, PlanItem rhs) {
        int lhsHour = Integer.parseInt(lhs.getHour());
        int rhsHour = Integer.parseInt(rhs.getHour());
        int lhsMinute = Integer.parseInt(lhs.getMinute());
        int rhsMinute = Integer.parseInt(rhs.getMinute());

        if (lhsHour == rhsHour) {
            return lhsMinute - rhsMinute;
        } else {
            return lhsHour - rhsHour;
        }
    }
}

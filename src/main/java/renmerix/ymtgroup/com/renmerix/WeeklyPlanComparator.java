/*
 * Supplies a raw Comparator that casts both arguments to PlanItem and ranks them by day, hour and
 * minute, each parsed from its string field into an int.
 */
package renmerix.ymtgroup.com.renmerix;

import java.util.Comparator;

// Orders plans by day, then hour, then minute.
class WeeklyPlanComparator implements Comparator{

    @Override
    public int compare(Object lhs, Object rhs) {

        return comparePlans((PlanItem)lhs, (PlanItem)rhs);
    }

    public int comparePlans (PlanItem lhs, PlanItem rhs){

        // The fields are compared as numbers, not as text, so "10" sorts after "9"; a field that
        // is not a number makes parseInt throw.
        int lhsDay = Integer.parseInt(lhs.getDay());
        int rhsDay = Integer.parseInt(rhs.getDay());
        int lhsHour = Integer.parseInt(lhs.getHour());
        int rhsHour = Integer.parseInt(rhs.getHour());
        int lhsMinute = Integer.parseInt(lhs.getMinute());
        int rhsMinute = Integer.parseInt(rhs.getMinute());

        if(lhsDay == rhsDay){
            if(lhsHour == rhsHour){
                // Example: day 2 at 9:05 against day 2 at 9:30 returns 5 - 30 = -25, so 9:05 sorts
                // first.
                return lhsMinute - rhsMinute;
            }else{
                return lhsHour - rhsHour;
            }
        }else{
            return lhsDay - rhsDay;
        }
    }
}

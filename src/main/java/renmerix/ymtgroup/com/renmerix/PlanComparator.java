package renmerix.ymtgroup.com.renmerix;

import java.util.Comparator;

/**
 * Orders plans by hour, then minute. The hour and minute strings must parse as integers, or
 * compare throws.
 */
class PlanComparator implements Comparator {

    final DailyFragment fragment;

    PlanComparator(DailyFragment dailyfragment) {
        fragment = dailyfragment;
    }

    @Override
    public int compare(Object obj, Object obj1) {
        return comparePlans((PlanItem) obj, (PlanItem) obj1);
    }

    public int comparePlans(PlanItem planitem, PlanItem planitem1) {
        int planItem1Hour = Integer.parseInt(planitem.getHour());
        int planItem2Hour = Integer.parseInt(planitem1.getHour());
        int planItem1Min = Integer.parseInt(planitem.getMinute());
        int planItem2Min = Integer.parseInt(planitem1.getMinute());

        if (planItem1Hour == planItem2Hour) {
            // The difference is safe here because both values are small clock fields.
            return planItem1Min - planItem2Min;
        } else {
            return planItem1Hour - planItem2Hour;
        }
    }
}

/*
 * Orders plans by their stored date and time, earliest first, by comparing year, month, day, hour
 * and minute in turn.
 */
package renmerix.ymtgroup.com.renmerix;

import java.util.Comparator;

class PlanTimeComparator implements Comparator {

    PlanTimeComparator(ImportanceFragment importanceFragment) {

    }

    @Override
    public int compare(Object left, Object right) {
        // The raw Comparator casts both arguments, so every element must be a PlanItem.
        return comparePlans((PlanItem) left, (PlanItem) right);
    }
    public int comparePlans(PlanItem one, PlanItem two) {

        // Each field is parsed from its string, so a non-numeric value throws
        // NumberFormatException.
        int	oneDay = Integer.parseInt(one.getDay());
        int twoDay = Integer.parseInt(two.getDay());
        int	oneMonth = Integer.parseInt(one.getMonth());
        int twoMonth = Integer.parseInt(two.getMonth());
        int	oneYear = Integer.parseInt(one.getYear());
        int twoYear = Integer.parseInt(two.getYear());
        int	oneHour = Integer.parseInt(one.getHour());
        int twoHour = Integer.parseInt(two.getHour());
        int	oneMinute = Integer.parseInt(one.getMinute());
        int twoMinute = Integer.parseInt(two.getMinute());

        if(oneYear == twoYear){

            if(oneMonth == twoMonth){

                if(oneDay == twoDay){

                    if(oneHour == twoHour){

                        // The first field that differs decides: with equal dates, hours 9 and 14
                        // give 9 - 14 = -5, so the 9 o'clock plan sorts first.
                        return oneMinute - twoMinute;

                    }
                    return oneHour - twoHour;

                }
                return oneDay - twoDay;

            }
            return oneMonth - twoMonth;

        }
        return  oneYear - twoYear;

    }
}

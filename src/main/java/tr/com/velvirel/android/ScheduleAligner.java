/*
 * Rewrites a weekly schedule's dates in place. Each show's start keeps its parsed time of day but
 * takes the date of its own day. A show is moved one day later when it would start before the show
 * listed just before it, so runs past midnight stay in order.
 */
package tr.com.velvirel.android;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import tr.com.velvirel.android.model.ScheduleDay;
import tr.com.velvirel.android.model.ScheduleShow;

/**
 * Assigns dates to the schedule days, starting from this week's Monday
 */
public class ScheduleAligner {
    public static void alignSchedule(List<ScheduleDay> days) {
        // In a Turkish locale weeks start on Monday, so on a Sunday this goes back six days rather
        // than forward one.
        Calendar cal = Calendar.getInstance(new Locale("tr"));
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // Only seconds are zeroed, so each day's date keeps the current hour and minute.
        cal.set(Calendar.SECOND, 0);

        for (int i = 0; i < days.size(); i++) {
            ScheduleDay day = days.get(i);
            day.setDate(cal.getTime());

            List<ScheduleShow> schedule = day.getSchedule();
            Calendar cal2 = new GregorianCalendar();

            ScheduleShow prevSchedule = null;

            for (ScheduleShow show : schedule) {
                cal2.setTime(show.getStarts());

                // Only year, month and date are copied, so the hour and minute parsed from the
                // server stay. With a day on date N, shows at 23:00, 01:30 and 02:00 become 23:00
                // on N, then 01:30 and 02:00 on N+1. The 02:00 show is compared with the already
                // moved 01:30.
                cal2.set(Calendar.YEAR, cal.get(Calendar.YEAR));
                cal2.set(Calendar.MONTH, cal.get(Calendar.MONTH));
                cal2.set(Calendar.DATE, cal.get(Calendar.DATE));

                // a show starting earlier than the previous one is past midnight
                if (prevSchedule != null && prevSchedule.getStarts().after(cal2.getTime())) {
                    cal2.add(Calendar.DATE, 1);
                }

                show.setStarts(cal2.getTime());

                prevSchedule = show;
            }

            // Each following list entry gets the next calendar day.
            cal.add(Calendar.DATE, 1);
        }
    }
}

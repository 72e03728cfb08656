package unnamed;

import java.util.Calendar;

public final class DateTime {
    public int month;
    public int hour;

    /**
     * The local date and time; month runs from 1 to 12.
     */
    public static DateTime now() {
        final Calendar calendar = Calendar.getInstance();
        final DateTime date = new DateTime();
        date.month = calendar.get(Calendar.MONTH) + 1;
        date.hour = calendar.get(Calendar.HOUR_OF_DAY);
        return date;
    }
}

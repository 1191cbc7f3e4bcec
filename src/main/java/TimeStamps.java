/*
 * Builds date and time strings from Calendar.getInstance() in several fixed layouts: a readable
 * date-time, compact 24-hour digit stamps, a year-month key, a minutes:seconds duration and a
 * 12-hour clock time. Numeric parts are padded with "0" to two characters through Utils.padString.
 */
import java.util.Calendar;

/**
 * Date and time formatting helpers.
 */
public class TimeStamps {

  public static String getFormattedDateTime() {
    String result = "";
    Calendar cal = Calendar.getInstance();
    String[] months = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    String[] days = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    // Day of month is not padded, and Calendar.HOUR runs 0-11, so the hour just after noon prints
    // as 00 followed by PM.
    result = months[cal.get(Calendar.MONTH)] + " " + cal.get(Calendar.DAY_OF_MONTH) + ", " + cal.get(Calendar.YEAR) + " " + days[cal.get(Calendar.DAY_OF_WEEK) - 1];
    int hour = cal.get(Calendar.HOUR);
    int min = cal.get(Calendar.MINUTE);
    int sec = cal.get(Calendar.SECOND);
    result = result + ((hour < 10) ? " 0" : " ");
    result = result + hour;
    result = result + ((min < 10) ? ":0" : ":");
    result = result + min;
    result = result + ((sec < 10) ? ":0" : ":");
    result = result + sec;
    result = result + ((cal.get(Calendar.AM_PM) == Calendar.AM) ? " AM" : " PM");
    return result;
  }

  public static String getTimestamp() {
    String result = "";
    Calendar cal = Calendar.getInstance();
    result = String.valueOf(cal.get(Calendar.YEAR));
    result += Utils.padString(String.valueOf((cal.get(Calendar.MONTH) + 1)), "0", 2, true);
    result += Utils.padString(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)), "0", 2, true);
    // HOUR is 0-11, so adding 12 for PM gives 24-hour digits: 3 PM gives 15 and 12:30 PM gives 12;
    // the result has twelve digits, ending in minutes.
    if (cal.get(Calendar.AM_PM) == Calendar.AM) {
      result += Utils.padString(String.valueOf(cal.get(Calendar.HOUR)), "0", 2, true);
    }
    else {
      result += Utils.padString(String.valueOf(cal.get(Calendar.HOUR) + 12), "0", 2, true);
    }
    result += Utils.padString(String.valueOf(cal.get(Calendar.MINUTE)), "0", 2, true);
    return result;
  }

  /**
   * Returns YYYYMM of the current month.
   */
  public static String getYearMonth() {
    Calendar cal = Calendar.getInstance();
    String result = String.valueOf(cal.get(Calendar.YEAR));
    result += Utils.padString(String.valueOf(cal.get(Calendar.MONTH) + 1), "0", 2, true);
    return result;
  }

  /**
   * Returns current time formatted as {YEAR}{MM}{DD}{HH}{MM}{SS}
   * @return String time formatted as YEARMMDDHHMMSS
   */
  public static String getTimestampWithSeconds() {
    String result = "";
    Calendar cal = Calendar.getInstance();
    result = String.valueOf(cal.get(Calendar.YEAR));
    result += Utils.padString(String.valueOf((cal.get(Calendar.MONTH) + 1)), "0", 2, true);
    result += Utils.padString(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)), "0", 2, true);
    // Same 24-hour conversion as getTimestamp, with two seconds digits appended for fourteen in
    // all.
    if (cal.get(Calendar.AM_PM) == Calendar.AM) {
      result += Utils.padString(String.valueOf(cal.get(Calendar.HOUR)), "0", 2, true);
    }
    else {
      result += Utils.padString(String.valueOf(cal.get(Calendar.HOUR) + 12), "0", 2, true);
    }
    result += Utils.padString(String.valueOf(cal.get(Calendar.MINUTE)), "0", 2, true);
    result += Utils.padString(String.valueOf(cal.get(Calendar.SECOND)), "0", 2, true);
    return result;
  }

  /**
   * duration is taken as seconds; whole hours are dropped by the modulo 60, so 3725 yields 62
   * minutes, shown as 02, and 5 seconds: "02:05".
   */
  public static String formatDuration(long duration) {
    int minutes, seconds;
    String timeElapsed = "";
    String hourString = "";
    String minuteString = "";
    String secondString = "";
    minutes = (int) ((duration / 60) % 60);
    seconds = (int) (duration % 60);
    minuteString = ((minutes < 10) ? "0" : "") + minutes;
    secondString = ((seconds < 10) ? "0" : "") + seconds;
    timeElapsed = minuteString + ":" + secondString;
    return timeElapsed;
  }

  public static String getTimeWithAmPm() {
    String result = "";
    Calendar cal = Calendar.getInstance();
    int hour = cal.get(Calendar.HOUR);
    String amPm = "";
    if (cal.get(Calendar.AM_PM) == Calendar.AM) {
      amPm = "AM";
    }
    else {
      // In PM, HOUR 0 becomes 12, so 12:05 PM prints "12:05 PM"; the AM branch leaves the midnight
      // hour as "00".
      if (hour > 12) {
        hour -= 12;
      }
      else if (hour == 0) {
        hour = 12;
      }
      amPm = "PM";
    }
    result = Utils.padString(String.valueOf(hour), "0", 2, true) + ":"
        + Utils.padString(String.valueOf(cal.get(Calendar.MINUTE)), "0", 2, true) + " "
        + amPm;
    return result;
  }

}

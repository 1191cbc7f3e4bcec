import java.util.Calendar;

/**
 * Static helpers that read the current local time through Calendar and format it as text.
 */
public class DateUtil {

  /** Returns date and time in long format e.g. "Mar 28, 2008 Fri 11:34:56 PM" */
  public static String getDateTime(){
    Calendar rightNow = Calendar.getInstance();
    String month[] = {"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
    String day[]   = {"Sun","Mon","Tue","Wed","Thu","Fri","Sat"};
    // MONTH is zero-based and indexes the array directly; DAY_OF_WEEK runs 1 (Sunday) to 7, so
    // minus one maps onto day[].
    String date = month[rightNow.get(Calendar.MONTH)] + " " + rightNow.get(Calendar.DAY_OF_MONTH) + ", " + rightNow.get(Calendar.YEAR) + " " + day[rightNow.get(Calendar.DAY_OF_WEEK)-1];

    // HOUR is the 12-hour field, 0 to 11, so twelve o'clock prints as 00; AM_PM supplies the half.
    int hour = rightNow.get(Calendar.HOUR);
    int min = rightNow.get(Calendar.MINUTE);
    int sec = rightNow.get(Calendar.SECOND);
    // Pads to two digits, e.g. 9 becomes " 09" and 11 stays " 11".
    date += (hour < 10) ? " 0" + hour : " " + hour;
    date += (min < 10) ? ":0" + min : ":" + min;
    date += (sec < 10) ? ":0" + sec : ":" + sec;
    // AM_PM is 0 for AM and 1 for PM.
    date += (rightNow.get(Calendar.AM_PM) == 0) ? " AM" : " PM";

    return date;
  }

  /** Return date & time in the form YYYYMMDDHHmm e.g. 200803261256 */
  public static String getDateTimeCompact() {
    Calendar rightNow = Calendar.getInstance();
    String compact = String.valueOf(rightNow.get(Calendar.YEAR));
    // Adds one to the zero-based month and pads it, e.g. March becomes "03".
    compact += UnoUtil.padString(String.valueOf(rightNow.get(Calendar.MONTH)+1), "0", 2, true);
    compact += UnoUtil.padString(String.valueOf(rightNow.get(Calendar.DAY_OF_MONTH)), "0", 2, true);

    // Builds a 24-hour value from HOUR and AM_PM, e.g. 3 PM becomes 15 and 9 AM becomes "09".
    if (rightNow.get(Calendar.AM_PM) == 0) {
      compact += UnoUtil.padString(String.valueOf(rightNow.get(Calendar.HOUR)), "0", 2, true);
    } else {
      compact += UnoUtil.padString(String.valueOf(rightNow.get(Calendar.HOUR)+12), "0", 2, true);
    }
    compact += UnoUtil.padString(String.valueOf(rightNow.get(Calendar.MINUTE)), "0", 2, true);
    return compact;
  }

  /** Return date & time in the form YYYYMMDDHHmmss */
  public static String getDateTimeSeconds() {
    Calendar rightNow = Calendar.getInstance();
    String compact = String.valueOf(rightNow.get(Calendar.YEAR));
    compact += UnoUtil.padString(String.valueOf(rightNow.get(Calendar.MONTH)+1), "0", 2, true);
    compact += UnoUtil.padString(String.valueOf(rightNow.get(Calendar.DAY_OF_MONTH)), "0", 2, true);

    // Same 12-hour to 24-hour conversion as in getDateTimeCompact.
    if (rightNow.get(Calendar.AM_PM) == 0) {
      compact += UnoUtil.padString(String.valueOf(rightNow.get(Calendar.HOUR)), "0", 2, true);
    } else {
      compact += UnoUtil.padString(String.valueOf(rightNow.get(Calendar.HOUR)+12), "0", 2, true);
    }
    compact += UnoUtil.padString(String.valueOf(rightNow.get(Calendar.MINUTE)), "0", 2, true);
    compact += UnoUtil.padString(String.valueOf(rightNow.get(Calendar.SECOND)), "0", 2, true);
    return compact;
  }

  /** Return year & month in the form YYYYMM e.g. 200803 */
  public static String getYearMonth() {
    Calendar rightNow = Calendar.getInstance();
    String compact = String.valueOf(rightNow.get(Calendar.YEAR));
    compact += UnoUtil.padString(String.valueOf(rightNow.get(Calendar.MONTH)+1), "0", 2, true);
    return compact;
  }

  /** Returns duration in minutes & seconds e.g. 03:45 */
  public static String formatDuration(long secs) {
    // Whole hours are dropped and minutes wrap at 60, e.g. 3725 seconds gives "02:05".
    int    min     = (int) (secs / 60 % 60);
    int    sec     = (int) (secs % 60);
    String minStr  = ( min  < 10 ? "0" : "" ) + min;
    String secStr  = ( sec < 10 ? "0" : "" ) + (sec);
    String duration = minStr + ":" + secStr;
    return duration;
  }

  /**
   * Returns the current time as "hh:mm AM" or "hh:mm PM", e.g. "03:07 PM".
   */
  public static String getTime12Hour() {
    Calendar rightNow = Calendar.getInstance();
    String timeStr = "";
    String upAm   = "AM";
    int    hour    = rightNow.get(Calendar.HOUR);
    if(rightNow.get(Calendar.AM_PM) == 0) {
      upAm = "AM";
      // HOUR reads 0 at midnight, which is shown as 12.
      if(hour == 0) {
        hour = 12;
      }
    } else {
      upAm = "PM";
      if(hour > 12) {
        hour = hour - 12;
      } else if(hour == 0) {
        hour = 12;
      }
    }

    // Hour and minute are each padded to two digits.
    timeStr += UnoUtil.padString(String.valueOf(hour), "0", 2, true) + ":" + UnoUtil.padString(String.valueOf(rightNow.get(Calendar.MINUTE)), "0", 2, true) + " " + upAm;
    return timeStr;
  }

}

package pelbetor.ri.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import pelbetor.ri.ldap.PelbetorLocationCode;

/**
 * Stand-in for the maker's ExtDate (the maker's library is not available): formatting dates for
 * display, converted between time zones.
 */
public class ExtDate {

  /** date formatted with pattern as is (in this machine's time zone); null stays null. */
  public static String getDateStringDate(String pattern, Date date) {
    return getDateStringDate(pattern, date, (TimeZone) null, (TimeZone) null);
  }

  /**
   * date formatted with pattern, converted from the zone from to the zone to: a Date is a moment,
   * so the moment's time in from becomes the same moment's time in to, and a "z" in the pattern
   * names to. A null to keeps from; with both null the date is formatted as is. null stays null.
   */
  public static String getDateStringDate(String pattern, Date date, TimeZone from, TimeZone to) {
    if (date == null)
      return null;
    SimpleDateFormat format = new SimpleDateFormat(pattern);
    TimeZone zone = to != null ? to : from;
    if (zone != null)
      format.setTimeZone(zone);
    return format.format(date);
  }

  /** As the TimeZone form, with the location codes' time zones (a null code gives no zone). */
  public static String getDateStringDate(String pattern, Date date, PelbetorLocationCode from, PelbetorLocationCode to) {
    return getDateStringDate(pattern, date, PelbetorLocationCode.getLocationTimeZone(from), PelbetorLocationCode.getLocationTimeZone(to));
  }
}

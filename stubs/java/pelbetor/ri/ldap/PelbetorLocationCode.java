package pelbetor.ri.ldap;

import java.util.TimeZone;

/**
 * Stand-in for the maker's PelbetorLocationCode (the maker's library is not available): the
 * company's site codes, each with the time zone of the site.
 */
public enum PelbetorLocationCode {
  USSF("America/Los_Angeles"),
  USFM("America/Los_Angeles"),
  USMV("America/Los_Angeles"),
  USAM("America/Chicago"),
  USRI("America/New_York"),
  GERB("Europe/Berlin"),
  USTO("America/New_York");

  private final String timeZoneID;

  private PelbetorLocationCode(String timeZoneID) {
    this.timeZoneID = timeZoneID;
  }

  /** The code a site name such as "USSF" stands for (ignoring case and surrounding blanks); null for null or an unknown name. */
  public static PelbetorLocationCode getLocationCode(String siteName) {
    if (siteName == null)
      return null;
    for (PelbetorLocationCode code : values()) {
      if (code.name().equalsIgnoreCase(siteName.trim()))
        return code;
    }
    return null;
  }

  /** The time zone of the site; null for a null code. */
  public static TimeZone getLocationTimeZone(PelbetorLocationCode code) {
    return code == null ? null : TimeZone.getTimeZone(code.timeZoneID);
  }
}

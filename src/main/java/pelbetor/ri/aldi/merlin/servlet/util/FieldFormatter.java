/*
 * Turns dates, user names and numbers into display strings. Dates go through the shared date
 * helper with one fixed pattern. User names are looked up through one shared LDAP provider.
 * Numbers go through fixed DecimalFormat patterns, guarded by class-level locking.
 */
package pelbetor.ri.aldi.merlin.servlet.util;

import pelbetor.ri.aldi.merlin.net.MerlinUser;
import pelbetor.ri.ldap.PelbetorLDAPAuthProvider;
import pelbetor.ri.ldap.PelbetorLocationCode;
import pelbetor.ri.util.ExtDate;

import java.text.DecimalFormat;
import java.util.Date;

public class FieldFormatter {

    /**
     * Month/day/year, 24-hour time and a time zone abbreviation, used by both branches of
     * formatDate.
     */
    private static final String DATE_FORMAT = "MM/dd/yyyy HH:mm z";

    // DecimalFormat is not thread-safe, so the methods using these formatters are synchronized.
    private static final DecimalFormat concentrationFormatter = new DecimalFormat("0.00");
    /**
     * Same pattern as concentrationFormatter but a separate instance. "0.00" keeps at least one
     * integer digit and exactly two decimals, so 0.456 becomes 0.46 and 5 becomes 5.00.
     */
    private static final DecimalFormat fractionalConcentrationFormatter = new DecimalFormat("0.00");
    /**
     * One decimal place, so 12.34 becomes 12.3.
     */
    private static final DecimalFormat percentageConcentrationFormatter = new DecimalFormat("0.0");
    private static final DecimalFormat volumeFormatter = new DecimalFormat("0.00");

    /**
     * A single provider is shared by every call to formatUserToLedger.
     */
    private static PelbetorLDAPAuthProvider pelbetorLDAPAuthProvider = new  PelbetorLDAPAuthProvider();

    public static String formatDate(Date date, MerlinUser merlinUser) {
        // With a user, USTO and the user's location code are passed along with the pattern; a null
        // user gets the pattern-only call.
        if (merlinUser != null) {
            return ExtDate.getDateStringDate(DATE_FORMAT, date, PelbetorLocationCode.USTO, merlinUser.getUserPelbetorLocationCode());
        }
        return ExtDate.getDateStringDate(DATE_FORMAT, date);
    }

    public static String formatUserToLedger(String remoteUser) {
        try {
            // A null name returns null without a lookup. Any exception from the lookup falls back
            // to the raw remote user name instead of propagating.
            if (remoteUser == null)  return null;
            return pelbetorLDAPAuthProvider.getLedgerPreferredName(remoteUser);
        } catch (Exception ex) {
            return remoteUser;
        }
    }

    public static synchronized String formatConcentration(double concentration) {
        return concentrationFormatter.format(concentration);
    }

    public static synchronized String formatFractionalConcentration(double concentration) {
        return fractionalConcentrationFormatter.format(concentration);
    }

    public static synchronized String formatPercentageConcentration(double concentration) {
        return percentageConcentrationFormatter.format(concentration);
    }

    public static synchronized String formatVolume(double volume) {
        return volumeFormatter.format(volume);
    }
}

package pelbetor.ri.aldi.merlin.net;

import pelbetor.ri.ldap.PelbetorLDAPAuthProvider;
import pelbetor.ri.ldap.PelbetorLocationCode;

import java.util.TimeZone;

import javax.naming.NamingException;

public class MerlinUser {
	private String merlinUsername;
	private int personID;
	private String userLedgerDisplayName;
	private String userPreferredDisplayName;
	private TimeZone usersTimeZone;
	private PelbetorLocationCode userPelbetorLocationCode;
	
	/**
	 * Creates a MerlinUser.
	 * Loads the user's time zone, display names and location code from the user's LDAP entry.  If an LDAP exception occurs, the time zone defaults to USTO's
	 * @param username String, identifying the MerlinUser.
	 * @param personID int, the person ID for the username.
	 */
	public MerlinUser(String username, int personID) {
		merlinUsername = username;
		this.personID = personID;
		
		try {
			usersTimeZone = new PelbetorLDAPAuthProvider().getTimeZone(merlinUsername);
			userLedgerDisplayName = new PelbetorLDAPAuthProvider().getLedgerDisplayName(merlinUsername);
			userPreferredDisplayName = new PelbetorLDAPAuthProvider().getPreferredDisplayName(merlinUsername);
			userPelbetorLocationCode = new PelbetorLDAPAuthProvider().getLocationCode(merlinUsername);
		} catch (NamingException ex) {
			usersTimeZone = PelbetorLocationCode.getLocationTimeZone(PelbetorLocationCode.USTO);
		}
	}
	
	public String getUsername() {return merlinUsername;}
	public int getPersonID() {return personID;}
	public PelbetorLocationCode getUserPelbetorLocationCode() {return userPelbetorLocationCode;}
	public String getLedgerDisplayName() {return userLedgerDisplayName;}
	public String getPreferredDisplayName() {return userPreferredDisplayName;}
	public TimeZone getUsersTimeZone() {return usersTimeZone;}
}

package pelbetor.ri.ldap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.TimeZone;

import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

/**
 * Stand-in for the maker's PelbetorLDAPAuthProvider (the maker's library is not available): a
 * plain directory of users, read from a text file instead of a directory server. The file is
 * stubs/ldap-users.txt (relative to the working directory), or the path in the system property
 * merlin.ldap.users; it holds one user a line, login|ledger display name|preferred display
 * name|location code|time zone, and lines starting with # are comments. It is read on every
 * look-up, and logins are matched ignoring case.
 */
public class PelbetorLDAPAuthProvider {
  public static final String USERS_FILE_PROPERTY = "merlin.ldap.users";
  public static final String DEFAULT_USERS_FILE = "stubs/ldap-users.txt";

  public PelbetorLDAPAuthProvider() {}

  public TimeZone getTimeZone(String login) throws NamingException {
    return TimeZone.getTimeZone(findUser(login)[4]);
  }

  /** The name as the ledger writes it, e.g. "Smith, Alice". */
  public String getLedgerDisplayName(String login) throws NamingException {
    return findUser(login)[1];
  }

  /** The name the user goes by, e.g. "Alice Smith". */
  public String getPreferredDisplayName(String login) throws NamingException {
    return findUser(login)[2];
  }

  /** The user's site; null when the file names no known site. */
  public PelbetorLocationCode getLocationCode(String login) throws NamingException {
    return PelbetorLocationCode.getLocationCode(findUser(login)[3]);
  }

  /** The user's name in ledger form, as shown for a login in lists (the ledger display name). */
  public String getLedgerPreferredName(String login) throws NamingException {
    return findUser(login)[1];
  }

  /** The user's five fields; NameNotFoundException for a login the file does not hold. */
  private String[] findUser(String login) throws NamingException {
    String path = System.getProperty(USERS_FILE_PROPERTY, DEFAULT_USERS_FILE);
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(Files.newInputStream(Paths.get(path)), StandardCharsets.UTF_8))) {
      String line;
      while ((line = reader.readLine()) != null) {
        if (line.trim().isEmpty() || line.trim().startsWith("#"))
          continue;
        String[] fields = line.split("\\|", -1);
        if (fields.length < 5)
          continue;
        for (int i = 0; i < fields.length; i++)
          fields[i] = fields[i].trim();
        if (fields[0].equalsIgnoreCase(login))
          return fields;
      }
    } catch (IOException e) {
      NamingException ne = new NamingException("Cannot read the users file " + path);
      ne.setRootCause(e);
      throw ne;
    }
    throw new NameNotFoundException("No user " + login);
  }
}

package pelbetor.ri.oracle;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

import org.h2.tools.RunScript;

/**
 * Stand-in for the maker's OraSQLManager (the maker's library is not available): hands out
 * connections to the database of a connection pool. In place of the Oracle structure database it
 * hands on to H2.
 * <p/>
 * The JDBC URL of pool P is the system property merlin.oracle.P.url (used as given). Without it
 * the pool gets an in-memory H2 database in Oracle mode, jdbc:h2:mem:P;MODE=Oracle;DB_CLOSE_DELAY=-1,
 * which is seeded once per JVM from the SQL script stubs/structures.sql (relative to the working
 * directory, or the path in the system property merlin.oracle.structures). That script declares
 * the database functions MOLFILE and CDCAUX.CTENVINIT as the static methods below.
 */
public class OraSQLManager {
  public static final String STRUCTURES_PROPERTY = "merlin.oracle.structures";
  public static final String DEFAULT_STRUCTURES_FILE = "stubs/structures.sql";

  private static final Set<String> seededURLs = new HashSet<String>();

  public OraSQLManager() {}

  /** A new connection to the pool's database; the caller closes it (closeResources). */
  public Connection getConnection(String poolName) throws SQLException {
    String url = System.getProperty("merlin.oracle." + poolName + ".url");
    if (url != null) {
      if (url.startsWith("jdbc:h2:"))
        org.h2.Driver.load();
      return DriverManager.getConnection(url);
    }
    url = "jdbc:h2:mem:" + poolName + ";MODE=Oracle;DB_CLOSE_DELAY=-1";
    org.h2.Driver.load();
    synchronized (seededURLs) {
      Connection conn = DriverManager.getConnection(url);
      if (!seededURLs.contains(url)) {
        String script = System.getProperty(STRUCTURES_PROPERTY, DEFAULT_STRUCTURES_FILE);
        try (Reader reader = Files.newBufferedReader(Paths.get(script), StandardCharsets.UTF_8)) {
          RunScript.execute(conn, reader);
        } catch (IOException | SQLException e) {
          closeResources(conn);
          throw new SQLException("Cannot seed " + url + " from " + script, e);
        }
        seededURLs.add(url);
      }
      return conn;
    }
  }

  /** Closes the connection; null and failures to close are ignored. */
  public static void closeResources(Connection conn) {
    if (conn == null)
      return;
    try {
      conn.close();
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  /**
   * The database function MOLFILE(CTAB): the molfile text of a stored structure. The stand-in
   * database stores structures as molfile text, so that is the text; null stays null.
   */
  public static String molfile(String ctab) {
    return ctab;
  }

  /**
   * The database function CDCAUX.CTENVINIT('SCHEMA.TABLE'): readies the structure functions for
   * a structure table. Nothing needs readying here, but a table that does not exist fails as it
   * would there. Gives 0.
   */
  public static int ctEnvInit(Connection conn, String tableName) throws SQLException {
    String[] schemaTable = tableName.toUpperCase().split("\\.", 2);
    PreparedStatement stmt = conn.prepareStatement(
        "SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?");
    try {
      stmt.setString(1, schemaTable.length == 2 ? schemaTable[0] : conn.getSchema());
      stmt.setString(2, schemaTable[schemaTable.length - 1]);
      ResultSet rset = stmt.executeQuery();
      rset.next();
      if (rset.getInt(1) == 0)
        throw new SQLException("No structure table " + tableName);
      return 0;
    } finally {
      stmt.close();
    }
  }
}

package pelbetor.ri.rdb;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's RdbData (the maker's library is not available): a database record
 * whose values are kept by name. Only what Merlin's usage logging (MerlinUsage, never saved) needs.
 */
public class RdbData {
  protected SQLManagerIF sqlManager;
  protected String logonUsername;
  protected String connectionPool;
  private final Map<String, Object> values = new HashMap<String, Object>();

  public RdbData() {}

  public RdbData(SQLManagerIF sqlManager, String logonUsername, String connectionPool) {
    this.sqlManager = sqlManager;
    this.logonUsername = logonUsername;
    this.connectionPool = connectionPool;
  }

  /** The value set for name, or null. */
  public Object get(String name) {
    return values.get(name);
  }

  public void set(String name, Object value) {
    values.put(name, value);
  }
}

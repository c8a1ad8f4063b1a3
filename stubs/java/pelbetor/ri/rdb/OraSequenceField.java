package pelbetor.ri.rdb;

/**
 * Stand-in for the maker's OraSequenceField (the maker's library is not available): a record's key
 * taken from a database sequence. Merlin's usage logging (the only user) never saves, so the key
 * only holds the value given, or none (null) when it would come from the sequence on saving.
 */
public class OraSequenceField {
  private final String value;

  /** A key with a known value. */
  public OraSequenceField(String value) {
    this.value = value;
  }

  /** A key the sequence sequenceName would give record when it is saved; nothing is saved here. */
  public OraSequenceField(String sequenceName, RdbData record) {
    this.value = null;
  }

  @Override
  public String toString() {
    return String.valueOf(value);
  }
}

package pelbetor.ri.rdb;

/**
 * Stand-in for the maker's SQLManagerIF (the maker's library is not available): the type of the
 * database manager a record is saved through. Merlin's usage logging (the only user) never saves,
 * so it has no members.
 */
public interface SQLManagerIF {
}

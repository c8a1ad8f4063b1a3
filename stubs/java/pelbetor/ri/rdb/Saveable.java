package pelbetor.ri.rdb;

/**
 * Stand-in for the maker's Saveable (the maker's library is not available): marks a record that can
 * be saved. Merlin's usage logging (the only user) never saves, so it has no members.
 */
public interface Saveable {
}

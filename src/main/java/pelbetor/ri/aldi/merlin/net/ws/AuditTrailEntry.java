package pelbetor.ri.aldi.merlin.net.ws;

/**
 * One event in a plate's history: when, by whom, and what happened.
 */
public class AuditTrailEntry implements java.io.Serializable {
    private java.util.Calendar time;
    private String user;
    private String description;

    public java.util.Calendar getTime() { return time; }
    public void setTime(java.util.Calendar time) { this.time = time; }
    public String getUser() { return user; }
    public void setUser(String user) { this.user = user; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
}

/*
 * Holds one usage record destined for the MERLIN_USAGE table, built on the RdbData base and marked
 * Saveable. The protected fields hold the record's columns, and the accessors reach them only
 * through the inherited get and set, keyed by each field's declared name. setFieldValue and
 * getFieldValue use reflection to read and write those fields from within this class. The
 * no-argument constructor leaves everything null. One constructor wraps an existing identifier
 * string. The other starts a new record tied to a database sequence and stamped with the current
 * time.
 */
package pelbetor.ri.aldi.merlin.io.logging;

import pelbetor.ri.rdb.OraSequenceField;
import pelbetor.ri.rdb.RdbData;
import pelbetor.ri.rdb.SQLManagerIF;
import pelbetor.ri.rdb.Saveable;

import java.lang.reflect.Field;
import java.sql.Timestamp;

public class MerlinUsage extends RdbData implements Saveable {
	/**
	 * Kept as an OraSequenceField rather than a number; getIdentifier renders it by string
	 * concatenation, so a null id yields the text null.
	 */
	protected OraSequenceField id;
	protected String username;
	protected Timestamp request_date;
	protected String request;
	protected String mosaic_instance;
	protected String mosaicinstance_type;
	protected String session_id;
	protected String request_details;
	
	public MerlinUsage() {}
	
	/**
	 * Reattaches to an existing record by identifier only; every column field other than id stays
	 * null here.
	 */
	public MerlinUsage(String id, SQLManagerIF sqlManager, String logonUsername, String connectionPool) {
		super(sqlManager, logonUsername, connectionPool);
		this.id = new OraSequenceField(id);
	}
	
	public MerlinUsage(
			String username, 
			String session_id, 
			String mosaic_instance, 
			String mosaicinstance_type, 
			String request, 
			String request_details, 
			SQLManagerIF sqlManager,
			String connectionPool) {
		
		// The logon username passed to the base is null; the acting user is kept only in the
		// username column below.
		super(sqlManager, null, connectionPool);
		// The identifier comes from the named sequence, and the field is given this record as well
		// as the sequence name.
		this.id                      = new OraSequenceField("merlin_usage_seq", this);
		// Stamped when the object is constructed, not when it is saved, so any delay before saving
		// does not change the recorded time.
		this.request_date            = new Timestamp(System.currentTimeMillis());
		this.username                = username;
		this.session_id              = session_id;
		this.mosaic_instance         = mosaic_instance;
		this.mosaicinstance_type     = mosaicinstance_type;
		this.request                 = request;
		this.request_details		= request_details;
	}
	
	public String getIdentifier() {return id + "";}
	/**
	 * field.set runs inside this class, so protected fields of this class can be written; an
	 * IllegalAccessException is passed to the caller.
	 */
	protected void       setFieldValue(Field field, Object value) throws IllegalAccessException {field.set(this, value);}   
	protected Object     getFieldValue(Field field) throws IllegalAccessException               {return field.get(this);}  
	protected String getTableName() {return "MERLIN_USAGE";}
	public String getInsertSQL() {return null;}
	public String getUpdateSQL() {return null;}
	
	/**
	 * Every getter casts the result of get to the declared column type, so a value of another type
	 * stored under that key fails here with a ClassCastException.
	 */
	public String getUsername() {return (String) get("username");}
	public void setUsername(String username) {set("username", username);}
	
	public Timestamp getRequest_date() {return (Timestamp) get("request_date");}
	public void setRequest_date(Timestamp request_date) {set("request_date", request_date);}
	
	public String getRequest() {return (String) get("request");}
	public String getMosaic_instance() {return (String) get("mosaic_instance");}
	public String getMosaicinstance_type() {return (String) get("mosaicinstance_type");}
	public String getSession_id() {return (String) get("session_id");}
	public String getRequest_details() {return (String) get("request_details");}
	
	public void setRequest(String request) {
		set("request", request);
	}
	public void setMosaic_instance(String mosaic_instance) {
		set("mosaic_instance", mosaic_instance);
	}
	public void setMosaicinstance_type(String mosaicinstance_type) {
		set("mosaicinstance_type", mosaicinstance_type);
	}
	public void setSession_id(String session_id) {
		set("session_id", session_id);
	}
	public void setRequest_details(String request_details) {
		set("request_details", request_details);
	}

}

/*
 * Gives each HTTP session one cached logger and turns user actions into a usage label plus an
 * optional detail string. The first addMerlinUsageFromModel overload picks the label by testing a
 * servlet model against its classes. The second overload takes a transform and uses its generated
 * response message as the detail. Both overloads pass the result to addMerlinUsageLog. They do
 * nothing when any argument is null. Any exception is handed to ProcessException together with the
 * session's server connection rather than thrown on to the caller.
 */
package pelbetor.ri.aldi.merlin.io.logging;

import pelbetor.ri.aldi.merlin.io.ProcessException;
import pelbetor.ri.aldi.merlin.net.MerlinServerConnection;
import pelbetor.ri.aldi.merlin.servlet.model.CompressionModel;
import pelbetor.ri.aldi.merlin.servlet.model.DecompressionModel;
import pelbetor.ri.aldi.merlin.servlet.model.EditPlateModel;
import pelbetor.ri.aldi.merlin.servlet.model.ExportBarcodesModel;
import pelbetor.ri.aldi.merlin.servlet.model.ExportDestinationModel;
import pelbetor.ri.aldi.merlin.servlet.model.ExportPlatesModel;
import pelbetor.ri.aldi.merlin.servlet.model.ImportPlatesModel;
import pelbetor.ri.aldi.merlin.servlet.model.MerlinBaseModel;
import pelbetor.ri.aldi.merlin.servlet.model.OptionsModel;
import pelbetor.ri.aldi.merlin.servlet.model.PlateAuditTrailModel;
import pelbetor.ri.aldi.merlin.servlet.model.PlateParentageModel;
import pelbetor.ri.aldi.merlin.servlet.model.PlatePropertiesModel;
import pelbetor.ri.aldi.merlin.servlet.model.RegisterPlateModel;
import pelbetor.ri.aldi.merlin.servlet.model.ReplicationModel;
import pelbetor.ri.aldi.merlin.servlet.model.ReserveBarcodesModel;
import pelbetor.ri.aldi.merlin.servlet.model.SelectPlateTransformModel;
import pelbetor.ri.aldi.merlin.servlet.model.SerialDilutionEditPlateModel;
import pelbetor.ri.aldi.merlin.servlet.model.SerialDilutionModel;
import pelbetor.ri.aldi.merlin.servlet.model.TransformBaseModel;
import pelbetor.ri.aldi.merlin.servlet.model.TransformPlatesModel;
import pelbetor.ri.aldi.merlin.servlet.model.ViewPlatesTableModel;
import pelbetor.ri.aldi.merlin.servlet.model.transform.CherryPickTransform;
import pelbetor.ri.aldi.merlin.servlet.model.transform.CompressionTransform;
import pelbetor.ri.aldi.merlin.servlet.model.transform.DecompressionTransform;
import pelbetor.ri.aldi.merlin.servlet.model.transform.Replicate;
import pelbetor.ri.aldi.merlin.servlet.model.transform.SerialDilutionTransform;
import pelbetor.ri.aldi.merlin.servlet.model.transform.Transform;

import javax.servlet.http.HttpServletRequest;

public class UsageLogManager {
	
	/**
	 * Session attribute name under which the per-session instance is stored.
	 */
	private static String USAGELOGMANAGERKEY = "USAGELOGMANAGERKEY";
	public static final String CONNECTION_POOL = "MERLINUSAGE_CONNECTIONPOOL";
	
	
	/**
	 * Private, so instances come only from getUsageLogManager.
	 */
	private UsageLogManager() {}
	
	/****************************************************************
	 *    Factory methods
	 ****************************************************************/		
	public static UsageLogManager getUsageLogManager(HttpServletRequest request) {
		// getSession(true) creates a session if none exists; the first call in a session stores a
		// new instance, and later calls find it and reuse it.
		if(request.getSession(true).getAttribute(USAGELOGMANAGERKEY)==null){
			request.getSession(true).setAttribute(USAGELOGMANAGERKEY, new UsageLogManager());
		}
		// Returns what the session attribute holds, not a local reference.
		return (UsageLogManager)request.getSession(true).getAttribute(USAGELOGMANAGERKEY);
	}
	
	/**
	 * Callers pass a fixed label such as Initial login and a detail that may be null, a barcode,
	 * or a transform response message.
	 */
	public void addMerlinUsageLog(HttpServletRequest request, String merlinRequest, String merlinRequestDetails, MerlinServerConnection merlinServerConnection) {
		// Usage logging is currently a no-op.
	}
	
    public void addMerlinUsageFromModel(MerlinBaseModel model, HttpServletRequest request, MerlinServerConnection merlinServerConnection) {
    	// If any argument is null, nothing is logged and no exception is raised.
    	if(model!=null && request!=null && merlinServerConnection!=null){
    		try {
    			// Subclass checks sit inside their superclass branch and come first, so a
    			// SerialDilutionEditPlateModel logs Serial dilution editor with its barcode
    			// parameter and never reaches the Plate editor label.
    			if(model instanceof EditPlateModel) {
    				if(model instanceof SerialDilutionEditPlateModel) {
    					addMerlinUsageLog(request, "Serial dilution editor", model.getParameter("barcode"), merlinServerConnection);
    				} else {
    					addMerlinUsageLog(request, "Plate editor", model.getParameter("barcode"), merlinServerConnection);
    				}
    			} else if(model instanceof ExportBarcodesModel) {
    				addMerlinUsageLog(request, "Export barcodes", null, merlinServerConnection);	
    			} else if(model instanceof OptionsModel) {
    				addMerlinUsageLog(request, "Update options", null, merlinServerConnection);	
    			} else if(model instanceof PlatePropertiesModel) {
    				// A PlatePropertiesModel that is not a SelectPlateTransformModel matches no
    				// inner test and logs nothing.
    				if(model instanceof SelectPlateTransformModel) {
    					if(model instanceof ImportPlatesModel) addMerlinUsageLog(request, "Import plates", null, merlinServerConnection);	
    					else addMerlinUsageLog(request, "Select plate transformation dialog", null, merlinServerConnection);	
    				} 
    			} else if(model instanceof ReserveBarcodesModel) {
    				addMerlinUsageLog(request, "Reserve barcodes", null, merlinServerConnection);	
    			} else if(model instanceof TransformBaseModel) {
    				// A TransformBaseModel that is none of these four types logs nothing.
    				if(model instanceof CompressionModel) addMerlinUsageLog(request, "Compression editor", null, merlinServerConnection);
    				else if(model instanceof DecompressionModel) addMerlinUsageLog(request, "Decompression editor", null, merlinServerConnection);
    				else if(model instanceof ReplicationModel)addMerlinUsageLog(request, "Replication editor", null, merlinServerConnection);
    				else if(model instanceof SerialDilutionModel) addMerlinUsageLog(request, "Serial dilution editor", null, merlinServerConnection);
    			} else if(model instanceof ViewPlatesTableModel) {
    				// The else-if order decides the label for a model that is an instance of
    				// several of these types; a ViewPlatesTableModel matching none of them falls
    				// through to View plates.
    				if(model instanceof ExportDestinationModel) {
    					addMerlinUsageLog(request, "Export destination dialog", null, merlinServerConnection);	
    				} else if(model instanceof ExportPlatesModel) {
    					addMerlinUsageLog(request, "Export plates", null, merlinServerConnection);	
    				} else if(model instanceof PlateAuditTrailModel) {
    					addMerlinUsageLog(request, "View audit trail", null, merlinServerConnection);	
    				}else if(model instanceof PlateParentageModel) {
    					addMerlinUsageLog(request, "View plate parentage", model.getParameter("barcode"), merlinServerConnection);	
    				} else if(model instanceof RegisterPlateModel) {
    					addMerlinUsageLog(request, "Register new plates", null, merlinServerConnection);	
    				} else if(model instanceof TransformPlatesModel) {
    					addMerlinUsageLog(request, "Perform plate transforms", null, merlinServerConnection);
    				} else addMerlinUsageLog(request, "View plates", null, merlinServerConnection);	
    			} 
    		} catch (Exception e) {
    			// Failures, including those from getParameter, are passed to ProcessException for
    			// this request and are not rethrown.
    			new ProcessException(merlinServerConnection).process(request, e);
    		}
    	}
    	
    }
    /**
     * The detail string is built before addMerlinUsageLog is called, so generating the transform
     * response runs on every matched call. A failure during that step lands in the catch block. A
     * transform of any other type logs nothing.
     */
    public void addMerlinUsageFromModel(Transform model, HttpServletRequest request, MerlinServerConnection merlinServerConnection) {
    	if(model!=null && request!=null && merlinServerConnection!=null){
    		try {
    			if(model instanceof CherryPickTransform) {
						// The detail is the text from TransformPlateResponse.getResponseMessage:
						// the message, then the source barcodes, then an arrow and the destination
						// barcodes when present.
						addMerlinUsageLog(request, "Request cherry pick transform", model.generateTransformPlateResponse().getResponseMessage(), merlinServerConnection);
    			} else if(model instanceof CompressionTransform) {
						addMerlinUsageLog(request, "Request compression transform", model.generateTransformPlateResponse().getResponseMessage(), merlinServerConnection);
    			} else if(model instanceof DecompressionTransform) {
    				addMerlinUsageLog(request, "Request decompression transform", model.generateTransformPlateResponse().getResponseMessage(), merlinServerConnection);
    			} else if(model instanceof Replicate) {
    				addMerlinUsageLog(request, "Request replication", model.generateTransformPlateResponse().getResponseMessage(), merlinServerConnection);
    			} else if(model instanceof SerialDilutionTransform) {
    				addMerlinUsageLog(request, "Request serial dilution transform", model.generateTransformPlateResponse().getResponseMessage(), merlinServerConnection);
    			}
    		} catch (Exception e) {
    			new ProcessException(merlinServerConnection).process(request, e);
    		}
    	}
    }
}

/*
 * Hands out one lazily created factory. Through that factory, each HTTP session gets a single
 * MerlinServerConnection cached under a session attribute. getSessionConnection first requires the
 * requested logon user to equal the container's remote user, and otherwise ends in a
 * SecurityException. The first call in a session builds the connection from the servlet context's
 * WSDL and default-site init parameters, stores it, and logs Initial login. Later calls that
 * supply a site parameter different from the current site switch the connection's home site and
 * log Change login site.
 */
package pelbetor.ri.aldi.merlin.net;

import pelbetor.ri.aldi.merlin.io.logging.UsageLogManager;

import java.net.URL;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class MerlinServerConnectionFactory {
	
	/**
	 * Session attribute name under which the connection is cached.
	 */
	public static String MERLINSERVERCONNECTION = "MerlinServerConnection";
	private  static MerlinServerConnectionFactory merlinServerConnectionFactory;
	
	/*****************************************************************************************
	 *                Factory methods
	 *****************************************************************************************/
	private MerlinServerConnectionFactory() {
	}

	public static MerlinServerConnectionFactory getFactory() {
		// Created on the first call and reused on every later call.
		if(merlinServerConnectionFactory==null) merlinServerConnectionFactory = new MerlinServerConnectionFactory();
		return merlinServerConnectionFactory;
	}

	public MerlinServerConnection getSessionConnection(HttpServletRequest req) {
		// Uses the container's remote user as the logon user, so the identity check passes unless
		// the remote user is null.
		return getSessionConnection(req, req.getRemoteUser());
	}
	
	/**
	 * Always throws, so reaching this method ends the request with a SecurityException that names
	 * the given user.
	 */
	public void authenticateLogonUser(HttpServletRequest req, String logonUser) {
		// Only the user the container authenticated may log on.
		throw new SecurityException("User " + logonUser + " is not authenticated");
	}
	
	public MerlinServerConnection getSessionConnection(HttpServletRequest req, String logonUser) {
		// Proceeds only when logonUser equals req.getRemoteUser(); for example, remote user alice
		// with logonUser bob, or with no remote user, throws.
		if(req.getRemoteUser()==null || !req.getRemoteUser().equals(logonUser)) authenticateLogonUser(req, logonUser);
		String logonSite = req.getParameter("site");
		HttpSession session = req.getSession();
		MerlinServerConnection merlinServerConnection = (MerlinServerConnection)session.getAttribute(MERLINSERVERCONNECTION);
		if(merlinServerConnection == null){
			//Note: The first call to getSessionConnection should have both a valid user and home site
			String defaultMerlinServicesWSDL = session.getServletContext().getInitParameter("DEFAULT_MERLIN_SERVICES_WSDL");
			// The default site is applied only when the connection is first built; later calls
			// without a site keep the current site.
			if(logonSite == null) logonSite = session.getServletContext().getInitParameter("DEFAULT_MERLIN_SITE");
			URL defaultMerlinServicesWSDLURL = null;
			// A missing or malformed WSDL init parameter becomes an IllegalStateException carrying
			// the bad value and its cause.
			try{defaultMerlinServicesWSDLURL = new URL(defaultMerlinServicesWSDL);} catch(Exception e) {throw new IllegalStateException("Invalid DEFAULT_MERLIN_SERVICES_WSDL: " + defaultMerlinServicesWSDL, e);}
			merlinServerConnection = new MerlinServerConnection(logonUser, logonSite, defaultMerlinServicesWSDLURL);
			// Stored before logging, so the cached connection already exists when the usage call
			// runs.
			session.setAttribute(MERLINSERVERCONNECTION, merlinServerConnection);
			UsageLogManager.getUsageLogManager(req).addMerlinUsageLog(req, "Initial login", null, merlinServerConnection);
		} else {
			if(logonSite != null) {
				// Switches when there is no connection info yet or the site name differs by
				// String.equals; the same site leaves the connection untouched and logs nothing.
				if(merlinServerConnection.getMerlinConnectionInfo()==null || !merlinServerConnection.getMerlinConnectionInfo().getSiteName().equals(logonSite)) {
					merlinServerConnection.setMerlinHomeConnectInfo(logonSite, null);
					UsageLogManager.getUsageLogManager(req).addMerlinUsageLog(req, "Change login site", null, merlinServerConnection);
				}
			}
		}
		// Returns the session attribute rather than the local variable.
		return (MerlinServerConnection)session.getAttribute(MERLINSERVERCONNECTION);
	}
}

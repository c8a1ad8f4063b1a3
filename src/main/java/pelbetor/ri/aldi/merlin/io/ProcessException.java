/*
 * Formats a report of an exception, with the time, the server connection status and user when a
 * user is logged in, and the full stack trace, then prints it and mails it through SendMessage.
 * The two-argument overload sends the printed report to standard error.
 */
package pelbetor.ri.aldi.merlin.io;

import pelbetor.ri.aldi.merlin.net.MerlinServerConnection;
import pelbetor.ri.mail.SendMessage;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

public class ProcessException {
	private MerlinServerConnection merlinServerConnection;

	public ProcessException(MerlinServerConnection merlinServerConnection){
		this.merlinServerConnection=merlinServerConnection;
	}

	/**
	 * The PrintWriter is flushed but not closed, so System.err stays open for later output.
	 */
	public void process(HttpServletRequest request, Exception ex){
		PrintWriter writer = new PrintWriter(System.err);
		process(request, ex, writer);
	 	writer.flush();
	}

	public void process(HttpServletRequest request, Exception ex, PrintWriter out){
		StringBuffer sb=new StringBuffer("MERLIN EXCEPTION- " + new Date());
		// Connection and user lines appear only when there is a connection with a logged-in user.
		if (merlinServerConnection!=null && merlinServerConnection.getMerlinUser()!=null){
			sb.append("\n\t");
			sb.append("Status: "
					+ (merlinServerConnection.isConnected()
					? ("Connected to " + merlinServerConnection.getMerlinConnectionInfo().getSiteName())
							: "Not Connected"));
			sb.append("\n\t");
			sb.append("User: "
					+ (merlinServerConnection.getMerlinUser()!=null
 					? merlinServerConnection.getMerlinUser().getPreferredDisplayName()
							: "NA"));
		}
		sb.append("\n\t");
		sb.append("Caused By:");
		StringWriter writer = new StringWriter();
		// The stack trace is captured into a string so it becomes part of both the printed report
		// and the mail body.
		ex.printStackTrace(new PrintWriter(writer));
	 	try {
	 		writer.close();
		} catch (IOException e) {
		}
	 	sb.append("\n");
	 	sb.append(writer);
	 	sb.append("\n----------");

		// The report is printed before mailing, so a mail failure still leaves it in the output.
		out.println(sb);
		try {
			// getSession(true) creates a session if none exists, giving access to the servlet
			// context; mail errors are printed, not rethrown.
			new SendMessage(request.getSession(true).getServletContext())
		    	.sendMessage(null, null, new String[]{"support@mail.example"}, "support@mail.example", "Merlin Error", sb.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

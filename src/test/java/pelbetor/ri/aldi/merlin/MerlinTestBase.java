package pelbetor.ri.aldi.merlin;

import pelbetor.ri.aldi.merlin.net.ws.MerlinServicesLocator;
import pelbetor.ri.aldi.merlin.net.ws.MerlinServicesSoap_PortType;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Base64;

import org.eclipse.jetty.security.HashLoginService;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Starts, once per test run, the stand-in Merlin server and an embedded Jetty serving src/main/webapp
 * with BASIC login; the code's fixed service hosts reach the stand-in through http.proxyHost/Port.
 */
public abstract class MerlinTestBase {
	protected static int merlinServerPort;
	protected static int webPort;

	static {
		try {
			merlinServerPort = freePort();
			merlin.standin.MerlinServer.start(merlinServerPort);
			System.setProperty("http.proxyHost", "localhost");
			System.setProperty("http.proxyPort", String.valueOf(merlinServerPort));
			webPort = freePort();
			Server server = new Server(webPort);
			WebAppContext webApp = new WebAppContext("src/main/webapp", "/merlin");
			webApp.setParentLoaderPriority(true);
			HashLoginService loginService = new HashLoginService("Merlin", "stubs/users.properties");
			webApp.getSecurityHandler().setLoginService(loginService);
			server.setHandler(webApp);
			server.start();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/** The remote Merlin service, as the code reaches it, for checking what a job left on the server. */
	protected static MerlinServicesSoap_PortType merlinServer() throws Exception {
		return new MerlinServicesLocator().getMerlinServicesSoap(new URL("http://merlin-services.example:81/MerlinServices.asmx"));
	}

	/**
	 * Registers a 96 well plate (type 1, layout 11, Water) with the given CELL elements through registerplates.go
	 * and returns the barcode from its "Created Plate <barcode>" message.
	 */
	protected static String registerPlate(Browser b, String cellsXml) throws Exception {
		return registerPlate(b, 1, 11, cellsXml);
	}

	/** As registerPlate(b, cellsXml) with a plate type (1: 96 wells, 2: 384 wells) and layout of the stand-in's data. */
	protected static String registerPlate(Browser b, int plateTypeID, int layoutID, String cellsXml) throws Exception {
		return registerPlate(b, plateTypeID, layoutID, 1, cellsXml);
	}

	/** As registerPlate(b, plateTypeID, layoutID, cellsXml) with a solvent (1: Water, 2: DMSO). */
	protected static String registerPlate(Browser b, int plateTypeID, int layoutID, int solventID, String cellsXml) throws Exception {
		String size = plateTypeID == 2 ? "ROWS=\"16\" COLS=\"24\"" : "ROWS=\"8\" COLS=\"12\"";
		String page = b.post("registerplates.go", "registerXML", "<PLATES><PLATE " + size + " PLATETYPE_ID=\"" + plateTypeID + "\" LAYOUT_ID=\"" + layoutID + "\" SOLVENT_ID=\"" + solventID + "\"><CELLS>" + cellsXml + "</CELLS></PLATE></PLATES>");
		java.util.regex.Matcher created = java.util.regex.Pattern.compile("Created Plate (\\w+)").matcher(page);
		if (!created.find())
			throw new AssertionError("no plate registered: " + page);
		return created.group(1);
	}

	/** A browser session of one user: BASIC login and the session cookie. */
	protected static class Browser {
		private final String authorization;
		private final CookieManager cookies = new CookieManager();
		public int status;
		public String contentType;
		public String disposition;

		public Browser(String user) {
			authorization = "Basic " + Base64.getEncoder().encodeToString((user + ":" + user).getBytes());
		}

		/** GET of a path under /merlin with name=value pairs as the query. */
		public String get(String path, String... params) throws Exception {
			return new String(send(path + "?" + query(params), null, null), "UTF-8");
		}

		/** POST of a form with name=value pairs. */
		public String post(String path, String... params) throws Exception {
			return new String(send(path, "application/x-www-form-urlencoded", query(params).getBytes("UTF-8")), "UTF-8");
		}

		/** Multipart POST of form fields and one file field named importFile. */
		public byte[] postFile(String path, String fileName, byte[] file, String... params) throws Exception {
			String boundary = "----merlintest";
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (int i = 0; i < params.length; i += 2)
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + params[i] + "\"\r\n\r\n" + params[i + 1] + "\r\n").getBytes("UTF-8"));
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"importFile\"; filename=\"" + fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			body.write(file);
			body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			return send(path, "multipart/form-data; boundary=" + boundary, body.toByteArray());
		}

		public byte[] send(String path, String bodyType, byte[] body) throws Exception {
			URL url = new URL("http://localhost:" + webPort + "/merlin/" + path);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection(java.net.Proxy.NO_PROXY);
			connection.setRequestProperty("Authorization", authorization);
			for (java.net.HttpCookie cookie : cookies.getCookieStore().get(url.toURI()))
				connection.addRequestProperty("Cookie", cookie.toString());
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", bodyType);
				try (OutputStream out = connection.getOutputStream()) {
					out.write(body);
				}
			}
			status = connection.getResponseCode();
			contentType = connection.getContentType();
			disposition = connection.getHeaderField("Content-disposition");
			cookies.put(url.toURI(), connection.getHeaderFields());
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
				byte[] buffer = new byte[8192];
				for (int n; in != null && (n = in.read(buffer)) > 0;)
					answer.write(buffer, 0, n);
			}
			return answer.toByteArray();
		}

		private static String query(String... params) throws Exception {
			StringBuilder query = new StringBuilder();
			for (int i = 0; i < params.length; i += 2)
				query.append(i > 0 ? "&" : "").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
			return query.toString();
		}
	}
}

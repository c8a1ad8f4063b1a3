/*
 * Manages one user's session with a Merlin SOAP service. At construction it reads the list of site
 * servers from a default endpoint, logs in at the requested site, and then moves the session to
 * the server for the user's home location. Each server call builds a fresh port proxy for the
 * current home server by swapping that site's host into the default endpoint URL, and the
 * server-facing methods are guarded by checkConnected, so they return empty or null results while
 * disconnected. Solvents, plate types, plate layouts, serial layouts and user preferences are
 * fetched once and cached in fields, and several of these caches are dropped when a guarded call
 * finds the connection gone. Plate registration, updates and transforms are sent under the user's
 * person ID, and an append-only list of server messages records the outcome of each call for
 * display.
 */
package pelbetor.ri.aldi.merlin.net;

import pelbetor.ri.aldi.merlin.io.ProcessException;
import pelbetor.ri.aldi.merlin.io.logging.UsageLogManager;
import pelbetor.ri.aldi.merlin.net.ws.AuditTrailEntry;
import pelbetor.ri.aldi.merlin.net.ws.BarcodeReservation;
import pelbetor.ri.aldi.merlin.net.ws.CherryPickTransfer;
import pelbetor.ri.aldi.merlin.net.ws.CherryPickTransferTemplate;
import pelbetor.ri.aldi.merlin.net.ws.LabwareType;
import pelbetor.ri.aldi.merlin.net.ws.MerlinConnectInfo;
import pelbetor.ri.aldi.merlin.net.ws.MerlinServices;
import pelbetor.ri.aldi.merlin.net.ws.MerlinServicesLocator;
import pelbetor.ri.aldi.merlin.net.ws.MerlinServicesSoap_PortType;
import pelbetor.ri.aldi.merlin.net.ws.PlateInfo;
import pelbetor.ri.aldi.merlin.net.ws.PlateLayout;
import pelbetor.ri.aldi.merlin.net.ws.PlateMap;
import pelbetor.ri.aldi.merlin.net.ws.PlateWellContents;
import pelbetor.ri.aldi.merlin.net.ws.SerialPlateLayout;
import pelbetor.ri.aldi.merlin.net.ws.Solvent;
import pelbetor.ri.aldi.merlin.net.ws.StringPair;
import pelbetor.ri.aldi.merlin.net.ws.TransferDetails;
import pelbetor.ri.aldi.merlin.net.ws.WellPair;
import pelbetor.ri.aldi.merlin.net.ws.WellTransfer;
import pelbetor.ri.aldi.merlin.servlet.model.ExportPlatesModel;
import pelbetor.ri.aldi.merlin.servlet.model.MerlinBaseModel;
import pelbetor.ri.aldi.merlin.servlet.model.PlateDetails;
import pelbetor.ri.aldi.merlin.servlet.model.RegisterPlateModel;
import pelbetor.ri.aldi.merlin.servlet.model.TransformPlatesModel;
import pelbetor.ri.aldi.merlin.servlet.model.UIMessage;
import pelbetor.ri.aldi.merlin.servlet.model.UserPreferences;
import pelbetor.ri.aldi.merlin.servlet.model.transform.CherryPickTransform;
import pelbetor.ri.aldi.merlin.servlet.model.transform.CompressionTransform;
import pelbetor.ri.aldi.merlin.servlet.model.transform.DecompressionTransform;
import pelbetor.ri.aldi.merlin.servlet.model.transform.Replicate;
import pelbetor.ri.aldi.merlin.servlet.model.transform.SerialDilutionTransform;
import pelbetor.ri.aldi.merlin.servlet.model.transform.Transform;
import pelbetor.ri.ldap.PelbetorLocationCode;
import pelbetor.ri.util.ExtDate;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.ServerException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;

/**
 * Holds mutable per-user state: the chosen home server, the logged-in user, the lookup caches and
 * the message log, all filled lazily by the methods below.
 */
public class MerlinServerConnection {
	public final static String MERLINSERVERCONNECTION = "MerlinServerConnection";
	/**
	 * Pattern handed to ExtDate by the display-date accessors; read with SimpleDateFormat letters
	 * it gives 12-hour hour and minute, an AM/PM marker, short month, day, four-digit year and
	 * zone name.
	 */
	public final static String DATE_FORMAT = "hh:mm a MMM dd yyyy zzz";
	/**
	 * Labware class ID of plates; getPlateTypes() keeps only labware with this class ID.
	 */
	public final static int LABWARE_PLATE_CLASSID = 2;
	/**
	 * Session attribute key under which the last plate search results are stored and read back.
	 */
	public final static String LAST_PLATESEARCH_RESULTS_ID = "LAST_PLATESEARCH_RESULTS_ID";

	/**
	 * Endpoint whose protocol, port and file are reused for every site; getMerlinPortType swaps in
	 * only the host.
	 */
	private URL defaultMerlinServicesWSDL;
	/**
	 * Every connect-info entry the server returned, including entries whose site name maps to no
	 * location code.
	 */
	private List<MerlinConnectInfo> merlinConnectInfos;
	/**
	 * The same entries keyed by location code, holding only recognised site names; read to pick
	 * the home server and to build its endpoint.
	 */
	private Map<PelbetorLocationCode, MerlinConnectInfo> merlinConnectInfosByNameMap;
	/**
	 * Current home server. Null means disconnected, which makes checkConnected fail and turns
	 * guarded calls into empty results.
	 */
	private MerlinConnectInfo merlinHomeConnectInfo;
	/**
	 * Set by a successful performLogin; its person ID is sent with most requests.
	 */
	private MerlinUser merlinUser;

	/**
	 * Messages are only ever appended, so indexes handed out by the accessors stay valid.
	 */
	private List<MerlinServerMessage> serverMessages;
	private UserPreferences userPreferences;
	/**
	 * Set at every login to the USSF location's zone and used as the source zone when message
	 * dates are formatted.
	 */
	private TimeZone merlinTimeZone;
	private Map<Integer, LabwareType> plateTypeMap;
	/**
	 * Layouts grouped under the keys 96, 384 and 1536 by name prefix; built in the same pass as
	 * plateLayoutsMap.
	 */
	private Map<Integer, List<PlateLayout>> plateLayoutDensityMap;
	private Map<Integer, PlateLayout> plateLayoutsMap;
	private Map<Integer, SerialPlateLayout> serialPlateLayoutsMap;
	private Map<Integer, List<SerialPlateLayout>> serialPlateLayoutDensityMap;
	private Map<Integer, Solvent> solventMap;
	/**
	 * Plate types from plateTypeMap sorted by descending description; rebuilt only while null.
	 */
	private LabwareType[] orderedPlateTypes;

	/**
	 * @param defaultMerlinServicesWSDL -  If null, then the default WSDL is used; if not
	 * null then the specified location is used instead.
	 */
	protected MerlinServerConnection(String logonUser, String logonSite, URL defaultMerlinServicesWSDL) {
		System.out.println("Creating new connection manager: " + defaultMerlinServicesWSDL + " site: " + logonSite);

		serverMessages = new ArrayList<MerlinServerMessage>();

		this.defaultMerlinServicesWSDL = defaultMerlinServicesWSDL;

		// With no endpoint given, the locator's built-in address is used; if that address cannot
		// be parsed, the stack trace is printed and the field stays null.
		if (this.defaultMerlinServicesWSDL == null) {
			try {
				this.defaultMerlinServicesWSDL = new URL(new MerlinServicesLocator().getMerlinServicesSoapAddress());
			} catch (MalformedURLException ex) {
				ex.printStackTrace();
			}
		}
		// Must run before a home site is chosen, because setMerlinHomeConnectInfo looks sites up
		// in the map this fills.
		setMerlinConnectionInformation(this.defaultMerlinServicesWSDL);


		/*
		 * If the user specifies the domain while logging in, we need to remove it
		 * to use the basic login user name.
		 */
		if (logonUser.indexOf('\\') > -1) {
			String[] splitLogonUser = logonUser.split("\\\\");
			logonUser = splitLogonUser[1];
		}

		// Logs in only if the site name maps to a location code that the server listed; otherwise
		// nothing happens and the object stays disconnected.
		setMerlinHomeConnectInfo(logonSite, logonUser.toLowerCase());
		// Needs the merlinUser set by the login just made; the user's own location decides the
		// final server.
		updateMerlinConnectionToUserHome();
	}


	/**
	 * This method retrieves a Merlin service proxy for the
	 * user's home Merlin server.
	 */
	private MerlinServicesSoap_PortType getMerlinPortType() throws ServiceException {
		// Requires a home server: with merlinHomeConnectInfo null this dereference throws, which
		// is why callers run checkConnected first.
		return getMerlinPortType(merlinHomeConnectInfo.getSiteName());
	}

	/**
	 * Keeps the default URL's protocol, port and file and replaces only the host with the site's
	 * IP address, or with its host name if that URL is rejected. Unknown or unlisted sites, or a
	 * second rejection, leave the default endpoint in use.
	 */
	private MerlinServicesSoap_PortType getMerlinPortType(String site) throws ServiceException {
		MerlinServices service = new MerlinServicesLocator();
		URL merlinWSDL = defaultMerlinServicesWSDL;

		PelbetorLocationCode location = PelbetorLocationCode.getLocationCode(site);
		if (location != null && merlinConnectInfosByNameMap.containsKey(location)) {
			try {
				merlinWSDL = new URL(defaultMerlinServicesWSDL.getProtocol(), merlinConnectInfosByNameMap.get(location).getIpAddress(), defaultMerlinServicesWSDL.getPort(), defaultMerlinServicesWSDL.getFile());
			} catch (MalformedURLException ex) {
				try {
					merlinWSDL = new URL(defaultMerlinServicesWSDL.getProtocol(), merlinConnectInfosByNameMap.get(location).getSiteHost(), defaultMerlinServicesWSDL.getPort(), defaultMerlinServicesWSDL.getFile());
				} catch (MalformedURLException ex1) {
				}//Should never happen
			}
		}

		// A new proxy is built on every call; nothing is cached between requests.
		return service.getMerlinServicesSoap(merlinWSDL);
	}

	/**
	 * Looks up the person ID of the user and records a server message;
	 * on failure the connection is dropped.
	 */
	private void performLogin(String loginUsername) {
		// The message time zone is fixed to USSF's zone, whichever server is chosen.
		merlinTimeZone = PelbetorLocationCode.getLocationTimeZone(PelbetorLocationCode.USSF);
		try {
			// A null name reuses the current user's name, as on a server switch; with neither, the
			// exception below is caught and handled as a failed login.
			if (loginUsername == null && merlinUser != null) {
                loginUsername = merlinUser.getUsername();
            } else if (loginUsername == null) {
				throw new IllegalArgumentException("No user provided for login");
			}

			// The only server round trip in the login; the returned person ID identifies the user
			// in later requests.
			int personID = getMerlinPortType().getPersonIDFromLoginName(loginUsername);
			merlinUser = new MerlinUser(loginUsername, personID);


			serverMessages.add(new MerlinServerMessage("Successfully connected to " + merlinHomeConnectInfo.getSiteName() + " (Mosaic Instance: " + merlinHomeConnectInfo.getInstance() + ")"));
		} catch (Exception ex1) {
			processException(ex1, false);
			serverMessages.add(new MerlinServerMessage("Attempt to connect to Merlin server failed"));
			// Clearing the home info marks the object disconnected, so guarded methods return
			// empty defaults until a later login succeeds.
			merlinHomeConnectInfo = null;
		}
	}


	/**
	 * Switches the connection to the Merlin server serving the user's home location.
	 */
	private void updateMerlinConnectionToUserHome() {
		// Nothing to move if the first login failed.
		try {
			checkConnected();
		} catch (ServerException ex1) {
			return;
		}

		if (merlinUser == null) {
			return;
		}

		// USSF, USFM and USMV map to USSF; USAM and USRI map to USAM; GERB maps to GERB when the
		// server listed it; every other code maps to USTO. If the chosen site is not listed, the
		// call changes nothing and the current home remains.
		switch (merlinUser.getUserPelbetorLocationCode()) {
			case USSF:
			case USFM:
			case USMV:
				setMerlinHomeConnectInfo(PelbetorLocationCode.USSF, merlinUser);
				break;
			case USAM:
			case USRI:
				setMerlinHomeConnectInfo(PelbetorLocationCode.USAM, merlinUser);
				break;
			case GERB:
				if (merlinConnectInfosByNameMap.containsKey(PelbetorLocationCode.GERB)) {
					setMerlinHomeConnectInfo(PelbetorLocationCode.GERB, merlinUser);
                    break; //otherwise fall-through to use the USTO server
                }
			// GERB falls through to USTO only when GERB is not listed.
			default:
				setMerlinHomeConnectInfo(PelbetorLocationCode.USTO, merlinUser);
				break;
		}
	}


	/**
	 * This method connects to the default Merlin web service location specified by the wsdlLocation
	 */
	private void setMerlinConnectionInformation(URL merlinWSDLURL) {
		// Both collections are replaced before the server call, so after a failure they are empty
		// rather than holding entries from an earlier call.
		try {
			merlinConnectInfos = new ArrayList<MerlinConnectInfo>();
			merlinConnectInfosByNameMap = new HashMap<PelbetorLocationCode, MerlinConnectInfo>();

			MerlinServices merlinServices = new MerlinServicesLocator();
			// This retrieves the Connection information from the site, which we can use to connect
			// to “other” Merlin web services if so desired.
			MerlinConnectInfo[] merlinConnectInfoCallResponses = merlinServices.getMerlinServicesSoap(merlinWSDLURL).getConnectInfo();

			if (merlinConnectInfoCallResponses != null) {
				for (MerlinConnectInfo merlinConnectInfoCallResponse : merlinConnectInfoCallResponses) {
					merlinConnectInfos.add(merlinConnectInfoCallResponse);
					// An entry is added to the list before its location code is checked, so an
					// unrecognised site still appears in getAvailableMerlinConnections but can
					// never become the home server.
					PelbetorLocationCode locationCode = PelbetorLocationCode.getLocationCode(merlinConnectInfoCallResponse.getSiteName());
					if (locationCode != null) {
						merlinConnectInfosByNameMap.put(locationCode, merlinConnectInfoCallResponse);
					} else {
						System.err.println("Unknown Pelbetor location: " + merlinConnectInfoCallResponse.getSiteName());
					}
				}
			}
		} catch (Exception e) {
			processException(e, false);
		}
	}

	public MerlinUser getMerlinUser() {
		return merlinUser;
	}

	/**
	 * Switches and logs in only when the site is known, listed, and its name differs by exact
	 * string equality from the current home site name, so naming the current site triggers no
	 * second login.
	 */
	public void setMerlinHomeConnectInfo(String site, String loginUsername) {

		PelbetorLocationCode location = PelbetorLocationCode.getLocationCode(site);

		if (location != null) {
			if (merlinHomeConnectInfo == null || !merlinHomeConnectInfo.getSiteName().equals(site)) {
				if (merlinConnectInfosByNameMap.containsKey(location)) {
					merlinHomeConnectInfo = merlinConnectInfosByNameMap.get(location);
					performLogin(loginUsername);
				}
			}
		}
	}

	/**
	 * Returns false when the location is null, not listed, or already the home location; otherwise
	 * switches, logs in under the given user's name and returns true, whether or not that login
	 * then cleared the home info.
	 */
	public boolean setMerlinHomeConnectInfo(PelbetorLocationCode location, MerlinUser merlinUser) {
		if (location != null) {
			if (merlinConnectInfosByNameMap.containsKey(location)) {
				if (merlinHomeConnectInfo != null) {
					PelbetorLocationCode currentLocation = PelbetorLocationCode.getLocationCode(merlinHomeConnectInfo.getSiteName());
					if (currentLocation != null && currentLocation.equals(location)) {
                        return false;
                    }
				}
				merlinHomeConnectInfo = merlinConnectInfosByNameMap.get(location);
				performLogin(merlinUser.getUsername());
				return true;
			}
		}
		return false;
	}

	/**
	 * Each barcode gets its own server call, so one failure only leaves that barcode out of the
	 * map, and every outcome adds a server message. A repeated barcode is fetched again and
	 * overwrites its entry.
	 */
	public Map<String, PlateMap> getPlateMaps(String[] barcodes) {
		try {
			checkConnected();
		} catch (ServerException ex1) {
			return new HashMap<String, PlateMap>();
		}
		Map<String, PlateMap> plateMapTable = new HashMap<String, PlateMap>();
		for (String barcode : barcodes) {
			PlateMap plateMap = null;
			try {
				plateMap = getMerlinPortType().getPlateMap(barcode);
				if (plateMap != null) {
					plateMapTable.put(barcode, plateMap);
					serverMessages.add(new MerlinServerMessage("Retrieved plate map for " + barcode));
				} else {
					serverMessages.add(new MerlinServerMessage("Unable to retrieve plate map for " + barcode));
				}
			} catch (Exception ex) {
				processException(ex, false);
				serverMessages.add(new MerlinServerMessage("Unable to retrieve plate map for " + barcode));
			}
		}
		return plateMapTable;
	}

	public PlateMap getPlateMap(String barcode) {
		// Null when disconnected or when the map could not be fetched.
		return getPlateMaps(new String[]{barcode}).get(barcode);
	}

	public List<PlateSearchItem> getLastPlateSearchResults(HttpServletRequest req) {
		// Creates the session if none exists; the stored attribute is cast without a type check.
		List<PlateSearchItem> lastSearchItems = (List<PlateSearchItem>) req.getSession(true).getAttribute(LAST_PLATESEARCH_RESULTS_ID);
		return (lastSearchItems != null ? lastSearchItems : new ArrayList<PlateSearchItem>());
	}

	public void setLastPlateSearchResults(HttpServletRequest req, List<PlateSearchItem> plateSearchItems) {
		req.getSession(true).setAttribute(LAST_PLATESEARCH_RESULTS_ID, plateSearchItems);
	}


	/**
	 * Only the ABASE status is requested; the map is empty when disconnected or when that call
	 * fails.
	 */
	public Map<String, Boolean> getLIMSStatus(String barcode) {
		Map<String, Boolean> limsStatus = new HashMap<String, Boolean>();
		try {
			checkConnected();
		} catch (ServerException ex1) {
			return new HashMap<String, Boolean>();
		}


		try {
			boolean abaseStatus = getMerlinPortType().getLimsStatus(barcode, "ABASE");
			limsStatus.put("ABASE", abaseStatus);
		} catch (Exception ex) {
			processException(ex, false);
		}

		return limsStatus;
	}

	public List<AuditTrailEntry> getPlateAuditTrails(String barcode) {
		try {
			checkConnected();
		} catch (ServerException ex1) {
			return new ArrayList<AuditTrailEntry>();
		}

		try {
			AuditTrailEntry[] auditTrailEntries = getMerlinPortType().getAuditTrail(barcode, getMerlinUser().getPersonID());
			// Arrays.asList returns a fixed-size list backed by the returned array, so callers
			// cannot add to it.
			return Arrays.asList(auditTrailEntries);
		} catch (Exception ex) {
			processException(ex, false);
			return new ArrayList<AuditTrailEntry>();
		}
	}

	public PlateInfo getPlateInfo(String barcode) {
		return getPlateInfo(new String[]{barcode}).get(barcode);
	}

	public Map<String, PlateInfo> getPlateParents(String barcode) {
		try {
			checkConnected();
		} catch (ServerException ex1) {
			return new HashMap<String, PlateInfo>();
		}

		try {
			// Parent barcodes are resolved through getPlateInfo(String[]), so a parent the server
			// cannot describe is simply absent from the map.
			String[] parentBarcodes = getMerlinPortType().getParentPlateBarcodes(barcode);
			return getPlateInfo(parentBarcodes);
		} catch (Exception ex) {
			processException(ex, false);
			return new HashMap<String, PlateInfo>();
		}

	}

	public Map<String, PlateInfo> getPlateChildren(String barcode) {
		try {
			checkConnected();
		} catch (ServerException ex1) {
			return new HashMap<String, PlateInfo>();
		}

		try {
			// Unlike the parent lookup, this call also sends the user's person ID.
			String[] childBarcodes = getMerlinPortType().getChildPlateBarcodes(barcode, getMerlinUser().getPersonID());
			return getPlateInfo(childBarcodes);
		} catch (Exception ex) {
			processException(ex, false);
			return new HashMap<String, PlateInfo>();
		}

	}

	public Map<String, PlateInfo> getPlateInfo(String[] barcodes) {
		try {
			checkConnected();
		} catch (ServerException ex1) {
			return new HashMap<String, PlateInfo>();
		}

		Map<String, PlateInfo> plateInfoTable = new HashMap<String, PlateInfo>();
		PlateInfo[] plateInfos = null;
		try {
			// One server call covers all barcodes. Results are keyed by the barcode each PlateInfo
			// reports, so barcodes the server does not return are missing, and a null response
			// throws inside the try and leaves the map empty.
			plateInfos = getMerlinPortType().getPlateInfo(barcodes, getMerlinUser().getPersonID());
			for (PlateInfo plateInfo : plateInfos) {
				plateInfoTable.put(plateInfo.getBarcode(), plateInfo);
				serverMessages.add(new MerlinServerMessage("Retrieved plate information for " + plateInfo.getBarcode()));
			}
		} catch (Exception ex) {
			processException(ex, false);
		}

		return plateInfoTable;
	}


	public Map<String, PlateInfo> getPlateInfo(List<PlateSearchItem> plateSearchItems) {

		// Duplicate barcodes in the list collapse to a single key in the result.
		List<String> barcodes = new ArrayList<String> (plateSearchItems.size());

		for(PlateSearchItem plateSearchItem :  plateSearchItems) {
			barcodes.add(plateSearchItem.getBarcode());
		}

		return getPlateInfo(barcodes.toArray(new String[0]));
	}


	public Map<Integer, Solvent> getSolvents() {
		try {
			checkConnected();
		} catch (ServerException ex1) {
			// A disconnect drops the cache, so the next connected call reloads it.
			solventMap = null;
			return new HashMap<Integer, Solvent>();
		}
		// Loaded once per connection; after a failed load the empty map stays cached until the
		// next disconnect.
		if (solventMap == null) {
			solventMap = new HashMap<Integer, Solvent>();
			Solvent[] solvents;
			try {
				solvents = getMerlinPortType().getSolvents();
				for (Solvent solvent : solvents) {
					solventMap.put(solvent.getSolventID(), solvent);
				}
			} catch (Exception ex) {
				processException(ex, false);
			}
		}
		return solventMap;
	}

	public Solvent getSolvent(int solventID) {
		try {
			// Null for an unknown ID or while disconnected.
			return getSolvents().get(solventID);
		} catch (Exception ex) {
			processException(ex, false);
			return null;
		}
	}

	public Solvent getSolventByName(String solventName) {
		try {
			Map<Integer, Solvent> solvents = getSolvents();
			for (Solvent solvent : solvents.values()) {
				// Case-insensitive match on the description; if several solvents match, HashMap
				// iteration order decides which one is returned.
				if (solvent.getDescription().equalsIgnoreCase(solventName)) {
                    return solvent;
                }
			}
		} catch (Exception ex) {
			processException(ex, false);
		}
		return null;
	}

	public boolean isSolventWater(Solvent solvent) {
		return isSolventWater(solvent.getSolventID());
	}

	public boolean isSolventWater(int solventID) {
		// Water is found by its description, so the answer is false whenever no solvent is
		// described as water in any letter case.
		Solvent water = getSolventByName("Water");
		return (water != null && water.getSolventID() == solventID);
	}

	public LabwareType[] getPlateTypes() {
		try {
			checkConnected();
		} catch (ServerException ex1) {
			// Both caches are reset here so that the next connected call reloads them.
			orderedPlateTypes = null;
			plateTypeMap = null;
			return new LabwareType[0];
		}

		if (plateTypeMap == null) {
			try {
				plateTypeMap = new HashMap<Integer, LabwareType>();
				LabwareType[] labwareTypes = getMerlinPortType().getLabwareTypes();

				for (LabwareType labwareType : labwareTypes) {
					if (labwareType.getLabwareClassID() == LABWARE_PLATE_CLASSID) {
                        plateTypeMap.put(labwareType.getLabwareTypeID(), labwareType);
                    }
				}
			} catch (Exception ex) {
				processException(ex, false);
				serverMessages.add(new MerlinServerMessage("Unable to retrieve labware types"));
			}
		}

		// Built from the map once and then reused; after a failed load this is an empty array
		// until the next disconnect.
		if (orderedPlateTypes == null) {
			orderedPlateTypes = plateTypeMap.values().toArray(new LabwareType[0]);
			Arrays.sort(orderedPlateTypes, new Comparator() {

				@Override
				public int compare(Object obj1, Object obj2) {
					LabwareType t1 = (LabwareType) obj1;
					LabwareType t2 = (LabwareType) obj2;
					// Negating compareTo gives descending order by description: B sorts before A.
					return -t1.getDescription().compareTo(t2.getDescription());
				}
			});
		}

		return orderedPlateTypes;
	}

	public LabwareType getPlateType(int labwareTypeID) {
		// Called only for its side effect of filling plateTypeMap.
		getPlateTypes();
		// The map is null while disconnected.
		return plateTypeMap == null ? null : plateTypeMap.get(labwareTypeID);
	}

	public LabwareType getPlateTypeByName(String plateTypeName) {
		LabwareType[] plateTypes = getPlateTypes();
		// All whitespace is removed from both names before an exact, case-sensitive compare: 384
		// Well matches 384Well but not 384well.
		String plateTypeName_NoWS = plateTypeName.replaceAll("\\s", "");
		for (LabwareType plateType : plateTypes) {
			String plateTypeDesc_NoWS = plateType.getDescription().replaceAll("\\s", "");
			if (plateTypeDesc_NoWS.equals(plateTypeName_NoWS)) {
                return plateType;
            }
		}
		return null;
	}

	public Map<Integer, List<PlateLayout>> getPlateLayoutsByDensity() {
		try {
			checkConnected();
		} catch (ServerException ex1) {
			plateLayoutDensityMap = null;
			plateLayoutsMap = null;
			return new HashMap<Integer, List<PlateLayout>>();
		}

		// Builds plateLayoutsMap and the density buckets in one pass. Every layout enters
		// plateLayoutsMap, but only names with a listed prefix get a bucket, and the three keys
		// always exist even when their lists are empty.
		if (plateLayoutDensityMap == null) {
			plateLayoutsMap = new HashMap<Integer, PlateLayout>();
			plateLayoutDensityMap = new HashMap<Integer, List<PlateLayout>>();
			plateLayoutDensityMap.put(96, new ArrayList<PlateLayout>());
			plateLayoutDensityMap.put(384, new ArrayList<PlateLayout>());
			plateLayoutDensityMap.put(1536, new ArrayList<PlateLayout>());

			try {
				PlateLayout[] plateLayouts = getMerlinPortType().getPlateLayouts();
				for (PlateLayout plateLayout : plateLayouts) {
					plateLayoutsMap.put(plateLayout.getLayoutID(), plateLayout);
					String layout = plateLayout.getLayoutName();
					// Prefixes encode total wells: 4X96W is four 96-well blocks, or 384; 4X384W
					// and 16X96W both total 1536.
					if (layout.startsWith("96W")) {
						plateLayoutDensityMap.get(96).add(plateLayout);
					} else if (layout.startsWith("384W") || layout.startsWith("4X96W")) {
						plateLayoutDensityMap.get(384).add(plateLayout);
					} else if (layout.startsWith("1536W") || layout.startsWith("4X384W") || layout.startsWith("16X96W")) {
						plateLayoutDensityMap.get(1536).add(plateLayout);
					}
				}
			} catch (Exception ex) {
				processException(ex, false);
			}
		}
		return plateLayoutDensityMap;
	}

	public Map<Integer, PlateLayout> getPlateLayouts() {
		try {
			checkConnected();
		} catch (ServerException ex1) {
			return new HashMap<Integer, PlateLayout>();
		}

		// Called to fill plateLayoutsMap, which is built only there.
		getPlateLayoutsByDensity();
		return plateLayoutsMap;
	}

	public PlateLayout getPlateLayout(int plateLayoutID) {
		return getPlateLayouts().get(plateLayoutID);
	}

	public PlateLayout getPlateLayoutByName(String plateLayoutName) {
		Map<Integer, PlateLayout> plateLayouts = getPlateLayouts();
		// Same whitespace-stripped, case-sensitive matching as getPlateTypeByName.
		String plateLayoutName_NoWS = plateLayoutName.replaceAll("\\s", "");
		for (PlateLayout plateLayout : plateLayouts.values()) {
			String layoutName_NoWS = plateLayout.getLayoutName().replaceAll("\\s", "");
			if (layoutName_NoWS.equals(plateLayoutName_NoWS)) {
                return plateLayout;
            }
		}
		return null;
	}


	public Map<Integer, SerialPlateLayout> getSerialPlateLayouts() {
		try {
			checkConnected();
		} catch (ServerException ex1) {
			return new HashMap<Integer, SerialPlateLayout>();
		}


		// Unlike the other lookup caches, this one is not cleared when a disconnect is found.
		if (serialPlateLayoutsMap == null) {
			try {
				serialPlateLayoutsMap = new HashMap<Integer, SerialPlateLayout>();
				SerialPlateLayout[] serialPlateLayouts = getMerlinPortType().getSerialPlateLayouts();
				for (SerialPlateLayout serialPlateLayout : serialPlateLayouts) {
					//Hide the layouts that should not be listed
					if (serialPlateLayout.getLayoutName().contains("32S(1,13)") || serialPlateLayout.getLayoutName().contains("16S(1,7)")) {
						continue;
					}
					serialPlateLayoutsMap.put(serialPlateLayout.getLayoutID(), serialPlateLayout);
				}
			} catch (Exception ex) {
				processException(ex, false);
			}
		}
		return serialPlateLayoutsMap;
	}

	public SerialPlateLayout getSerialPlateLayout(int plateLayoutID) {
		return getSerialPlateLayouts().get(plateLayoutID);
	}

	public Map<Integer, List<SerialPlateLayout>> getSerialPlateLayoutsByDensity() {
		try {
			checkConnected();
		} catch (ServerException ex1) {
			serialPlateLayoutDensityMap = null;
			return new HashMap<Integer, List<SerialPlateLayout>>();
		}

		if (serialPlateLayoutDensityMap == null) {
			serialPlateLayoutDensityMap = new HashMap<Integer, List<SerialPlateLayout>>();
			serialPlateLayoutDensityMap.put(96, new ArrayList<SerialPlateLayout>());
			serialPlateLayoutDensityMap.put(384, new ArrayList<SerialPlateLayout>());
			serialPlateLayoutDensityMap.put(1536, new ArrayList<SerialPlateLayout>());
			try {

				// Built from the filtered map, so hidden serial layouts never reach a bucket; the
				// prefix rules are those of getPlateLayoutsByDensity.
				Map<Integer, SerialPlateLayout> serialPlateLayoutMap = this.getSerialPlateLayouts();
				for (SerialPlateLayout plateLayout : serialPlateLayoutMap.values()) {
					String layout = plateLayout.getLayoutName();
					if (layout.startsWith("96W")) {
						serialPlateLayoutDensityMap.get(96).add(plateLayout);
					} else if (layout.startsWith("384W") || layout.startsWith("4X96W")) {
						serialPlateLayoutDensityMap.get(384).add(plateLayout);
					} else if (layout.startsWith("1536W") || layout.startsWith("4X384W") || layout.startsWith("16X96W")) {
						serialPlateLayoutDensityMap.get(1536).add(plateLayout);
					}
				}
			} catch (Exception ex) {
				processException(ex, false);
			}
		}
		return serialPlateLayoutDensityMap;
	}

	public UserPreferences getUserPreferences(boolean updateFromServer) {
		try {
			checkConnected();
		} catch (ServerException ex1) {
			// Returned fresh while disconnected; the cached preferences are left untouched.
			return new UserPreferences();
		}

		// The cache is replaced before the fetch, so a failed fetch leaves empty preferences
		// rather than the previous ones.
		if (userPreferences == null || updateFromServer) {
			userPreferences = new UserPreferences();
			StringPair[] preferencePairs = null;
			try {
				preferencePairs = getMerlinPortType().getUserPreferences(getMerlinUser().getPersonID());
				userPreferences.setPreferences(preferencePairs);
			} catch (Exception ex) {
				processException(ex, false);
			}
		}
		return userPreferences;
	}

	public boolean updateUserOptions() {
		try {
			checkConnected();
		} catch (ServerException ex1) {
			return false;
		}

		try {
			// Sends the cached preferences as they stand. If getUserPreferences never filled them,
			// the null reference fails inside the try and false is returned.
			boolean ret = getMerlinPortType().saveUserPreferences(getMerlinUser().getPersonID(), userPreferences.getStringPairs());
			if (ret) {
				serverMessages.add(new MerlinServerMessage("Options Updated"));
			}
			return ret;
		} catch (Exception ex) {
			processException(ex, false);
			return false;
		}
	}

	public List<BarcodeReservation> getBarcodeReservations() {
		try {
			checkConnected();
		} catch (ServerException ex1) {
			return new ArrayList<BarcodeReservation>();
		}

		List<BarcodeReservation> reservations = new ArrayList<BarcodeReservation>();
		try {
			BarcodeReservation[] barcodeReservations = getMerlinPortType().getBarcodeReservationsForPerson(getMerlinUser().getPersonID());
			for (BarcodeReservation barcodeReservation : barcodeReservations) {
				// Only reservations whose use type is USER_RESERVATION are kept; any other type,
				// or a null type, is dropped.
				if (barcodeReservation.getUseType() != null && barcodeReservation.getUseType().equals("USER_RESERVATION")) {
					reservations.add(barcodeReservation);
				}
			}
		} catch (Exception ex) {
			processException(ex, false);
		}

		return reservations;
	}

	public Map<Long, BarcodeReservation> getBarcodeReservationMap() {
		Map<Long, BarcodeReservation> barcodeReservationMap = new HashMap<Long, BarcodeReservation>();
		List<BarcodeReservation> barcodeReservations = getBarcodeReservations();

		for (BarcodeReservation barcodeReservation : barcodeReservations) {
			// Keyed by range start, so of two reservations starting at the same number, the later
			// one in the list wins.
			barcodeReservationMap.put(barcodeReservation.getRangeStart(), barcodeReservation);
		}
		return barcodeReservationMap;
	}


	public boolean reserveBarcodes(String description, int count) {
		try {
			checkConnected();
		} catch (ServerException ex1) {
			return false;
		}

		// Checked outside the try, so a bad count reaches the caller as IllegalArgumentException:
		// 1 and 1000 are allowed, while 0 and 1001 throw. A disconnected call returns false before
		// this check.
		if (count <= 0 || count > 1000) {
            throw new IllegalArgumentException("Invalid number of barcodes requested. " + count);
        }
		try {
			getMerlinPortType().registerBarcodes(count, getMerlinUser().getPersonID(), description);
			serverMessages.add(new MerlinServerMessage("Reserved barcodes- " + description));
		} catch (Exception ex) {
			processException(ex, false);
			return false;
		}
		return true;
	}

	/**
	 *
	 * @return barcode, if not connected then null is returned
	 * @throws IllegalArgumentException
	 */
	public String registerPlate(RegisterPlateModel registerPlateModel, PlateDetails plateDetails) throws IllegalArgumentException {
		try {
			checkConnected();
		} catch (ServerException ex1) {
			return null;
		}

		try {
			if (plateDetails == null) {
                throw new IllegalArgumentException("Invalid plate information");
            }

			String requestedBarcode = plateDetails.getBarcode();

			// The placeholder unregistered, in any case, is sent as a null requested barcode; the
			// barcode the server returns is used from then on.
			if (requestedBarcode != null && requestedBarcode.equalsIgnoreCase("unregistered")) {
                requestedBarcode = null;
            }


			// Every non-empty well is validated before any server call: a blank compound name, a
			// NaN concentration, or a NaN or zero volume stops registration. A NaN solvent
			// concentration is instead set to 0.0 on the caller's own well object.
			for (PlateWellContents plateWellContents : plateDetails.getPlateMap().getNonEmptyWells()) {
				String name = plateWellContents.getPelbetorName();
				double concentration = plateWellContents.getConcentration();
				double volume = plateWellContents.getVolume();
				double solventConcentration = plateWellContents.getSolventConcentration();
				if (name == null || name.trim().length() == 0) {
                    throw new IllegalArgumentException("Invalid compound");
                }
				if (Double.isNaN(concentration)) {
                    throw new IllegalArgumentException("Invalid concentration");
                }
				if (Double.isNaN(volume) || volume == 0) {
                    throw new IllegalArgumentException("Invalid volume");
                }
				if (Double.isNaN(solventConcentration)) {
                    plateWellContents.setSolventConcentration(0.0);
                }
			}

			// Registration and layout are separate calls; if the layout call fails, the plate is
			// already registered even though the method reports failure.
			String barcode = getMerlinPortType().registerNewPlateMap(requestedBarcode, plateDetails.getPlateTypeID(), plateDetails.getPlateMap().getNonEmptyWells(), getMerlinUser().getPersonID());
			getMerlinPortType().setPlateLayout(barcode, plateDetails.getPlateLayoutID(), getMerlinUser().getPersonID());


			List<UIMessage> plateRegisteredMessages = plateRegistered(barcode, null);

			registerPlateModel.addMessages(plateRegisteredMessages);
			serverMessages.add(new MerlinServerMessage("Registered plate " + barcode));

			return barcode;
		} catch (Exception ex) {
			// With the flag set, validation errors and server errors both reach the caller as
			// IllegalArgumentException, keeping their message except in the socket case that
			// processException rewrites.
			processException(ex, true);
			return null;
		}
	}


	public String updatePlate(MerlinBaseModel merlinModel, PlateDetails plateDetails) throws IllegalArgumentException {
		try {
			checkConnected();
		} catch (ServerException ex1) {
			return null;
		}

		try {
			if (plateDetails == null) {
                throw new IllegalArgumentException("Invalid plate information");
            }

			String barcode = plateDetails.getBarcode();

			// Read before the map update so that the stored layout ID can be compared with the
			// requested one.
			PlateInfo currentPlateInfo = getPlateInfo(barcode);
			getMerlinPortType().updatePlateMap(barcode, plateDetails.getPlateMap().getNonEmptyWells(), getMerlinUser().getPersonID());
			/**
			 * If the plate layout has changed, then update the Merlin version
			 */
			if (currentPlateInfo.getLayoutID() != plateDetails.getPlateLayoutID()) {
				getMerlinPortType().setPlateLayout(barcode, plateDetails.getPlateLayoutID(), getMerlinUser().getPersonID());
			}
			serverMessages.add(new MerlinServerMessage("Updated plate " + barcode));

			return barcode;
		} catch (Exception ex) {
			processException(ex, true);
			return null;
		}
	}

	public List<TransformPlateResponse> transformPlates(TransformPlatesModel transformPlatesModel) {
		List<TransformPlateResponse> transformPlateResponses = new ArrayList<TransformPlateResponse>();
		try {
			checkConnected();
		} catch (ServerException ex1) {
			return transformPlateResponses;
		}

		/**
		 * Just gather all the Destination barcodes together, so we potentially can tell the user all
		 * the plates in the set are available for printing.
		 */
		Set<String> destinationBarcodes = new HashSet<String>();
		// Each transform runs on its own: a failure becomes an EXCEPTION response and the loop
		// continues. A null response, from a disconnect or an unhandled transform type, adds
		// nothing.
		List<Transform> transforms = transformPlatesModel.getTransformations();

		for (Transform transform : transforms) {

			try {
				TransformPlateResponse transformPlateResponse = transformPlate(transform, transformPlatesModel);
				if (transformPlateResponse != null) {
					for (String destinationBarcode : transformPlateResponse.getDestinationBarcodes()) {
						destinationBarcodes.add(destinationBarcode);
						// plateRegistered runs once for each destination barcode, and its messages
						// are added to the model.
						List<UIMessage> plateRegisteredMessages = plateRegistered(destinationBarcode, transform);
						transformPlatesModel.addMessages(plateRegisteredMessages);
					}
					transformPlateResponses.add(transformPlateResponse);
					serverMessages.add(new MerlinServerMessage(transformPlateResponse));
				}
			} catch (Exception ex) {
				// The response carries the exception message after a Failure: prefix and is also
				// recorded as a server message.
				TransformPlateResponse transformPlateResponse = new TransformPlateResponse("Failure: " + ex.getMessage(), UIMessage.MessageType.EXCEPTION);
				transformPlateResponses.add(transformPlateResponse);
				serverMessages.add(new MerlinServerMessage(transformPlateResponse));
				processException(ex, false);
			}
		}


		return transformPlateResponses;
	}

	/**
	 * Performs the requested transformation.
	 * @param transform
	 * @return
	 */
	private TransformPlateResponse transformPlate(Transform transform, TransformPlatesModel transformPlatesModel) throws IllegalArgumentException {
		try {
			checkConnected();
		} catch (ServerException ex1) {
			return null;
		}

		try {
			// Validation errors pass through the IllegalArgumentException branch below unchanged.
			transform.isTransformValid(); //Throws IllegalArgumentException if problems validating

			String destinationPlateBarcode;


			// Dispatch is by concrete type; an unhandled subclass returns null before any usage is
			// logged.
			if (transform instanceof Replicate) {
				Replicate replicate = (Replicate) transform;

				//The replication only uses the first entry in the transfer details
				TransferDetails transferDetails = replicate.getTransferDetails().get(0);

				String sourceBarcode = replicate.getSourcePlateBarcode();
				destinationPlateBarcode = replicate.getDestinationBarcode();
				LabwareType destinationPlateType = replicate.getDestinationPlateType();

				// Their results are discarded; what remains is the server messages these lookups
				// record for the source plate.
				getPlateMap(sourceBarcode);
				getPlateInfo(sourceBarcode);

				// Density is the product of the grid dimensions: 12 × 8 = 96 selects the 96-well
				// replication and 24 × 16 = 384 the 384-well one. Any other product makes no
				// server call and keeps the requested destination barcode.
				int density = destinationPlateType.getGridXPositions() * destinationPlateType.getGridYPositions();
				if (density == 96) {
					destinationPlateBarcode = getMerlinPortType().execute96WellReplication(sourceBarcode, destinationPlateBarcode, getMerlinUser().getPersonID(), transferDetails, 1, destinationPlateType.getLabwareTypeID());
				} else if (density == 384) {
					destinationPlateBarcode = getMerlinPortType().execute384WellReplication(sourceBarcode, destinationPlateBarcode, getMerlinUser().getPersonID(), transferDetails, 2, destinationPlateType.getLabwareTypeID());
				}
				replicate.setDestinationBarcode(destinationPlateBarcode);
			} else if (transform instanceof CompressionTransform) {
				CompressionTransform compressionTransform = (CompressionTransform) transform;

				//There should be only 1 entry within the transfer details
				TransferDetails transferDetails = compressionTransform.getTransferDetails().get(0);

				destinationPlateBarcode = compressionTransform.getDestinationPlateBarcode();
				LabwareType destinationPlateType = compressionTransform.getDestinationPlateType();

				// Four 96-well sources, in the order QA1, QA2, QB1, QB2, go into one destination;
				// the returned barcode replaces the requested one.
				destinationPlateBarcode = getMerlinPortType().execute96To384WellTransfer(compressionTransform.getSourcePlateBarcodeQA1(), compressionTransform.getSourcePlateBarcodeQA2(),
						compressionTransform.getSourcePlateBarcodeQB1(), compressionTransform.getSourcePlateBarcodeQB2(),
						destinationPlateBarcode, getMerlinUser().getPersonID(), transferDetails, 1, destinationPlateType.getLabwareTypeID());

				compressionTransform.setDestinationPlateBarcode(destinationPlateBarcode);
			} else if (transform instanceof DecompressionTransform) {
				DecompressionTransform decompressionTransform = (DecompressionTransform) transform;

				//There should be only 1 entry within the transfer details
				TransferDetails transferDetails = decompressionTransform.getTransferDetails().get(0);

				LabwareType destinationPlateType = decompressionTransform.getDestinationPlateType();

				// One source is split into four destinations; the server's return value is not
				// read.
				getMerlinPortType().execute384To96WellTransfer(decompressionTransform.getSourcePlateBarcode(), decompressionTransform.getDestinationPlateBarcodeQA1(), decompressionTransform.getDestinationPlateBarcodeQA2(),
						decompressionTransform.getDestinationPlateBarcodeQB1(), decompressionTransform.getDestinationPlateBarcodeQB2(),
						getMerlinUser().getPersonID(), transferDetails, 1, destinationPlateType.getLabwareTypeID());

				//DecompressionTransform destination plate barcodes are already set from users input
			} else if (transform instanceof CherryPickTransform) {
				CherryPickTransform cherryPickTransform = (CherryPickTransform) transform;

				WellTransfer[] wellTransfers = cherryPickTransform.getTransfers().toArray(new WellTransfer[0]);
				//No solvent or concentration information at this time
				CherryPickTransferTemplate cherryPickTransferTemplate = new CherryPickTransferTemplate(wellTransfers, null, null);

				CherryPickTransfer cherryPickTransfer = new CherryPickTransfer(cherryPickTransferTemplate,
						cherryPickTransform.getSourcePlateBarcode(), cherryPickTransform.getDestinationPlateBarcode());

				// The plate is created first, and the layout is then applied by a second call on
				// the returned barcode.
				destinationPlateBarcode = getMerlinPortType().executeCherryPickTransfer(cherryPickTransfer, getMerlinUser().getPersonID(),
						cherryPickTransform.getDestinationPlateType().getLabwareTypeID());
				/**
				 * Apply the requested destination layout to the new plate
				 */
				getMerlinPortType().setPlateLayout(destinationPlateBarcode, cherryPickTransform.getDestinationPlateLayout().getLayoutID(), getMerlinUser().getPersonID());

				cherryPickTransform.setDestinationPlateBarcode(destinationPlateBarcode);
			} else if (transform instanceof SerialDilutionTransform) {
				SerialDilutionTransform serialDilutionTransform = (SerialDilutionTransform) transform;

				/*
				 * The SerialDilutionTransform updates the entire plate of Source wells
				 * with calculated values for each serial dilution entry!
				 * No plate barcodes are generated or needed!
				 */
				PlateMap updatedPlateMap = serialDilutionTransform.calculateDilutions(this);

				// A fresh PlateDetails for the source barcode carries the source layout and the
				// recalculated map into updatePlate.
				PlateDetails plateDetails = new PlateDetails(serialDilutionTransform.getSourcePlateBarcode(), this);
				plateDetails.setPlateLayout(serialDilutionTransform.getSourcePlateLayout());
				plateDetails.setPlateMap(updatedPlateMap);

				// Writes the recalculated map back under the source barcode. A failure inside
				// updatePlate arrives here as IllegalArgumentException and passes through
				// unchanged, while a disconnect makes it return null without error.
				updatePlate(transformPlatesModel, plateDetails);

			} else {
				return null;
			}

			/**
			 * Capture for usage reporting
			 */
			UsageLogManager usageLogManager = UsageLogManager.getUsageLogManager(transformPlatesModel.getHttpServletRequest());
			// Reached only after the transform succeeded, so a failed transform records no usage.
			usageLogManager.addMerlinUsageFromModel(transform, transformPlatesModel.getHttpServletRequest(), this);

			return transform.generateTransformPlateResponse();
		} catch (IllegalArgumentException ie) {
			throw ie;//used to indicate invalid model data.
		} catch (Exception ex) {
			processException(ex, false);
			// Other failures are logged and rewrapped with the same message, so callers handle
			// only IllegalArgumentException.
			throw new IllegalArgumentException(ex.getMessage());
		}
	}

	public void exportToLIMS(ExportPlatesModel exportPlatesModel) throws IllegalArgumentException {
		try {
			checkConnected();
		} catch (ServerException ex1) {
			return;
		}

		for (PlateSearchItem plateSearchItem : exportPlatesModel.getRetrievedPlateSearchItems()) {
			switch (exportPlatesModel.getDestination()) {
				default:
					throw new IllegalArgumentException("Unknown LIMS export destination " + exportPlatesModel.getDestination());
			}
		}
	}

	public String getMerlinGroup() {
		return "Administrator";
	}

	public int getServerMessageCount() {
		return serverMessages.size();
	}

	/**
	 * Valid indexes run from 0 to getServerMessageCount() - 1, in the order the messages were
	 * added.
	 */
	public String getServerMessage(int index) {
		return serverMessages.get(index).getMessage();
	}


	public Date getServerMessageDate(int index) {
		return serverMessages.get(index).getMessageDate();
	}

	public String getServerMessageDisplayDate(int index) {
		// Converts the stored date from merlinTimeZone into the user's zone; getMerlinUser() must
		// not be null here.
		return ExtDate.getDateStringDate(DATE_FORMAT, getServerMessageDate(index), merlinTimeZone, getMerlinUser().getUsersTimeZone());

	}

	public String getServerLastMessage() {
		// Throws IndexOutOfBoundsException while the list is empty; any login attempt adds a
		// message, whether it succeeds or fails.
		return serverMessages.get(getServerMessageCount() - 1).getMessage();
	}

	@SuppressWarnings("unused")
	public Date getServerLastMessageDate() {
		return serverMessages.get(getServerMessageCount() - 1).getMessageDate();
	}

	public String getServerLastMessageDisplayDate() {
		return ExtDate.getDateStringDate(DATE_FORMAT, getServerMessageDate(getServerMessageCount() - 1), merlinTimeZone, getMerlinUser().getUsersTimeZone());
	}

	public boolean isConnected() {
		// The home connect info is the only connection flag; performLogin clears it on failure.
		return (merlinHomeConnectInfo != null);
	}

	private boolean checkConnected() throws ServerException {
		if (!isConnected()) {
			// A java.rmi.ServerException that callers catch so that they can return an empty
			// default instead of propagating it.
			throw new ServerException("Not connected to Merlin server");
		}
		return true;
	}

	public MerlinConnectInfo getMerlinConnectionInfo() {
		if (isConnected()) {
			return merlinHomeConnectInfo;
		}
		return null;
	}

	public MerlinConnectInfo getMerlinConnectionInfo(PelbetorLocationCode location) {
		if (isConnected()) {
			// Null while disconnected or when the location is not listed.
			return merlinConnectInfosByNameMap.get(location);
		}
		return null;
	}

	public List<MerlinConnectInfo> getAvailableMerlinConnections() {
		// Null only if setMerlinConnectionInformation never assigned it; the live field is
		// returned, not a copy.
		if (merlinConnectInfos == null) {
			return new ArrayList<MerlinConnectInfo>();
		}
		return merlinConnectInfos;
	}

	/**
	 * Common handling of exceptions specific to this MerlinConnection.
	 */
	private void processException(Exception e, boolean throwException) {

		// The original message is kept unless the exception is an AxisFault whose fault string
		// starts with java.net.SocketException, which gets a fixed user-facing text.
		String message = e.getMessage();
		if (e instanceof AxisFault) {
			AxisFault af = (AxisFault) e;
			if (af.getFaultString() != null) {
				if (af.getFaultString().startsWith("java.net.SocketException")) {
					message = "Mosaic Error- A invalid operation was requested.";
				}
			}
		}
		// Every exception is handed to ProcessException.process before any rethrow.
		new ProcessException(this).process(null, e);

		if (throwException) {
			throw new IllegalArgumentException(message);
		}
	}


	/*
	 * Returns a list of messages relating to the registered plate;
	 * currently always empty.
	 */
	private List<UIMessage> plateRegistered(String barcode, Transform transform) {
		List<UIMessage> messages = new ArrayList<UIMessage>();

		// Called for its side effect of loading the cached preferences if they are not loaded yet.
		getUserPreferences(false);

		return messages;
	}


	/*
	class TransferDetails
	DOUBLE 	 sourceDeadVolume
	DOUBLE 	 solutionVolume
	DOUBLE 	 solventVolume
	INT 	 solventID
	Double solventConcentration
	 */
	boolean printTransferDetails(String sourceBarcode, String destinationBarcode, LabwareType destinationPlateType,
								 TransferDetails transferDetails) {

		// Prints each value to standard output as name => value and always returns true; a null
		// destination barcode prints as none.
		System.out.printf("%s => %s\n", "sourceBarcode", sourceBarcode);
		System.out.printf("%s => %s\n", "destinationBarcode", destinationBarcode != null ? destinationBarcode : "none");
		System.out.printf("%s => %s\n", "destinationPlateType", destinationPlateType.getDescription());

		System.out.printf("%s => %f\n", "sourceDeadVolume", transferDetails.getSourceDeadVolume());
		System.out.printf("%s => %f\n", "solutionVolume", transferDetails.getSolutionVolume());
		System.out.printf("%s => %f\n", "solventVolume", transferDetails.getSolventVolume());
		System.out.printf("%s => %d\n", "solventID", transferDetails.getSolventID());
		System.out.printf("%s => %f\n", "solventConcentration", transferDetails.getSolventConcentration());
		return true;
	}


	boolean printTransferDetails(String sourceBarcodeA1, String sourceBarcodeA2,
								 String sourceBarcodeB1, String sourceBarcodeB2,
								 String destinationBarcode, LabwareType destinationPlateType,
								 TransferDetails transferDetails) {

		// Variant for four quadrant sources and a single destination.
		System.out.printf("%s => %s\n", "sourceBarcodeA1", sourceBarcodeA1);
		System.out.printf("%s => %s\n", "sourceBarcodeA2", sourceBarcodeA2);
		System.out.printf("%s => %s\n", "sourceBarcodeB1", sourceBarcodeB1);
		System.out.printf("%s => %s\n", "sourceBarcodeB2", sourceBarcodeB2);

		System.out.printf("%s => %s\n", "destinationBarcode", destinationBarcode != null ? destinationBarcode : "none");
		System.out.printf("%s => %s\n", "destinationPlateType", destinationPlateType.getDescription());

		System.out.printf("%s => %f\n", "sourceDeadVolume", transferDetails.getSourceDeadVolume());
		System.out.printf("%s => %f\n", "solutionVolume", transferDetails.getSolutionVolume());
		System.out.printf("%s => %f\n", "solventVolume", transferDetails.getSolventVolume());
		System.out.printf("%s => %d\n", "solventID", transferDetails.getSolventID());
		System.out.printf("%s => %f\n", "solventConcentration", transferDetails.getSolventConcentration());
		return true;
	}


	boolean printTransferDetails2(String sourceBarcode, String destinationBarcodeA1, String destinationBarcodeA2,
								  String destinationBarcodeB1, String destinationBarcodeB2,
								  LabwareType destinationPlateType,
								  TransferDetails transferDetails) {

		// Variant for a single source and four quadrant destinations.
		System.out.printf("%s => %s\n", "sourceBarcode", sourceBarcode);
		System.out.printf("%s => %s\n", "destinationBarcodeA1", destinationBarcodeA1);
		System.out.printf("%s => %s\n", "destinationBarcodeA2", destinationBarcodeA2);
		System.out.printf("%s => %s\n", "destinationBarcodeB1", destinationBarcodeB1);
		System.out.printf("%s => %s\n", "destinationBarcodeB2", destinationBarcodeB2);
		System.out.printf("%s => %s\n", "destinationPlateType", destinationPlateType.getDescription());

		System.out.printf("%s => %f\n", "sourceDeadVolume", transferDetails.getSourceDeadVolume());
		System.out.printf("%s => %f\n", "solutionVolume", transferDetails.getSolutionVolume());
		System.out.printf("%s => %f\n", "solventVolume", transferDetails.getSolventVolume());
		System.out.printf("%s => %d\n", "solventID", transferDetails.getSolventID());
		System.out.printf("%s => %f\n", "solventConcentration", transferDetails.getSolventConcentration());
		return true;
	}

	boolean printTransferDetails(String sourceBarcode, String destinationBarcode, LabwareType destinationPlateType,
								 PlateLayout plateLayout, List<TransferDetails> transferDetails,
								 List<WellPair> wellPairs) {

		System.out.printf("%s => %s\n", "sourceBarcode", sourceBarcode);
		System.out.printf("%s => %s\n", "destinationBarcode", destinationBarcode != null ? destinationBarcode : "none");
		System.out.printf("%s => %s\n", "destinationPlateType", destinationPlateType.getDescription());
		System.out.printf("%s => %s\n", "plateLayout", plateLayout.getLayoutName());

		// transferDetails and wellPairs are read in parallel by index, so wellPairs must be at
		// least as long; each pair prints as (row,col) => (row,col).
		for (int i = 0; i < transferDetails.size(); i++) {
			TransferDetails transferDetail = transferDetails.get(i);
			WellPair wellPair = wellPairs.get(i);
			System.out.printf("%s (%d,%d) => (%d,%d)\n", "wellPair",
					wellPair.getSourceWell().getRow(), wellPair.getSourceWell().getCol(),
					wellPair.getDestWell().getRow(), wellPair.getDestWell().getCol());

			System.out.printf("%s => %f\n", "sourceDeadVolume", transferDetail.getSourceDeadVolume());
			System.out.printf("%s => %f\n", "solutionVolume", transferDetail.getSolutionVolume());
			System.out.printf("%s => %f\n", "solventVolume", transferDetail.getSolventVolume());
			System.out.printf("%s => %d\n", "solventID", transferDetail.getSolventID());
			System.out.printf("%s => %f\n", "solventConcentration", transferDetail.getSolventConcentration());
		}
		return true;
	}


}

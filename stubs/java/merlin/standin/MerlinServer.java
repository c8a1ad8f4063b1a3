/*
 * Stand-in for the remote Merlin web service (MerlinServices.asmx), which cannot be reached here.
 * Axis 1.4's SimpleAxisServer serves this class as an RPC service (stubs/merlin-server.wsdd);
 * requests are dispatched on the namespace http://pelbetor.com/RI/Magic, whatever the host or
 * path. Reference data comes from stubs/merlin-server-data.txt; plates, wells, parentage, audit
 * trail, barcode reservations and saved preferences live in memory.
 *
 * Only the operations Merlin calls are served. They keep the port type's names and argument
 * count and order, but each argument is named and used as Merlin's code passes it (the client
 * stubs send them by position as arg0, arg1, ...).
 *
 * Axis reads the parameter names of this class from its bytecode and can parse only class files
 * of the Java 8 level the pom compiles to (no lambdas here, or Axis fails on the constant pool).
 */
package merlin.standin;

import pelbetor.ri.aldi.merlin.net.ws.*;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.axis.AxisFault;
import org.apache.axis.configuration.FileProvider;
import org.apache.axis.transport.http.SimpleAxisServer;

public class MerlinServer {
	public final static String DATA_FILE = "stubs/merlin-server-data.txt";
	public final static String WSDD_FILE = "stubs/merlin-server.wsdd";
	public final static int DEFAULT_PORT = 8081;

	private static SimpleAxisServer server;

	// Reference data
	private static List<MerlinConnectInfo> sites;
	private static Map<String, Integer> personIDs;
	private static Map<Integer, String> logins;
	private static Map<Integer, String> homeSites;
	private static Map<Integer, LabwareType> labwareTypes;
	private static Map<Integer, PlateLayout> allLayouts;
	private static List<PlateLayout> plateLayouts;
	private static List<SerialPlateLayout> serialLayouts;
	private static List<CherryPickPlateLayout> cherryPickLayouts;
	private static List<TipLayout> tipLayouts;
	private static List<GridFormat> gridFormats;
	private static List<Solvent> solvents;
	private static Map<String, String> defaultPreferences;
	private static String barcodePrefix;
	private static int barcodeLength;
	private static long nextBarcodeNumber;

	// State, keyed by upper-case barcode and by person ID
	private static Map<String, Plate> plates;
	private static Map<Integer, List<BarcodeReservation>> reservations;
	private static Map<Integer, Map<String, String>> preferences;

	/**
	 * Starts the stand-in on the port given as first argument, else on the system property
	 * merlin.server.port, else on 8081, and serves until the process ends.
	 */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("merlin.server.port", DEFAULT_PORT);
		start(port);
		System.out.println("Stand-in Merlin server listening on http://localhost:" + port + "/MerlinServices.asmx");
		Thread.currentThread().join();
	}

	/**
	 * Loads the reference data afresh (empty state) and serves on the port from a daemon thread.
	 * The data file and WSDD are read from the working directory unless the system properties
	 * merlin.server.data / merlin.server.wsdd name them.
	 */
	public static synchronized void start(int port) throws Exception {
		stop();
		load(System.getProperty("merlin.server.data", DATA_FILE));
		SimpleAxisServer axisServer = new SimpleAxisServer();
		axisServer.setServerSocket(new ServerSocket(port));
		InputStream wsdd = new FileInputStream(System.getProperty("merlin.server.wsdd", WSDD_FILE));
		try {
			// The engine reads the WSDD here, so a broken file fails the start
			axisServer.setMyConfig(new FileProvider(wsdd));
			axisServer.getAxisServer();
		} catch (Exception e) {
			axisServer.stop();
			throw e;
		} finally {
			wsdd.close();
		}
		axisServer.start(true);
		server = axisServer;
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	private static void load(String dataFile) throws IOException {
		sites = new ArrayList<MerlinConnectInfo>();
		personIDs = new HashMap<String, Integer>();
		logins = new HashMap<Integer, String>();
		homeSites = new HashMap<Integer, String>();
		labwareTypes = new LinkedHashMap<Integer, LabwareType>();
		allLayouts = new HashMap<Integer, PlateLayout>();
		plateLayouts = new ArrayList<PlateLayout>();
		serialLayouts = new ArrayList<SerialPlateLayout>();
		cherryPickLayouts = new ArrayList<CherryPickPlateLayout>();
		tipLayouts = new ArrayList<TipLayout>();
		gridFormats = new ArrayList<GridFormat>();
		solvents = new ArrayList<Solvent>();
		defaultPreferences = new LinkedHashMap<String, String>();
		plates = new HashMap<String, Plate>();
		reservations = new HashMap<Integer, List<BarcodeReservation>>();
		preferences = new HashMap<Integer, Map<String, String>>();

		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(dataFile), "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#"))
					continue;
				String[] f = line.split("\\s+", 6);
				if (f[0].equals("site")) {
					MerlinConnectInfo site = new MerlinConnectInfo();
					site.setSiteName(f[1]);
					site.setInstance(f[2]);
					site.setIpAddress(f[3]);
					site.setSiteHost(f[4]);
					sites.add(site);
				} else if (f[0].equals("user")) {
					int personID = Integer.parseInt(f[2]);
					personIDs.put(f[1].toLowerCase(), personID);
					logins.put(personID, f[1]);
					homeSites.put(personID, f[3]);
				} else if (f[0].equals("barcodes")) {
					barcodePrefix = f[1];
					barcodeLength = Integer.parseInt(f[2]);
					nextBarcodeNumber = Long.parseLong(f[3]);
				} else if (f[0].equals("labware")) {
					LabwareType type = new LabwareType();
					type.setLabwareTypeID(Integer.parseInt(f[1]));
					type.setLabwareClassID(Integer.parseInt(f[2]));
					type.setGridXPositions(Integer.parseInt(f[3]));
					type.setGridYPositions(Integer.parseInt(f[4]));
					type.setDescription(f[5]);
					labwareTypes.put(type.getLabwareTypeID(), type);
				} else if (f[0].equals("layout")) {
					f = line.split("\\s+", 5);
					PlateLayout layout = f[1].equals("serial") ? new SerialPlateLayout() : f[1].equals("cherrypick") ? new CherryPickPlateLayout() : new PlateLayout();
					layout.setLayoutID(Integer.parseInt(f[2]));
					String[] columns = f[3].equals("-") ? new String[0] : f[3].split(",");
					int[] controlColumns = new int[columns.length];
					for (int i = 0; i < columns.length; i++)
						controlColumns[i] = Integer.parseInt(columns[i]);
					layout.setControlColumns(controlColumns);
					layout.setLayoutName(f[4]);
					allLayouts.put(layout.getLayoutID(), layout);
					if (layout instanceof CherryPickPlateLayout) {
						cherryPickLayouts.add((CherryPickPlateLayout) layout);
					} else {
						plateLayouts.add(layout);
						if (layout instanceof SerialPlateLayout)
							serialLayouts.add((SerialPlateLayout) layout);
					}
				} else if (f[0].equals("tip")) {
					TipLayout tipLayout = new TipLayout();
					tipLayout.setTipLayoutID(Integer.parseInt(f[1]));
					tipLayouts.add(tipLayout);
				} else if (f[0].equals("grid")) {
					GridFormat gridFormat = new GridFormat();
					gridFormat.setGridFormatName(f[1]);
					gridFormats.add(gridFormat);
				} else if (f[0].equals("solvent")) {
					Solvent solvent = new Solvent();
					solvent.setSolventID(Integer.parseInt(f[1]));
					solvent.setDescription(line.split("\\s+", 3)[2]);
					solvents.add(solvent);
				} else if (f[0].equals("preference")) {
					defaultPreferences.put(f[1], f[2]);
				}
			}
		} finally {
			reader.close();
		}
	}

	// ---- Sites, users, preferences, reference data

	public MerlinConnectInfo[] getConnectInfo() {
		return sites.toArray(new MerlinConnectInfo[0]);
	}

	public synchronized int getPersonIDFromLoginName(String loginName) throws AxisFault {
		Integer personID = loginName == null ? null : personIDs.get(loginName.toLowerCase());
		if (personID == null)
			throw new AxisFault("Unknown login name: " + loginName);
		return personID;
	}

	public synchronized StringPair[] getUserPreferences(int personID) {
		Map<String, String> values = new LinkedHashMap<String, String>(defaultPreferences);
		if (preferences.containsKey(personID))
			values.putAll(preferences.get(personID));
		List<StringPair> pairs = new ArrayList<StringPair>();
		for (Map.Entry<String, String> value : values.entrySet())
			pairs.add(new StringPair(value.getKey(), value.getValue()));
		return pairs.toArray(new StringPair[0]);
	}

	public synchronized boolean saveUserPreferences(int personID, StringPair[] preferencePairs) throws AxisFault {
		login(personID);
		if (!preferences.containsKey(personID))
			preferences.put(personID, new LinkedHashMap<String, String>());
		if (preferencePairs != null)
			for (StringPair pair : preferencePairs)
				preferences.get(personID).put(pair.getKey(), pair.getValue());
		return true;
	}

	public Solvent[] getSolvents() {
		return solvents.toArray(new Solvent[0]);
	}

	public LabwareType[] getLabwareTypes() {
		return labwareTypes.values().toArray(new LabwareType[0]);
	}

	public PlateLayout[] getPlateLayouts() {
		return plateLayouts.toArray(new PlateLayout[0]);
	}

	public SerialPlateLayout[] getSerialPlateLayouts() {
		return serialLayouts.toArray(new SerialPlateLayout[0]);
	}

	public CherryPickPlateLayout[] getCherryPickPlateLayouts() {
		return cherryPickLayouts.toArray(new CherryPickPlateLayout[0]);
	}

	public TipLayout[] getTipLayouts() {
		return tipLayouts.toArray(new TipLayout[0]);
	}

	public GridFormat[] getGridFormats() {
		return gridFormats.toArray(new GridFormat[0]);
	}

	// ---- Plates

	/**
	 * One PlateInfo per registered barcode, carrying the barcode as asked; unknown ones are left out.
	 */
	public synchronized PlateInfo[] getPlateInfo(String[] barcodes, int personID) {
		List<PlateInfo> infos = new ArrayList<PlateInfo>();
		if (barcodes != null) {
			for (String barcode : barcodes) {
				Plate plate = find(barcode);
				if (plate != null) {
					PlateInfo info = new PlateInfo();
					info.setBarcode(barcode);
					info.setSite(plate.site);
					info.setLabwareTypeID(plate.labwareType.getLabwareTypeID());
					info.setLayoutID(plate.layoutID);
					PlateLayout layout = allLayouts.get(plate.layoutID);
					info.setLayoutName(layout == null ? "" : layout.getLayoutName());
					infos.add(info);
				}
			}
		}
		return infos.toArray(new PlateInfo[0]);
	}

	/**
	 * The plate's filled wells (1-based rows and columns), or null for an unknown barcode.
	 */
	public synchronized PlateMap getPlateMap(String barcode) {
		Plate plate = find(barcode);
		if (plate == null)
			return null;
		List<PlateWellContents> wells = new ArrayList<PlateWellContents>();
		for (PlateWellContents well : plate.wells.values())
			wells.add(copy(well, well.getRow(), well.getCol()));
		return new PlateMap(plate.labwareType.getGridYPositions(), plate.labwareType.getGridXPositions(), wells.toArray(new PlateWellContents[0]));
	}

	/**
	 * Registers a plate with the given wells under the barcode, or under a new one when it is null.
	 */
	public synchronized String registerNewPlateMap(String barcode, int plateTypeID, PlateWellContents[] wells, int personID) throws AxisFault {
		Plate plate = newPlate(barcode, plateTypeID, personID);
		try {
			setWells(plate, wells);
		} catch (AxisFault fault) {
			plates.remove(plate.barcode.toUpperCase());
			throw fault;
		}
		return plate.barcode;
	}

	public synchronized boolean setPlateLayout(String barcode, int plateLayoutID, int personID) throws AxisFault {
		Plate plate = plate(barcode);
		PlateLayout layout = allLayouts.get(plateLayoutID);
		if (layout == null)
			throw new AxisFault("Unknown plate layout ID: " + plateLayoutID);
		plate.layoutID = plateLayoutID;
		audit(plate, personID, "Plate layout set to " + layout.getLayoutName());
		return true;
	}

	/**
	 * The wells sent replace all wells of the plate.
	 */
	public synchronized boolean updatePlateMap(String barcode, PlateWellContents[] wells, int personID) throws AxisFault {
		Plate plate = plate(barcode);
		Map<Integer, PlateWellContents> oldWells = plate.wells;
		plate.wells = new TreeMap<Integer, PlateWellContents>();
		try {
			setWells(plate, wells);
		} catch (AxisFault fault) {
			plate.wells = oldWells;
			throw fault;
		}
		audit(plate, personID, "Plate map updated (" + plate.wells.size() + " filled wells)");
		return true;
	}

	public synchronized AuditTrailEntry[] getAuditTrail(String barcode, int personID) {
		Plate plate = find(barcode);
		return plate == null ? new AuditTrailEntry[0] : plate.auditTrail.toArray(new AuditTrailEntry[0]);
	}

	public synchronized String[] getParentPlateBarcodes(String barcode) {
		Plate plate = find(barcode);
		return plate == null ? new String[0] : plate.parents.toArray(new String[0]);
	}

	public synchronized String[] getChildPlateBarcodes(String barcode, int personID) {
		Plate plate = find(barcode);
		return plate == null ? new String[0] : plate.children.toArray(new String[0]);
	}

	/**
	 * Whether the plate was exported to the LIMS; nothing exports here, so always false.
	 */
	public boolean getLimsStatus(String barcode, String lims) {
		return false;
	}

	// ---- Barcode reservations

	/**
	 * Reserves count consecutive new barcodes for the person; answers nothing (Merlin ignores it).
	 */
	public synchronized BarcodeRange registerBarcodes(int count, int personID, String description) throws AxisFault {
		login(personID);
		if (count <= 0)
			throw new AxisFault("Invalid number of barcodes: " + count);
		BarcodeReservation reservation = new BarcodeReservation();
		reservation.setUseType("USER_RESERVATION");
		reservation.setRangeStart(nextBarcodeNumber);
		reservation.setRangeEnd(nextBarcodeNumber + count - 1);
		reservation.setReason(description);
		reservation.setReservationDate(Calendar.getInstance());
		reservation.setLength(barcodeLength);
		reservation.setPrefix(barcodePrefix);
		nextBarcodeNumber += count;
		if (!reservations.containsKey(personID))
			reservations.put(personID, new ArrayList<BarcodeReservation>());
		reservations.get(personID).add(reservation);
		return null;
	}

	public synchronized BarcodeReservation[] getBarcodeReservationsForPerson(int personID) {
		List<BarcodeReservation> list = reservations.get(personID);
		return list == null ? new BarcodeReservation[0] : list.toArray(new BarcodeReservation[0]);
	}

	// ---- Transfers: each destination well gets solutionVolume from its source well plus
	// solventVolume of the solvent solventID (see transfer)

	/**
	 * Copies the source's wells to the same positions of a new (or the named) destination plate.
	 * n is passed by Merlin (1) but has no meaning here.
	 */
	public synchronized String execute96WellReplication(String sourceBarcode, String destinationBarcode, int personID, TransferDetails transferDetails, int n, int destinationLabwareTypeID) throws AxisFault {
		return replicate("96-well", sourceBarcode, destinationBarcode, personID, transferDetails, destinationLabwareTypeID);
	}

	/**
	 * As execute96WellReplication; n is passed by Merlin (2) but has no meaning here.
	 */
	public synchronized String execute384WellReplication(String sourceBarcode, String destinationBarcode, int personID, TransferDetails transferDetails, int n, int destinationLabwareTypeID) throws AxisFault {
		return replicate("384-well", sourceBarcode, destinationBarcode, personID, transferDetails, destinationLabwareTypeID);
	}

	/**
	 * Four 96-well plates (any may be null) into one 384-well plate by quadrant: well (r,c) of QA1
	 * goes to (2r-1,2c-1), of QA2 to (2r-1,2c), of QB1 to (2r,2c-1), of QB2 to (2r,2c).
	 */
	public synchronized String execute96To384WellTransfer(String sourceQA1, String sourceQA2, String sourceQB1, String sourceQB2, String destinationBarcode, int personID, TransferDetails transferDetails, int n, int destinationLabwareTypeID) throws AxisFault {
		String[] sources = {sourceQA1, sourceQA2, sourceQB1, sourceQB2};
		Plate destination = null;
		for (int quadrant = 0; quadrant < 4; quadrant++) {
			if (isBlank(sources[quadrant]))
				continue;
			Plate source = plate(sources[quadrant]);
			if (destination == null)
				destination = defaultLayout(destination(destinationBarcode, destinationLabwareTypeID, personID));
			for (PlateWellContents well : new ArrayList<PlateWellContents>(source.wells.values()))
				put(destination, transfer(well, 2 * well.getRow() - 1 + quadrant / 2, 2 * well.getCol() - 1 + quadrant % 2, transferDetails));
			recordTransfer(source, destination, personID, "96 to 384 compression (quadrant " + QUADRANTS[quadrant] + ")");
		}
		if (destination == null)
			throw new AxisFault("No source plate");
		return destination.barcode;
	}

	/**
	 * The reverse of execute96To384WellTransfer: the 384-well source's wells go to the named
	 * 96-well destinations by quadrant; a null (or blank) destination skips its quadrant.
	 */
	public synchronized boolean execute384To96WellTransfer(String sourceBarcode, String destinationQA1, String destinationQA2, String destinationQB1, String destinationQB2, int personID, TransferDetails transferDetails, int n, int destinationLabwareTypeID) throws AxisFault {
		String[] destinations = {destinationQA1, destinationQA2, destinationQB1, destinationQB2};
		Plate source = plate(sourceBarcode);
		for (int quadrant = 0; quadrant < 4; quadrant++) {
			if (isBlank(destinations[quadrant]))
				continue;
			Plate destination = defaultLayout(destination(destinations[quadrant], destinationLabwareTypeID, personID));
			for (PlateWellContents well : new ArrayList<PlateWellContents>(source.wells.values()))
				if ((well.getRow() + 1) % 2 == quadrant / 2 && (well.getCol() + 1) % 2 == quadrant % 2)
					put(destination, transfer(well, (well.getRow() + 1) / 2, (well.getCol() + 1) / 2, transferDetails));
			recordTransfer(source, destination, personID, "384 to 96 decompression (quadrant " + QUADRANTS[quadrant] + ")");
		}
		return true;
	}

	/**
	 * Each well transfer moves from its source well to its destination well with its own transfer
	 * details; a destination plate that already exists is added to.
	 */
	public synchronized String executeCherryPickTransfer(CherryPickTransfer cherryPickTransfer, int personID, int destinationLabwareTypeID) throws AxisFault {
		Plate source = plate(cherryPickTransfer.getSourceBarcode());
		Plate destination = destination(cherryPickTransfer.getDestinationBarcode(), destinationLabwareTypeID, personID);
		WellTransfer[] transfers = cherryPickTransfer.getTemplate() == null ? null : cherryPickTransfer.getTemplate().getTransfers();
		if (transfers != null) {
			for (WellTransfer wellTransfer : transfers) {
				WellLocation from = wellTransfer.getWellPair().getSourceWell();
				WellLocation to = wellTransfer.getWellPair().getDestWell();
				PlateWellContents well = source.wells.get(key(from.getRow(), from.getCol()));
				if (well == null)
					throw new AxisFault("Source well (" + from.getRow() + "," + from.getCol() + ") of " + source.barcode + " is empty");
				put(destination, transfer(well, to.getRow(), to.getCol(), wellTransfer.getTransferDetails()));
			}
		}
		recordTransfer(source, destination, personID, "cherry pick");
		return destination.barcode;
	}

	// ---- Helpers (not served; see allowedMethods in the WSDD)

	private final static String[] QUADRANTS = {"QA1", "QA2", "QB1", "QB2"};

	/**
	 * A registered plate: its wells keyed by row and column, direct parents and children, and
	 * its audit trail.
	 */
	private static class Plate {
		String barcode;
		LabwareType labwareType;
		String site;
		int layoutID;
		Map<Integer, PlateWellContents> wells = new TreeMap<Integer, PlateWellContents>();
		List<String> parents = new ArrayList<String>();
		List<String> children = new ArrayList<String>();
		List<AuditTrailEntry> auditTrail = new ArrayList<AuditTrailEntry>();
	}

	private String replicate(String kind, String sourceBarcode, String destinationBarcode, int personID, TransferDetails transferDetails, int destinationLabwareTypeID) throws AxisFault {
		Plate source = plate(sourceBarcode);
		Plate destination = destination(destinationBarcode, destinationLabwareTypeID, personID);
		if (destination.layoutID == 0)
			destination.layoutID = source.layoutID;
		for (PlateWellContents well : new ArrayList<PlateWellContents>(source.wells.values()))
			put(destination, transfer(well, well.getRow(), well.getCol(), transferDetails));
		recordTransfer(source, destination, personID, kind + " replication");
		return destination.barcode;
	}

	/**
	 * Takes solutionVolume from the source well and returns the destination well: that solution
	 * plus solventVolume of solvent solventID (at its fraction solventConcentration), so
	 * volume = solution + solvent and the substance concentration is scaled by solution / volume.
	 */
	private static PlateWellContents transfer(PlateWellContents from, int row, int col, TransferDetails details) {
		double solution = number(details == null ? 0 : details.getSolutionVolume());
		double solvent = number(details == null ? 0 : details.getSolventVolume());
		double volume = solution + solvent;
		PlateWellContents to = copy(from, row, col);
		to.setVolume(volume);
		if (volume > 0) {
			to.setConcentration(from.getConcentration() * solution / volume);
			to.setSolventConcentration((number(from.getSolventConcentration()) * solution + number(details.getSolventConcentration()) * solvent) / volume);
		}
		if (solvent > 0)
			to.setSolventID(details.getSolventID());
		from.setVolume(Math.max(0, from.getVolume() - solution));
		return to;
	}

	/**
	 * Puts a well into the plate; a filled well there is added to (volumes summed, concentrations
	 * mixed by volume).
	 */
	private static void put(Plate plate, PlateWellContents well) throws AxisFault {
		int row = well.getRow();
		int col = well.getCol();
		if (row < 1 || col < 1 || row > plate.labwareType.getGridYPositions() || col > plate.labwareType.getGridXPositions())
			throw new AxisFault("Well (" + row + "," + col + ") is outside plate " + plate.barcode + " (" + plate.labwareType.getDescription() + ")");
		PlateWellContents old = plate.wells.get(key(row, col));
		if (old != null) {
			double volume = old.getVolume() + well.getVolume();
			if (volume > 0) {
				well.setConcentration((old.getConcentration() * old.getVolume() + well.getConcentration() * well.getVolume()) / volume);
				well.setSolventConcentration((number(old.getSolventConcentration()) * old.getVolume() + number(well.getSolventConcentration()) * well.getVolume()) / volume);
			}
			well.setVolume(volume);
		}
		plate.wells.put(key(row, col), well);
	}

	private static void setWells(Plate plate, PlateWellContents[] wells) throws AxisFault {
		if (wells != null)
			for (PlateWellContents well : wells)
				put(plate, copy(well, well.getRow(), well.getCol()));
	}

	private static Plate newPlate(String barcode, int labwareTypeID, int personID) throws AxisFault {
		login(personID);
		LabwareType labwareType = labwareTypes.get(labwareTypeID);
		if (labwareType == null || labwareType.getLabwareClassID() != 2)
			throw new AxisFault("Unknown plate type ID: " + labwareTypeID);
		if (isBlank(barcode)) {
			do {
				barcode = barcode(nextBarcodeNumber++);
			} while (find(barcode) != null);
		} else if (find(barcode) != null) {
			throw new AxisFault("Barcode " + barcode + " is already registered");
		}
		Plate plate = new Plate();
		plate.barcode = barcode.trim();
		plate.labwareType = labwareType;
		plate.site = homeSites.get(personID);
		plates.put(plate.barcode.toUpperCase(), plate);
		audit(plate, personID, "Plate registered (" + labwareType.getDescription() + ")");
		return plate;
	}

	/**
	 * The named destination plate if registered, else a new plate of the given type (under the
	 * given barcode, or a new one when none is given).
	 */
	private static Plate destination(String barcode, int labwareTypeID, int personID) throws AxisFault {
		Plate plate = find(barcode);
		return plate != null ? plate : newPlate(barcode, labwareTypeID, personID);
	}

	/**
	 * A plate without a layout gets the first plate layout of its well count, e.g. 384W384S(COL).
	 */
	private static Plate defaultLayout(Plate plate) {
		String prefix = plate.labwareType.getGridXPositions() * plate.labwareType.getGridYPositions() + "W";
		for (PlateLayout layout : plateLayouts) {
			if (plate.layoutID == 0 && layout.getLayoutName().startsWith(prefix))
				plate.layoutID = layout.getLayoutID();
		}
		return plate;
	}

	private static void recordTransfer(Plate source, Plate destination, int personID, String kind) throws AxisFault {
		if (!destination.parents.contains(source.barcode))
			destination.parents.add(source.barcode);
		if (!source.children.contains(destination.barcode))
			source.children.add(destination.barcode);
		audit(source, personID, "Solution transferred to " + destination.barcode + " (" + kind + ")");
		audit(destination, personID, "Solution received from " + source.barcode + " (" + kind + ")");
	}

	private static void audit(Plate plate, int personID, String description) throws AxisFault {
		AuditTrailEntry entry = new AuditTrailEntry();
		entry.setTime(Calendar.getInstance());
		entry.setUser(login(personID));
		entry.setDescription(description);
		plate.auditTrail.add(entry);
	}

	private static String login(int personID) throws AxisFault {
		String login = logins.get(personID);
		if (login == null)
			throw new AxisFault("Unknown person ID: " + personID);
		return login;
	}

	private static Plate find(String barcode) {
		return isBlank(barcode) ? null : plates.get(barcode.trim().toUpperCase());
	}

	private static Plate plate(String barcode) throws AxisFault {
		Plate plate = find(barcode);
		if (plate == null)
			throw new AxisFault("Unknown plate barcode: " + barcode);
		return plate;
	}

	/**
	 * The prefix followed by the number, zero-padded to the barcode length.
	 */
	private static String barcode(long number) {
		StringBuilder barcode = new StringBuilder(Long.toString(number));
		while (barcode.length() < barcodeLength - barcodePrefix.length())
			barcode.insert(0, '0');
		return barcodePrefix + barcode;
	}

	private static PlateWellContents copy(PlateWellContents well, int row, int col) {
		return new PlateWellContents(well.getPelbetorName(), col, row, well.getConcentration(), well.getSubstanceID(), well.getVolume(), well.getSolventID(), well.getSolventConcentration());
	}

	private static int key(int row, int col) {
		return row * 1000 + col;
	}

	private static double number(double value) {
		return Double.isNaN(value) ? 0 : value;
	}

	private static boolean isBlank(String value) {
		return value == null || value.trim().length() == 0;
	}
}

/*
 * Holds the geometry and capacity of one microplate type, and serves two lazily built static
 * catalogs: plate definitions keyed by name, and layout name strings keyed by grid format. Each
 * instance carries a grid format name, and getPlateLayouts looks that name up in the layout
 * catalog, so a plate's layouts come from the shared map rather than from instance state. Both
 * catalogs are filled on the first call to their static synchronized accessor and cached in static
 * fields. Later calls return the same HashMap, so a caller that changes the returned map or its
 * lists changes what every later caller sees.
 */
package pelbetor.ri.aldi.merlin.servlet.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Instances are not changed after construction: every field is set only in the constructor and
 * read through getters, and there are no setters.
 */
public class PlateDefinition {
	
	/**
	 * Null until the first getPlateDefinitions call. Both static accessors are synchronized, so
	 * the build of each catalog runs under the class lock.
	 */
	private static Map<String,PlateDefinition> plateDefinitions;
	/**
	 * Keyed by the grid format strings "96", "384" and "1536". Each value is a list of layout
	 * names that are stored and returned as plain text, never parsed here.
	 */
	private static Map<String,List<String>> plateLayouts;

	private String name;
	private String description;
	private double maximumVolume;
	private double containerDepth;
	private double height;
	private double stackingHeight;
	/**
	 * Must equal a key of the layout catalog for getPlateLayouts to find a list; every catalog
	 * entry uses "96", "384" or "1536".
	 */
	private String gridFormatName;
	/**
	 * In the catalog, xPositions times yPositions matches the well count in the description, for
	 * example 12 x 8 = 96, 24 x 16 = 384 and 48 x 32 = 1536.
	 */
	private int xPositions;
	private int yPositions;
	/**
	 * Catalog pitches halve with each larger grid: 9.0 for 96, 4.5 for 384, 2.25 for 1536. So two
	 * 384 pitches fit in one 96 pitch on each axis, giving the 2 x 2 = 4 ratio behind the "4X96"
	 * layouts.
	 */
	private double xPitch;
	private double yPitch;
	/**
	 * The catalog offsets are 0 for the 96 grid, 2.25 for 384 and 3.375 for 1536. Each nonzero
	 * value is one and a half pitches: 1.5 x 4.5 = 6.75 would not match, but 0.5 x 4.5 = 2.25 and
	 * 1.5 x 2.25 = 3.375 do, so the ratio differs by grid.
	 */
	private double xOffset;
	private double yOffset;
	
	
	//Constructor used for Plate Definitions
	public PlateDefinition(String name, String description, double maximumVolume, double containerDepth, double height, double stackingHeight, 
			String gridFormatName, int xPositions, int yPositions,  
			double xPitch, double yPitch, double xOffset, double yOffset) {
		// The constructor makes no checks. Null strings and zero or negative numbers are stored as
		// given, and some catalog entries pass 0.00 for depth, height and stacking height.
		this.name = name;
		this.description = description;
		this.maximumVolume = maximumVolume;
		this.containerDepth = containerDepth;
		this.height = height;
		this.stackingHeight = stackingHeight;
		this.gridFormatName = gridFormatName;
		this.xPositions = xPositions;
		this.yPositions = yPositions;
		this.xPitch = xPitch;
		this.yPitch = yPitch;
		this.xOffset = xOffset;
		this.yOffset = yOffset;
	}
	
	public String getName() {
		return name;
	}
	
	public String getDescription() {
		return description;
	}
	
	/**
	 * Calling this triggers the layout catalog build if it has not run yet. It returns null when
	 * the grid format is not a catalog key, and otherwise the shared list itself, so adding to the
	 * result alters the catalog for everyone. A plate with format "384", for example, gets the
	 * list that starts with "96->384".
	 */
	public List<String> getPlateLayouts() {
		return getAllPlateLayouts().get(getGridFormatName());
	}
	
	public double getMaximumVolume() {
		return maximumVolume;
	}	

	public double getContainerDepth() {
		return containerDepth;
	}
	
	public double getHeight() {
		return height;
	}
	
	public double getStackingHeight() {
		return stackingHeight;
	}
	
	public String getGridFormatName() {
		return gridFormatName;
	}
	
	public int getXPositions() {
		return xPositions;
	}
	
	public int getYPositions() {
		return yPositions;
	}
	
	public double getXPitch() {
		return xPitch;
	}
	
	public double getYPitch() {
		return yPitch;
	}
	
	public double getXOffset() {
		return xOffset;
	}
	
	public double getYOffset() {
		return yOffset;
	}
	
	
	
	// Hard-coded list of plate definitions
	public static synchronized Map<String,PlateDefinition> getPlateDefinitions() {
		// The null check and the fill happen inside one synchronized method. Without the lock, two
		// threads could both see null and each build and assign its own map.
		if (plateDefinitions == null) {
			// A HashMap keeps no insertion order, so code that iterates over the definitions gets
			// them in no fixed order.
			plateDefinitions = new HashMap<String,PlateDefinition>();
			
			// The arguments run in this order: name, description, maximumVolume, containerDepth,
			// height, stackingHeight, grid format, x positions, y positions, x pitch, y pitch, x
			// offset, y offset. Each key repeats the name argument, so a lookup with getName()
			// finds the same entry; keys are matched exactly, spacing included.
			plateDefinitions.put("96 Cos Pp BkR 3356", new PlateDefinition("96 Cos Pp BkR 3356", "96-well Costar 3356 polypropylene black round bottom plate", 300.00, 11.40, 14.11, 0, 	"96",12,8,9.0,9.0,0,0));
			plateDefinitions.put("96 Cos Pp OR St 3359", new PlateDefinition("96 Cos Pp OR St 3359", "96-well Costar 3359 polypropylene opaque round bottom sterile plate", 300.00, 11.40, 14.11, 0, 	"96",12,8,9.0,9.0,0,0));
			plateDefinitions.put("96 Cos Pp OR 3365", new PlateDefinition("96 Cos Pp OR 3365", "96-well Costar 3365 polypropylene opaque round bottom plate", 200.00, 11.30, 14.30, 13.50, "96",12,8,9.0,9.0,0,0));
			plateDefinitions.put("96 Cos Ps BkFC Tc 3904", new PlateDefinition("96 Cos Ps BkFC Tc 3904", "96-well Costar 3904 polystyrene black flat clear bottom tissue culture plate", 200.00, 10.70, 14.30, 13.47,  "96",12,8,9.0,9.0,0,0));
			plateDefinitions.put("96 Cos Dw Pp OR 3958",  new PlateDefinition("96 Cos Dw Pp OR 3958", "96-well Costar 3958 polypropylene opaque deep well R-bottom plate", 1000.00, 41.43, 41.87, 13.30,"96",12,8,9.0,9.0,0,0));
			plateDefinitions.put("96 Cos Dw Pp OV 3961", new PlateDefinition("96 Cos Dw Pp OV 3961", "96-well Costar 3961 polypropylene opaque deep well v-bottom plate",  1800.00, 41.80, 43.90, 42.20, "96",12,8,9.0,9.0,0,0));
			plateDefinitions.put("96 Cos Pp BuR 9901", new PlateDefinition("96 Cos Pp BuR 9901", "96-well Costar 9901 polypropylene blue round bottom plate",  300.00, 11.40, 14.11, 0.00,  "96",12,8,9.0,9.0,0,0));
			plateDefinitions.put("96 Cos Pp RR 9902", new PlateDefinition("96 Cos Pp RR 9902", "96-well Costar 9902 polypropylene red round bottom plate",  300.00, 11.40, 14.11, 0.00, "96",12,8,9.0,9.0,0,0));
			plateDefinitions.put("96 Grei Ps BkF TcL 655090", new PlateDefinition("96 Grei Ps BkF TcL 655090", "96-well Greiner 655090 polystyrene black flat bottom tissue culture plate with lid", 200.00, 11.10, 14.40, 13.33, "96",12,8,9.0,9.0,0,0));
			plateDefinitions.put("96 Grei Ps CF 655101", new PlateDefinition("96 Grei Ps CF 655101", "96-well Greiner 655101 polystyrene clear flat bottom plate",  300.00, 10.90, 14.68, 13.00, "96",12,8,9.0,9.0,0,0));
			plateDefinitions.put("96 Grei Dw Pp OR 780270", new PlateDefinition("96 Grei Dw Pp OR 780270", "96-well Greiner 780270 polypropylene deep well plate",  2000.00, 40.80, 44.14, 00.00, "96",12,8,9.0,9.0,0,0));
			plateDefinitions.put("96 Sun Pp ORG Ct", new PlateDefinition("96 Sun Pp ORG Ct", "96-well SunSri polypropylene round bottom clear glass coated", 200.00, 10.50, 15.50, 13.43,"96",12,8,9.0,9.0,0,0));
			// Each 384-well entry shares one grid: 24 x 16 positions, 4.5 pitch on both axes and
			// 2.25 offset on both axes. Only the volume and height figures differ from row to row.
			plateDefinitions.put("384 Abg Pp OV 0781", new PlateDefinition("384 Abg Pp OV 0781", "384-well Abgene AB-0781 polypropylene v-bottom storage plates",120.00, 11.30, 15.50, 14.4, "384",24,16,4.5,4.5,2.25,2.25));
			plateDefinitions.put("384 Abg Pp OV 1056", new PlateDefinition("384 Abg Pp OV 1056", "384-well Abgene AB-1056 polypropylene v-bottom microarray plates",120.00, 13.53, 13.53, 11.1, "384",24,16,4.5,4.5,2.25,2.25));	
			plateDefinitions.put("384 Cor Ps WF 3574", new PlateDefinition("384 Cor Ps WF 3574", "384-well Corning 3574 polystyrene white flat bottom plates",112.00, 11.43, 14.20, 13.50, "384",24,16,4.5,4.5,2.25,2.25));
			plateDefinitions.put("384 Cos Ps WF 3652", new PlateDefinition("384 Cos Ps WF 3652","384-well Costar 3652 polystyrene white flat bottom plates",112.00, 11.43, 14.20, 13.50, "384",24,16,4.5,4.5,2.25,2.25));
			plateDefinitions.put("384 Cos Pp OR 3657", new PlateDefinition("384 Cos Pp OR 3657","384-well Costar 3657 polypropylene opaque round bottom plate",75.00, 11.00, 14.60, 13.63, "384",24,16,4.5,4.5,2.25,2.25));
			plateDefinitions.put("384 Cos Pp BuR 3658", new PlateDefinition("384 Cos Pp BuR 3658", "384-well Costar 3658 polypropylene black round bottom plate",75.00, 11.00, 14.20, 13.33, "384",24,16,4.5,4.5,2.25,2.25));
			plateDefinitions.put("384 Cos Ps WF 3705", new PlateDefinition("384 Cos Ps WF 3705", "384-well Costar 3705 polystyrene white flat bottom plates",112.00, 11.43, 14.20, 13.50, "384",24,16,4.5,4.5,2.25,2.25));
			plateDefinitions.put("384 Cos Ps BkFC 3711", new PlateDefinition("384 Cos Ps BkFC 3711", "384-well Costar 3711 polystyrene black flat clear bottom plate",75.00, 11.00, 14.50, 13.47, "384",24,16,4.5,4.5,2.25,2.25));
			plateDefinitions.put("384 Cos Ps BkFC Tc 3712", new PlateDefinition("384 Cos Ps BkFC Tc 3712", "384-well Costar 3712 polystyrene black flat clear bottom plate TC treated",75.00, 11.00, 14.90, 13.60, "384",24,16,4.5,4.5,2.25,2.25));
			plateDefinitions.put("384 Fal Pp WFC 353225", new PlateDefinition("384 Fal Pp WFC 353225","384-well Falcon 353235 polypropylene white flat clear bottom plate",120.00, 11.50, 15, 13.00, "384",24,16,4.5,4.5,2.25,2.25));
			plateDefinitions.put("384 Grei Ps WF Lum 781075", new PlateDefinition("384 Grei Ps WF Lum 781075","384-well Greiner 781075 polystyrene white flat bottom Lumitrac plate",127.00, 14.40, 14.40, 13.00, "384",24,16,4.5,4.5,2.25,2.25));
			plateDefinitions.put("384 Grei Ps BFC TcL 781091", new PlateDefinition("384 Grei Ps BFC TcL 781091","384-well Greiner 781091 polystyrene black flat clear bottom tissue culture plate with lid",75.00, 10.4, 13.4,13.33, "384",24,16,4.5,4.5,2.25,2.25));
			plateDefinitions.put("384 Grei Ps BFC Tc 781092", new PlateDefinition("384 Grei Ps BFC Tc 781092","384-well Greiner 781092 polystyrene  black flat clear bottom tissue culture plate 0 lid",75.00, 10.4, 13.4,13.40, "384",24,16,4.5,4.5,2.25,2.25));
			plateDefinitions.put("384 Grei Pp CF 781201", new PlateDefinition("384 Grei Pp CF 781201","384-well Greiner 781201 polypropylene clear flat bottom plate", 75.00, 11.5,14.8, 13.43, "384",24,16,4.5,4.5,2.25,2.25));
			plateDefinitions.put("384 Grei Pp CIV 781280", new PlateDefinition("384 Grei Pp CIV 781280", "384-well Greiner 781280 polypropylene clear V-bottom plate", 120.00,10.8,15.0,13.3, "384",24,16,4.5,4.5,2.25,2.25));
			plateDefinitions.put("384 Grei  Pp BkV 781289", new PlateDefinition("384 Grei  Pp BkV 781289", "384-well Greiner 781289 polypropylene black V-bottom plate",75.00,10.8,15.0,13.33, "384",24,16,4.5,4.5,2.25,2.25));	
			// This low-volume entry passes 0.00 for containerDepth, height and stackingHeight.
			// Code that divides by or compares against those values gets zero for this plate.
			plateDefinitions.put("384 Lab LV COC CF LP-0200", new PlateDefinition("384 Lab LV COC CF LP-0200", "384-well Labcyte LP-0200 cyclo-olefin low volume clear flat bottom plate",12.00,0.00,0.00,0.00,"384",24,16,4.5,4.5,2.25,2.25));
			plateDefinitions.put("384 Nunc Dw Pp WR 264575", new PlateDefinition("384 Nunc Dw Pp WR 264575", "384-well Nunc 264575 polypropylene white deep well round bottom plate", 120.00,11.70,14.40,12.6,"384",24,16,4.5,4.5,2.25,2.25));
			plateDefinitions.put("384 Nunc LV Pp OR 267459", new PlateDefinition("384 Nunc LV Pp OR 267459", "384-well Nunc 267459 polypropylene opaque low volume round bottom plate", 35.00,6.0,14.0,12.2,"384",24,16,4.5,4.5,2.25,2.25));
			plateDefinitions.put("384 Nunc Dw Pp CR 269390", new PlateDefinition("384 Nunc Dw Pp CR 269390", "384-well Nunc 269390 polypropylene clear deep well round bottom plate", 75.00,18.60,22.1,20.32, "384",24,16,4.5,4.5,2.25,2.25));
			plateDefinitions.put("384 Perk Ps WF Opti 6007290", new PlateDefinition("384 Perk Ps WF Opti 6007290", "384-well Perkin-Elmer 6007290 white Optiplates plate", 105.00,10.4,14.35,14.0, "384",24,16,4.5,4.5,2.25,2.25));
			// This is the only 1536-well definition: 48 x 32 positions, 2.25 pitch and 3.375
			// offset. Its depth and height values are also zero.
			plateDefinitions.put("1536 Grei Ps BkFG Senso 783856", new PlateDefinition("1536 Grei Ps BkFG Senso 783856", "1536-well Greiner 783856 polystyrene black flat glass bottom Senso LoBase plate", 10.00, 0.00, 0.00, 0.00,"1536",48,32,2.25,2.25,3.375,3.375));
			
		}
		
		// Every call returns the same cached map instance, not a copy.
		return plateDefinitions;
	}
	

	// Hard-coded list of valid plate layouts, keyed by grid format,
	// e.g., four 96-well plates to a 384-well plate, or
	// sixteen 96-well plates to one 1536-well plate
	public static synchronized Map<String, List<String>> getAllPlateLayouts() {
		// Once built, the cached map is returned at once and never rebuilt. The field is assigned
		// before the lists are added, but readers only reach it through this locked method, so
		// none of them sees a half-filled map.
		if (plateLayouts != null)
			return plateLayouts;
		
		// Each format key gets its list through put before any add. The get(...).add calls below
		// depend on that order; calling add before put would throw a NullPointerException.
		plateLayouts = new HashMap<String, List<String>>();
		
		// 96 well
		plateLayouts.put("96", new ArrayList<String>());
		plateLayouts.get("96").add("96->96"); // this is simply a (one 96) plate to (one 96) plate layout.
		plateLayouts.get("96").add("384->96");
		plateLayouts.get("96").add("1536->96");
		// Layout names are opaque strings here. Any consumer that matches on them must use the
		// exact characters, parentheses and digit runs included.
		plateLayouts.get("96").add("96W16S(17)5D16C(612)");
		plateLayouts.get("96").add("96W6S(C1-H1)2C(A1-B1)");
		plateLayouts.get("96").add("96W7S(A1-G1)10D16C(612)");
		plateLayouts.get("96").add("96W7S(A1-G1)16C(612)");
		plateLayouts.get("96").add("96W80S(COL)16C(112)");
		plateLayouts.get("96").add("96W80S(COL)16C(612)");
		plateLayouts.get("96").add("96W88S(COL)8C(12)");
		plateLayouts.get("96").add("96W8S(1)10D16C(612)");
		plateLayouts.get("96").add("96W8S(1)16C(612)");
		plateLayouts.get("96").add("96W96S(COL)");
		plateLayouts.get("96").add("96W96S(ROW)");

		// 384 well
		plateLayouts.put("384", new ArrayList<String>());
		// Each format's list begins with three "N->key" entries, where N runs over 96, 384 and
		// 1536 and the target is the list's own key. The 96 and 1536 lists follow the same
		// pattern.
		plateLayouts.get("384").add("96->384");
		plateLayouts.get("384").add("384->384"); // this is simply a (one 384) plate to (one 384) plate layout.
		plateLayouts.get("384").add("1536->384");
		plateLayouts.get("384").add("384W14S(A1-N1)22D32C(2324)");
		plateLayouts.get("384").add("384W14S(C1-P1)2C(A1-B1)");
		plateLayouts.get("384").add("384W15S(A1-O1)22D32C(2324)");
		plateLayouts.get("384").add("384W15S(A1-O1)32C(2324)");
		plateLayouts.get("384").add("384W15S(A1-O1)64C(11122324)");
		plateLayouts.get("384").add("384W16S(1)20D64C(11122324)");
		plateLayouts.get("384").add("384W16S(1)20D64C(21-24)");
		plateLayouts.get("384").add("384W16S(1)22D32C(2324)");
		plateLayouts.get("384").add("384W16S(1)32C(2324)");
		plateLayouts.get("384").add("384W16S(1)64C(11122324)");
		plateLayouts.get("384").add("384W28S(C1-P1C13-P13)4C");
		plateLayouts.get("384").add("384W320S(COL)64C(122324)");
		plateLayouts.get("384").add("384W320S(COL)64C(11122324)");
		plateLayouts.get("384").add("384W32S(113)10D64C(11-223-4)");
		plateLayouts.get("384").add("384W32S(113)10D64C(6121824)");
		plateLayouts.get("384").add("384W32S(113)64C(6121824)");
		plateLayouts.get("384").add("384W352S(COL)32C(2324)");
		plateLayouts.get("384").add("384W384S(COL)");
		plateLayouts.get("384").add("384W384S(ROW)");
		
		// Four 96-well plates to one 384
		plateLayouts.get("384").add("4X96W16S(17)5D16C(612)");
		plateLayouts.get("384").add("4X96W6S(C1-H1)2C(A1-B1)");
		plateLayouts.get("384").add("4X96W7S(A1-G1)10D16C(612)");
		plateLayouts.get("384").add("4X96W7S(A1-G1)16C(612)");
		plateLayouts.get("384").add("4X96W80S(COL)16C(112)"); 
		plateLayouts.get("384").add("4X96W80S(COL)16C(612)"); 
		plateLayouts.get("384").add("4X96W88S(COL)8C(12)");
		plateLayouts.get("384").add("4X96W8S(1)10D16C(612)");
		plateLayouts.get("384").add("4X96W8S(1)16C(612)"); 
		plateLayouts.get("384").add("4X96W96S(COL)");
		plateLayouts.get("384").add("4X96W96S(ROW)");
		
		
		// 1536 well
		plateLayouts.put("1536", new ArrayList<String>());
		// As in the other lists, the three "N->1536" entries come first, ending with the
		// one-to-one "1536->1536" entry.
		plateLayouts.get("1536").add("96->1536");
		plateLayouts.get("1536").add("384->1536");
		plateLayouts.get("1536").add("1536->1536"); // this is simply a (one 1536) plate to (one 1536) plate layout.
		plateLayouts.get("1536").add("1536W1280S256C(21-2445-48)");
		plateLayouts.get("1536").add("1536W1536S(COL)");
		plateLayouts.get("1536").add("1536W1536S(ROW)");
		plateLayouts.get("1536").add("16X96W80S16C(612)");
		
		// Four 384-well plates to one 1536
		plateLayouts.get("1536").add("4X384W320S64C(11122324)");
		
		// Returns the shared map that later calls and getPlateLayouts also use; entries added
		// through it persist for the life of the class.
		return plateLayouts;

	}

	
	
}

/*
 * Declares the operations a stub for this service offers. The locator returns implementations of
 * it from both ports, so callers code against this single type whichever port they use. Extending
 * java.rmi.Remote is what lets getPort return it. Each operation can throw RemoteException. Many
 * operations come in pairs, one name ending in Local, usually with matching parameter types.
 * Barcodes travel as strings, while person, lab and type identifiers are ints throughout.
 */
package pelbetor.ri.aldi.merlin.net.ws;

public interface MerlinServicesSoap_PortType extends java.rmi.Remote {
    /**
     * The aa-prefixed operations are declared alongside the rest and differ only in their shapes.
     * Most take a site name or a single string. aaEchoPlateMaps returns a PlateMap array from a
     * PlateMap array, aaEchoPlateMapLenght reduces one to an int, and aatestmeth takes the
     * TestEnum type.
     */
    public pelbetor.ri.aldi.merlin.net.ws.PlateMap[] aaTestPlateMapBulk(java.lang.String siteName) throws java.rmi.RemoteException;
    public pelbetor.ri.aldi.merlin.net.ws.PlateMap[] aaTestPlateMapBulkSimple(java.lang.String siteName) throws java.rmi.RemoteException;
    public int aaTestCacheCount() throws java.rmi.RemoteException;
    public java.lang.String restartIIS(java.lang.String password) throws java.rmi.RemoteException;
    public java.lang.String aaEchoString(java.lang.String value) throws java.rmi.RemoteException;
    public pelbetor.ri.aldi.merlin.net.ws.PlateMap[] aaEchoPlateMaps(pelbetor.ri.aldi.merlin.net.ws.PlateMap[] pms) throws java.rmi.RemoteException;
    public int aaEchoPlateMapLenght(pelbetor.ri.aldi.merlin.net.ws.PlateMap[] pms) throws java.rmi.RemoteException;
    public int aaSomeTest(java.lang.String dummy) throws java.rmi.RemoteException;
    public int aatestmeth(pelbetor.ri.aldi.merlin.net.ws.TestEnum testEnum) throws java.rmi.RemoteException;
    /**
     * The argument sets are typed Object[][], so their element types are not fixed by this
     * signature. The transactional flag is a plain boolean, and the result is an array of
     * BulkWebServiceResult.
     */
    public pelbetor.ri.aldi.merlin.net.ws.BulkWebServiceResult[] bulkExecute(java.lang.String command, java.lang.Object[][] argSets, boolean transactional) throws java.rmi.RemoteException;
    /**
     * This is the one Local pair that differs in return shape: getConnectInfoLocal yields a single
     * MerlinConnectInfo, while getConnectInfo yields an array.
     */
    public pelbetor.ri.aldi.merlin.net.ws.MerlinConnectInfo getConnectInfoLocal() throws java.rmi.RemoteException;
    public pelbetor.ri.aldi.merlin.net.ws.MerlinConnectInfo[] getConnectInfo() throws java.rmi.RemoteException;
    public java.lang.String helloWorldWithTransaction() throws java.rmi.RemoteException;
    public java.lang.String helloWorldNoTransaction() throws java.rmi.RemoteException;
    /**
     * registerBarcodesLocal takes a loginName that registerBarcodes lacks. Otherwise both take the
     * same labware type ID, plate count and site name, and both return a single BarcodeRange.
     */
    public pelbetor.ri.aldi.merlin.net.ws.BarcodeRange registerBarcodesLocal(int labwareTypeId, int plateCount, java.lang.String siteName, java.lang.String loginName) throws java.rmi.RemoteException;
    public pelbetor.ri.aldi.merlin.net.ws.BarcodeRange registerBarcodes(int labwareTypeId, int plateCount, java.lang.String siteName) throws java.rmi.RemoteException;
    public pelbetor.ri.aldi.merlin.net.ws.BarcodeReservation[] getBarcodeReservationsForPerson(int personID) throws java.rmi.RemoteException;
    public java.lang.String getOrderCommentForPlate(java.lang.String barcode) throws java.rmi.RemoteException;
    /**
     * User preferences are exchanged as StringPair arrays. saveUserPreferences accepts the same
     * shape that getUserPreferences and getDefaultUserPreferences return, and reports its outcome
     * only as a boolean.
     */
    public pelbetor.ri.aldi.merlin.net.ws.StringPair[] getUserPreferences(int personID) throws java.rmi.RemoteException;
    public boolean saveUserPreferences(int personID, pelbetor.ri.aldi.merlin.net.ws.StringPair[] preferences) throws java.rmi.RemoteException;
    public pelbetor.ri.aldi.merlin.net.ws.StringPair[] getDefaultUserPreferences() throws java.rmi.RemoteException;
    /**
     * createPlate returns a String, whereas setPlateLayout, updatePlateMap and most other changing
     * calls here report only a boolean.
     */
    public java.lang.String createPlate(int PlateTypeID, int CreatedByPersonID) throws java.rmi.RemoteException;
    public boolean setPlateLayout(java.lang.String barcode, int plateLayoutID, int personID) throws java.rmi.RemoteException;
    /**
     * registerNewPlateMap takes the barcode, plate type, wells and person as separate arguments
     * and returns one String. registerNewPlateMapBatch takes an array of RegisterPlateMapArgs and
     * returns a String array.
     */
    public java.lang.String registerNewPlateMap(java.lang.String barcode, int plateTypeID, pelbetor.ri.aldi.merlin.net.ws.PlateWellContents[] wells, int personId) throws java.rmi.RemoteException;
    public java.lang.String[] registerNewPlateMapBatch(pelbetor.ri.aldi.merlin.net.ws.RegisterPlateMapArgs[] argSetsList) throws java.rmi.RemoteException;
    /**
     * updatePlateMap and updatePlateMapLocal share an identical parameter list and boolean result.
     */
    public boolean updatePlateMap(java.lang.String barcode, pelbetor.ri.aldi.merlin.net.ws.PlateWellContents[] wells, int personID) throws java.rmi.RemoteException;
    public boolean updatePlateMapLocal(java.lang.String barcode, pelbetor.ri.aldi.merlin.net.ws.PlateWellContents[] wells, int personID) throws java.rmi.RemoteException;
    public pelbetor.ri.aldi.merlin.net.ws.SubstanceIDAndName[] getSubstancesFromPelbetorNames(java.lang.String[] pelbetorNames) throws java.rmi.RemoteException;
    public pelbetor.ri.aldi.merlin.net.ws.PlateMapSearchResult[] aaTestSearchPlateMaps(java.lang.String field, java.lang.String siteName) throws java.rmi.RemoteException;
    /**
     * searchPlateMaps and searchPlateBarcodesContainingCompounds take string arrays of criteria or
     * substance names. They return result-object arrays, while
     * getPlateBarcodesContainingCompoundLocal takes one name and returns bare barcode strings.
     */
    public pelbetor.ri.aldi.merlin.net.ws.PlateMapSearchResult[] searchPlateMaps(java.lang.String[] searchCriteria) throws java.rmi.RemoteException;
    public pelbetor.ri.aldi.merlin.net.ws.PlatesContainingCompoundSearchResult[] aaTestSearchPlateBarcodesContainingCompound(java.lang.String compoundId, java.lang.String siteName) throws java.rmi.RemoteException;
    public java.lang.String[] getPlateBarcodesContainingCompoundLocal(java.lang.String substanceName) throws java.rmi.RemoteException;
    public pelbetor.ri.aldi.merlin.net.ws.PlatesContainingCompoundSearchResult[] searchPlateBarcodesContainingCompounds(java.lang.String[] substanceNames) throws java.rmi.RemoteException;
    /**
     * The plate-map getters take either one barcode and return one PlateMap, as getPlateMap,
     * getPlateMapXX and getPlateMapLocal do, or take a barcode array and return a PlateMap array,
     * as the three bulk forms do.
     */
    public pelbetor.ri.aldi.merlin.net.ws.PlateMap[] getPlateMapBulk(java.lang.String[] barcodes) throws java.rmi.RemoteException;
    public pelbetor.ri.aldi.merlin.net.ws.PlateMap getPlateMap(java.lang.String barcode) throws java.rmi.RemoteException;
    public pelbetor.ri.aldi.merlin.net.ws.PlateMap getPlateMapXX(java.lang.String barcode) throws java.rmi.RemoteException;
    public pelbetor.ri.aldi.merlin.net.ws.PlateMap getPlateMapLocal(java.lang.String barcode) throws java.rmi.RemoteException;
    public pelbetor.ri.aldi.merlin.net.ws.PlateMap[] getPlateMapLocalBulkSimple(java.lang.String[] barcodes) throws java.rmi.RemoteException;
    public pelbetor.ri.aldi.merlin.net.ws.PlateMap[] getPlateMapLocalBulk(java.lang.String[] barcodes) throws java.rmi.RemoteException;
/**
 * Gets the labwareItemID from a barcode string
 */
    public int getLabwareItemIDForBarcode(java.lang.String barcode) throws java.rmi.RemoteException;
/**
 * Gets the ID of the special 'NULL' Moasaic Substance
 */
    public int getMoasaicNULLID() throws java.rmi.RemoteException;
/**
 * Given a list of barcodes, this method returns true if all barcodes are present in the local database
 */
    public boolean doAllBarcodesExistAtThisSite(java.lang.String[] barcodes) throws java.rmi.RemoteException;
    /**
     * The barcode-location checks differ in shape: aaTestAreAllBCReg takes one barcode,
     * areAllBarcodesRegistered takes an array and answers with a boolean, and getRegisteredSite
     * returns a site string for one barcode.
     */
    public boolean aaTestAreAllBCReg(java.lang.String barcode) throws java.rmi.RemoteException;
    public java.lang.String getRegisteredSite(java.lang.String barcode) throws java.rmi.RemoteException;
    public boolean areAllBarcodesRegistered(java.lang.String[] barcodes) throws java.rmi.RemoteException;
    public boolean executeSectorTransfersLocal(pelbetor.ri.aldi.merlin.net.ws.SectorTransfer[] transfers, int personID, int labID) throws java.rmi.RemoteException;
    public java.lang.String aagetAllBCTest(java.lang.String barcode) throws java.rmi.RemoteException;
    public java.lang.String aagetAllBCTest2(java.lang.String barCode) throws java.rmi.RemoteException;
    /**
     * Unlike the boolean checks, this returns one string for the whole barcode array, and
     * whichBarcodesExistAtThisSite returns a barcode subset.
     */
    public java.lang.String getSiteContainingAllBarcodes(java.lang.String[] barcodes) throws java.rmi.RemoteException;
/**
 * Given a list of barcodes, this method returns an array of those barcodes which are local
 */
    public java.lang.String[] whichBarcodesExistAtThisSite(java.lang.String[] barcodes) throws java.rmi.RemoteException;
    /**
     * The 384-to-96 and 96-to-384 transfers take identical parameters but return a boolean and a
     * String respectively. Direction and grid position are free strings, not typed values.
     */
    public boolean execute384To96WellTransfer(java.lang.String sourceBC, java.lang.String destBC, java.lang.String direction, java.lang.String gridPosition, java.lang.String desc, int volumeStepID, pelbetor.ri.aldi.merlin.net.ws.TransferDetails td, int personID, int labID) throws java.rmi.RemoteException;
    public java.lang.String execute96To384WellTransfer(java.lang.String sourceBC, java.lang.String destBC, java.lang.String direction, java.lang.String gridPosition, java.lang.String desc, int volumeStepID, pelbetor.ri.aldi.merlin.net.ws.TransferDetails td, int personID, int labID) throws java.rmi.RemoteException;
    /**
     * Both replication operations share one parameter list: a conf string, a source barcode, an
     * int destination count, TransferDetails, person and lab. Both return a String.
     */
    public java.lang.String execute96WellReplication(java.lang.String conf, java.lang.String sourceBC, int countDest, pelbetor.ri.aldi.merlin.net.ws.TransferDetails td, int personID, int labID) throws java.rmi.RemoteException;
    public java.lang.String execute384WellReplication(java.lang.String conf, java.lang.String sourceBC, int countDest, pelbetor.ri.aldi.merlin.net.ws.TransferDetails td, int personID, int labID) throws java.rmi.RemoteException;
    /**
     * The cherry-pick pair shares parameters and a String result. Each carries a single
     * CherryPickTransfer rather than an array.
     */
    public java.lang.String executeCherryPickTransferLocal(pelbetor.ri.aldi.merlin.net.ws.CherryPickTransfer xfer0, int personID, int labID) throws java.rmi.RemoteException;
    public java.lang.String executeCherryPickTransfer(pelbetor.ri.aldi.merlin.net.ws.CherryPickTransfer xfer0, int personID, int labID) throws java.rmi.RemoteException;
    /**
     * The sector operations address wells by int row and column start and end indices, plus an int
     * timesOccurred and unitID. In this pair the double in the ninth position is named amount in
     * one form and volume in the Local form, with the same type.
     */
    public boolean removeSolutionFromSector(int personID, java.lang.String barcode, int timesOccurred, int unitID, int rowStartIndex, int colStartIndex, int rowEndIndex, int colEndIndex, double amount, double concentration, int concentrationUnitID, java.lang.String other) throws java.rmi.RemoteException;
    public boolean removeSolutionFromSectorLocal(int personID, java.lang.String barcode, int timesOccurred, int unitID, int rowStartIndex, int colStartIndex, int rowEndIndex, int colEndIndex, double volume, double concentration, int concentrationUnitID, java.lang.String other) throws java.rmi.RemoteException;
    /**
     * Adding a solution takes its concentration as a String description. The solvent and removal
     * operations take concentration as a double instead. This call also carries lot, vendor, salt
     * and salt-type values and a common name.
     */
    public boolean addSolutionToSector(int personID, java.lang.String barcode, int timesOccurred, int unitID, int rowStartIndex, int colStartIndex, int rowEndIndex, int colEndIndex, double volume, java.lang.String concentrationDesc, int concentrationUnitID, int substanceLotID, int vendorID, int lotID, double salt, int saltTypeID, java.lang.String commonName) throws java.rmi.RemoteException;
    public boolean addSolutionToSectorLocal(int personID, java.lang.String barcode, int timesOccurred, int unitID, int rowStartIndex, int colStartIndex, int rowEndIndex, int colEndIndex, double volume, java.lang.String concentrationDesc, int concentrationUnitID, int substanceLotID, int vendorID, int lotID, double salt, int saltTypeID, java.lang.String commonName) throws java.rmi.RemoteException;
    /**
     * As with removal, the ninth parameter is amount here and volume in the Local form, both
     * double.
     */
    public boolean addSolventToSector(int personID, java.lang.String barcode, int timesOccurred, int unitID, int rowStartIndex, int colStartIndex, int rowEndIndex, int colEndIndex, double amount, int solventID, double concentration, int concentrationUnitID, java.lang.String other) throws java.rmi.RemoteException;
    public boolean addSolventToSectorLocal(int personID, java.lang.String barcode, int timesOccurred, int unitID, int rowStartIndex, int colStartIndex, int rowEndIndex, int colEndIndex, double volume, int solventID, double concentration, int concentrationUnitID, java.lang.String other) throws java.rmi.RemoteException;
    /**
     * Parent lookups take only a barcode. Child lookups add an int whose name is continueCount in
     * the Local form and continuingAmount in the other.
     */
    public java.lang.String[] getParentPlateBarcodesLocal(java.lang.String barcode) throws java.rmi.RemoteException;
    public java.lang.String[] getParentPlateBarcodes(java.lang.String barcode) throws java.rmi.RemoteException;
    public java.lang.String[] getChildPlateBarcodesLocal(java.lang.String barcode, int continueCount) throws java.rmi.RemoteException;
    public java.lang.String[] getChildPlateBarcodes(java.lang.String barcode, int continuingAmount) throws java.rmi.RemoteException;
    /**
     * The tree and audit-trail operations all take a barcode and an int depth. The trees come back
     * as a single PlateTree and audit entries as an array.
     */
    public pelbetor.ri.aldi.merlin.net.ws.PlateTree getDescendentTree(java.lang.String barcode, int depth) throws java.rmi.RemoteException;
    public pelbetor.ri.aldi.merlin.net.ws.PlateTree getAncestorTree(java.lang.String barcode, int depth) throws java.rmi.RemoteException;
    public pelbetor.ri.aldi.merlin.net.ws.AuditTrailEntry[] getAuditTrailLocal(java.lang.String barcode, int depth) throws java.rmi.RemoteException;
    public pelbetor.ri.aldi.merlin.net.ws.AuditTrailEntry[] getAuditTrail(java.lang.String barcode, int depth) throws java.rmi.RemoteException;
/**
 * Gets the full content of the PIF.
 */
    public pelbetor.ri.aldi.merlin.net.ws.PlateInfo getPIF(java.lang.String barcode, int depth) throws java.rmi.RemoteException;
/**
 * returns a list of plateInfos with all informaiton completely filled out:
 * with the exception of the barcodeStrs, all structs are nested
 */
    public pelbetor.ri.aldi.merlin.net.ws.PlateInfo[] getPlateInfoLocal(java.lang.String[] barcodes, int depth) throws java.rmi.RemoteException;
    /**
     * Takes a field and a site name plus an int top, matching the top parameter of
     * searchPlateInfos.
     */
    public pelbetor.ri.aldi.merlin.net.ws.PlateInfoSearchResult[] aaTestSearchPlateInfos(java.lang.String field, java.lang.String siteName, int top) throws java.rmi.RemoteException;
/**
 * Searches for all plateInfos that match the given criterion and returns
 * an array of SearchPlateInfoResults determined by the specified "top"
 */
    public pelbetor.ri.aldi.merlin.net.ws.PlateInfoSearchResult[] searchPlateInfos(java.lang.String[] searchCriteria, int top) throws java.rmi.RemoteException;
    /**
     * Non-Local counterpart of getPlateInfoLocal, with the same barcode array and depth
     * parameters.
     */
    public pelbetor.ri.aldi.merlin.net.ws.PlateInfo[] getPlateInfo(java.lang.String[] barcodes, int depth) throws java.rmi.RemoteException;
/**
 * Get the tip layouts
 */
    public pelbetor.ri.aldi.merlin.net.ws.TipLayout[] getTipLayouts() throws java.rmi.RemoteException;
/**
 * Get the list of PlateLayouts
 */
    public pelbetor.ri.aldi.merlin.net.ws.PlateLayout[] getPlateLayouts() throws java.rmi.RemoteException;
    /**
     * Like the other parameterless catalogue getters around it, these take no arguments and return
     * arrays of their layout types.
     */
    public pelbetor.ri.aldi.merlin.net.ws.CherryPickPlateLayout[] getCherryPickPlateLayouts() throws java.rmi.RemoteException;
    public pelbetor.ri.aldi.merlin.net.ws.SerialPlateLayout[] getSerialPlateLayouts() throws java.rmi.RemoteException;
/**
 * Get the list of GridFormats
 */
    public pelbetor.ri.aldi.merlin.net.ws.GridFormat[] getGridFormats() throws java.rmi.RemoteException;
/**
 * Get the list of labware types
 */
    public pelbetor.ri.aldi.merlin.net.ws.LabwareType[] getLabwareTypes() throws java.rmi.RemoteException;
/**
 * Get the list of Solvents
 */
    public pelbetor.ri.aldi.merlin.net.ws.Solvent[] getSolvents() throws java.rmi.RemoteException;
    /**
     * Users are keyed either by an int personID or by a login-name string.
     * getPersonIDFromLoginName and getLoginNameFromPersonID convert between the two.
     */
    public int[] getTrustedRequestorIDs(int personID) throws java.rmi.RemoteException;
    public int getPersonIDFromLoginName(java.lang.String loginName) throws java.rmi.RemoteException;
    public java.lang.String getLoginNameFromPersonID(int personID) throws java.rmi.RemoteException;
    public boolean getLimsStatus(java.lang.String site, java.lang.String loginName) throws java.rmi.RemoteException;
    /**
     * The export operation takes a barcode, the acting personID and a suppressAmending flag, and
     * reports only a boolean.
     */
    public boolean exportToABASE(java.lang.String barcode, int personID, boolean suppressAmending) throws java.rmi.RemoteException;
    public pelbetor.ri.aldi.merlin.net.ws.StringPair[] getQueriesLocal() throws java.rmi.RemoteException;
    /**
     * clearCaches reports its outcome as a boolean, while aaTestCacheCount returns an int count.
     */
    public boolean clearCaches() throws java.rmi.RemoteException;
}

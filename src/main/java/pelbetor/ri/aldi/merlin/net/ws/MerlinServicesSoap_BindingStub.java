/*
 * Implements each remote operation as a one-line method that boxes its Java arguments into an
 * Object array, names the operation and the Java type it expects back, and hands them to call().
 * call() builds a fresh Axis Call every time, points it at the endpoint stored by the constructor,
 * sets the SOAP version from getSOAPVersion(), registers serializers for every bean type plus
 * String and TestEnum, invokes, and converts the decoded answer. No Call is kept between
 * operations, so the only state call() shares across them is the endpoint and service set at
 * construction.
 */
package pelbetor.ri.aldi.merlin.net.ws;

/**
 * The MerlinServicesSoap port, sent as SOAP 1.1. Every operation is one RPC/encoded Axis call
 * made by call(): the body element is the operation name in the namespace
 * http://pelbetor.com/RI/Magic, and the arguments follow in order as arg0, arg1, ..., each typed
 * by xsi:type from its value (a null argument goes as xsi:nil, without a type). Server faults and
 * transport failures both reach the caller as AxisFault, a RemoteException.
 */
public class MerlinServicesSoap_BindingStub extends org.apache.axis.client.Stub implements pelbetor.ri.aldi.merlin.net.ws.MerlinServicesSoap_PortType {
    /**
     * Every bean type and TestEnum is registered under this namespace, and call() also names each
     * operation's body element with it, so a change here must match the server on both counts.
     */
    private static final String NAMESPACE = "http://pelbetor.com/RI/Magic";

    // Each is registered under its simple class name in NAMESPACE. Arrays of them need no
    // registration: Axis sends every array as a soapenc:Array of its component type.
    private static final Class[] BEAN_TYPES = {
        AuditTrailEntry.class, BarcodeRange.class, BarcodeReservation.class, BulkWebServiceResult.class,
        CherryPickPlateLayout.class, CherryPickTransfer.class, CherryPickTransferTemplate.class,
        GridFormat.class, LabwareType.class, MerlinConnectInfo.class, PlateInfo.class,
        PlateInfoSearchResult.class, PlateLayout.class, PlateMap.class, PlateMapSearchResult.class,
        PlateTree.class, PlateWellContents.class, PlatesContainingCompoundSearchResult.class,
        RegisterPlateMapArgs.class, SectorTransfer.class, SerialPlateLayout.class, Solvent.class,
        StringPair.class, SubstanceIDAndName.class, TipLayout.class, TransferDetails.class,
        WellLocation.class, WellPair.class, WellTransfer.class
    };

    /**
     * Only stores the endpoint and service in the fields Stub provides; nothing is contacted here.
     * call() uses service.createCall() and cachedEndpoint on every operation, so service must not
     * be null before the first operation.
     */
    public MerlinServicesSoap_BindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        super.cachedEndpoint = endpointURL;
        super.service = service;
    }

    /**
     * The SOAP version of every call; MerlinServicesSoap12Stub changes only this.
     */
    protected org.apache.axis.soap.SOAPConstants getSOAPVersion() {
        // The Axis SOAP 1.1 constants give the 1.1 envelope and encoding; this is the only value
        // call() takes from an overridable method, and it reads it once per operation.
        return org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS;
    }

    /**
     * Sends one operation to the endpoint and converts the answer to returnType; a primitive
     * returnType comes back as its wrapper.
     */
    @SuppressWarnings("unchecked")
    private <T> T call(String operationName, Class<T> returnType, Object[] args) throws java.rmi.RemoteException {
        // A new Call per operation keeps each request's settings and type mappings apart, so every
        // operation registers 32 mappings afresh: the 29 bean types, two String types and
        // TestEnum.
        org.apache.axis.client.Call call;
        try {
            // The cast needs service to be an Axis Service, whose createCall gives an Axis Call.
            call = (org.apache.axis.client.Call) service.createCall();
        } catch (javax.xml.rpc.ServiceException e) {
            // The ServiceException is wrapped so that every failure reaches the caller as a
            // RemoteException, with the operation in the message, for example "Could not create
            // the call for getPlateMap".
            throw new org.apache.axis.AxisFault("Could not create the call for " + operationName, e);
        }
        // The endpoint comes from the constructor's cachedEndpoint, so every operation of one stub
        // goes to the same address.
        call.setTargetEndpointAddress(cachedEndpoint);
        call.setSOAPVersion(getSOAPVersion());
        // RPC/encoded; the encoding is the SOAP version's own, so the types are registered after it.
        call.setOperationStyle(org.apache.axis.constants.Style.RPC);
        call.setOperationUse(org.apache.axis.constants.Use.ENCODED);
        // A type missing from BEAN_TYPES gets no mapping on this Call, so a new bean type used by
        // any operation must be added to that array.
        for (Class type : BEAN_TYPES) {
            // The XML type name is the Java simple name, so PlateMap becomes PlateMap in NAMESPACE
            // and renaming a bean class changes its wire type; CherryPickPlateLayout, though it
            // extends PlateLayout, travels under its own name.
            javax.xml.namespace.QName xmlType = new javax.xml.namespace.QName(NAMESPACE, type.getSimpleName());
            // The bean factories read and write the getter and setter properties of type, so those
            // accessors, not the private fields, decide which elements are written and read.
            call.registerTypeMapping(type, xmlType, new org.apache.axis.encoding.ser.BeanSerializerFactory(type, xmlType), new org.apache.axis.encoding.ser.BeanDeserializerFactory(type, xmlType));
        }
        // An Axis server types a String answer as SOAP 1.1 soapenc:string even under SOAP 1.2, so
        // that is read too; xsd:string comes last, so Strings still go out as xsd:string.
        for (javax.xml.namespace.QName stringType : new javax.xml.namespace.QName[] {org.apache.axis.Constants.SOAP_STRING, org.apache.axis.Constants.XSD_STRING}) {
            call.registerTypeMapping(String.class, stringType, new org.apache.axis.encoding.ser.SimpleSerializerFactory(String.class, stringType), new org.apache.axis.encoding.ser.SimpleDeserializerFactory(String.class, stringType));
        }
        javax.xml.namespace.QName enumType = new javax.xml.namespace.QName(NAMESPACE, "TestEnum");
        // TestEnum goes through Axis's enum factories rather than the bean ones; aatestmeth is the
        // only operation here that sends one.
        call.registerTypeMapping(TestEnum.class, enumType, new org.apache.axis.encoding.ser.EnumSerializerFactory(TestEnum.class, enumType), new org.apache.axis.encoding.ser.EnumDeserializerFactory(TestEnum.class, enumType));
        // No return type is set on the Call, so the answer is decoded by the xsi:type the server
        // puts on it; a server fault is thrown here as AxisFault and leaves call() unwrapped.
        Object result = call.invoke(new javax.xml.namespace.QName(NAMESPACE, operationName), args);
        // JavaUtils.convert fits the decoded value to returnType, for example turning a decoded
        // array answer into the PlateMap[] or int[] the method declares; the cast is unchecked
        // because T is only known through returnType.
        return (T) org.apache.axis.utils.JavaUtils.convert(result, returnType);
    }

    /**
     * Every operation below follows one pattern: parameters go into the Object array in
     * declaration order, so the first parameter is arg0, and only that order and each value's
     * runtime type reach the server, never the Java parameter names.
     */
    public PlateMap[] aaTestPlateMapBulk(String siteName) throws java.rmi.RemoteException { return call("aaTestPlateMapBulk", PlateMap[].class, new Object[] {siteName}); }
    public PlateMap[] aaTestPlateMapBulkSimple(String siteName) throws java.rmi.RemoteException { return call("aaTestPlateMapBulkSimple", PlateMap[].class, new Object[] {siteName}); }
    /**
     * Operations without parameters pass an empty array; an int result comes back from call() as
     * Integer and is unboxed on return.
     */
    public int aaTestCacheCount() throws java.rmi.RemoteException { return call("aaTestCacheCount", int.class, new Object[0]); }
    public String restartIIS(String password) throws java.rmi.RemoteException { return call("restartIIS", String.class, new Object[] {password}); }
    public String aaEchoString(String value) throws java.rmi.RemoteException { return call("aaEchoString", String.class, new Object[] {value}); }
    public PlateMap[] aaEchoPlateMaps(PlateMap[] pms) throws java.rmi.RemoteException { return call("aaEchoPlateMaps", PlateMap[].class, new Object[] {pms}); }
    public int aaEchoPlateMapLenght(PlateMap[] pms) throws java.rmi.RemoteException { return call("aaEchoPlateMapLenght", int.class, new Object[] {pms}); }
    public int aaSomeTest(String dummy) throws java.rmi.RemoteException { return call("aaSomeTest", int.class, new Object[] {dummy}); }
    public int aatestmeth(TestEnum testEnum) throws java.rmi.RemoteException { return call("aatestmeth", int.class, new Object[] {testEnum}); }
    /**
     * transactional is boxed to Boolean and goes as xsd:boolean arg2; argSets, an Object[][], goes
     * as one nested array argument, arg1, after command.
     */
    public BulkWebServiceResult[] bulkExecute(String command, Object[][] argSets, boolean transactional) throws java.rmi.RemoteException { return call("bulkExecute", BulkWebServiceResult[].class, new Object[] {command, argSets, transactional}); }
    public MerlinConnectInfo getConnectInfoLocal() throws java.rmi.RemoteException { return call("getConnectInfoLocal", MerlinConnectInfo.class, new Object[0]); }
    public MerlinConnectInfo[] getConnectInfo() throws java.rmi.RemoteException { return call("getConnectInfo", MerlinConnectInfo[].class, new Object[0]); }
    public String helloWorldWithTransaction() throws java.rmi.RemoteException { return call("helloWorldWithTransaction", String.class, new Object[0]); }
    public String helloWorldNoTransaction() throws java.rmi.RemoteException { return call("helloWorldNoTransaction", String.class, new Object[0]); }
    /**
     * registerBarcodesLocal sends the same first three arguments as registerBarcodes plus
     * loginName as arg3; in both, labwareTypeId and plateCount travel as xsd:int arg0 and arg1, so
     * labwareTypeId 3 and plateCount 10 go as 3 and 10 in those places.
     */
    public BarcodeRange registerBarcodesLocal(int labwareTypeId, int plateCount, String siteName, String loginName) throws java.rmi.RemoteException { return call("registerBarcodesLocal", BarcodeRange.class, new Object[] {labwareTypeId, plateCount, siteName, loginName}); }
    public BarcodeRange registerBarcodes(int labwareTypeId, int plateCount, String siteName) throws java.rmi.RemoteException { return call("registerBarcodes", BarcodeRange.class, new Object[] {labwareTypeId, plateCount, siteName}); }
    public BarcodeReservation[] getBarcodeReservationsForPerson(int personID) throws java.rmi.RemoteException { return call("getBarcodeReservationsForPerson", BarcodeReservation[].class, new Object[] {personID}); }
    public String getOrderCommentForPlate(String barcode) throws java.rmi.RemoteException { return call("getOrderCommentForPlate", String.class, new Object[] {barcode}); }
    public StringPair[] getUserPreferences(int personID) throws java.rmi.RemoteException { return call("getUserPreferences", StringPair[].class, new Object[] {personID}); }
    /**
     * personID goes as an Integer, arg0, and preferences as an array of StringPair beans, arg1;
     * the boolean answer is unboxed from Boolean.
     */
    public boolean saveUserPreferences(int personID, StringPair[] preferences) throws java.rmi.RemoteException { return call("saveUserPreferences", boolean.class, new Object[] {personID, preferences}); }
    public StringPair[] getDefaultUserPreferences() throws java.rmi.RemoteException { return call("getDefaultUserPreferences", StringPair[].class, new Object[0]); }
    public String createPlate(int PlateTypeID, int CreatedByPersonID) throws java.rmi.RemoteException { return call("createPlate", String.class, new Object[] {PlateTypeID, CreatedByPersonID}); }
    public boolean setPlateLayout(String barcode, int plateLayoutID, int personID) throws java.rmi.RemoteException { return call("setPlateLayout", boolean.class, new Object[] {barcode, plateLayoutID, personID}); }
    /**
     * wells goes as arg2, an array of PlateWellContents beans, each written through its bean
     * serializer under NAMESPACE; plateTypeID and personId go as xsd:int arg1 and arg3.
     */
    public String registerNewPlateMap(String barcode, int plateTypeID, PlateWellContents[] wells, int personId) throws java.rmi.RemoteException { return call("registerNewPlateMap", String.class, new Object[] {barcode, plateTypeID, wells, personId}); }
    public String[] registerNewPlateMapBatch(RegisterPlateMapArgs[] argSetsList) throws java.rmi.RemoteException { return call("registerNewPlateMapBatch", String[].class, new Object[] {argSetsList}); }
    public boolean updatePlateMap(String barcode, PlateWellContents[] wells, int personID) throws java.rmi.RemoteException { return call("updatePlateMap", boolean.class, new Object[] {barcode, wells, personID}); }
    /**
     * As with getPlateMap and getPlateMapLocal, the plain and Local methods send identical
     * argument lists and differ on the client only in the operation name; any other difference
     * lies with the server.
     */
    public boolean updatePlateMapLocal(String barcode, PlateWellContents[] wells, int personID) throws java.rmi.RemoteException { return call("updatePlateMapLocal", boolean.class, new Object[] {barcode, wells, personID}); }
    public SubstanceIDAndName[] getSubstancesFromPelbetorNames(String[] pelbetorNames) throws java.rmi.RemoteException { return call("getSubstancesFromPelbetorNames", SubstanceIDAndName[].class, new Object[] {pelbetorNames}); }
    public PlateMapSearchResult[] aaTestSearchPlateMaps(String field, String siteName) throws java.rmi.RemoteException { return call("aaTestSearchPlateMaps", PlateMapSearchResult[].class, new Object[] {field, siteName}); }
    public PlateMapSearchResult[] searchPlateMaps(String[] searchCriteria) throws java.rmi.RemoteException { return call("searchPlateMaps", PlateMapSearchResult[].class, new Object[] {searchCriteria}); }
    public PlatesContainingCompoundSearchResult[] aaTestSearchPlateBarcodesContainingCompound(String compoundId, String siteName) throws java.rmi.RemoteException { return call("aaTestSearchPlateBarcodesContainingCompound", PlatesContainingCompoundSearchResult[].class, new Object[] {compoundId, siteName}); }
    public String[] getPlateBarcodesContainingCompoundLocal(String substanceName) throws java.rmi.RemoteException { return call("getPlateBarcodesContainingCompoundLocal", String[].class, new Object[] {substanceName}); }
    public PlatesContainingCompoundSearchResult[] searchPlateBarcodesContainingCompounds(String[] substanceNames) throws java.rmi.RemoteException { return call("searchPlateBarcodesContainingCompounds", PlatesContainingCompoundSearchResult[].class, new Object[] {substanceNames}); }
    /**
     * barcodes goes as one String array, arg0, and the answer is converted to a PlateMap array
     * whatever its length.
     */
    public PlateMap[] getPlateMapBulk(String[] barcodes) throws java.rmi.RemoteException { return call("getPlateMapBulk", PlateMap[].class, new Object[] {barcodes}); }
    public PlateMap getPlateMap(String barcode) throws java.rmi.RemoteException { return call("getPlateMap", PlateMap.class, new Object[] {barcode}); }
    /**
     * getPlateMap, getPlateMapXX and getPlateMapLocal share one argument list, so the server tells
     * them apart only by the operation name.
     */
    public PlateMap getPlateMapXX(String barcode) throws java.rmi.RemoteException { return call("getPlateMapXX", PlateMap.class, new Object[] {barcode}); }
    public PlateMap getPlateMapLocal(String barcode) throws java.rmi.RemoteException { return call("getPlateMapLocal", PlateMap.class, new Object[] {barcode}); }
    public PlateMap[] getPlateMapLocalBulkSimple(String[] barcodes) throws java.rmi.RemoteException { return call("getPlateMapLocalBulkSimple", PlateMap[].class, new Object[] {barcodes}); }
    public PlateMap[] getPlateMapLocalBulk(String[] barcodes) throws java.rmi.RemoteException { return call("getPlateMapLocalBulk", PlateMap[].class, new Object[] {barcodes}); }
    public int getLabwareItemIDForBarcode(String barcode) throws java.rmi.RemoteException { return call("getLabwareItemIDForBarcode", int.class, new Object[] {barcode}); }
    public int getMoasaicNULLID() throws java.rmi.RemoteException { return call("getMoasaicNULLID", int.class, new Object[0]); }
    public boolean doAllBarcodesExistAtThisSite(String[] barcodes) throws java.rmi.RemoteException { return call("doAllBarcodesExistAtThisSite", boolean.class, new Object[] {barcodes}); }
    public boolean aaTestAreAllBCReg(String barcode) throws java.rmi.RemoteException { return call("aaTestAreAllBCReg", boolean.class, new Object[] {barcode}); }
    public String getRegisteredSite(String barcode) throws java.rmi.RemoteException { return call("getRegisteredSite", String.class, new Object[] {barcode}); }
    public boolean areAllBarcodesRegistered(String[] barcodes) throws java.rmi.RemoteException { return call("areAllBarcodesRegistered", boolean.class, new Object[] {barcodes}); }
    /**
     * transfers goes as an array of SectorTransfer beans, followed by personID and labID as arg1
     * and arg2.
     */
    public boolean executeSectorTransfersLocal(SectorTransfer[] transfers, int personID, int labID) throws java.rmi.RemoteException { return call("executeSectorTransfersLocal", boolean.class, new Object[] {transfers, personID, labID}); }
    public String aagetAllBCTest(String barcode) throws java.rmi.RemoteException { return call("aagetAllBCTest", String.class, new Object[] {barcode}); }
    public String aagetAllBCTest2(String barCode) throws java.rmi.RemoteException { return call("aagetAllBCTest2", String.class, new Object[] {barCode}); }
    public String getSiteContainingAllBarcodes(String[] barcodes) throws java.rmi.RemoteException { return call("getSiteContainingAllBarcodes", String.class, new Object[] {barcodes}); }
    public String[] whichBarcodesExistAtThisSite(String[] barcodes) throws java.rmi.RemoteException { return call("whichBarcodesExistAtThisSite", String[].class, new Object[] {barcodes}); }
    /**
     * The nine parameters go as arg0 to arg8 in this order, so sourceBC is arg0, volumeStepID arg5
     * as xsd:int and td arg6 as a TransferDetails bean; swapping two of the five String parameters
     * would reach the server unnoticed, since all of them travel as strings.
     */
    public boolean execute384To96WellTransfer(String sourceBC, String destBC, String direction, String gridPosition, String desc, int volumeStepID, TransferDetails td, int personID, int labID) throws java.rmi.RemoteException { return call("execute384To96WellTransfer", boolean.class, new Object[] {sourceBC, destBC, direction, gridPosition, desc, volumeStepID, td, personID, labID}); }
    /**
     * Sends the same nine arguments in the same order as execute384To96WellTransfer but expects a
     * String answer instead of a boolean.
     */
    public String execute96To384WellTransfer(String sourceBC, String destBC, String direction, String gridPosition, String desc, int volumeStepID, TransferDetails td, int personID, int labID) throws java.rmi.RemoteException { return call("execute96To384WellTransfer", String.class, new Object[] {sourceBC, destBC, direction, gridPosition, desc, volumeStepID, td, personID, labID}); }
    /**
     * conf is arg0 and sourceBC arg1; countDest goes as xsd:int arg2 and td as a TransferDetails
     * bean at arg3.
     */
    public String execute96WellReplication(String conf, String sourceBC, int countDest, TransferDetails td, int personID, int labID) throws java.rmi.RemoteException { return call("execute96WellReplication", String.class, new Object[] {conf, sourceBC, countDest, td, personID, labID}); }
    public String execute384WellReplication(String conf, String sourceBC, int countDest, TransferDetails td, int personID, int labID) throws java.rmi.RemoteException { return call("execute384WellReplication", String.class, new Object[] {conf, sourceBC, countDest, td, personID, labID}); }
    /**
     * xfer0 goes as one CherryPickTransfer bean whose template nests a CherryPickTransferTemplate
     * and its WellTransfer array; all three types have mappings from BEAN_TYPES.
     */
    public String executeCherryPickTransferLocal(CherryPickTransfer xfer0, int personID, int labID) throws java.rmi.RemoteException { return call("executeCherryPickTransferLocal", String.class, new Object[] {xfer0, personID, labID}); }
    public String executeCherryPickTransfer(CherryPickTransfer xfer0, int personID, int labID) throws java.rmi.RemoteException { return call("executeCherryPickTransfer", String.class, new Object[] {xfer0, personID, labID}); }
    /**
     * Twelve arguments, arg0 to arg11: after personID, barcode, timesOccurred, unitID and the four
     * row and column indexes, amount is arg8 and concentration arg9, both sent as xsd:double.
     */
    public boolean removeSolutionFromSector(int personID, String barcode, int timesOccurred, int unitID, int rowStartIndex, int colStartIndex, int rowEndIndex, int colEndIndex, double amount, double concentration, int concentrationUnitID, String other) throws java.rmi.RemoteException { return call("removeSolutionFromSector", boolean.class, new Object[] {personID, barcode, timesOccurred, unitID, rowStartIndex, colStartIndex, rowEndIndex, colEndIndex, amount, concentration, concentrationUnitID, other}); }
    /**
     * Its ninth parameter is named volume where removeSolutionFromSector says amount, but both go
     * as arg8, so the two methods send the same argument list.
     */
    public boolean removeSolutionFromSectorLocal(int personID, String barcode, int timesOccurred, int unitID, int rowStartIndex, int colStartIndex, int rowEndIndex, int colEndIndex, double volume, double concentration, int concentrationUnitID, String other) throws java.rmi.RemoteException { return call("removeSolutionFromSectorLocal", boolean.class, new Object[] {personID, barcode, timesOccurred, unitID, rowStartIndex, colStartIndex, rowEndIndex, colEndIndex, volume, concentration, concentrationUnitID, other}); }
    /**
     * Seventeen arguments, arg0 to arg16; concentrationDesc at arg9 is a String here, where the
     * remove operations send a double in that place, and salt goes as xsd:double at arg14.
     */
    public boolean addSolutionToSector(int personID, String barcode, int timesOccurred, int unitID, int rowStartIndex, int colStartIndex, int rowEndIndex, int colEndIndex, double volume, String concentrationDesc, int concentrationUnitID, int substanceLotID, int vendorID, int lotID, double salt, int saltTypeID, String commonName) throws java.rmi.RemoteException { return call("addSolutionToSector", boolean.class, new Object[] {personID, barcode, timesOccurred, unitID, rowStartIndex, colStartIndex, rowEndIndex, colEndIndex, volume, concentrationDesc, concentrationUnitID, substanceLotID, vendorID, lotID, salt, saltTypeID, commonName}); }
    public boolean addSolutionToSectorLocal(int personID, String barcode, int timesOccurred, int unitID, int rowStartIndex, int colStartIndex, int rowEndIndex, int colEndIndex, double volume, String concentrationDesc, int concentrationUnitID, int substanceLotID, int vendorID, int lotID, double salt, int saltTypeID, String commonName) throws java.rmi.RemoteException { return call("addSolutionToSectorLocal", boolean.class, new Object[] {personID, barcode, timesOccurred, unitID, rowStartIndex, colStartIndex, rowEndIndex, colEndIndex, volume, concentrationDesc, concentrationUnitID, substanceLotID, vendorID, lotID, salt, saltTypeID, commonName}); }
    /**
     * solventID takes arg9, so concentration moves to arg10 compared with
     * removeSolutionFromSector, making thirteen arguments in all; the Local variant names arg8
     * volume rather than amount.
     */
    public boolean addSolventToSector(int personID, String barcode, int timesOccurred, int unitID, int rowStartIndex, int colStartIndex, int rowEndIndex, int colEndIndex, double amount, int solventID, double concentration, int concentrationUnitID, String other) throws java.rmi.RemoteException { return call("addSolventToSector", boolean.class, new Object[] {personID, barcode, timesOccurred, unitID, rowStartIndex, colStartIndex, rowEndIndex, colEndIndex, amount, solventID, concentration, concentrationUnitID, other}); }
    public boolean addSolventToSectorLocal(int personID, String barcode, int timesOccurred, int unitID, int rowStartIndex, int colStartIndex, int rowEndIndex, int colEndIndex, double volume, int solventID, double concentration, int concentrationUnitID, String other) throws java.rmi.RemoteException { return call("addSolventToSectorLocal", boolean.class, new Object[] {personID, barcode, timesOccurred, unitID, rowStartIndex, colStartIndex, rowEndIndex, colEndIndex, volume, solventID, concentration, concentrationUnitID, other}); }
    public String[] getParentPlateBarcodesLocal(String barcode) throws java.rmi.RemoteException { return call("getParentPlateBarcodesLocal", String[].class, new Object[] {barcode}); }
    public String[] getParentPlateBarcodes(String barcode) throws java.rmi.RemoteException { return call("getParentPlateBarcodes", String[].class, new Object[] {barcode}); }
    /**
     * The second parameter is named continueCount here and continuingAmount in
     * getChildPlateBarcodes; only its place as arg1 reaches the server.
     */
    public String[] getChildPlateBarcodesLocal(String barcode, int continueCount) throws java.rmi.RemoteException { return call("getChildPlateBarcodesLocal", String[].class, new Object[] {barcode, continueCount}); }
    public String[] getChildPlateBarcodes(String barcode, int continuingAmount) throws java.rmi.RemoteException { return call("getChildPlateBarcodes", String[].class, new Object[] {barcode, continuingAmount}); }
    /**
     * depth goes as xsd:int arg1; the PlateTree answer is decoded through the bean mapping
     * registered from BEAN_TYPES.
     */
    public PlateTree getDescendentTree(String barcode, int depth) throws java.rmi.RemoteException { return call("getDescendentTree", PlateTree.class, new Object[] {barcode, depth}); }
    public PlateTree getAncestorTree(String barcode, int depth) throws java.rmi.RemoteException { return call("getAncestorTree", PlateTree.class, new Object[] {barcode, depth}); }
    public AuditTrailEntry[] getAuditTrailLocal(String barcode, int depth) throws java.rmi.RemoteException { return call("getAuditTrailLocal", AuditTrailEntry[].class, new Object[] {barcode, depth}); }
    public AuditTrailEntry[] getAuditTrail(String barcode, int depth) throws java.rmi.RemoteException { return call("getAuditTrail", AuditTrailEntry[].class, new Object[] {barcode, depth}); }
    /**
     * getPIF returns one PlateInfo for one barcode, while getPlateInfo and getPlateInfoLocal take
     * an array of barcodes and return an array.
     */
    public PlateInfo getPIF(String barcode, int depth) throws java.rmi.RemoteException { return call("getPIF", PlateInfo.class, new Object[] {barcode, depth}); }
    public PlateInfo[] getPlateInfoLocal(String[] barcodes, int depth) throws java.rmi.RemoteException { return call("getPlateInfoLocal", PlateInfo[].class, new Object[] {barcodes, depth}); }
    /**
     * top is the third argument, arg2, sent as xsd:int after the two strings.
     */
    public PlateInfoSearchResult[] aaTestSearchPlateInfos(String field, String siteName, int top) throws java.rmi.RemoteException { return call("aaTestSearchPlateInfos", PlateInfoSearchResult[].class, new Object[] {field, siteName, top}); }
    /**
     * searchCriteria goes as a String array, arg0, and top as xsd:int arg1.
     */
    public PlateInfoSearchResult[] searchPlateInfos(String[] searchCriteria, int top) throws java.rmi.RemoteException { return call("searchPlateInfos", PlateInfoSearchResult[].class, new Object[] {searchCriteria, top}); }
    public PlateInfo[] getPlateInfo(String[] barcodes, int depth) throws java.rmi.RemoteException { return call("getPlateInfo", PlateInfo[].class, new Object[] {barcodes, depth}); }
    /**
     * Each list operation from here to getSolvents sends no arguments and converts the answer to
     * an array of the bean type it names.
     */
    public TipLayout[] getTipLayouts() throws java.rmi.RemoteException { return call("getTipLayouts", TipLayout[].class, new Object[0]); }
    public PlateLayout[] getPlateLayouts() throws java.rmi.RemoteException { return call("getPlateLayouts", PlateLayout[].class, new Object[0]); }
    public CherryPickPlateLayout[] getCherryPickPlateLayouts() throws java.rmi.RemoteException { return call("getCherryPickPlateLayouts", CherryPickPlateLayout[].class, new Object[0]); }
    public SerialPlateLayout[] getSerialPlateLayouts() throws java.rmi.RemoteException { return call("getSerialPlateLayouts", SerialPlateLayout[].class, new Object[0]); }
    public GridFormat[] getGridFormats() throws java.rmi.RemoteException { return call("getGridFormats", GridFormat[].class, new Object[0]); }
    public LabwareType[] getLabwareTypes() throws java.rmi.RemoteException { return call("getLabwareTypes", LabwareType[].class, new Object[0]); }
    public Solvent[] getSolvents() throws java.rmi.RemoteException { return call("getSolvents", Solvent[].class, new Object[0]); }
    /**
     * The answer is converted to a primitive int array rather than an Integer array, matching the
     * declared int[].
     */
    public int[] getTrustedRequestorIDs(int personID) throws java.rmi.RemoteException { return call("getTrustedRequestorIDs", int[].class, new Object[] {personID}); }
    public int getPersonIDFromLoginName(String loginName) throws java.rmi.RemoteException { return call("getPersonIDFromLoginName", int.class, new Object[] {loginName}); }
    public String getLoginNameFromPersonID(int personID) throws java.rmi.RemoteException { return call("getLoginNameFromPersonID", String.class, new Object[] {personID}); }
    public boolean getLimsStatus(String site, String loginName) throws java.rmi.RemoteException { return call("getLimsStatus", boolean.class, new Object[] {site, loginName}); }
    /**
     * suppressAmending goes as xsd:boolean arg2, after barcode and personID.
     */
    public boolean exportToABASE(String barcode, int personID, boolean suppressAmending) throws java.rmi.RemoteException { return call("exportToABASE", boolean.class, new Object[] {barcode, personID, suppressAmending}); }
    public StringPair[] getQueriesLocal() throws java.rmi.RemoteException { return call("getQueriesLocal", StringPair[].class, new Object[0]); }
    /**
     * No arguments; the boolean answer comes back from call() as Boolean and is unboxed on return.
     */
    public boolean clearCaches() throws java.rmi.RemoteException { return call("clearCaches", boolean.class, new Object[0]); }
}

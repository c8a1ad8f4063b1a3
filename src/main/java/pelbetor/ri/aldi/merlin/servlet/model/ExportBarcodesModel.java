/*
 * Expands barcode reservations into formatted barcodes. The constructor parses reservation start
 * numbers from the request. getBarcodes then looks up each start in the server's reservation map
 * and writes out every value in its range, adding the prefix and zero padding.
 */
package pelbetor.ri.aldi.merlin.servlet.model;

import pelbetor.ri.aldi.merlin.io.ProcessException;
import pelbetor.ri.aldi.merlin.net.ws.BarcodeReservation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class ExportBarcodesModel extends MerlinBaseModel {
	/**
	 * Source of padding: substring takes as many of these fifteen zeros as a barcode needs.
	 */
	private static final String ZEROS = "000000000000000";
	private List<Long> exportBarcodeStarts;

	public ExportBarcodesModel(HttpServletRequest req) {
		super(req);
		exportBarcodeStarts = new ArrayList<Long>();

		String reservationStartParam = getParameter("reservationStart");
		if (reservationStartParam != null) {
			// Splitting on any non-digit reads "100,200" as two starts. "100, 200" also yields an
			// empty piece; parsing it as a Long throws, the exception goes to ProcessException,
			// and the other starts are kept.
			String[] reservationStarts = reservationStartParam.split("\\D");
			for(String reservationStart : reservationStarts) {
				try {
					exportBarcodeStarts.add(new Long(reservationStart));
				} catch(Exception e) {
					new ProcessException(merlinServerConnection).process(request, e);
				}
			}
		}
	}

    public List<String> getBarcodes() {
    	List<String> exportBarcodes = new ArrayList<String>();

    	Map<Long, BarcodeReservation> barcodeReservations = merlinServerConnection.getBarcodeReservationMap();
    	for(Long exportBarcodeStart : exportBarcodeStarts) {
    		BarcodeReservation barcodeReservation = barcodeReservations.get(exportBarcodeStart);
    		// A start that is no longer reserved has nothing to export.
    		if (barcodeReservation == null) continue;
    		for(long barcodeValue = barcodeReservation.getRangeStart(); barcodeValue <= barcodeReservation.getRangeEnd(); barcodeValue++) {
    			String barcode = barcodeValue+"";
    			// Zero pad this barcode based on the length, prefix and length of barcode value
    			int zerosNeeded = barcodeReservation.getLength() - barcodeReservation.getPrefix().length() - barcode.length();
    			if (zerosNeeded > 0) {
    				barcode = barcodeReservation.getPrefix() + ZEROS.substring(0, zerosNeeded)+barcode;
    			} else {
    				barcode = barcodeReservation.getPrefix() + barcode;
    			}
    			exportBarcodes.add(barcode);
    		}
    	}
    	return exportBarcodes;
    }
}

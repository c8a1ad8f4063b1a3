/*
 * Backs a barcode reservation page. On construction it may reserve a new block of barcodes through
 * the server connection. Its getters then read the reservations back, either as a list ordered
 * newest first or as a JDOM tree that spells out every barcode in each reserved range. A
 * reservation is requested only for a newreservation request with a numeric count, and a failure
 * becomes a page message instead of an exception.
 */
package pelbetor.ri.aldi.merlin.servlet.model;

import pelbetor.ri.aldi.merlin.io.ProcessException;
import pelbetor.ri.aldi.merlin.net.ws.BarcodeReservation;
import pelbetor.ri.util.ExtArray;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.jdom.Element;

public class ReserveBarcodesModel extends MerlinBaseModel {

    /**
     * The zeros used for left padding; each pad is cut from the start of this string.
     */
    private static final String ZEROS = "000000000000000";

    public ReserveBarcodesModel(HttpServletRequest req) {
        super(req);
        // Both conditions must hold: the req parameter must be newreservation and count must not
        // be NaN. Otherwise the constructor only sets up the base model.
        if (parameterEquals("req", "newreservation") && !Double.isNaN(getParameterNumber("count").doubleValue())) {
            try {
                merlinServerConnection.reserveBarcodes(getParameter("description"), getParameterNumber("count").intValue());
            } catch (Exception e) {
                // The error is reported and shown as a message, so the constructor still completes
                // and the page can render.
                new ProcessException(merlinServerConnection).process(request, e);
                addMessage("Unable to reserve barcode: " + e.getMessage(), UIMessage.MessageType.EXCEPTION);
            }
        }
    }

    public List <BarcodeReservation> getBarcodeReservations() {
        List <BarcodeReservation> barcodeReservations = merlinServerConnection.getBarcodeReservations();
        // The comparison is negated, so the latest reservation date sorts first.
        barcodeReservations = ExtArray.sort(barcodeReservations, new Comparator() {
            public int compare(Object obj1, Object obj2) {
                BarcodeReservation br1 = (BarcodeReservation) obj1;
                BarcodeReservation br2 = (BarcodeReservation) obj2;
                return -br1.getReservationDate().compareTo(br2.getReservationDate());
            }
        });
        return barcodeReservations;
    }

    /**
     * Produces BARCODE_RESERVATIONS with one BARCODE_RESERVATION per reservation, ordered by
     * ascending range start. Each holds NAME, RESERVATIONSTART and then one BARCODE for each value
     * in the range.
     */
    public Element getBarcodeReservationsElement() {
        Map<Long, BarcodeReservation> barcodeReservations = merlinServerConnection.getBarcodeReservationMap();

        // Put the keys (range start values) into an array and sort, so the reservations will be sorted
        Long[] barcodeRangeStarts = barcodeReservations.keySet().toArray(new Long[0]);
        Arrays.sort(barcodeRangeStarts);

        // Create root element
        Element rootElement = new Element("BARCODE_RESERVATIONS");

        // Add a BARCODE_RESERVATION element for each reservation
        for (Long barcodeRangeStart : barcodeRangeStarts) {
            BarcodeReservation barcodeReservation = barcodeReservations.get(barcodeRangeStart);
            Element barcodeReservationElement = new Element("BARCODE_RESERVATION");
            rootElement.addContent(barcodeReservationElement);

            // Add name (the barcode reservation 'reason') as the first child
            Element nameElement = new Element("NAME");
            barcodeReservationElement.addContent(nameElement);
            nameElement.setText(barcodeReservation.getReason());

            // Add reservation start  (the barcode rangeStart)
            Element startElement = new Element("RESERVATIONSTART");
            barcodeReservationElement.addContent(startElement);
            startElement.setText(barcodeReservation.getRangeStart() + "");

            // Add each barcode
            for(long barcodeValue = barcodeReservation.getRangeStart(); barcodeValue <= barcodeReservation.getRangeEnd(); barcodeValue++){
                // The range includes rangeEnd: start 100 and end 102 give three BARCODE elements.
                // If the end is below the start, the reservation gets none.
                Element barcodeElement = new Element("BARCODE");
                String barcode = barcodeValue + "";
                // Example: length 10, prefix "PL" and value 123 give 10 - 2 - 3 = 5 zeros, so the
                // barcode is "PL00000123". When no zeros are needed, prefix and value are joined
                // unpadded, even if longer than length.
                int zerosNeeded = barcodeReservation.getLength() - barcodeReservation.getPrefix().length() - barcode.length();
                if (zerosNeeded > 0) {
                    barcode = barcodeReservation.getPrefix() + ZEROS.substring(0, zerosNeeded) + barcode;
                } else {
                    barcode = barcodeReservation.getPrefix() + barcode;
                }
                barcodeReservationElement.addContent(barcodeElement);
                barcodeElement.setText(barcode);
            }
        }
        return rootElement;
    }
}

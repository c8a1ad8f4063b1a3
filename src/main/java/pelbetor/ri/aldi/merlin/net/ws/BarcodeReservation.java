/*
 * Holds one barcode reservation as a serializable bean with only getters and setters and no
 * checks; the stub's getBarcodeReservationsForPerson returns an array of them, which Axis's bean
 * deserializer fills through these setters by property name.
 */
package pelbetor.ri.aldi.merlin.net.ws;

/**
 * A range of barcodes reserved by a person: rangeStart to rangeEnd, each barcode being prefix
 * followed by the number padded to length digits.
 */
public class BarcodeReservation implements java.io.Serializable {
    private String useType;
    /**
     * rangeStart and rangeEnd are longs, and like length they read 0 when the answer leaves them
     * out; nothing here checks that rangeStart is at most rangeEnd.
     */
    private long rangeStart;
    private long rangeEnd;
    private String reason;
    private java.util.Calendar reservationDate;
    private int length;
    private String prefix;

    public String getUseType() { return useType; }
    public void setUseType(String useType) { this.useType = useType; }
    public long getRangeStart() { return rangeStart; }
    public void setRangeStart(long rangeStart) { this.rangeStart = rangeStart; }
    public long getRangeEnd() { return rangeEnd; }
    public void setRangeEnd(long rangeEnd) { this.rangeEnd = rangeEnd; }
    public String getReason() { return reason; }
    public void setReason(String reason) { this.reason = reason; }
    public java.util.Calendar getReservationDate() { return reservationDate; }
    public void setReservationDate(java.util.Calendar reservationDate) { this.reservationDate = reservationDate; }
    public int getLength() { return length; }
    public void setLength(int length) { this.length = length; }
    public String getPrefix() { return prefix; }
    public void setPrefix(String prefix) { this.prefix = prefix; }
}

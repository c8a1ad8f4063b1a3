/*
 * Builds the Reserve Barcodes page inside the supplied body element. The page has a banner, a cell
 * of three buttons, a table of the model's previous reservations and a scrollable DIV with id
 * reserved_barcodes_table that the copy button reads from. The model's reservations element is
 * embedded in an XML element with id barcodeXML so page script can reach it by id. Client
 * behaviour is wired by onclick strings and by SCRIPT elements with FOR and EVENT attributes that
 * call merlinwindow.onButtonClick and merlinwindow.updatePreviousReservationsTable. getWindow and
 * getModel return a new window and a new ReserveBarcodesModel built from the request.
 */
package pelbetor.ri.aldi.merlin.servlet;

import pelbetor.ri.aldi.merlin.net.ws.BarcodeReservation;
import pelbetor.ri.aldi.merlin.servlet.model.MerlinBaseModel;
import pelbetor.ri.aldi.merlin.servlet.model.ReserveBarcodesModel;
import pelbetor.ri.aldi.merlin.servlet.util.FieldFormatter;
import pelbetor.ri.aldi.merlin.servlet.util.Images;
import pelbetor.ri.html.GenericHTMLElement;
import pelbetor.ri.html.HTMLElement;
import pelbetor.ri.html.Table;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ReserveBarcodesWindow extends MerlinBaseWindow {

    public ReserveBarcodesWindow() {
        super();
    }

    public ReserveBarcodesWindow(HttpServletRequest request, HttpServletResponse response) {
        super(request, response);
    }

    protected MerlinBaseWindow getWindow(HttpServletRequest request, HttpServletResponse response) {
        return new  ReserveBarcodesWindow(request, response);
    }

    protected MerlinBaseModel getModel(HttpServletRequest request) {
        return new  ReserveBarcodesModel(request);
    }


   /**
    * The cast requires the model to be a ReserveBarcodesModel, which getModel supplies. mainTable
    * is one column with three rows: the banner, the buttons and the selection cell. Element ids
    * are set before the closing SCRIPT elements read them through getId.
    */
   public void performRequest(HTMLElement body, MerlinBaseModel     merlinBaseModel) {

       ReserveBarcodesModel reserveBarcodesModel = (ReserveBarcodesModel) merlinBaseModel;
       List<BarcodeReservation> barcodeReservations = reserveBarcodesModel.getBarcodeReservations();

       // Top level table for the entire page
       body.addMemberElement(new GenericHTMLElement("P"));

       Table mainTable = (Table) body.addMemberElement(new Table("5",  null));
       mainTable.addAttribute("WIDTH",                                "500");

       // Banner for selection table
       Table labelTable = (Table)  mainTable.addRow().addCell().addMemberElement(new Table("2", null));
       labelTable.addAttribute("WIDTH","100%");

       Table.TableCell iconCell = labelTable.addRow().addCell();
       iconCell.addAttribute("WIDTH",   "100%");
       iconCell.addAttribute("NOWRAP",   "T");
       // DXImageTransform gradient filters are understood only by Internet Explorer; other
       // browsers ignore the style and show a plain cell.
       iconCell.setStyle("filter:progid:DXImageTransform.Microsoft.Gradient(GradientType=1, StartColorStr=\"#BBCCF8\", EndColorStr=\"#FFFFFF\")");
       createBanner(iconCell, Images.RESERVE, "Reserve Barcodes");

       // Button control cell
       Table controlTable = (Table) mainTable.addRow().addCell(null, null, "TOP").addMemberElement(new Table("buttonTable"));

       // The id set below is what the SCRIPT element at the end binds its onclick handler to, so
       // it must stay in step with that element.
       HTMLElement createNewBarcodeReservationButton  = (HTMLElement) controlTable.addRow().addCell("buttonCell", null, "left", null, true).addMemberElement(new GenericHTMLElement("BUTTON", "button"));
       createNewBarcodeReservationButton.setStyle("width:30ex");

       createNewBarcodeReservationButton.setId("createNewReservation");
       createNewBarcodeReservationButton.setText("Create New Reservation");
       
       // getCurrentRow().getCurrentCell() returns the cell just created, so all three buttons
       // share one cell and sit side by side.
       HTMLElement copyBarcodesButton =(HTMLElement) controlTable.getCurrentRow().getCurrentCell().addMemberElement(new GenericHTMLElement("BUTTON", "button"));
       copyBarcodesButton.setStyle("width:30ex");
       copyBarcodesButton.setText("Copy Barcodes to Clipboard");
       // window.clipboardData is Internet Explorer only. It copies the innerText of whatever the
       // reserved_barcodes_table DIV holds when clicked, and the DIV is found through its id as a
       // global name.
       copyBarcodesButton.setOnclick("window.clipboardData.setData(\"Text\", reserved_barcodes_table.innerText)");

       HTMLElement exportBarcodesButton = (HTMLElement) controlTable.getCurrentRow().getCurrentCell().addMemberElement(new GenericHTMLElement("BUTTON", "button"));
       exportBarcodesButton.setStyle("width:30ex");
       exportBarcodesButton.setText("Export Barcodes to File");
       exportBarcodesButton.setId("exportBarcodes");
       // Makes the same call as the Create New Reservation script; the two buttons are told apart
       // only by their ids, exportBarcodes and createNewReservation.
       exportBarcodesButton.setOnclick("merlinwindow.onButtonClick()");

       // Selection Cell
       Table barcodesTable =
                   (Table)  mainTable.addRow().addCell(null, null, "TOP").addMemberElement(new Table("selectionGridBorder",      "5", null));

       barcodesTable.addAttribute("WIDTH",                   "500");


       // Both rows are created before either is filled, so each label added to labelRow sits above
       // the matching content in barcodesRow: column one is the reservations table, column two the
       // barcode DIV.
       Table.TableRow labelRow = barcodesTable.addRow();
       Table.TableRow barcodesRow  = barcodesTable.addRow();

       labelRow.addCell("windowlabel", true).setText("Previous Reservations");

       Table previousReservationsTable     = (Table)  barcodesRow.addCell(null, null, "TOP").addMemberElement(new Table("borderedTable", "0", "2"));
       previousReservationsTable.setId("ReservationsTableID");
       previousReservationsTable.addAttribute("WIDTH", "100%");

       // With no reservations there is one text row and no header. The onclick script further down
       // is skipped as well, since there is nothing to pick.
       if (barcodeReservations.size() == 0) {
           Table.TableRow row      = previousReservationsTable.addRow();
           row.setClassName("unselectedSelectableCell");
           row.addCell(true).setText("No reservations");
       }
       else  {
           Table.TableRow headerRow = previousReservationsTable.addHeaderRow();
           headerRow.addCell("unselectedSelectableCell", true).setText("Reservation Name");
           headerRow.addCell("unselectedSelectableCell", true).setText("Reservation Date");
           headerRow.addCell("unselectedSelectableCell", true).setText("No. of Barcodes");

           for (BarcodeReservation barcodeReservation: barcodeReservations) {
               Table.TableRow row      = previousReservationsTable.addRow();
               // Puts the range start on the row as an HTML attribute so page script can read it
               // from a clicked row.
               row.addAttribute("ReservationStart", barcodeReservation.getRangeStart() +"");

               row.setClassName("unselectedSelectableCell");

               row.addCell(true).setText(barcodeReservation.getReason());
               // The date is formatted with the current user taken from the inherited
               // merlinServerConnection.
               row.addCell(true).setText(FieldFormatter.formatDate(barcodeReservation.getReservationDate().getTime(), merlinServerConnection.getMerlinUser()));
               // The range is inclusive at both ends, so start 1000 and end 1049 gives 50. The sum
               // is a long until the final + "" turns it into text.
               row.addCell(null, null, "CENTER", null, true).setText(barcodeReservation.getRangeEnd() -  barcodeReservation.getRangeStart()+1L +"");

           }
       }

       labelRow.addCell("windowlabel", true).setText("Barcodes");
       labelRow.getCurrentCell().setId("barcodes_label");

       HTMLElement reservedBarcodesDiv = (HTMLElement) barcodesRow.addCell(null, null, "TOP").addMemberElement(new GenericHTMLElement("DIV", "scrollTable"));
       reservedBarcodesDiv.setId("reserved_barcodes_table");

       // The cell is 200 high and the DIV fills it at 100%, so a long barcode list scrolls inside
       // the DIV and does not grow the page.
       barcodesRow.getCurrentCell().addAttribute("HEIGHT", "200");
       reservedBarcodesDiv.setStyle("height:100%;border: 1px #BBCCF8 solid;width:220px");

       // A placeholder fills the div until barcodes are shown. The &nbsp; keeps the cell from
       // collapsing.
       Table emptyTable = (Table) reservedBarcodesDiv.addMemberElement(new Table("unborderedTable"));
       emptyTable.addAttribute("WIDTH", "100%");
       emptyTable.addAttribute("HEIGHT", "100%");
       emptyTable.addRow().addCell().setText("&nbsp;");

       // An XML element placed in the body, which Internet Explorer treats as a data island,
       // holding the model's reservations element.
       HTMLElement barcodeReservationIsland =  (HTMLElement)  body.addMemberElement(new GenericHTMLElement("XML"));
       barcodeReservationIsland.setId("barcodeXML");
       barcodeReservationIsland.addMemberElement(reserveBarcodesModel.getBarcodeReservationsElement());

       if (barcodeReservations.size() > 0) {
           /** Table onclick event **/
           HTMLElement previousReservationsTableOnClickScript = (HTMLElement)  body.addMemberElement(new GenericHTMLElement("SCRIPT"));
           // Binds to the id set on the reservations table earlier, so that setId must run before
           // this.
           previousReservationsTableOnClickScript.addAttribute("FOR",         previousReservationsTable.getId());
           previousReservationsTableOnClickScript.addAttribute("EVENT",       "onclick");
           previousReservationsTableOnClickScript.setText("merlinwindow.updatePreviousReservationsTable()");
       }

       /** "Create New Reservation" button onclick event **/
       HTMLElement newBarcodeReservationOnClickScript = (HTMLElement) body.addMemberElement(new GenericHTMLElement("SCRIPT"));
       newBarcodeReservationOnClickScript.addAttribute("FOR",         createNewBarcodeReservationButton.getId());
       newBarcodeReservationOnClickScript.addAttribute("EVENT",       "onclick");
       newBarcodeReservationOnClickScript.setText("merlinwindow.onButtonClick()");
   }


    /**
     * Every request gets the BASIC window type; the model is not read.
     */
    protected WindowType getWindowType(MerlinBaseModel merlinBaseModel) {
        return WindowType.BASIC;
      }


      /******************************************************************************************
        * Get the windows name.
        *
        * @return the window's name.
        ******************************************************************************************/
      protected String getWindowName() {
          return "Reserve Barcodes";
      }
}

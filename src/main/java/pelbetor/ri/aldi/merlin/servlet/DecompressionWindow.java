/*
 * Renders the decompression transform page as an editable grid with one row per decompression
 * transform. Each row shows a source plate barcode, four destination quadrant barcodes and that
 * transform's transfer volume and solvent volume. A solvent concentration column is added only
 * when the model's solvent is not water. The overrides supply a DecompressionModel built from the
 * request, a new window for a request/response pair and the window title. createTransformGrid then
 * reads the model's transforms to write the grid's header, width, field-category and cell
 * elements.
 */
package pelbetor.ri.aldi.merlin.servlet;

import pelbetor.ri.aldi.merlin.net.ws.TransferDetails;
import pelbetor.ri.aldi.merlin.servlet.model.DecompressionModel;
import pelbetor.ri.aldi.merlin.servlet.model.MerlinBaseModel;
import pelbetor.ri.aldi.merlin.servlet.model.TransformBaseModel;
import pelbetor.ri.aldi.merlin.servlet.model.transform.DecompressionTransform;
import pelbetor.ri.html.GenericHTMLElement;
import pelbetor.ri.html.HTMLElement;
import pelbetor.ri.html.Table;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DecompressionWindow extends TransformBaseWindow {
	
	public DecompressionWindow() {
		super();
	}
	
	/**
	 * Binds this window to one request/response pair by passing both straight to the base
	 * constructor.
	 */
	public DecompressionWindow(HttpServletRequest request, HttpServletResponse response) {
		super(request,response);
	}

	/**
	 * createTransformGrid casts its model argument to DecompressionModel, so the model built here
	 * has to stay of that type.
	 */
	protected MerlinBaseModel getModel(HttpServletRequest req) {
		return new DecompressionModel(req);
	}

	/**
	 * Each call builds a fresh window for the given request and response instead of reusing this
	 * instance.
	 */
	protected MerlinBaseWindow getWindow(HttpServletRequest req, HttpServletResponse resp) {
		return new DecompressionWindow(req,resp);
	}

	protected String getWindowName() {
		return "Decompression Transform";
	}

	@SuppressWarnings("unchecked")
	protected void createTransformGrid(HTMLElement gridContainer, TransformBaseModel model) {

		// Any other TransformBaseModel subtype passed in makes this cast throw ClassCastException.
		DecompressionModel decompressionModel = (DecompressionModel)model;

		// The grid element sits inside the single cell of a one-row bordered table.
		Table gridTable = (Table)gridContainer.addMemberElement(new Table("selectionGridBorder"));
		HTMLElement grid = (HTMLElement)gridTable.addRow().addCell().addMemberElement(new GenericHTMLElement("grid:GRID"));

		grid.addAttribute("ID","transform_grid");
		grid.addAttribute("CLASS","grid");
		grid.addAttribute("EDITABLE","true");
		// The row count comes from the number of transforms, so three transforms give "3". An
		// empty list gives "0" rows, and the loop below then adds no cells.
		grid.addAttribute("ROWS",decompressionModel.getTransforms().size()+"");
		// With water as solvent there are 7 columns (0 to 6); otherwise an 8th column, index 7, is
		// added. This choice must match the isSolventWater checks on the column 7 header and on
		// the concentration cell.
		grid.addAttribute("COLS",model.isSolventWater() ? "7" : "8");
		grid.addAttribute("COLUMNLABELFORMAT","1");
		grid.addAttribute("ROWLABELFORMAT","1");
		grid.addAttribute("GRIDWIDTH","full");

		// Every column gets a COLUMNHEADER and a COLUMNWIDTH element, both keyed by the column
		// index written as a string.
		HTMLElement columnHeader = (HTMLElement)grid.addMemberElement(new GenericHTMLElement("grid:COLUMNHEADER"));
		columnHeader.addAttribute("COLUMN","0");
		columnHeader.setText("Source Plate Barcode");
		HTMLElement columnWidth = (HTMLElement)grid.addMemberElement(new GenericHTMLElement("grid:COLUMNWIDTH"));
		columnWidth.addAttribute("COLUMN","0");
		columnWidth.setText("25ex");

		columnHeader = (HTMLElement)grid.addMemberElement(new GenericHTMLElement("grid:COLUMNHEADER"));
		columnHeader.addAttribute("COLUMN","1");
		columnHeader.setText("Destination Plate Barcode Quadrant A1");
		columnWidth = (HTMLElement)grid.addMemberElement(new GenericHTMLElement("grid:COLUMNWIDTH"));
		columnWidth.addAttribute("COLUMN","1");
		columnWidth.setText("25ex");

		columnHeader = (HTMLElement)grid.addMemberElement(new GenericHTMLElement("grid:COLUMNHEADER"));
		columnHeader.addAttribute("COLUMN","2");
		columnHeader.setText("Destination Plate Barcode Quadrant A2");
		columnWidth = (HTMLElement)grid.addMemberElement(new GenericHTMLElement("grid:COLUMNWIDTH"));
		columnWidth.addAttribute("COLUMN","2");
		columnWidth.setText("25ex");

		columnHeader = (HTMLElement)grid.addMemberElement(new GenericHTMLElement("grid:COLUMNHEADER"));
		columnHeader.addAttribute("COLUMN","3");
		columnHeader.setText("Destination Plate Barcode Quadrant B1");
		columnWidth = (HTMLElement)grid.addMemberElement(new GenericHTMLElement("grid:COLUMNWIDTH"));
		columnWidth.addAttribute("COLUMN","3");
		columnWidth.setText("25ex");

		columnHeader = (HTMLElement)grid.addMemberElement(new GenericHTMLElement("grid:COLUMNHEADER"));
		columnHeader.addAttribute("COLUMN","4");
		columnHeader.setText("Destination Plate Barcode Quadrant B2");
		columnWidth = (HTMLElement)grid.addMemberElement(new GenericHTMLElement("grid:COLUMNWIDTH"));
		columnWidth.addAttribute("COLUMN","4");
		columnWidth.setText("25ex");

		columnHeader = (HTMLElement)grid.addMemberElement(new GenericHTMLElement("grid:COLUMNHEADER"));
		columnHeader.addAttribute("COLUMN","5");
		// &#xb5; is the HTML character reference for the micro sign, so the header reads as
		// microlitres.
		columnHeader.setText("Transfer Volume (&#xb5;L)");
		columnWidth = (HTMLElement)grid.addMemberElement(new GenericHTMLElement("grid:COLUMNWIDTH"));
		columnWidth.addAttribute("COLUMN","5");
		columnWidth.setText("15ex");
		// Only the numeric columns 5 to 7 get a field category of "double"; the barcode columns 0
		// to 4 get none.
		HTMLElement columnField = (HTMLElement)grid.addMemberElement(new GenericHTMLElement("grid:COLUMNFIELDCATEGORY"));
		columnField.addAttribute("COLUMN","5");
		columnField.setText("double");

		columnHeader = (HTMLElement)grid.addMemberElement(new GenericHTMLElement("grid:COLUMNHEADER"));
		columnHeader.addAttribute("COLUMN","6");
		columnHeader.setText("Solvent Volume (&#xb5;L)");
		columnWidth = (HTMLElement)grid.addMemberElement(new GenericHTMLElement("grid:COLUMNWIDTH"));
		columnWidth.addAttribute("COLUMN","6");
		columnWidth.setText("15ex");
		columnField = (HTMLElement)grid.addMemberElement(new GenericHTMLElement("grid:COLUMNFIELDCATEGORY"));
		columnField.addAttribute("COLUMN","6");
		columnField.setText("double");
		
		// The concentration column is declared only for a non-water solvent, in line with the "8"
		// chosen for COLS.
		if(!model.isSolventWater()) {
			columnHeader = (HTMLElement)grid.addMemberElement(new GenericHTMLElement("grid:COLUMNHEADER"));
			columnHeader.addAttribute("COLUMN","7");
			columnHeader.setText("Solvent Concentration (%)");
			columnWidth = (HTMLElement)grid.addMemberElement(new GenericHTMLElement("grid:COLUMNWIDTH"));
			columnWidth.addAttribute("COLUMN","7");
			columnWidth.setText("20ex");
			columnField = (HTMLElement)grid.addMemberElement(new GenericHTMLElement("grid:COLUMNFIELDCATEGORY"));
			columnField.addAttribute("COLUMN","7");
			columnField.setText("double");
		}

		// rowCount is the zero-based ROW attribute for the current transform. It increases once
		// per transform, even when volume cells are skipped, so the last index is ROWS minus one.
		int rowCount = 0;
		Iterator i = decompressionModel.getTransforms().iterator();
		while(i.hasNext()) {
			DecompressionTransform decompressionTransform = (DecompressionTransform)i.next();

			// The five barcode cells are written for every transform, whatever the getters return.
			HTMLElement sourceCell = (HTMLElement)grid.addMemberElement(new GenericHTMLElement("grid:CELL"));
			sourceCell.addAttribute("ROW", rowCount+"");
			sourceCell.addAttribute("COLUMN", "0");
			sourceCell.setText(decompressionTransform.getSourcePlateBarcode());

			HTMLElement destA1Cell = (HTMLElement)grid.addMemberElement(new GenericHTMLElement("grid:CELL"));
			destA1Cell.addAttribute("ROW", rowCount+"");
			destA1Cell.addAttribute("COLUMN", "1");
			destA1Cell.setText(decompressionTransform.getDestinationPlateBarcodeQA1());
			
			HTMLElement destA2Cell = (HTMLElement)grid.addMemberElement(new GenericHTMLElement("grid:CELL"));
			destA2Cell.addAttribute("ROW", rowCount+"");
			destA2Cell.addAttribute("COLUMN", "2");
			destA2Cell.setText(decompressionTransform.getDestinationPlateBarcodeQA2());

			HTMLElement destB1Cell = (HTMLElement)grid.addMemberElement(new GenericHTMLElement("grid:CELL"));
			destB1Cell.addAttribute("ROW",rowCount+"");
			destB1Cell.addAttribute("COLUMN","3");
			destB1Cell.setText(decompressionTransform.getDestinationPlateBarcodeQB1());

			HTMLElement destB2Cell = (HTMLElement)grid.addMemberElement(new GenericHTMLElement("grid:CELL"));
			destB2Cell.addAttribute("ROW",rowCount+"");
			destB2Cell.addAttribute("COLUMN","4");
			destB2Cell.setText(decompressionTransform.getDestinationPlateBarcodeQB2());
			
			// Only the first TransferDetails entry is shown. A transform with no details gets no
			// cells in columns 5 to 7.
			if(decompressionTransform.getTransferDetails().size() > 0) {
				TransferDetails transferDetails = decompressionTransform.getTransferDetails().get(0);
				// A zero volume writes no cell, so the grid shows a blank rather than "0.0".
				if(transferDetails.getSolutionVolume() != 0) {
					HTMLElement transferVolumeCell = (HTMLElement)grid.addMemberElement(new GenericHTMLElement("grid:CELL"));
					transferVolumeCell.addAttribute("ROW",rowCount+"");
					transferVolumeCell.addAttribute("COLUMN","5");
					// The double is turned into text by string concatenation, so 12.5 becomes
					// "12.5".
					transferVolumeCell.setText(transferDetails.getSolutionVolume()+"");
				}
				if(transferDetails.getSolventVolume() != 0) {
					HTMLElement solventVolumeCell = (HTMLElement)grid.addMemberElement(new GenericHTMLElement("grid:CELL"));
					solventVolumeCell.addAttribute("ROW",rowCount+"");
					solventVolumeCell.addAttribute("COLUMN","6");
					solventVolumeCell.setText(transferDetails.getSolventVolume()+"");
				}
				// Both conditions must hold: the column has to exist (non-water solvent), and a
				// zero concentration writes no cell, just as with the volumes.
				if(!model.isSolventWater() && transferDetails.getSolventConcentration() != 0) {
					// stored as a fraction, shown as a percentage
					double solventPercentConcentration = transferDetails.getSolventConcentration() * 100.0;
					HTMLElement solventConcCell = (HTMLElement)grid.addMemberElement(new GenericHTMLElement("grid:CELL"));
					solventConcCell.addAttribute("ROW",rowCount+"");
					solventConcCell.addAttribute("COLUMN","7");
					// For a stored concentration of 0.25, the cell text is "25.0".
					solventConcCell.setText(solventPercentConcentration+"");
				}
			}
			// The increment runs after all cells of the row, so every cell of one transform shares
			// the same ROW value.
			rowCount++;
		}
	}

		
}

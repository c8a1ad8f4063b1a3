/*
 * Builds an .xls workbook from an ExportPlatesModel, writing one row per non-empty well under
 * column headers that ExcelReader's header patterns accept, so an exported file can be loaded
 * again. createWorkbook returns an empty workbook for any other model type. With singleWorksheet
 * every plate is appended to one sheet under a single header row; otherwise each plate gets its
 * own sheet with row numbering restarted.
 */
package pelbetor.ri.aldi.merlin.io;

import pelbetor.ri.aldi.merlin.net.PlateSearchItem;
import pelbetor.ri.aldi.merlin.net.ws.PlateMap;
import pelbetor.ri.aldi.merlin.net.ws.PlateWellContents;
import pelbetor.ri.aldi.merlin.servlet.model.ExportPlatesModel;
import pelbetor.ri.aldi.merlin.servlet.model.MerlinBaseModel;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class ExcelWriter {
	private MerlinBaseModel model;

	public ExcelWriter(MerlinBaseModel model){
		this.model=model;
	}

	public HSSFWorkbook createWorkbook(boolean singleWorksheet){
		HSSFWorkbook wb=new HSSFWorkbook();
		if (model instanceof ExportPlatesModel){
			createPlateExport(wb, (ExportPlatesModel) model, singleWorksheet);
		}
		return wb;
	}

	/**
	 * One percent style is created per workbook and shared by every solvent-concentration cell.
	 */
	private void createPlateExport(HSSFWorkbook wb, ExportPlatesModel model, boolean singleWorksheet){
		HSSFCellStyle percentStyle=wb.createCellStyle();
		percentStyle.setDataFormat(HSSFDataFormat.getBuiltinFormat("0%"));

		HSSFSheet sheet=null;
		int rowCounter=0;
		for(PlateSearchItem plateSearchItem: model.getRetrievedPlateSearchItems()){
			String barcode=plateSearchItem.getBarcode();
			PlateMap plateMap=model.getPlateDetails(plateSearchItem).getPlateMap();
			// In single-worksheet mode one sheet is created: it is named after the barcode when
			// there is exactly one plate with a barcode (an unregistered plate has none) and "Plates"
			// otherwise. Later plates append below it.
			if (sheet==null){
				if (singleWorksheet){
					sheet=wb.createSheet(model.getRetrievedPlateSearchItems().size()==1 && barcode!=null ? barcode : "Plates");
				} else{
					sheet=wb.createSheet(barcode);
				}
				rowCounter=0;
			} else{
				if (!singleWorksheet){
					sheet=wb.createSheet(barcode);
					rowCounter=0;
				}
			}
			// The header row is written only when a sheet is new, so in single-worksheet mode it
			// appears once at the top.
			if (rowCounter==0){
                short columnCounter=0;
				HSSFRow headerRow=sheet.createRow(rowCounter++);
				headerRow.createCell(columnCounter++).setCellValue("DestinationPlateBarcode");
				headerRow.createCell(columnCounter++).setCellValue("Root#Lot");
				if (model.getDestination().equals(ExportPlatesModel.DestinationType.EXCEL_WSTRUCTURES)){
					headerRow.createCell(columnCounter++).setCellValue("Structure");
				}
				headerRow.createCell(columnCounter++).setCellValue("RowSymbol");
				headerRow.createCell(columnCounter++).setCellValue("Column");
				headerRow.createCell(columnCounter++).setCellValue("TotalVolume");
				headerRow.createCell(columnCounter++).setCellValue("Concentration");
				headerRow.createCell(columnCounter).setCellValue("SolventConcentration");
			}
			for (PlateWellContents plateWellContent: plateMap.getNonEmptyWells()){
				HSSFRow row=sheet.createRow(rowCounter++);
                short columnCounter=0;
				row.createCell(columnCounter++).setCellValue(barcode);
				row.createCell(columnCounter++).setCellValue(plateWellContent.getPelbetorName());
				// Data rows add the Structure column under the same condition as the header, so
				// columns stay aligned with their titles.
				if (model.getDestination().equals(ExportPlatesModel.DestinationType.EXCEL_WSTRUCTURES)){
					row.createCell(columnCounter++).setCellValue(model.getMol(plateWellContent.getPelbetorName()));
				}
				// Row index 1 becomes "A" and 27 "AA", matching the reader's letter-to-row conversion.
				row.createCell(columnCounter++).setCellValue((plateWellContent.getRow() > 26 ? "A" : "") + (char) ('A' + (plateWellContent.getRow() - 1) % 26));
				row.createCell(columnCounter++).setCellValue(plateWellContent.getCol());
				row.createCell(columnCounter++).setCellValue(plateWellContent.getVolume());
				row.createCell(columnCounter++).setCellValue(plateWellContent.getConcentration());
				// Solvent concentration is stored as a fraction and shown as a percentage, so 0.5
				// displays as 50%; the reader scales it to 50 and divides by 100 again. A NaN is
				// written as 0.0.
				if (Double.isNaN(plateWellContent.getSolventConcentration())){
					row.createCell(columnCounter).setCellValue(0.0);
				} else{
					row.createCell(columnCounter).setCellValue(plateWellContent.getSolventConcentration());
				}
				// columnCounter was not advanced after the last cell, so the style lands on the
				// solvent-concentration cell.
				row.getCell(columnCounter).setCellStyle(percentStyle);
			}
		}
	}
}

/*
 * Loads an uploaded or on-disk spreadsheet (.xls, .xlsx, or tab-separated .txt/.tab) into an
 * Apache POI workbook and turns its rows into plate well records grouped by destination plate
 * barcode. Each constructor reads the workbook and then runs setDimensions, which records for
 * every sheet how many header columns and data rows it has; the column readers depend on that map
 * and read only that many rows. getPlateDetails pulls named columns by case-insensitive header
 * patterns, converts each row into well contents, and picks a plate layout from the highest row
 * index. Cell values pass through getSheetValue or getSheetValueAsString, which fall back to a
 * default for missing or unreadable cells.
 */
package pelbetor.ri.aldi.merlin.io;

import pelbetor.ri.aldi.merlin.net.MerlinServerConnection;
import pelbetor.ri.aldi.merlin.net.ws.PlateMap;
import pelbetor.ri.aldi.merlin.net.ws.PlateWellContents;
import pelbetor.ri.aldi.merlin.servlet.model.MerlinBaseModel;
import pelbetor.ri.aldi.merlin.servlet.model.PlateDetails;
import pelbetor.ri.util.ExtFile;
import pelbetor.ri.util.ExtString;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.fileupload.FileUploadException;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.BuiltinFormats;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelReader{
    /**
     * Assigned by readWorkbook in each constructor; readWorkbook either returns a workbook or
     * throws, so a failed read aborts construction.
     */
    private Workbook workbook;
    /**
     * Sheet index to a Dimension whose width is the header count and whose height is the number of
     * data rows below the header, as found by setDimensions.
     */
    private Map<Integer, Dimension> sheetDimensions=new HashMap<Integer, Dimension>();

    /**
     * Takes the upload's stream and its file name from the model under parameterName; the file
     * name alone decides how the bytes are parsed.
     */
    public ExcelReader(MerlinBaseModel model, String parameterName) throws IOException, FileUploadException{
        this.workbook=readWorkbook(model.getParameterInputStream(parameterName), model.getParameter(parameterName));
        setDimensions();
    }

    /**
     * setDimensions works only on the in-memory workbook, so it can run after try-with-resources
     * has closed the file stream.
     */
    public ExcelReader(File file) throws IOException{
        try (InputStream in=new FileInputStream(file)){
            this.workbook=readWorkbook(in, file.getName());
        }
        setDimensions();
    }

    /**
     * Dispatches on the case-sensitive file extension, so a name ending in ".XLS" is rejected as
     * an unknown type.
     */
    private Workbook readWorkbook(InputStream in, String fileName) throws IOException{
        if (fileName==null){
            throw new IOException("No file");
        }
        if (in==null){
            throw new IOException("No input stream");
        }
        if (fileName.endsWith(".xls") || fileName.endsWith(".xlsx")){
            // The bytes are buffered so the same content can be offered to both parsers; the
            // binary .xls parser is tried first whatever the extension, and if it fails the .xlsx
            // parser gets the same bytes, and its failure propagates to the caller.
            byte[] xlBytes=ExtFile.readStream(in);
            Workbook workbook=null;
            try{
                workbook=new HSSFWorkbook(new ByteArrayInputStream(xlBytes));
            } catch (Exception e){
                // Not an .xls document; fall back to .xlsx below
            }
            if (workbook==null){
                workbook=new XSSFWorkbook(new ByteArrayInputStream(xlBytes));
            }
            if (workbook==null){
                throw new IOException("Unable to open Excel document");
            }
            return workbook;
        } else if (fileName.endsWith(".txt") || fileName.endsWith(".tab")){
            // Text input becomes a single-sheet in-memory workbook with every field stored as a
            // string cell, so the rest of the class treats it like a spreadsheet.
            Workbook workbook=new HSSFWorkbook();
            Sheet sheet=workbook.createSheet();
            // InputStreamReader without a charset argument decodes with the platform default
            // charset.
            BufferedReader reader=new BufferedReader(new InputStreamReader(in));
            String line;
            int rowNum=0;
            while((line=reader.readLine())!=null){
                Row row=sheet.createRow(rowNum++);
                // String.split drops trailing empty fields, so a line "a\tb\t\t" yields two cells,
                // not four.
                String[] fields=line.split("\\t");
                short cellNum=0;
                for (String field: fields){
                    Cell cell=row.createCell(cellNum++);
                    cell.setCellValue(field);
                }
            }
            return workbook;
        } else{
            throw new IOException("Unknown file type " + fileName);
        }
    }

    /**
     * Row 0 is the header; data rows run from row 1 until the first row whose first headers.size()
     * columns are all empty. Example: a header, data in rows 1 to 3 and a blank row 4 give height
     * 4-1=3.
     */
    private void setDimensions(){
        if (!isWorkbookLoaded()){
            return;
        }
        for (int sheetNum=0; sheetNum<workbook.getNumberOfSheets(); sheetNum++){
            Sheet sheet=workbook.getSheetAt(sheetNum);
            Map<String, Short> headers=getHeaders(sheetNum);
            for (short rowNum=1; rowNum<=sheet.getLastRowNum(); rowNum++){
                boolean nullRow=true;
                for (short colNum=0; colNum<headers.size(); colNum++){
                    // Passing null as the default makes missing rows, missing cells and blank
                    // cells all count as empty; the scan checks column positions 0 to
                    // headers.size()-1, not the header cells' own positions.
                    Object cellValue=getSheetValue(sheet, rowNum, colNum, null);
                    if (cellValue!=null){
                        nullRow=false;
                        break;
                    }
                }
                if (nullRow){
                    sheetDimensions.put(sheetNum, new Dimension(headers.size(), rowNum-1));
                    break;
                }
            }
            // No blank row was found, so every row up to getLastRowNum() is counted as data.
            if (!sheetDimensions.containsKey(sheetNum)){
                sheetDimensions.put(sheetNum, new Dimension(headers.size(), sheet.getLastRowNum()));
            }
        }
    }

    /**
     * A failure inside one sheet is printed and the loop moves to the next sheet; wells added from
     * that sheet before the failure are kept. Rows sharing a barcode are grouped across all
     * sheets, and the LinkedHashMap keeps plates in the order their barcodes first appear.
     */
    public List<PlateDetails> getPlateDetails(int solventID, MerlinServerConnection merlinServerConnection){
        List<PlateDetails> plateDetailsList=new ArrayList<PlateDetails>();
        Map<String, List<PlateWellContents>> plateWellContentsMap=new LinkedHashMap<String, List<PlateWellContents>>();
        for (int i=0; i<workbook.getNumberOfSheets(); i++){
            try{
                // matches() requires the whole header to fit, ignoring case, so the pattern
                // "Concentration" does not pick up a "Solvent Concentration" header, while
                // Solvent\W*Concentration accepts both "SolventConcentration" and "Solvent
                // Concentration".
                List<String> destinationPlateBarcodes=getColumnValuesAsStrings("Destination\\W*Plate\\W*Barcode", i);
                List<String> compounds=getColumnValuesAsStrings("Root\\W*#\\W*Lot", i);
                List<String> rowSymbols=getColumnValuesAsStrings("Row\\W*Symbol", i);
                // Numeric columns are read as objects so numbers stay Double; percentage-formatted
                // cells arrive already multiplied by 100.
                List<?> columns=getColumnValues("Column", i);
                List<?> totalVolumes=getColumnValues("Total\\W*Volume", i);
                List<?> concentrations=getColumnValues("Concentration", i);
                List<?> solventConcentrations=getColumnValues("Solvent\\W*Concentration", i);
                // The row count follows the barcode column; if that header is missing the list is
                // empty and the sheet yields no wells.
                for (int j=0; j<destinationPlateBarcodes.size(); j++){
                    String destinationPlateBarcode=destinationPlateBarcodes.get(j);
                    String compound=getValueAsString(compounds, j);
                    String rowSymbol=getValueAsString(rowSymbols, j);
                    // A row without a compound or row symbol is skipped rather than treated as an
                    // error.
                    if (compound==null || rowSymbol==null || compound.length()==0 || rowSymbol.length()==0){
                        continue;
                    }
                    int row=getRowNumber(rowSymbol);
                    double column=getValueAsNumber(columns, j).doubleValue();
                    double concentration=getValueAsNumber(concentrations, j).doubleValue();
                    double volume=getValueAsNumber(totalVolumes, j).doubleValue();
                    // A blank cell comes back as "" and parses to NaN, as does an absent column,
                    // so solvent concentration then defaults to 100 percent; a NaN in any other
                    // numeric field skips the row.
                    double solventPercentageConcentration=getValueAsNumber(solventConcentrations, j).doubleValue();
                    if (Double.isNaN(solventPercentageConcentration)){
                        solventPercentageConcentration=100.0;
                    }
                    if (Double.isNaN(column) || Double.isNaN(concentration) || Double.isNaN(volume) || Double.isNaN(solventPercentageConcentration)){
                        continue;
                    }
                    // Example: a cell of 50, or 0.5 formatted as a percentage and read as 50.0,
                    // gives a fraction of 0.5.
                    double solventFractionalConcentration=solventPercentageConcentration/100.0;
                    if (!plateWellContentsMap.containsKey(destinationPlateBarcode)){
                        plateWellContentsMap.put(destinationPlateBarcode, new ArrayList<PlateWellContents>());
                    }
                    // The int cast truncates the column value, so 3.0 gives 3, and the compound
                    // text is trimmed before use.
                    PlateWellContents plateWellContent=PlateDetails.createPlateWellContents(ExtString.trim(compound), row, (int) column, concentration, volume, solventID, Double.NaN, solventFractionalConcentration);
                    plateWellContentsMap.get(destinationPlateBarcode).add(plateWellContent);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        for (String destinationPlateBarcode: plateWellContentsMap.keySet()){
            PlateDetails plateDetails=new PlateDetails(destinationPlateBarcode, merlinServerConnection);

            List<PlateWellContents> plateWellContents=plateWellContentsMap.get(destinationPlateBarcode);
            // A plate whose highest row exceeds 32 gets density 0 and is left out of the result.
            switch (identifyDensity(plateWellContents)){
                case 96:
                    plateDetails.setPlateMap(new PlateMap(8, 12, plateWellContents.toArray(new PlateWellContents[0])));
                    break;
                case 384:
                    plateDetails.setPlateMap(new PlateMap(16, 24, plateWellContents.toArray(new PlateWellContents[0])));
                    break;
                case 1536:
                    plateDetails.setPlateMap(new PlateMap(32, 48, plateWellContents.toArray(new PlateWellContents[0])));
                    break;
                default:
                    continue;
            }
            plateDetailsList.add(plateDetails);
        }
        return plateDetailsList;
    }

    /**
     * Density depends only on the highest row index; columns are not consulted. Up to 8 gives 96
     * (8x12), 9 to 16 gives 384 (16x24), 17 to 32 gives 1536 (32x48). Any other value returns 0.
     */
    public int identifyDensity(List<PlateWellContents> plateWellContents){
        // An empty list leaves maxRow at 0 and so gives 96.
        int maxRow=0;
        for (PlateWellContents plateWellContent: plateWellContents){
            maxRow=Math.max(plateWellContent.getRow(), maxRow);
        }
        if (maxRow<=8){
            return 96;
        } else if (maxRow<=16){
            return 384;
        } else if (maxRow<=32){
            return 1536;
        } else{
            return 0;
        }
    }

    /**
     * Same thresholds as the list version for a row count already known: 8 gives 96, 12 gives 384,
     * 40 gives 0, and zero or negative input gives 96.
     */
    public int identifyDensity(int maxRow){
        if (maxRow<=8){
            return 96;
        } else if (maxRow<=16){
            return 384;
        } else if (maxRow<=32){
            return 1536;
        } else{
            return 0;
        }
    }

    /**
     * The 1-based row of a row symbol, in any case: "b" gives 2, "AA" gives 27. A blank or missing
     * symbol gives 0.
     */
    public static int getRowNumber(String rowSymbol){
        int row=0;
        for (int i=0; rowSymbol!=null && i<rowSymbol.length(); i++){
            // Each letter is a digit from 1 to 26 with no zero digit: "AB" gives 1*26+2=28.
            row=row*26+(Character.toUpperCase(rowSymbol.charAt(i))-'A')+1;
        }
        return row;
    }

    public boolean isWorkbookLoaded(){
        return workbook!=null;
    }

    /**
     * Maps each header cell's text in row 0 to its column index; if two headers share the same
     * text, the later column wins. A sheet without a row 0 gives an empty map.
     */
    public Map<String, Short> getHeaders(int sheetNum){
        Map<String, Short> headers=new HashMap<String, Short>();
        if (isWorkbookLoaded()){
            Sheet sheet=workbook.getSheetAt(sheetNum);
            Row headerRow=sheet.getRow(0);
            if (headerRow!=null){
                for (short i=0; i<=headerRow.getLastCellNum(); i++){
                    Cell headerCell=headerRow.getCell(i);
                    if (headerCell!=null && headerCell.getStringCellValue()!=null){
                        headers.put(headerCell.getStringCellValue(), i);
                    }
                }
            }
        }
        return headers;
    }

    /**
     * Returns values from rows 1 to the sheet's recorded height under the first header that fully
     * matches headerRegEx, ignoring case; empty cells become "". If no header matches the list is
     * empty. Headers come from a HashMap, so when several match, which one is used does not follow
     * their column order.
     */
    public List<?> getColumnValues(String headerRegEx, int sheetNum){
        Pattern headerRegExPattern=Pattern.compile(headerRegEx, Pattern.CASE_INSENSITIVE);
        List values=new ArrayList();
        if (isWorkbookLoaded()){
            Map<String, Short> headers=getHeaders(sheetNum);
            String actualHeaderKey=null;
            for (String header: headers.keySet()){
                if (headerRegExPattern.matcher(header).matches()){
                    actualHeaderKey=header;
                    break;
                }
            }
            if (actualHeaderKey!=null){
                if (sheetNum>=0 && sheetNum<workbook.getNumberOfSheets()){
                    Sheet sheet=workbook.getSheetAt(sheetNum);
                    // Relies on setDimensions having filled sheetDimensions, which each
                    // constructor does before returning.
                    Dimension sheetDimension=sheetDimensions.get(sheetNum);
                    for (short i=1; i<=sheetDimension.getHeight(); i++){
                        Object value=getSheetValue(sheet, i, headers.get(actualHeaderKey), "");
                        values.add(value);
                    }
                }
            }
            return values;
        } else{
            return values;
        }
    }

    /**
     * Numeric cells become Double, string cells become String, boolean cells become Boolean, and
     * formula cells become their last calculated result. Other cell types and missing rows return
     * defaultValue.
     */
    private Object getSheetValue(Sheet sheet, short row, short column, Object defaultValue){
        if (sheet==null){
            return null;
        }
        Object value=defaultValue;
        try{
            Row xlRow=sheet.getRow(row);
            Cell xlCell=xlRow.getCell(column);
            if (xlCell!=null){
                switch (xlCell.getCellType()){
                    case Cell.CELL_TYPE_NUMERIC:
                        // getBuiltinFormat returns null for custom format indices, so only
                        // built-in percent formats are scaled.
                        String dataFormat=BuiltinFormats.getBuiltinFormat(xlCell.getCellStyle().getDataFormat());
                        // Cells formatted as a percentage ("0%", "0.00%") are scaled to percent: a
                        // stored 0.25 returns 25.0.
                        if (dataFormat!=null && dataFormat.endsWith("%")){
                            value=new Double(xlCell.getNumericCellValue()*100.0);
                        } else{
                            value=new Double(xlCell.getNumericCellValue());
                        }
                        break;
                    case Cell.CELL_TYPE_STRING:
                        value=xlCell.getStringCellValue();
                        break;
                    case Cell.CELL_TYPE_FORMULA:
                        // A formula whose cached result is neither string nor number makes
                        // getNumericCellValue throw, and the catch below keeps the default.
                        value=xlCell.getCachedFormulaResultType()==Cell.CELL_TYPE_STRING ? xlCell.getStringCellValue() : (Object) new Double(xlCell.getNumericCellValue());
                        break;
                    case Cell.CELL_TYPE_BOOLEAN:
                        value=Boolean.valueOf(xlCell.getBooleanCellValue());
                        break;
                }
            }
        } catch (Exception e){
            // Missing rows or unreadable cells keep the default value
        }
        return value;
    }

    /**
     * Same lookup as getColumnValues, but each cell is turned into text, which the barcode,
     * compound and row symbol columns need so that a numeric barcode or lot is not handled as a
     * Double.
     */
    public List<String> getColumnValuesAsStrings(String headerRegEx, int sheetNum){
        Pattern headerRegExPattern=Pattern.compile(headerRegEx, Pattern.CASE_INSENSITIVE);
        List<String> values=new ArrayList<String>();
        if (isWorkbookLoaded()){
            Map<String, Short> headers=getHeaders(sheetNum);
            String actualHeaderKey=null;
            for (String header: headers.keySet()){
                if (headerRegExPattern.matcher(header).matches()){
                    actualHeaderKey=header;
                    break;
                }
            }
            if (actualHeaderKey!=null){
                if (sheetNum>=0 && sheetNum<workbook.getNumberOfSheets()){
                    Sheet sheet=workbook.getSheetAt(sheetNum);
                    Dimension sheetDimension=sheetDimensions.get(sheetNum);
                    for (short i=1; i<=sheetDimension.getHeight(); i++){
                        String value=getSheetValueAsString(sheet, i, headers.get(actualHeaderKey), "");
                        values.add(value);
                    }
                }
            }
            return values;
        } else{
            return values;
        }
    }

    /**
     * Numbers use the pattern "#.##", which drops trailing zeros and keeps at most two decimals:
     * 42.0 gives "42", 3.14159 gives "3.14", and a percentage-formatted 0.25 gives "25". Boolean
     * cells have no case here and return defaultValue.
     */
    private String getSheetValueAsString(Sheet sheet, short row, short column, String defaultValue){
        if (sheet==null){
            return null;
        }
        DecimalFormat numberFormat=new DecimalFormat("#.##");
        String value=defaultValue;
        try{
            Row xlRow=sheet.getRow(row);
            Cell xlCell=xlRow.getCell(column);
            if (xlCell!=null){
                switch (xlCell.getCellType()){
                    case Cell.CELL_TYPE_NUMERIC:
                        String dataFormat=BuiltinFormats.getBuiltinFormat(xlCell.getCellStyle().getDataFormat());
                        if (dataFormat!=null && dataFormat.endsWith("%")){
                            value=numberFormat.format(xlCell.getNumericCellValue()*100.0);
                        } else{
                            value=numberFormat.format(xlCell.getNumericCellValue());
                        }
                        break;
                    case Cell.CELL_TYPE_STRING:
                        value=xlCell.getStringCellValue();
                        break;
                    case Cell.CELL_TYPE_FORMULA:
                        value=xlCell.getCachedFormulaResultType()==Cell.CELL_TYPE_STRING ? xlCell.getStringCellValue() : numberFormat.format(xlCell.getNumericCellValue());
                        break;
                }
            }
        } catch (Exception e){
            // Missing rows or unreadable cells keep the default value
        }
        return value;
    }

    /**
     * A Number entry is returned as is and anything else is parsed from its string form, so "12.5"
     * gives 12.5 while "", "abc" or a missing entry give NaN.
     */
    private Number getValueAsNumber(List list, int index){
        String value=getValueAsString(list, index);
        if (value==null){
            return new Double(Double.NaN);
        }
        try{
            if (list.get(index) instanceof Number){
                return (Number) list.get(index);
            } else{
                return new Double(list.get(index) + "");
            }
        } catch (Exception e){
            return new Double(Double.NaN);
        }
    }

    /**
     * A null list, an out-of-range index and a null element all give null, which getPlateDetails
     * treats as a missing value.
     */
    private String getValueAsString(List list, int index){
        if (list==null || index<0 || index>=list.size() || list.get(index)==null){
            return null;
        } else{
            return list.get(index).toString();
        }
    }
}

/*
 * Builds the editable entry grid for serial dilution transforms as custom grid:* markup wrapped in
 * a bordered table. The grid gets column headers, widths and field types, one row of grid:CELL
 * elements per transform, and one grid:OPTIONSET per plate layout. The model's solvent decides the
 * shape: with water the Solvent Concentration column is left out and # of Dilution Steps moves
 * from column 5 to column 4, so the column definitions and the per-row cells must shift together.
 * A row is filled from the transform's first transfer details entry, and a transform with no
 * entries gets a row of empty cells. The Source Plate Layout column offers the names from the
 * model's plate layout list.
 */
package pelbetor.ri.aldi.merlin.servlet;

import pelbetor.ri.aldi.merlin.net.ws.PlateLayout;
import pelbetor.ri.aldi.merlin.net.ws.SerialPlateLayout;
import pelbetor.ri.aldi.merlin.net.ws.TransferDetails;
import pelbetor.ri.aldi.merlin.servlet.model.MerlinBaseModel;
import pelbetor.ri.aldi.merlin.servlet.model.SerialDilutionModel;
import pelbetor.ri.aldi.merlin.servlet.model.TransformBaseModel;
import pelbetor.ri.aldi.merlin.servlet.model.transform.SerialDilutionTransform;
import pelbetor.ri.aldi.merlin.servlet.model.transform.Transform;
import pelbetor.ri.html.GenericHTMLElement;
import pelbetor.ri.html.HTMLElement;
import pelbetor.ri.html.Table;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SerialDilutionWindow extends TransformBaseWindow {
    public SerialDilutionWindow() {
        super();
    }


    public SerialDilutionWindow(HttpServletRequest request, HttpServletResponse response) {
        super(request, response);
    }

       protected MerlinBaseModel getModel(HttpServletRequest request) {
        return new  SerialDilutionModel(request);
      }
      
    
      protected MerlinBaseWindow getWindow(HttpServletRequest request, HttpServletResponse response) {
          return new  SerialDilutionWindow(request, response);
      }
      
      
      protected String getWindowName() {
          return "Serial Dilution";
      }

    /**
     * The cast requires a SerialDilutionModel, which getModel supplies. Both parameters refer to
     * the same model, so isSolventWater and getTransforms read the same state.
     */
    protected void createTransformGrid(HTMLElement element, TransformBaseModel transformBaseModel) {
        SerialDilutionModel serialDilutionModel = (SerialDilutionModel) transformBaseModel;
        Table gridTable = (Table) element.addMemberElement(new Table("selectionGridBorder"));

        HTMLElement grid                 = (HTMLElement) gridTable.addRow().addCell().addMemberElement(new GenericHTMLElement("grid:GRID"));
        grid.addAttribute("ID",                                  "transform_grid");
        grid.addAttribute("CLASS",                                       "grid");
        grid.addAttribute("EDITABLE",                                    "true");
        // One grid row per transform, counting transforms with no transfer details, so ROWS
        // matches the number of rows the cell loop below writes.
        grid.addAttribute("ROWS",                         serialDilutionModel.getTransforms().size()+"");
        // Six columns when a solvent concentration column is needed, five when the solvent is
        // water. Keep this count in step with the branches below.
        grid.addAttribute("COLS",                         transformBaseModel.isSolventWater() ? "5" : "6");
        grid.addAttribute("COLUMNLABELFORMAT",                              "1");
        grid.addAttribute("ROWLABELFORMAT",                                 "1");
        grid.addAttribute("GRIDWIDTH",                               "full");


        HTMLElement columnHeader = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:COLUMNHEADER"));
        columnHeader.addAttribute("COLUMN", "0");
        columnHeader.setText("Source Plate Barcode");

        HTMLElement columnWidth = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:COLUMNWIDTH"));
        columnWidth.addAttribute("COLUMN", "0");
        columnWidth.setText("25ex");


        columnHeader = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:COLUMNHEADER"));
        columnHeader.addAttribute("COLUMN", "1");
        columnHeader.setText("Source Plate Layout");

        columnWidth = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:COLUMNWIDTH"));
        columnWidth.addAttribute("COLUMN", "1");
        columnWidth.setText("25ex");

        // Names the option set PLATELAYOUTS for column 1. The grid:OPTIONSET elements added at the
        // end carry the same name, so renaming either one breaks the link between the column and
        // its list.
        HTMLElement sourcePlateLayoutOptionSet = (HTMLElement)  grid.addMemberElement(new GenericHTMLElement("grid:CELLOPTIONSET"));
        sourcePlateLayoutOptionSet.addAttribute("COLUMN",            "1");
        sourcePlateLayoutOptionSet.setText("PLATELAYOUTS");


        columnHeader = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:COLUMNHEADER"));
        columnHeader.addAttribute("COLUMN", "2");
        // &#xb5; is the micro sign, so the header reads µL.
        columnHeader.setText("Transfer Volume (&#xb5;L)");

        columnWidth = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:COLUMNWIDTH"));
        columnWidth.addAttribute("COLUMN", "2");
        columnWidth.setText("15ex");

        // The volume columns take decimals (double), while the dilution step column is marked
        // integer.
        HTMLElement columnField = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:COLUMNFIELDCATEGORY"));
        columnField.addAttribute("COLUMN",  "2");
        columnField.setText("double");


        columnHeader = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:COLUMNHEADER"));
        columnHeader.addAttribute("COLUMN", "3");
        columnHeader.setText("Solvent Volume (&#xb5;L)");

        columnWidth = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:COLUMNWIDTH"));
        columnWidth.addAttribute("COLUMN", "3");
        columnWidth.setText("15ex");

        columnField = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:COLUMNFIELDCATEGORY"));
        columnField.addAttribute("COLUMN",  "3");
        columnField.setText("double");

        // The concentration column sits only in the non-water layout, at index 4, which pushes
        // dilution steps to index 5. With water, dilution steps takes index 4.
        if (!transformBaseModel.isSolventWater()) {
            columnHeader = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:COLUMNHEADER"));
            columnHeader.addAttribute("COLUMN", "4");
            columnHeader.setText("Solvent Concentration (%)");

            columnWidth = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:COLUMNWIDTH"));
            columnWidth.addAttribute("COLUMN", "4");
            columnWidth.setText("20ex");

            columnField = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:COLUMNFIELDCATEGORY"));
            columnField.addAttribute("COLUMN",  "4");
            columnField.setText("double");


            columnHeader = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:COLUMNHEADER"));
            columnHeader.addAttribute("COLUMN", "5");
            columnHeader.setText("# of Dilution Steps");

            columnWidth = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:COLUMNWIDTH"));
            columnWidth.addAttribute("COLUMN", "5");
            columnWidth.setText("20ex");

            columnField = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:COLUMNFIELDCATEGORY"));
            columnField.addAttribute("COLUMN",  "5");
            columnField.setText("integer");
        }
        else {
            columnHeader = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:COLUMNHEADER"));
            columnHeader.addAttribute("COLUMN", "4");
            columnHeader.setText("# of Dilution Steps");

            columnWidth = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:COLUMNWIDTH"));
            columnWidth.addAttribute("COLUMN", "4");
            columnWidth.setText("20ex");

            columnField = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:COLUMNFIELDCATEGORY"));
            columnField.addAttribute("COLUMN",  "4");
            columnField.setText("integer");
        }
        
        // Zero-based row index written into each cell's ROW attribute. It goes up for every
        // transform, even one with no transfer details, so later rows stay aligned with their
        // transforms.
        int rowCount = 0;
        for (Transform transform: serialDilutionModel.getTransforms()) {
            SerialDilutionTransform serialDilutionTransform = (SerialDilutionTransform) transform;

            HTMLElement sourceCell =  (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:CELL"));
            sourceCell.addAttribute("ROW",      rowCount+"");
            sourceCell.addAttribute("COLUMN",                 "0");

            HTMLElement sourcePlateLayoutCell = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:CELL"));
            sourcePlateLayoutCell.addAttribute("ROW",      rowCount+"");
            sourcePlateLayoutCell.addAttribute("COLUMN",             "1");

            HTMLElement transferVolumeCell = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:CELL"));
            transferVolumeCell.addAttribute("ROW",      rowCount+"");
            transferVolumeCell.addAttribute("COLUMN",          "2");

            HTMLElement solventVolumeCell = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:CELL"));
            solventVolumeCell.addAttribute("ROW",      rowCount+"");
            solventVolumeCell.addAttribute("COLUMN",         "3");

            // Stays null when the solvent is water. It is only used under the same isSolventWater
            // check further down.
            HTMLElement solventPercentConcCell = null;
            HTMLElement numDilutionsCell;
            if (!transformBaseModel.isSolventWater()) {
                solventPercentConcCell    = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:CELL"));
                solventPercentConcCell.addAttribute("ROW",      rowCount+"");
                solventPercentConcCell.addAttribute("COLUMN",         "4");

                numDilutionsCell    = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:CELL"));
                numDilutionsCell.addAttribute("ROW",      rowCount+"");
                numDilutionsCell.addAttribute("COLUMN",         "5");
            }
            else {
                numDilutionsCell    = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:CELL"));
                numDilutionsCell.addAttribute("ROW",      rowCount+"");
                numDilutionsCell.addAttribute("COLUMN",         "4");
            }
            
            
            // Cells are always created, but text is set only when transfer details exist. Only the
            // first entry is shown. A source plate layout must be present here, because its name
            // is read without a null check.
            if (serialDilutionTransform.getTransferDetails().size() > 0) {
                TransferDetails transferDetails = serialDilutionTransform.getTransferDetails().get(0);
                sourceCell.setText(serialDilutionTransform.getSourcePlateBarcode());
                sourcePlateLayoutCell.setText(serialDilutionTransform.getSourcePlateLayout().getLayoutName());

                transferVolumeCell.setText(transferDetails.getSolutionVolume()+"");
                solventVolumeCell.setText(transferDetails.getSolventVolume()+"");

                if (!transformBaseModel.isSolventWater()) {
                    // The concentration is held as a fraction and shown as a percent: 0.05 becomes
                    // 5.0. Double arithmetic can add trailing digits, for example 0.07 * 100.0
                    // gives 7.000000000000001.
                    solventPercentConcCell.setText(transferDetails.getSolventConcentration()*100.0+"");
                }

                numDilutionsCell.setText(serialDilutionTransform.getNumberOfDilutions()+"");

            }
            ++rowCount;
        }

        // Each layout becomes its own grid:OPTIONSET element, and all are named PLATELAYOUTS. An
        // empty list leaves column 1 with no options. Only getLayoutName is used, so the loop
        // variable is typed as PlateLayout.
        List<SerialPlateLayout> plateLayouts = serialDilutionModel.getPlateLayouts();
        for (PlateLayout plateLayout: plateLayouts) {
            HTMLElement optionSet = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:OPTIONSET"));
            optionSet.addAttribute("name", "PLATELAYOUTS");

            optionSet.setText(plateLayout.getLayoutName());
        }
    }
}

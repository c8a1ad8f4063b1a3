/*
 * Lists the barcode export formats, TEXT and V11, together with their display labels.
 */
package pelbetor.ri.aldi.merlin.servlet.model;

import javax.servlet.http.HttpServletRequest;

public class ExportBarcodesFileTypeModel extends MerlinBaseModel {

	public ExportBarcodesFileTypeModel() {}
    public ExportBarcodesFileTypeModel(HttpServletRequest req) {
        super(req);
    }

    public static enum ExportBarcodesType {
    	TEXT, V11;

    	/**
    	 * Any value without its own case falls back to "Text".
    	 */
    	public static String getLabel(ExportBarcodesType exportType) {
    		switch(exportType) {
			case V11: return "V11";
			case TEXT: return "Text";
			default: return "Text";
		}
    	}
    }

    public ExportBarcodesType[] getExportBarcodesTypes() {
    	return ExportBarcodesType.values();
    }
}

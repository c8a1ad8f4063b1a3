/*
 * Loads one plate and its parent and child plates from the server for the barcode request
 * parameter. When the barcode is absent or unknown, it adds a message and marks the model invalid.
 * getMaxCharLengths then measures barcode, site and layout name across all three sources.
 */
package pelbetor.ri.aldi.merlin.servlet.model;

import pelbetor.ri.aldi.merlin.net.ws.PlateInfo;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class PlateParentageModel extends ViewPlatesTableModel {
  private String barcode;

  private PlateInfo plateInfo;

  private Map<String, PlateInfo> parentPlateInfoMap;

  private Map<String, PlateInfo> childPlateInfoMap;

  public PlateParentageModel(HttpServletRequest req) {
    super(req, false);

    barcode = getParameter("barcode");

    // On either failure path the parent and child maps stay null, and getMaxCharLengths allows for
    // that.
    if (barcode == null) {
      addMessage("No barcode provided", UIMessage.MessageType.EXCEPTION);
      setModelValid(false);
    } else {
      // Only this lookup decides validity; the parent and child lookups run only when it succeeds.
      plateInfo = merlinServerConnection.getPlateInfo(barcode);
      if (plateInfo == null) {
        addMessage("Unable to retrieve plate " + barcode, UIMessage.MessageType.NOTFOUND_ERROR);
        setModelValid(false);
      } else {
        parentPlateInfoMap = merlinServerConnection.getPlateParents(barcode);
        childPlateInfoMap = merlinServerConnection.getPlateChildren(barcode);
      }
    }
  }

  public String getBarcode() {
    return barcode;
  }

  public PlateInfo getPlateInfo() {
    return plateInfo;
  }

  public Map<String, PlateInfo> getPlateParents() {
    return parentPlateInfoMap;
  }

  public Map<String, PlateInfo> getPlateChildren() {
    return childPlateInfoMap;
  }

  /**
   * Returns the longest barcode, site and layout name, in that order, across the plate, its
   * parents and its children. Null strings count as 0, and the result is all zeros when nothing
   * was loaded. For example, barcodes of 8 and 10 characters give 10 in slot 0.
   */
  public int[] getMaxCharLengths() {
    int maxBarcodeChars = 0;
    int maxSiteChars = 0;
    int maxLayoutChars = 0;

    if (getPlateInfo() != null) {
      maxBarcodeChars = Math.max(maxBarcodeChars, getPlateInfo().getBarcode() != null ? getPlateInfo().getBarcode()
          .length() : 0);
      maxSiteChars = Math.max(maxSiteChars, getPlateInfo().getSite() != null ? getPlateInfo().getSite().length() : 0);
      maxLayoutChars = Math.max(maxLayoutChars, getPlateInfo().getLayoutName() != null ? getPlateInfo().getLayoutName()
          .length() : 0);
    }

    if (getPlateParents() != null) {
      for (PlateInfo plateInfo : getPlateParents().values()) {
        maxBarcodeChars = Math.max(maxBarcodeChars, plateInfo.getBarcode() != null ? plateInfo.getBarcode()
            .length() : 0);
        maxSiteChars = Math.max(maxSiteChars, plateInfo.getSite() != null ? plateInfo.getSite().length() : 0);
        maxLayoutChars =
            Math.max(maxLayoutChars, plateInfo.getLayoutName() != null ? plateInfo.getLayoutName().length()
                : 0);
      }
    }

    if (getPlateChildren() != null) {
      for (PlateInfo plateInfo : getPlateChildren().values()) {
        maxBarcodeChars = Math.max(maxBarcodeChars, plateInfo.getBarcode() != null ? plateInfo.getBarcode()
            .length() : 0);
        maxSiteChars = Math.max(maxSiteChars, plateInfo.getSite() != null ? plateInfo.getSite().length() : 0);
        maxLayoutChars =
            Math.max(maxLayoutChars, plateInfo.getLayoutName() != null ? plateInfo.getLayoutName().length()
                : 0);
      }
    }

    return new int[] { maxBarcodeChars, maxSiteChars, maxLayoutChars };
  }
}

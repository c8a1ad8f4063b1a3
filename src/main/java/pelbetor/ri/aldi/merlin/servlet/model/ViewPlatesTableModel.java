/*
 * Collects the plates shown in a plate table. It takes search items from this model, or the last
 * cached search results when there are none, and drops duplicates. It then fetches plate info for
 * all of them in one server call and splits the items into a retrieved list and a failed list.
 * Each retrieved barcode is mapped to a PlateDetails, which the per-item getters read. Every call
 * to setPlateSearchItems replaces all four collections, so nothing from an earlier call survives
 * it.
 */
package pelbetor.ri.aldi.merlin.servlet.model;

import pelbetor.ri.aldi.merlin.net.PlateSearchItem;
import pelbetor.ri.aldi.merlin.net.ws.AuditTrailEntry;
import pelbetor.ri.aldi.merlin.net.ws.LabwareType;
import pelbetor.ri.aldi.merlin.net.ws.PlateInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class ViewPlatesTableModel extends MerlinBaseModel
{
    protected List<PlateSearchItem> requestedPlateSearchItems;
    protected List<PlateSearchItem> retrievedPlateSearchItemList;
    protected List<PlateSearchItem> failedPlateSearchItemList;
    /**
     * Keyed by barcode, with an entry only for items whose plate info came back, so its keys are
     * the barcodes of the retrieved list.
     */
    protected Map<String, PlateDetails> retrievedPlateDetails;

    public ViewPlatesTableModel(HttpServletRequest req, boolean resetCachedSearchBarcodes)
    {
        super(req);
        // This local shadows the field of the same name; the field is set only inside
        // setPlateSearchItems.
        List<PlateSearchItem> requestedPlateSearchItems = PlateSearchItem.getSearchItems(this);
        if (requestedPlateSearchItems.size() == 0)
        {
            // With no items given, the previous search is shown again from the list cached by the
            // last call that had resetCachedSearchBarcodes set.
            requestedPlateSearchItems = merlinServerConnection.getLastPlateSearchResults(req);
        }
        setPlateSearchItems(requestedPlateSearchItems, resetCachedSearchBarcodes);
    }

    /**
     * Overwrites the cached last-search list whenever at least one item was requested.
     */
    public void setPlateSearchItems(List<PlateSearchItem> requestedPlateSearchItems)
    {
        setPlateSearchItems(requestedPlateSearchItems, true);
    }

    public void setPlateSearchItems(List<PlateSearchItem> requestedPlateSearchItems, boolean resetCachedSearchBarcodes)
    {
        // Normalize requested barcodes...
        List<PlateSearchItem> uniqueRequestedPlateSearchItems = new ArrayList<PlateSearchItem>();
        // Removes duplicates by equals through contains, keeping the first of each and the
        // original order. For example, [A, B, A] becomes [A, B]. This costs quadratic time in the
        // list size.
        for (PlateSearchItem searchItem : requestedPlateSearchItems)
        {
            if (!uniqueRequestedPlateSearchItems.contains(searchItem))
            {
                uniqueRequestedPlateSearchItems.add(searchItem);
            }
        }
        requestedPlateSearchItems = uniqueRequestedPlateSearchItems;

        this.requestedPlateSearchItems = requestedPlateSearchItems;
        // Fresh collections on each call, so a second call does not mix its results with the
        // first.
        this.failedPlateSearchItemList = new ArrayList<PlateSearchItem>();
        this.retrievedPlateSearchItemList = new ArrayList<PlateSearchItem>();
        this.retrievedPlateDetails = new HashMap<String, PlateDetails>();

        // An empty request makes no server call and leaves the cache untouched, even when a reset
        // is asked for.
        if (requestedPlateSearchItems.size() > 0)
        {
            Map<String, PlateInfo> retrievedPlateInfos = merlinServerConnection.getPlateInfo(requestedPlateSearchItems);
            for (PlateSearchItem searchItem : requestedPlateSearchItems)
            {
                // Matching is by barcode: any item whose barcode has no entry in the returned map
                // counts as failed and adds a not-found message.
                if (retrievedPlateInfos.get(searchItem.getBarcode()) == null)
                {
                    failedPlateSearchItemList.add(searchItem);
                    addMessage("Unable to retrieve plate " + searchItem.getBarcode(),
                            UIMessage.MessageType.NOTFOUND_ERROR);
                }
                else
                {
                    retrievedPlateSearchItemList.add(searchItem);
                    retrievedPlateDetails.put(searchItem.getBarcode(), new PlateDetails(retrievedPlateInfos.get(searchItem.getBarcode()),
                            merlinServerConnection));
                }
            }
            if (resetCachedSearchBarcodes)
            {
                // Only retrieved items are cached, so a later request with no items shows just the
                // plates that were found.
                merlinServerConnection.setLastPlateSearchResults(request,retrievedPlateSearchItemList);
            }
        }
    }

    /**
     * Returns the live field list itself rather than a copy.
     */
    public List<PlateSearchItem> getRetreivedPlateSearchItems()
    {
        return retrievedPlateSearchItemList;
    }

    public List<PlateSearchItem> getFailedPlateSearchItems()
    {
        return failedPlateSearchItemList;
    }

    public List<PlateSearchItem> getRequestedPlateSearchItems()
    {
        return requestedPlateSearchItems;
    }

    public boolean containsNotes()
    {
        // Only retrieved items are checked. A note counts only when it is non-null and non-empty.
        for (PlateSearchItem plateSearchItem : getRetreivedPlateSearchItems())
        {
            if ((plateSearchItem.getNote() != null) && (plateSearchItem.getNote().length() > 0))
            {
                return true;
            }
        }
        return false;
    }

    public PlateInfo getPlateInfo(PlateSearchItem plateSearchItem)
    {
        // Returns null both before any lookup and for an item whose plate was not retrieved.
        if (retrievedPlateDetails == null)
        {
            return null;
        }
        PlateDetails plateDetails = retrievedPlateDetails.get(plateSearchItem.getBarcode());
        if (plateDetails == null)
        {
            return null;
        }
        return plateDetails.getPlateInfo();
    }

    public PlateDetails getPlateDetails(PlateSearchItem plateSearchItem)
    {
        if (retrievedPlateDetails == null)
        {
            return null;
        }
        return retrievedPlateDetails.get(plateSearchItem.getBarcode());
    }

    public LabwareType getPlateType(PlateSearchItem plateSearchItem)
    {
        PlateInfo plateInfo = getPlateInfo(plateSearchItem);
        if (plateInfo == null)
        {
            return null;
        }
        // The labware type is looked up on the server on every call, using the type ID from the
        // cached plate info.
        return merlinServerConnection.getPlateType(plateInfo.getLabwareTypeID());
    }

    public List<AuditTrailEntry> getAuditTrailEntries(PlateSearchItem plateSearchItem)
    {
        // Audit trails are fetched from the server on each call, and only for retrieved barcodes;
        // any other item gets a new empty list.
        if ((retrievedPlateDetails != null) && (retrievedPlateDetails.containsKey(plateSearchItem.getBarcode())))
        {
            return merlinServerConnection.getPlateAuditTrails(plateSearchItem.getBarcode());
        }
        return new ArrayList<AuditTrailEntry>();
    }
}

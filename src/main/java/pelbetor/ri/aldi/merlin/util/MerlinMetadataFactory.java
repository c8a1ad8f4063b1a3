/*
 * Loads reference data from the metadata SOAP service and keeps each set in its own map on one
 * shared instance. The sets are plate, cherry-pick, serial and tip layouts, solvents, grid formats
 * and labware types. Every getter follows the same pattern. On first use it asks the service for
 * an array and copies it into an insertion-ordered map keyed by each item's ID (grid formats are
 * keyed by name), then keeps that map for later calls. A failure at any step clears the field and
 * returns a fresh empty map, so only completed loads are cached and a failed set is fetched again
 * on the next call.
 */
package pelbetor.ri.aldi.merlin.util;

import pelbetor.ri.aldi.merlin.net.ws.CherryPickPlateLayout;
import pelbetor.ri.aldi.merlin.net.ws.GridFormat;
import pelbetor.ri.aldi.merlin.net.ws.LabwareType;
import pelbetor.ri.aldi.merlin.net.ws.MerlinServicesLocator;
import pelbetor.ri.aldi.merlin.net.ws.MerlinServicesSoap_PortType;
import pelbetor.ri.aldi.merlin.net.ws.PlateLayout;
import pelbetor.ri.aldi.merlin.net.ws.SerialPlateLayout;
import pelbetor.ri.aldi.merlin.net.ws.Solvent;
import pelbetor.ri.aldi.merlin.net.ws.TipLayout;

import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MerlinMetadataFactory {
    /**
     * Created on the first getInstance call and kept for the life of the class. All cached maps
     * live on it, so every caller shares them.
     */
    private static MerlinMetadataFactory instance;

    /**
     * Each cache stays null until its getter completes a load; null is the only signal that a load
     * is still needed.
     */
    private Map<Integer, TipLayout> tipLayouts;
    private Map<Integer, PlateLayout> plateLayouts;
    private Map<Integer, CherryPickPlateLayout> cherryPickPlateLayouts;
    private Map<Integer, SerialPlateLayout> serialPlateLayouts;
    private Map<String, GridFormat> gridFormats;
    private Map<Integer, LabwareType> labwareTypes;
    private Map<Integer, Solvent> solvents;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private MerlinMetadataFactory() {
    }


    public static MerlinMetadataFactory getInstance() {
        if (instance == null) {
            instance = new MerlinMetadataFactory();
        }
        return instance;
    }

    /**
     * A new locator and port are built on each call, which happens once per load attempt. On any
     * exception the stack trace is printed and null is returned. The getters then throw
     * NullPointerException when calling the service, and their catch blocks turn that into an
     * empty, uncached result.
     */
    private MerlinServicesSoap_PortType getMerlinServices() {
        try {
            return new MerlinServicesLocator().getMerlinServicesSoap(
                    new URL("http://metadata-services.example:81/MerlinServices.asmx?WSDL")
            );
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Keyed by layout ID in service order. Any failure, including a null service or an element
     * that is not a CherryPickPlateLayout, returns an empty map that is not cached, so the next
     * call tries again.
     */
    public Map<Integer, CherryPickPlateLayout> getCherryPickPlateLayouts() {
        if (cherryPickPlateLayouts == null) {
            try {
                cherryPickPlateLayouts = new LinkedHashMap<Integer, CherryPickPlateLayout>();
                // Arrays.asList throws NullPointerException for a null array, so a null reply also
                // ends in the empty-map path. An empty array gives an empty map that stays cached.
                List<? extends PlateLayout> layouts = Arrays.asList(getMerlinServices().getCherryPickPlateLayouts());
                for (PlateLayout plateLayout : layouts) {
                    // A repeated layout ID replaces the earlier value but keeps the first entry's
                    // position in the LinkedHashMap.
                    cherryPickPlateLayouts.put(plateLayout.getLayoutID(), (CherryPickPlateLayout) plateLayout);
                }
            } catch (Exception ex) {
                // Anything already added is discarded and nothing is cached, so callers see either
                // the full result or nothing, and the next call asks the service again.
                ex.printStackTrace();
                cherryPickPlateLayouts = null;
                return new HashMap<Integer, CherryPickPlateLayout>();
            }
        }
        // The cached map itself is returned, so a change made by one caller is seen by every later
        // caller.
        return cherryPickPlateLayouts;
    }

    public Map<Integer, PlateLayout> getPlateLayouts() {
        if (plateLayouts == null) {
            try {
                plateLayouts = new LinkedHashMap<Integer, PlateLayout>();
                List<PlateLayout> layouts = Arrays.asList(getMerlinServices().getPlateLayouts());
                for (PlateLayout plateLayout : layouts) {
                    // No cast is done here, unlike the cherry-pick and serial getters, so only
                    // service errors or a null reply lead to the empty result.
                    plateLayouts.put(plateLayout.getLayoutID(), plateLayout);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                plateLayouts = null;
                return new HashMap<Integer, PlateLayout>();
            }
        }
        return plateLayouts;
    }

    /**
     * Same rules as the cherry-pick layouts: the cast must hold for every element, or the result
     * is empty and not cached.
     */
    public Map<Integer, SerialPlateLayout> getSerialPlateLayouts() {
        if (serialPlateLayouts == null) {
            try {
                serialPlateLayouts = new LinkedHashMap<Integer, SerialPlateLayout>();
                List<? extends PlateLayout> layouts = Arrays.asList(getMerlinServices().getSerialPlateLayouts());
                for (PlateLayout plateLayout : layouts) {
                    serialPlateLayouts.put(plateLayout.getLayoutID(), (SerialPlateLayout) plateLayout);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                serialPlateLayouts = null;
                return new HashMap<Integer, SerialPlateLayout>();
            }
        }
        return serialPlateLayouts;
    }

    /**
     * Keyed by tip layout ID. An empty load stays cached for the life of this instance; a failed
     * one is tried again.
     */
    public Map<Integer, TipLayout> getTipLayouts() {
        if (tipLayouts == null) {
            try {
                tipLayouts = new LinkedHashMap<Integer, TipLayout>();
                List<TipLayout> layouts = Arrays.asList(getMerlinServices().getTipLayouts());
                for (TipLayout tipLayout : layouts) {
                    // Keyed by getTipLayoutID, not getLayoutID as the plate layouts are.
                    tipLayouts.put(tipLayout.getTipLayoutID(), tipLayout);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                tipLayouts = null;
                return new HashMap<Integer, TipLayout>();
            }
        }
        return tipLayouts;
    }

    public Map<Integer, Solvent> getSolvents() {
        if (solvents == null) {
            try {
                solvents = new LinkedHashMap<Integer, Solvent>();
                List<Solvent> solventList = Arrays.asList(getMerlinServices().getSolvents());
                for (Solvent solvent : solventList) {
                    // Keyed by solvent ID. A duplicate ID keeps the last solvent at the first
                    // one's position.
                    solvents.put(solvent.getSolventID(), solvent);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                solvents = null;
                return new HashMap<Integer, Solvent>();
            }
        }
        return solvents;
    }

    public Map<String, GridFormat> getGridFormats() {
        if (gridFormats == null) {
            try {
                gridFormats = new LinkedHashMap<String, GridFormat>();
                List<GridFormat> formats = Arrays.asList(getMerlinServices().getGridFormats());
                for (GridFormat format : formats) {
                    // Keyed by name, so two formats sharing a name collapse into the last one
                    // returned, including a null name as its own key.
                    gridFormats.put(format.getGridFormatName(), format);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                gridFormats = null;
                return new HashMap<String, GridFormat>();
            }
        }
        return gridFormats;
    }

    /**
     * Keyed by labware type ID, in service order. A failure yields an empty map and is tried
     * again on the next call.
     */
    public Map<Integer, LabwareType> getLabwareTypes() {
        if (labwareTypes == null) {
            try {
                labwareTypes = new LinkedHashMap<Integer, LabwareType>();
                List<LabwareType> types = Arrays.asList(getMerlinServices().getLabwareTypes());
                for (LabwareType type : types) {
                    // Same load-and-cache pattern as the other getters. No cast is involved, so
                    // only a service error or a null array clears the cache.
                    labwareTypes.put(type.getLabwareTypeID(), type);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                labwareTypes = null;
                return new HashMap<Integer, LabwareType>();
            }
        }
        return labwareTypes;
    }
}

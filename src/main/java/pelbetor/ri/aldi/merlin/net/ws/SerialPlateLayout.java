package pelbetor.ri.aldi.merlin.net.ws;

/**
 * A plate layout offered for serial dilutions.
 */
public class SerialPlateLayout extends PlateLayout {
}

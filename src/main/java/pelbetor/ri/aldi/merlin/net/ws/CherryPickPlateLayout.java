package pelbetor.ri.aldi.merlin.net.ws;

/**
 * A plate layout offered for cherry picks.
 */
public class CherryPickPlateLayout extends PlateLayout {
}

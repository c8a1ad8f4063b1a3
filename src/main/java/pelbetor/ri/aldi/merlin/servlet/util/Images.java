/*
 * Names the icons of the web interface and maps each to an image file, an optional label and an
 * optional longer description. The static block fills three maps once when the enum loads, and the
 * lookup methods only read them. A constant with no entry in the map consulted makes the lookup
 * throw IllegalArgumentException, so not every constant works with every method. getImage also
 * picks a URL folder by constant and prefixes the request's context path, while
 * isAvailableWhenOffline reports which icons are flagged as usable offline.
 */
package pelbetor.ri.aldi.merlin.servlet.util;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public enum Images {

    LOGIN,
    HOME,
    LOGO_HEAD,
    LOGOFF,
    EXCEL_LIKE,
    VIEW,
    EXPORT,
    RESERVE,
    OPTIONS,
    COPY,
    PASTE,
    IMPORT,
    PARENTAGE,
    PLATE_DETAILS,
    HELP,
    ONLINE,
    OFFLINE,
    PERSON,
    MESSAGE_FOOTER,
    MESSAGES,
    IMPORT_TEMPLATE,
    TR_REPLICATION,
    TR_COMPRESS,
    TR_DECOMPRESS,
    TR_SERIALDILUTION,
    TR_CHERRYPICK,
    TR_CUSTOM,
    TR_MULTIPLATEREG,
    PLATE_CELLS,
    ROW_LABEL,
    COLUMN_LABEL,
    /**
     * The three toolbar-size constants get no file, label or description, so all three lookup
     * methods throw for them. isAvailableWhenOffline still accepts them and returns false.
     */
    LARGE_TOOLBAR,
    MEDIUM_TOOLBAR,
    SMALL_TOOLBAR,
    MESSAGE_INFORMATION,
    MESSAGE_WARNING,
    MESSAGE_ERROR,
    QUADRANTDEFINITIONS;

    /**
     * Written only by the static block below; since the maps are private, they are only read after
     * class loading.
     */
    private static Map<Images, String> IMAGES = new HashMap<>();
    private static Map<Images, String> IMAGE_LABELS = new HashMap<>();
    private static Map<Images, String> IMAGE_DESCRIPTIONS = new HashMap<>();

    static  {
        // Every constant except the three toolbar sizes gets a file name here. The label and
        // description maps cover fewer constants.
        IMAGES.put(LOGIN, "login.gif");
        IMAGES.put(HOME, "MerlinLogo11.gif");
        IMAGES.put(LOGO_HEAD, "MerlinHead2.gif");
        IMAGES.put(LOGOFF, "logout.gif");
        IMAGES.put(EXCEL_LIKE, "excellike.gif");
        IMAGES.put(VIEW, "view.gif");
        IMAGES.put(EXPORT, "export.gif");
        IMAGES.put(PARENTAGE, "parentage.gif");
        IMAGES.put(PLATE_DETAILS, "plate_details.gif");
        IMAGES.put(RESERVE, "reserve.gif");
        IMAGES.put(OPTIONS, "options.gif");
        IMAGES.put(COPY, "copy.gif");
        IMAGES.put(PASTE, "paste.gif");
        IMAGES.put(HELP, "help.gif");
        IMAGES.put(IMPORT, "import.gif");
        IMAGES.put(ONLINE, "online.gif");
        IMAGES.put(OFFLINE, "offline.gif");
        IMAGES.put(PERSON, "person.gif");
        IMAGES.put(MESSAGE_FOOTER, "message_footer.gif");
        IMAGES.put(MESSAGES, "messages.gif");
        IMAGES.put(IMPORT_TEMPLATE, "import_template.gif");
        IMAGES.put(TR_REPLICATION, "1_to_n.gif");
        IMAGES.put(TR_COMPRESS, "compress.gif");
        IMAGES.put(TR_DECOMPRESS, "decompress.gif");
        IMAGES.put(TR_SERIALDILUTION, "doseresponse.gif");
        IMAGES.put(TR_CUSTOM, "custom.gif");
        IMAGES.put(TR_CHERRYPICK, "cherrypick.gif");
        IMAGES.put(TR_MULTIPLATEREG, "multiplateregistration.gif");
        IMAGES.put(PLATE_CELLS, "dots.gif");
        IMAGES.put(ROW_LABEL, "rowLabel.gif");
        IMAGES.put(COLUMN_LABEL, "columnLabel.gif");
        IMAGES.put(MESSAGE_INFORMATION, "message_information.gif");
        IMAGES.put(MESSAGE_WARNING, "message_warning.gif");
        IMAGES.put(MESSAGE_ERROR, "message_error.gif");
        IMAGES.put(QUADRANTDEFINITIONS, "quadrant_definitions.gif");

        // Labels exist only for the toolbar and transfer icons. LOGO_HEAD, the message icons,
        // PLATE_CELLS and the row/column labels have none and make getImageLabel throw.
        IMAGE_LABELS.put(HOME, "Home");
        IMAGE_LABELS.put(LOGIN, "Login");
        IMAGE_LABELS.put(LOGOFF, "Logoff");
        IMAGE_LABELS.put(EXCEL_LIKE, "Register Manually");
        IMAGE_LABELS.put(PARENTAGE, "Parentage");
        IMAGE_LABELS.put(PLATE_DETAILS, "Plate Details");
        IMAGE_LABELS.put(VIEW, "View");
        IMAGE_LABELS.put(EXPORT, "Export");
        IMAGE_LABELS.put(RESERVE, "Reserve");
        IMAGE_LABELS.put(OPTIONS, "Options");
        IMAGE_LABELS.put(COPY, "Copy");
        IMAGE_LABELS.put(PASTE, "Paste");
        IMAGE_LABELS.put(HELP, "Help");
        IMAGE_LABELS.put(IMPORT, "Import");
        IMAGE_LABELS.put(TR_REPLICATION, "Replication");
        IMAGE_LABELS.put(TR_COMPRESS, "Compress");
        IMAGE_LABELS.put(TR_DECOMPRESS, "De- Compress");
        IMAGE_LABELS.put(TR_SERIALDILUTION, "Serial Dilution");
        IMAGE_LABELS.put(TR_CUSTOM, "Custom");
        IMAGE_LABELS.put(TR_CHERRYPICK, "Cherry Pick");
        IMAGE_LABELS.put(TR_MULTIPLATEREG, "Multi-Plate Registration");


        // Descriptions cover the same constants as the labels minus PLATE_DETAILS, so
        // getImageDescription(PLATE_DETAILS) throws even though that constant has a label.
        IMAGE_DESCRIPTIONS.put(Images.HOME, "Go to Merlin Home");
        IMAGE_DESCRIPTIONS.put(Images.LOGIN, "Login in to Merlin");
        IMAGE_DESCRIPTIONS.put(Images.LOGOFF, "Logoff from to Merlin");
        IMAGE_DESCRIPTIONS.put(EXCEL_LIKE, "Perform a registration using an Excel-like interface to enter required plate and compound information");
        IMAGE_DESCRIPTIONS.put(Images.PARENTAGE, "View the history of a plate including its parent plate(s) and child plate(s)");
        IMAGE_DESCRIPTIONS.put(Images.VIEW, "View plate details");
        IMAGE_DESCRIPTIONS.put(Images.EXPORT, "Export");
        IMAGE_DESCRIPTIONS.put(Images.RESERVE, "Reserve barcodes");
        IMAGE_DESCRIPTIONS.put(Images.OPTIONS, "Modify options");
        IMAGE_DESCRIPTIONS.put(Images.COPY, "copy");
        IMAGE_DESCRIPTIONS.put(Images.PASTE, "paste");
        IMAGE_DESCRIPTIONS.put(Images.HELP, "Show help");
        IMAGE_DESCRIPTIONS.put(Images.IMPORT, "Register plate(s) using file(s)");
        IMAGE_DESCRIPTIONS.put(Images.TR_REPLICATION, "Replicates a single source to one or more destination plates.");
        IMAGE_DESCRIPTIONS.put(Images.TR_COMPRESS, "Multiple source plates are transferred into a single destination plate.");
        IMAGE_DESCRIPTIONS.put(Images.TR_DECOMPRESS, "A single source plate is transferred into multiple destination plates.");
        IMAGE_DESCRIPTIONS.put(Images.TR_SERIALDILUTION, "A plate where you specify highest concentration wells, compound, and dilutions.");
        IMAGE_DESCRIPTIONS.put(Images.TR_CUSTOM, "Specify the compound, concentration, and volume for each well of a new plate.");
        IMAGE_DESCRIPTIONS.put(Images.TR_CHERRYPICK, "Cherry pick wells from a source plate into a destination plate.");
        IMAGE_DESCRIPTIONS.put(Images.TR_MULTIPLATEREG, "Registers multiple plates from a file.");
    }

    public static String getImage(HttpServletRequest request, Images image) {
        String res = null;

        // A null image also fails here, because HashMap.containsKey(null) is false. That keeps the
        // switch below from throwing NullPointerException.
        if (!IMAGES.containsKey(image)) {
            throw new IllegalArgumentException("No image named " + image);
        }

        // Toolbar icons resolve under /img/toolbar/ and all others under /img/. With context path
        // /merlin, HOME gives /merlin/img/toolbar/MerlinLogo11.gif and TR_COMPRESS, through the
        // default branch, gives /merlin/img/compress.gif.
        switch (image) {
            case HOME:
            case LOGO_HEAD:
            case LOGIN:
            case LOGOFF:
            case EXCEL_LIKE:
            case PARENTAGE:
            case PLATE_DETAILS:
            case VIEW:
            case EXPORT:
            case RESERVE:
            case OPTIONS:
            case COPY:
            case PASTE:
            case IMPORT:
            case HELP: {
                res = request.getContextPath() + "/img/toolbar/" + IMAGES.get(image);
            }
            break;
            case MESSAGE_INFORMATION:
            case MESSAGE_WARNING:
            case MESSAGE_ERROR:
            case IMPORT_TEMPLATE:
            // This group and the default branch build the same path.
            case QUADRANTDEFINITIONS: {
                res = request.getContextPath() + "/img/" + IMAGES.get(image);
            }
            break;
            default:
                res = request.getContextPath() + "/img/" + IMAGES.get(image);
        }

        return res;
    }

    public static String getImageLabel(Images image) {
        if (!IMAGE_LABELS.containsKey(image)) {
            throw new IllegalArgumentException("No image named " + image);
        }
        return IMAGE_LABELS.get(image);
    }

    public static String getImageDescription(Images image) {
        if (!IMAGE_DESCRIPTIONS.containsKey(image)) {
            throw new IllegalArgumentException("No image named " + image);
        }
        return IMAGE_DESCRIPTIONS.get(image);
    }

    public static boolean isAvailableWhenOffline(Images image) {
        // Only these four constants return true. A null argument throws NullPointerException from
        // the switch, unlike the lookups above, which throw IllegalArgumentException.
        switch (image) {
            case HOME:
            case LOGIN:
            case LOGOFF:
            case HELP: {
                return true;
            }
            default:
                return false;
        }
    }
}

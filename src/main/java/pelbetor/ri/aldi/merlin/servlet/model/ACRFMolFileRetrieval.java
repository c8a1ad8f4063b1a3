/*
 * Fetches mol files for a set of names in root#lot form with one database query and returns them
 * keyed by root#lot. The constructor copies the names into a set, which removes duplicates.
 * getMols opens a connection and runs initRCG first. It then builds one query with a substance-id
 * subquery per name, binds the root and lot of each name, and reads each returned CLOB into a
 * string.
 */
package pelbetor.ri.aldi.merlin.servlet.model;

import pelbetor.ri.oracle.OraSQLManager;
import pelbetor.ri.util.ExtString;

import java.io.Reader;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Class to grab large datasets of structures in a single query
 * <p/>
 * Only useful for server side processing
 */
public class ACRFMolFileRetrieval {
    //==========================================================================
    // Constants
    //==========================================================================
    private static final String ASFRI_JDBC = "ASFRI_JDBC";
    /**
     * This statement runs CDCAUX.CTENVINIT for ACRF.COMPOUND, and initRCG executes it before the
     * structure query.
     */
    private String initRCGSQL = "SELECT CDCAUX.CTENVINIT('ACRF.COMPOUND') FROM DUAL";
    /**
     * This fragment ends at A.SUBSTANCE_ID and is completed in getMols with an IN clause. The
     * AMGENNAME column rebuilds root#lot, which becomes the map key.
     */
    private static final String ACRF_COMPOUND_BYROOTLOT_PARTIAL_SQL =
            "SELECT MOLFILE(CTAB), A.ROOT_NUMBER|| '#' || A.LOT_NUMBER AMGENNAME" +
            " FROM ACRF.ACRF_FINDER_SUBSTANCE A, ACRF.COMPOUND_MOLS M" +
            " WHERE A.COMPOUND_ID= M.COMPOUND_ID" +
            " AND A.SUBSTANCE_ID";

    /**
     * Each copy of this subquery has two placeholders, root then lot, which matches the two
     * setString calls made per name.
     */
    private static final String ACRF_SUBSTANCE_ID_SQL = "select SUBSTANCE_ID from materia.core_substance sc where SC.ROOT_NUMBER=? and SC.LOT_NUMBER=?";

    //==========================================================================
    // Class Attributes
    //==========================================================================
    private Set<String> pelbetorNames;

    public ACRFMolFileRetrieval(Collection<String> pelbetorNames) {
        this.pelbetorNames = new HashSet<String>(pelbetorNames);
    }

    public Map<String, String> getMols() {
        PreparedStatement stmt;
        ResultSet rset;
        Map<String, String> molFileMap = new HashMap<String, String>();
        Connection conn = null;

        try {
            conn = new OraSQLManager().getConnection(ASFRI_JDBC);
        } catch (SQLException ex) {
            ex.printStackTrace();
            // If no connection can be obtained, the stack trace is printed and an empty map is
            // returned.
            return molFileMap;
        }

        try {
            initRCG(conn);

            //Pelbetor name to substance_id query
            String rootLot2SubstanceQuery = ExtString.repeat(ACRF_SUBSTANCE_ID_SQL, pelbetorNames.size(), " UNION ");

            //Molecular structure query
            String structureQuery = ACRF_COMPOUND_BYROOTLOT_PARTIAL_SQL
                    + " IN (" + rootLot2SubstanceQuery + ")";

            stmt = conn.prepareStatement(structureQuery);

            // Set up the root and lot query variables
            int replacementCounter = 1;
            // The same set iteration binds the parameters in order, so the example gives
            // parameters 1 to 4 as "123", "4", "567", "8".
            for (String pelbetorName : pelbetorNames) {
                // The limit of 2 splits only at the first '#', so "1#2#3" gives root "1" and lot
                // "2#3". A name with no '#' makes rootLot[1] throw, and that exception is handled
                // by the catch below.
                String[] rootLot = pelbetorName.split("#", 2);
                stmt.setString(replacementCounter++, rootLot[0]);
                stmt.setString(replacementCounter++, rootLot[1]);
            }

            rset = stmt.executeQuery();

            if (rset != null) {
                while (rset.next()) {

                    // Rows with a null CLOB are skipped, so names without a structure are simply
                    // missing from the map.
                    Clob clob = rset.getClob(1);
                    String pelbetorName = rset.getString(2);

                    if (clob != null) {
                        // The buffer size is the CLOB length cast to int. The loop stops when the
                        // buffer is full or read returns -1, and only the characters actually read
                        // become the string.
                        char[] data = new char[(int) clob.length()];
                        Reader stream = clob.getCharacterStream();
                        // One read may return fewer characters than asked for.
                        int length = 0;
                        int read;
                        while (length < data.length && (read = stream.read(data, length, data.length - length)) > 0) {
                            length += read;
                        }
                        stream.close();

                        molFileMap.put(pelbetorName, new String(data, 0, length));
                    }
                }
                rset.close();
                stmt.close();
            }
        } catch (Exception e) {
        	e.printStackTrace();
        	return molFileMap;
        }
        finally {
            OraSQLManager.closeResources(conn);
        }
        return molFileMap;
    }

    public void initRCG(Connection conn) throws SQLException {
        conn.createStatement().execute(initRCGSQL);
    }
}

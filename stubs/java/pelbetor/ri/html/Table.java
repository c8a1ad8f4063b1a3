package pelbetor.ri.html;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's Table (the maker's library is not available): a TABLE that keeps its
 * rows, and the row added last as the current row. Header rows go in a THEAD, the other rows in a
 * TBODY; getRowCount and getRow see only the latter.
 */
public class Table extends HTMLElement {

    private final List<TableRow> rows= new ArrayList<TableRow>();
    private HTMLElement head;
    private HTMLElement body;
    private TableRow currentRow;


    public Table() {
        super("TABLE");
    }


    public Table(String className) {
        super("TABLE", className);
    }


    /** A table with the given CELLPADDING and CELLSPACING (either may be null, for none). */
    public Table(String cellPadding, String cellSpacing) {
        this(null, cellPadding, cellSpacing);
    }


    public Table(String className, String cellPadding, String cellSpacing) {
        super("TABLE", className);
        setAttribute("CELLPADDING", cellPadding);
        setAttribute("CELLSPACING", cellSpacing);
    }


    public void setWidth(String width) {
        setAttribute("WIDTH", width);
    }


    /** Adds a row to the body and makes it the current row. */
    public TableRow addRow() {
        if (body == null) {
            body= addMemberElement(new GenericHTMLElement("TBODY"));
        }
        currentRow= body.addMemberElement(new TableRow());
        rows.add(currentRow);
        return currentRow;
    }


    /** Adds a row with the given id to the body and makes it the current row. */
    public TableRow addRow(String id) {
        addRow().setId(id);
        return currentRow;
    }


    /** Adds a row to the header (THEAD, written before the body) and makes it the current row. */
    public TableRow addHeaderRow() {
        if (head == null) {
            head= new GenericHTMLElement("THEAD");
            addMemberElement(0, head);
        }
        currentRow= head.addMemberElement(new TableRow());
        return currentRow;
    }


    public TableRow getCurrentRow() {
        return currentRow;
    }


    /** Returns the number of body rows. */
    public int getRowCount() {
        return rows.size();
    }


    /** Returns the body row at index (from 0). */
    public TableRow getRow(int index) {
        return rows.get(index);
    }


    /** A TR that keeps its cells, and the cell added last as the current cell. */
    public static class TableRow extends HTMLElement {

        private TableCell currentCell;


        public TableRow() {
            super("TR");
        }


        public TableCell addCell() {
            return addCell(null, null, null, null, false, 1);
        }


        public TableCell addCell(boolean noWrap) {
            return addCell(null, null, null, null, noWrap, 1);
        }


        public TableCell addCell(int colSpan) {
            return addCell(null, null, null, null, false, colSpan);
        }


        public TableCell addCell(String className) {
            return addCell(className, null, null, null, false, 1);
        }


        public TableCell addCell(String className, boolean noWrap) {
            return addCell(className, null, null, null, noWrap, 1);
        }


        public TableCell addCell(String className, int colSpan) {
            return addCell(className, null, null, null, false, colSpan);
        }


        public TableCell addCell(String className, int colSpan, boolean noWrap) {
            return addCell(className, null, null, null, noWrap, colSpan);
        }


        public TableCell addCell(String className, String align, String vAlign) {
            return addCell(className, null, align, vAlign, false, 1);
        }


        public TableCell addCell(String className, String style, String align, String vAlign, boolean noWrap) {
            return addCell(className, style, align, vAlign, noWrap, 1);
        }


        /**
         * Adds a cell and makes it the current cell. Null strings, noWrap false and a colSpan of 1
         * leave the matching attribute out.
         */
        public TableCell addCell(String className, String style, String align, String vAlign, boolean noWrap, int colSpan) {
            currentCell= addMemberElement(new TableCell());
            currentCell.setClassName(className);
            currentCell.setStyle(style);
            currentCell.setAttribute("ALIGN", align);
            currentCell.setAttribute("VALIGN", vAlign);
            if (noWrap) {
                currentCell.addAttribute("NOWRAP");
            }
            if (colSpan != 1) {
                currentCell.addAttribute("COLSPAN", colSpan + "");
            }
            return currentCell;
        }


        public TableCell getCurrentCell() {
            return currentCell;
        }
    }


    /** A TD. */
    public static class TableCell extends HTMLElement {

        public TableCell() {
            super("TD");
        }
    }
}

/*
 * For each column, this measures the header and every cell as they are rendered and sets the
 * column's preferred width to the widest of them plus the margin.
 */
package com.peldavan.lac.ct.cmd.ui.tools;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Sizes a table's columns to their content.
 */
public class TablePacker {
    /**
     * Makes each column as wide as its widest header or cell plus the margin.
     */
    public static void packColumns(JTable table, int margin) {
        for (int c = 0; c < table.getColumnCount(); c++) {
            TableColumn column = table.getColumnModel().getColumn(c);
            TableCellRenderer header = column.getHeaderRenderer();
            if (header == null) {
                header = table.getTableHeader().getDefaultRenderer();
            }
            // The header is rendered as unselected, without focus, in row 0, which measures its
            // plain look.
            Component comp = header.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, 0, c);
            int width = comp.getPreferredSize().width;
            for (int r = 0; r < table.getRowCount(); r++) {
                // prepareRenderer applies the cell's value and the table's styling, so the
                // measured width is what gets painted. Every row is visited, so the cost grows
                // with the row count.
                comp = table.prepareRenderer(table.getCellRenderer(r, c), r, c);
                width = Math.max(width, comp.getPreferredSize().width);
            }
            // Only the preferred width is set, so the table's auto-resize mode can still change
            // the width shown.
            column.setPreferredWidth(width + margin);
        }
    }
}

/*
 * Adapts a list of AddressCatalogValue objects to a JTable with six text columns and a
 * default-address check box in column 6. Checking or unchecking that box first saves the choice
 * through AbLogic.setDefaultAddress. It then updates the rows in memory so that only the edited
 * row can remain marked as default.
 */
package com.peldavan.lac.ct.component.addressbook.ui.panel.table;

import com.peldavan.lac.ct.cmp.tools.LanguageInterface;
import com.peldavan.lac.ct.component.addressbook.ui.panel.AbLogic;
import com.peldavan.lac.ct.component.addressbook.ui.panel.BussinessException;
import com.peldavan.lac.ct.decaff.bo.AddressCatalogValue;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.AbstractTableModel;

public class AddressBookTable extends AbstractTableModel {

    private ArrayList<AddressCatalogValue> items;
    private final String[] columnsNames;
    private LanguageInterface language;
    private final AbLogic logic;

    public AddressBookTable(ArrayList<AddressCatalogValue> items, LanguageInterface language, AbLogic logic) {
        this.items = items;
        this.language = language;
        this.logic = logic;
        // Seven headers are built, so getColumnCount reports seven columns.
        this.columnsNames = new String[]{
                    language.getIntlLabel("address.code"), language.getIntlLabel("address.company"),
                    language.getIntlLabel("address.contact"), language.getIntlLabel("address"),
                    language.getIntlLabel("address.city"), language.getIntlLabel("address.country"),
                    language.getIntlLabel("default")

                };

    }

    @Override
    public String getColumnName(int columnIndex) {
        return columnsNames[columnIndex];
    }

    @Override
    public int getColumnCount() {
        return columnsNames.length;
    }

    @Override
    public int getRowCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public Object getValueAt(int row, int col) {
        Object out = null;
        // Rows past the end return null instead of throwing.
        if (row >= items.size()) {
            return out;
        }

        switch (col) {
            case 0:
                out = items.get(row).getCompid();
                break;

            case 1:
                out = items.get(row).getCompname();
                break;

            case 2:
                out = items.get(row).getContname();
                break;

            case 3:
                out = items.get(row).getAddr1();
                break;

            case 4:
                out = items.get(row).getCity();
                break;

            case 5:
                out = items.get(row).getCountry();
                break;

            case 6:
                out = items.get(row).isIsDefault();
                if (items.get(row).isIsDefault()) {
                    System.out.println("DEFAULT=" + row + "," + col);
                }
                break;
            case 7:
                out = items.get(row).getUserId();
                break;


        }
        return out;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columIndex) {
        return columIndex == 6;

    }

    @Override
    public Class getColumnClass(int c) {
        // Column 6 reports Boolean so it is rendered as a check box. Lower columns report String
        // and higher ones Long.
        return (c == 6) ? Boolean.class : (c < 6) ? String.class : Long.class;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // Only column 6 is handled. A check passes the row's code to the logic, and an uncheck
        // passes an empty code, each along with the row's address type id.
        if (columnIndex == 6) {

            boolean b = ((Boolean) aValue).booleanValue();
            AddressCatalogValue val = items.get(rowIndex);
            try {
                logic.setDefaultAddress(b ? val.getCompid() : "", val.getAddressTypeId());
                // Every row is cleared and then the edited row is set, so at most one row in
                // memory stays marked. For example, if row 0 was default and row 2 is checked,
                // only row 2 ends up true. Unchecking row 2 afterwards leaves no row marked.
                this.clearTable();
                val.setIsDefault(b);
                // A full data-changed event is needed because other rows' flags may have changed,
                // not just the edited cell.
                fireTableDataChanged();
                this.fireTableCellUpdated(rowIndex, columnIndex);
            } catch (BussinessException ex) {
                // If saving fails, the rows in memory are left as stored.
                Logger.getLogger(AddressBookTable.class.getName()).log(Level.SEVERE, null, ex);
            }


        }
    }

    /**
     * Clears the default flag on every row in memory. It is called only after the logic call has
     * returned without error.
     */
    private void clearTable() {
        for (AddressCatalogValue acv : items) {
            acv.setIsDefault(false);
        }
    }
}

/*
 * Adapts a list of AddressBookSelectionValue items to a JTable. Column 0 is an editable check box
 * bound to each item's selected flag, and six read-only text columns show the code, company,
 * contact, first address line, city and country. Edits to the check box are written straight into
 * the item.
 */
package com.peldavan.lac.ct.component.addressbook.ui.panel.table;

import com.peldavan.lac.ct.cmp.tools.LanguageInterface;
import com.peldavan.lac.ct.decaff.bo.AddressBookSelectionValue;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class AddressBookGroupSelectionTable extends AbstractTableModel {

    private ArrayList<AddressBookSelectionValue> items;
    private final String[] columnsNames;
    private LanguageInterface language;

    public AddressBookGroupSelectionTable(ArrayList<AddressBookSelectionValue> items, LanguageInterface language) {
        this.language = language;
        // Header labels are looked up once here, so a later language change does not relabel the
        // columns. Column 0 uses a literal marker rather than a looked-up label.
        this.columnsNames = new String[]{">", language.getIntlLabel("sender.code"), language.getIntlLabel("address.company"),
            language.getIntlLabel("address.contact"), language.getIntlLabel("address.address1"), language.getIntlLabel("address.city"), language.getIntlLabel("address.country")};
        this.items = items;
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
        // A null list is shown as an empty table.
        return (items == null) ? 0 : items.size();
    }

    @Override
    public Object getValueAt(int row, int col) {
        Object out = null;
        // Rows past the end and unknown columns return null instead of throwing.
        if (row < items.size()) {
            switch (col) {
                case 0:
                    out = items.get(row).isIsSelected();
                    break;

                case 1:
                    out = items.get(row).getCompid();
                    break;

                case 2:
                    out = items.get(row).getCompname();
                    break;

                case 3:
                    out = items.get(row).getContname();
                    break;

                case 4:
                    out = items.get(row).getAddr1();
                    break;

                case 5:
                    out = items.get(row).getCity();
                    break;

                case 6:
                    out = items.get(row).getCountry();
                    break;

            }
        }
        return out;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columIndex) {
        if (columIndex == 0) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    public Class getColumnClass(int c) {
        // Reporting Boolean for column 0 makes JTable render and edit that column as a check box.
        return (c == 0) ? Boolean.class : String.class;
    }

    @Override
    public void setValueAt(Object aValue, int row, int col) {

        // Only column 0 changes the item. The update event is fired for whatever cell was set, so
        // the view redraws it.
        AddressBookSelectionValue val = items.get(row);
        switch (col) {

            case 0:
                val.setIsSelected((Boolean) aValue);
                break;

        }

        this.fireTableCellUpdated((row >= items.size()) ? items.size() - 1 : row, col);
    }
}

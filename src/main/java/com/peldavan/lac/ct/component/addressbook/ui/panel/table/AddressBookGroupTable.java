/*
 * Provides a read-only JTable model over a list of AddressGroupValue objects, with name,
 * description, address count and a type icon. The count and icon are produced through AbLogic each
 * time a cell is read, and nothing is cached in the model.
 */
package com.peldavan.lac.ct.component.addressbook.ui.panel.table;

import com.peldavan.lac.ct.cmd.ui.UIHelp;
import com.peldavan.lac.ct.cmp.tools.LanguageInterface;
import com.peldavan.lac.ct.component.addressbook.ui.panel.AbLogic;
import com.peldavan.lac.ct.decaff.bo.AddressGroupValue;

import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

public class AddressBookGroupTable extends AbstractTableModel {

    private ArrayList<AddressGroupValue> items;
    private String[] columnsNames = null;
    private LanguageInterface language;
    private AbLogic logic;

    public AddressBookGroupTable(ArrayList<AddressGroupValue> items, AbLogic _logic, LanguageInterface language) {
        this.language = language;
        logic = _logic;
        this.columnsNames = new String[]{
                    language.getIntlLabel("group.name"), language.getIntlLabel("commodities.description"),
                    language.getIntlLabel("group.total.addresses"), language.getIntlLabel("building.type")
                };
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
        return (items == null) ? 0 : items.size();
    }

    @Override
    public Object getValueAt(int row, int col) {
        Object out = null;
        // There is no bounds check, so row must be within the list.
        AddressGroupValue val = items.get(row);
        switch (col) {
            case 0:
                out = items.get(row).getName();
                break;

            case 1:
                out = items.get(row).getDescription();
                break;

            case 2:
                try {
                    // A logic call runs every time this cell is read, for example on each repaint.
                    // If it fails, 0 is shown instead of an error.
                    out = logic.countGroupAddresses(items.get(row).getName());
                } catch (Exception ex) {
                    ex.printStackTrace();
                    out = 0;
                }
                break;
            case 3:

                // A DOMESTIC group shows the flag image named after the installation country, in
                // the form flags/<country>.png. Any other type shows the world image.
                if (val.getGroupType().equals("DOMESTIC")) {
                    out = UIHelp.readImageIcon("flags/" + logic.getInstallationCountry() + ".png");
                } else {
                    out = UIHelp.readImageIcon("world3.gif");
                }
                break;


        }
        return out;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columIndex) {
        return false;

    }

    @Override
    public Class getColumnClass(int c) {
        // ImageIcon for column 3 lets the default renderer draw the icon instead of its text.
        return (c == 3) ? ImageIcon.class : String.class;
    }
}

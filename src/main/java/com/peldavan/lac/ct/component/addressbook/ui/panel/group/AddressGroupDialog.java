/*
 * Shows a modal dialog that lists every address group and lets the user delete, edit, create or
 * accept one. The group list is fetched from AbLogic into one shared items list, which the table
 * model reads directly, so each reload refills that list in place instead of building a new model.
 * Creating or editing swaps the dialog content for a GroupScreen pane, and backToMain swaps the
 * saved list panel back in, reloads it and selects a row by group name. Accepting fetches the
 * chosen group again by name and stores it in selection before closing, so selection stays null
 * unless OK succeeds.
 */
package com.peldavan.lac.ct.component.addressbook.ui.panel.group;

import com.peldavan.lac.ct.cmd.ui.UIHelp;
import com.peldavan.lac.ct.cmp.tools.LanguageInterface;
import com.peldavan.lac.ct.component.addressbook.ui.panel.AbLogic;
import com.peldavan.lac.ct.component.addressbook.ui.panel.GroupScreen;
import com.peldavan.lac.ct.component.addressbook.ui.panel.table.AddressBookGroupTable;
import com.peldavan.lac.ct.decaff.bo.AddressGroupValue;
import org.jdesktop.swingx.border.DropShadowBorder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.uif_lite.panel.SimpleInternalFrame;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class AddressGroupDialog extends JDialog {

    private String type;
    private JLabel info;
    private JFrame parent;
    private String wname;
    private String header;
    private String detail;
    private JDialog parentDlg;
    private JButton deleteBtn;
    private JButton cancelBtn;
    private JButton newBtn;
    private JButton okBtn;
    private SimpleInternalFrame mainFrame;
    private Component main;
    private AddressGroupValue selection;
    private ArrayList<AddressGroupValue> items;
    private JTable table;
    private String addressSelected;
    private GroupScreen group;
    private JButton editBtn;
    private AbLogic logic;
    private LanguageInterface language;

    /**
     * The groups are loaded before build so the table model is created over a filled list. A load
     * failure is only printed, and the dialog then opens with an empty table. A non-null pk opens
     * the group pane straight away in edit-only mode instead of the list.
     */
    public AddressGroupDialog(AbLogic logic,
            LanguageInterface li,
            JFrame parent,
            String name,
            String header,
            String detail,
            String type,
            String pk) {
        // The second argument makes the dialog modal, so it blocks input to the parent frame while
        // it is open.
        super(parent, true);
        this.parent = parent;
        this.type = type;
        this.wname = name;
        this.header = header;
        this.detail = detail;
        this.logic = logic;
        this.language = li;

        setResizable(true);
        // This list object is created once and handed by reference to the table model, and
        // chargeValues only clears and refills it. Replacing it with a new list would leave the
        // table showing stale rows.
        items = new ArrayList<AddressGroupValue>();
        try {
            chargeValues();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        build();

        if (pk != null) {
            try {
                showNewGroupScreen(pk, type, true);
            } catch (Exception ex) {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(main, ex.getMessage());

            }
        }
        pack();
        validate();

        UIHelp.centerOnScreen(this);
    }

    /**
     * Reloads the shared list and then revalidates and repaints the table. No model event is
     * fired, so the view picks up the new rows only through the repaint.
     */
    private void repaintTable() throws Exception {
        chargeValues();
        table.validate();
        table.revalidate();
        table.repaint();


    }

    public AbLogic getLogic() {
        return logic;
    }

    private String getWindowTitle() {
        return wname;
    }

    private void build() {
        mainFrame = new SimpleInternalFrame(null, header);
        // The built panel is kept in main so backToMain can put the same panel back after the
        // group pane has replaced it.
        mainFrame.add((main = buildPanel()));
        setContentPane(mainFrame);
        setTitle(getWindowTitle());
        validate();

    }

    /**
     * Builds the list panel on a FormLayout with six growing 120-pixel columns at odd indexes 1 to
     * 11, each followed by a 2-pixel gap. The rows are: table (row 1), image (row 3), separator
     * (row 4) and buttons (row 5). Buttons use columns 1, 5, 7, 9 and 11, so column 3 stays empty
     * between delete and edit. Each call replaces the table and button fields with new instances.
     */
    public Component buildPanel() {
        FormLayout layout = new FormLayout(
                "120:grow, 2,"
                + "120:grow, 2,"
                + "120:grow, 2, 120:grow, 2,"
                + "120:grow, 2,"
                + "120:grow,2", // cols
                "200:grow,5,p,10, 25,2");

        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();

        CellConstraints cc = new CellConstraints();
        // Single selection keeps the selected row index valid for the edit, delete and OK
        // handlers, which each act on one row.
        table = new JTable(new AddressBookGroupTable(items, logic, this.getLanguage()));
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        JScrollPane scroll = new JScrollPane(table);
        scroll.setBackground(Color.WHITE);
        scroll.setOpaque(false);

        JLabel img2 = new JLabel(UIHelp.readImageIcon("btnImg.gif"));

        img2.setBorder(new DropShadowBorder());
        builder.add(scroll, cc.xyw(1, 1, 11, "fill,fill"));
        builder.add(img2, cc.xyw(1, 3, 11, "center,center"));

        // Add the buttons
        deleteBtn = UIHelp.createButton(getLanguage().getIntlLabel("delete"), "gtk-cancel");
        editBtn = UIHelp.createButton(getLanguage().getIntlLabel("edit"), "edit");
        newBtn = UIHelp.createButton(getLanguage().getIntlLabel("menu.file.new"), "gtk-add");
        cancelBtn = UIHelp.createButton(getLanguage().getIntlLabel("cancel"));
        okBtn = UIHelp.createButton(getLanguage().getIntlLabel("accept"));

        // Add the separator and the buttons
        builder.addSeparator("", cc.xyw(1, 4, 11)).setOpaque(false);
        builder.add(deleteBtn, cc.xy(1, 5, "fill,fill")); // last row
        builder.add(editBtn, cc.xy(5, 5, "fill,fill")); // last row
        builder.add(newBtn, cc.xy(7, 5, "fill,fill")); // last row
        builder.add(cancelBtn, cc.xy(9, 5, "fill,fill")); // last row
        builder.add(okBtn, cc.xy(11, 5, "fill,fill")); // last row

        /**
         *
         * Register handlers
         */
        okBtn.addActionListener(new OkAction());
        newBtn.addActionListener(new ShowNewAddressGroupAction());
        editBtn.addActionListener(new ShowEditAddressAction());
        cancelBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                dispose();
            }

        });
        // Deleting asks for confirmation first and acts only on yes with a row selected. Saying
        // yes with no row selected does nothing. The group name is read from column 0. Its
        // addresses are removed before the group itself is deleted, and the list is then reloaded.
        // Any exception from these steps is shown in an error box.
        deleteBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int opt = JOptionPane.showConfirmDialog(parent, getLanguage().getIntlLabel("property.delete.confirm"), "FedEx", JOptionPane.YES_NO_OPTION);
                if (opt == JOptionPane.YES_OPTION && table.getSelectedRow() >= 0) {
                    String agv = (String) table.getValueAt(table.getSelectedRow(), 0);
                    try {
                        getLogic().removeAllAddressesFromGroup(agv, false);
                        getLogic().deleteGroup(agv, getLogic().getUser());
                        chargeValues();
                        UIHelp.refreshTable(table);
                        table.validate();
                    } catch (Exception ex) {
                        JOptionPane.showMessageDialog(parent,
                                ex.getMessage()
                                , "FedEx", JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        });

        UIHelp.paintBtn2(okBtn, UIHelp.PURPLE);
        JPanel form = builder.getPanel();
        form.setBackground(Color.white);
        return form;
    }

    private void setDefaultValues() {
    }

    public void quit() {
    }

    /**
     * Opens the group pane for a new group, with no key and an empty pk, and then reloads the list
     * behind it. The dialog is repacked and recentred because the pane differs in size from the
     * list panel.
     */
    private void showNewGroupScreen(String type, boolean onlyEdit) throws Exception {
        group = new GroupScreen(this, type, null, onlyEdit);
        group.setPk("");
        mainFrame.setContent(group.buildAddressPane());
        repaintTable();
        mainFrame.validate();
        pack();

        UIHelp.centerOnScreen(this);
    }

    /**
     * The panel is rebuilt only if none was kept. Otherwise the saved one is reused, along with
     * the table it holds.
     */
    public void backToMain(String newAddedCode) {

        if (this.main == null) {
            this.main = buildPanel();
        }

        mainFrame.setContent(this.main);
        this.main.validate();
        try {
            repaintTable();
        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(parent, ex.getMessage(), "FedEx", JOptionPane.ERROR_MESSAGE);
        }
        // Selection happens after the reload, so the index is taken from the refreshed list.
        selectRow(newAddedCode);
        this.main.repaint();
        mainFrame.validate();
    }

    /**
     * Scans items in list order and selects the first row whose name matches code, ignoring case.
     * The count works as a row index because the model reads rows from this same list. For
     * example, with names A, B and C and a code of b, row 1 is selected.
     */
    private void selectRow(String code) {
        int sel = 0;
        this.addressSelected = code;
        Iterator it = items.iterator();
        while (it.hasNext()) {
            AddressGroupValue elem = (AddressGroupValue) it.next();
            if (elem.getName().equalsIgnoreCase(code)) {
                table.setRowSelectionInterval(sel, sel);
                break;
            }
            sel++;
        }
    }

    public LanguageInterface getLanguage() {
        return language;
    }

    public void setLanguage(LanguageInterface language) {
        this.language = language;
    }

    class ShowNewAddressGroupAction implements ActionListener {
        //Show the New Group Screen.

        public void actionPerformed(ActionEvent e) {
            try {
                showNewGroupScreen(type, false);
            } catch (Exception ex) {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(main, ex.getMessage());
            }
        }
    }

    /**
     * The group key is taken from items at the selected index, which matches the table row for the
     * same reason as in selectRow.
     */
    class ShowEditAddressAction implements ActionListener {
        //Show the group screen for the selected group.

        public void actionPerformed(ActionEvent e) {

            try {

                int sel = table.getSelectedRow();
                if (sel >= 0) {
                    showNewGroupScreen(items.get(sel).getName(), type, false);
                }

            } catch (Exception ex) {
                JOptionPane.showMessageDialog(main, ex.getMessage());
                ex.printStackTrace();
            }

        }
    }

    /**
     * The group is fetched again from the logic by the name in column 0, rather than taken from
     * items. On an exception the dialog stays open and selection is not changed.
     */
    class OkAction implements ActionListener {
        //Accept the selected group.

        public void actionPerformed(ActionEvent e) {
            if (table.getSelectedRow() >= 0) {

                try {
                    if (table.getRowCount() > 0) {
                        setSelection(getLogic().getGroup((String) table.getValueAt(table.getSelectedRow(), 0)));
                    } else {
                        setSelection(null);
                    }
                    dispose();
                } catch (Exception ex) {
                    JOptionPane.showMessageDialog(parent, ex.getMessage(), "FedEx", JOptionPane.ERROR_MESSAGE);

                }

            } else {
                JOptionPane.showMessageDialog(parent, getLanguage().getIntlLabel("recipientInfoPanel.select.or.create.group"), "FedEx", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    public AddressGroupValue getSelection() {
        return selection;
    }

    public void setSelection(AddressGroupValue selection) {
        this.selection = selection;
    }

    public JFrame getFrame() {
        return parent;
    }

    /**
     * The new groups are fetched before the list is cleared, so a failing fetch leaves the current
     * rows untouched. The list is then emptied and refilled in place.
     */
    private void chargeValues() throws Exception {

        ArrayList<AddressGroupValue> gs = getLogic().getAllGroups();

        items.removeAll(items);
        items.addAll(gs);


    }

    /**
     * Shows the group pane for an existing key. The constructor and the edit action use this.
     * Unlike the new-group variant it does not recentre the dialog.
     */
    public final void showNewGroupScreen(String pk, String type, boolean onlyEdit) throws Exception {
        group = new GroupScreen(this, type, pk, onlyEdit);
        group.setPk(pk);
        mainFrame.setContent(group.buildAddressPane());
        repaintTable();
        mainFrame.validate();
        pack();

    }
}

/*
 * A modal Swing dialog that lists address catalog entries and can also host an AddressBook editor
 * for one entry, swapping the content of one SimpleInternalFrame between the list panel and the
 * editor. Filter fields, the letter bar and the sort combo all change the shared AddressFilter and
 * then call applyFilter, which empties the items list, refills it from AbLogic, repaints the table
 * and reselects the remembered address code. New, Edit and Delete work through AbLogic and reload
 * the list afterwards. Ok stores the chosen entry in selection, then closes the dialog in popup
 * mode or runs the configured AddressCatalogAction otherwise. The list panel must exist before
 * applyFilter runs, since applyFilter uses the table, fields and counter label that buildPanel
 * creates.
 */
package com.peldavan.lac.ct.component.addressbook.ui.panel;

import com.peldavan.lac.ct.cmd.ui.AnimatedPanel;
import com.peldavan.lac.ct.cmd.ui.UIHelp;
import com.peldavan.lac.ct.cmp.tools.LanguageInterface;
import com.peldavan.lac.ct.component.addressbook.action.AddressCatalogAction;
import com.peldavan.lac.ct.component.addressbook.ui.panel.table.AddressBookTable;
import com.peldavan.lac.ct.decaff.bo.AddressCatalogValue;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.uif_lite.panel.SimpleInternalFrame;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * AddressCatalog selection dialog. This object is also responsible for launching
 * the address edition windows.
 */
public class AddressBookDialog extends JDialog {

    /**
     * Address book REC/SHP
     */
    private String type;

    private AnimatedPanel connectionAnimation;

    private JPanel cardPane;

    private CardLayout carder;

    /**
     * Information label.
     */
    private JLabel info;

    /**
     * Parent frame.
     */
    private JFrame parent;

    /**
     * Window's name.
     */
    private String wname;

    /**
     * Panels header.
     */
    private String header;

    /**
     * Address' detail.
     */
    private String detail;

    /**
     * Parent dialog, if any.
     */
    private JDialog parentDlg;

    /**
     * Toolbar component.
     */
    private JTextField idShipper;

    /**
     * Toolbar component.
     */
    private JTextField idCompany;

    /**
     * Toolbar component.
     */
    private JTextField idCountry;

    /**
     * Toolbar component.
     */
    private JTextField idAddress;

    /**
     * Toolbar component.
     */
    private JTextField idCity;

    /**
     * Toolbar component.
     */
    private JTextField idContact;

    /**
     * Button to delete selected address.
     */
    private JButton deleteBtn;

    /**
     * Creates a new address entry.
     */
    private JButton newBtn;

    /**
     * Ok button.
     */
    private JButton okBtn;

    /**
     * Editable form for address entry.
     */
    private AddressBook address;

    /**
     * This dialog just displays the contents of this frame, replacing it for each CARD used.
     */
    private SimpleInternalFrame mainFrame;

    /**
     * Main panel.
     */
    private Component main;

    /**
     * Address filter for loading contacts.
     */
    private AddressFilter _filter;

    /**
     * Selected address.
     */
    private AddressCatalogValue selection;

    /**
     * Table data.
     */
    private ArrayList<AddressCatalogValue> items;

    /**
     * Sort direction.
     */
    private boolean asc = true;

    /**
     * Table for search results.
     */
    private JTable table;

    /**
     * If an address has been selected.
     */
    private String addressSelected;

    /**
     * Records found label.
     */
    private JLabel counterLbl;

    /**
     * If the window should be used only for address edition.
     */
    private boolean onlyEdit;

    /**
     * When true, Ok and Cancel are shown, Ok closes the dialog, and New or Edit put the editor
     * inside this dialog instead of opening a second one.
     */
    private boolean isPopup;

    //used to control sorting.
    private int lastSortBy = 0;

    private JButton editBtn;

    /**
     * Used for sorting a table.
     */
    private JComboBox sortBy;

    private JButton cancelBtn;

    /**
     * Address given to the first constructor; showPanel hands it to the AddressBook editor when no
     * address code is preselected.
     */
    private AddressCatalogValue addCat;

    /**
     * Source of all address data, deletions, ownership and group checks and the current user id.
     */
    private AbLogic logic = null;

    /**
     * Resources bundle.
     */
    private LanguageInterface language;

    /**
     * Action to be performed.
     */
    private AddressCatalogAction action;

    private String installationCountry;

    /**
     * Creates a new AddressBookDialog preselecting the given address.
     * @param parent
     * @param name
     * @param header
     * @param detail
     * @param type
     * @param filter
     * @param addressSelected
     * @param onlyEdit
     * @param isPopup
     * @param li
     * @param logic
     */
    public AddressBookDialog(JFrame parent, String name, String header,
            String detail, String type, AddressFilter filter, AddressCatalogValue addressSelected,
            boolean onlyEdit, boolean isPopup, LanguageInterface li, AbLogic logic) {
        // Keeps the address object in addCat and clears addressSelected, so an edit-only panel
        // opens the editor on that object instead of looking up a code.
        super(parent, true);
        this.parent = parent;
        this.onlyEdit = onlyEdit;
        this.isPopup = isPopup;
        this.type = type;
        this.wname = name;
        this.header = header;
        this.detail = detail;
        this._filter = filter;
        this.language = li;
        this.addCat = addressSelected;
        this.logic = logic;
        this.addressSelected = null;

        this.setResizable(true);
        UIHelp.centerOnScreen(this);

        // Default filter: contact and code columns, an empty value, the "*" wildcard and this
        // dialog's address type.
        if (filter == null) {
            this._filter = new AddressFilter(AddressFilter.CONTACT_COLUMN,
                    "", "*", type, AddressFilter.CODE_COLUMN);
        }
        // The list must exist before build, because buildPanel hands it to the table model.
        this.items = new ArrayList<AddressCatalogValue>();
        try {
            // A failure while building only prints a stack trace; the constructor goes on and the
            // dialog can still be shown.
            this.build();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // In edit-only mode no list query runs here; the editor panel is all that is built.
        if (!onlyEdit) {
            applyFilter();
            validate();
        }
        this.logic.quitWaitCursor();
        // Packed and centred again because the size is only known once the content is in place.
        pack();
        UIHelp.centerOnScreen(this);
    }

    /**
     * Creates a new AddressBookDialog preselecting the address with the given code.
     * @param parent
     * @param name
     * @param header
     * @param detail
     * @param type
     * @param filter
     * @param addressSelected
     * @param onlyEdit
     * @param isPopup
     * @param li
     * @param logic
     */
    public AddressBookDialog(JFrame parent, String name, String header,
            String detail, String type, AddressFilter filter, String addressSelected,
            boolean onlyEdit, boolean isPopup, LanguageInterface li, AbLogic logic) {
        // Keeps the address code in addressSelected and leaves addCat null; both the editor lookup
        // and selectSelected then work from that code.
        super(parent, true);
        this.parent = parent;
        this.onlyEdit = onlyEdit;
        this.isPopup = isPopup;
        this.type = type;
        this.wname = name;
        this.header = header;
        this.detail = detail;
        this._filter = filter;
        this.logic = logic;
        this.language = li;
        this.addressSelected = addressSelected;

        this.setResizable(true);
        UIHelp.centerOnScreen(this);

        if (filter == null) {
            this._filter = new AddressFilter(AddressFilter.CONTACT_COLUMN,
                    "", "*", type, AddressFilter.CODE_COLUMN);
        }
        this.items = new ArrayList<AddressCatalogValue>();
        try {
            this.build();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (!onlyEdit) {
            applyFilter();
            validate();
        }
        this.logic.quitWaitCursor();
        pack();
        UIHelp.centerOnScreen(this);
    }

    /**
     * Forces the table to refresh its contents.
     */
    private void repaintTable() {
        // updateUI reinstalls the table's look-and-feel delegate before the repaint; each call
        // also widens the first column by one pixel.
        table.updateUI();
        table.repaint();
        table.getColumnModel().getColumn(0).setWidth(table.getColumnModel().
                getColumn(0).getWidth() + 1);
    }

    /**
     * Apply filter to table.
     */
    public void applyFilter() {

        try {
            // idAddress is still null when no list panel has been built yet, for example after
            // opening in edit-only mode, so the list panel is built first to create the table,
            // fields and counter this method uses.
            if (idAddress == null) {
                try {
                    showPanel(false);
                } catch (Exception ex) {
                    Logger.getLogger(AddressBookDialog.class.getName()).log(Level.SEVERE, null, ex);
                }

            }
            // The filter fields are made read-only while the query runs and made editable again on
            // both success and failure.
            setEnableComp(false);
            // The list handed to the table model is emptied and refilled in place rather than
            // replaced.
            items.clear();

            table.repaint();

            items.addAll(logic.applyAddressFilter(_filter, true));
            repaintTable();
            // After each reload the row matching addressSelected is selected again, so a
            // remembered address survives filtering and sorting.
            selectSelected();
            // The localized "records.found" label receives the number of loaded items; with 12
            // results the label is built with 12.
            counterLbl.setText("<html><body>" +
                    getLanguage().getIntlLabel("records.found",
                    items.size()) +
                    "</body></html>");
            setEnableComp(true);
        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(parent, ex.getMessage(), "FedEx", JOptionPane.ERROR_MESSAGE);
            setEnableComp(true);
        }
    }

    public AbLogic getLogic() {
        return logic;
    }

    /**
     * Constructor
     * @param parent
     * @param name
     * @param header
     * @param detail
     * @param onlyEdit
     */
    public AddressBookDialog(JDialog parent, String name, String header, String detail,
            boolean onlyEdit) {
        // Sets only the parent dialog, window texts and edit mode; type, filter, language, logic
        // and items keep their field defaults and no list query runs.
        super(parent, true);
        this.parentDlg = parent;
        this.onlyEdit = onlyEdit;
        this.wname = name;
        this.header = header;
        this.detail = detail;

        this.setResizable(true);
        UIHelp.centerOnScreen(this);
        try {
            build();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        validate();
    }

    /**
     * Returns the window title.
     * @return java.lang.String
     */
    private String getWindowTitle() {
        return wname;
    }

    /*
     * Build dialog contents
     */
    private void build() throws Exception {
        // The internal frame must exist before showPanel, which sets its content; the frame then
        // becomes the whole content pane.
        mainFrame = new SimpleInternalFrame(UIHelp.readImageIcon("address-book-new.gif"), header);
        showPanel(onlyEdit);
        setContentPane(mainFrame);
        this.setTitle(getWindowTitle());
        validate();
    }

    //show the panel specified.
    private void showPanel(boolean _onlyEdit) throws Exception {
        if (_onlyEdit) {
            try {
                // The editor is created once and reused on later calls; a preselected code takes
                // priority over the address object.
                if (address == null) {
                    if (addressSelected == null) {
                        address = new AddressBook(this, type, addCat, onlyEdit);
                    } else {
                        address = new AddressBook(this, type, addressSelected,
                                onlyEdit);
                    }
                }
                // A fresh pane is built from the editor on every call and placed in the internal
                // frame.
                mainFrame.setContent(address.buildAddressPane());

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // Each call builds a new list panel, new filter fields and a new table. fillCmp then
            // restores the active filter text into the matching field, and selectSelected the
            // preselected row.
            mainFrame.setContent(main = buildPanel());
            selectSelected();

        }
    }

    /**
     * Creates the address list panel
     * @return
     */
    public JComponent buildPanel() {
        // Seven growing columns of at least 90 pixels, separated by 2-pixel gaps, put components
        // in the odd columns 1 to 13; rows hold the index bar, the filter fields, the counter and
        // sort controls, the table, a separator and the buttons.
        FormLayout layout = new FormLayout("90:grow, 2," +
                "90:grow, 2," +
                "90:grow, 2," +
                "90:grow, 2," +
                "90:grow, 2," +
                "90:grow,2," +
                "90:grow,2",
                "p, 2,25, 2, p,2, 25:grow, 2,20,3,p,1, 25");
        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();

        //filter fields
        idShipper = UIHelp.getTextLightField("");
        // Each filter field gets its own listener bound to one column, so typing in a field makes
        // that column the filter column.
        idShipper.addKeyListener(new AddressKeyListener(this.type, AddressFilter.CODE_COLUMN));

        idCompany = UIHelp.getTextLightField("");
        idCompany.addKeyListener(new AddressKeyListener(this.type, AddressFilter.COMPANY_COLUMN));

        idContact = UIHelp.getTextLightField("");
        idContact.addKeyListener(new AddressKeyListener(this.type, AddressFilter.CONTACT_COLUMN));

        idAddress = UIHelp.getTextLightField("");
        idAddress.addKeyListener(new AddressKeyListener(this.type, AddressFilter.ADDRESS_COLUMN));

        idCity = UIHelp.getTextLightField("");
        idCity.addKeyListener(new AddressKeyListener(this.type, AddressFilter.CITY_COLUMN));

        idCountry = UIHelp.getTextLightField("");
        idCountry.addKeyListener(new AddressKeyListener(this.type, AddressFilter.COUNTRY_COLUMN));



        // The model is built over the shared items list, so later refills by applyFilter are what
        // the table shows.
        table = new JTable(new AddressBookTable(items, language, logic));
        table.setSelectionBackground(Color.ORANGE);
        table.addMouseListener(new MouseListener() {

            public void mouseClicked(MouseEvent e) {
                JTable table = (JTable) e.getSource();
                int selectedRow = table.rowAtPoint(e.getPoint());

                // rowAtPoint gives -1 when the click is below the last row, and such clicks are
                // ignored.
                if (!(selectedRow < 0) && !(selectedRow < 0 || selectedRow > items.size())) {
                    try {
                        // Column 6 holds a Boolean; clicking a row where it is true makes that row
                        // the only selected one, replacing any multiple selection.
                        Boolean b = (Boolean) table.getValueAt(selectedRow, 6);
                        if (b) {
                            table.setRowSelectionInterval(selectedRow, selectedRow);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            }

            public void mousePressed(MouseEvent e) {
            }

            public void mouseReleased(MouseEvent e) {
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseExited(MouseEvent e) {
            }
        });

        // Every String cell is drawn by AddressOwnerRenderer, which greys other users' rows.
        table.setDefaultRenderer(String.class, new AddressOwnerRenderer());

        table.addKeyListener(new KeyListener() {

            public void keyTyped(KeyEvent e) {
                // Tab moves the selection one row down and back to the first column; on the last
                // row nothing changes, and with no selection (row -1) and three items it moves to
                // row 0.
                if (e.getKeyChar() == KeyEvent.VK_TAB) {
                    int s = table.getSelectedRow();
                    if (s < items.size() - 1) {
                        table.setRowSelectionInterval(s + 1, s + 1);
                        table.setColumnSelectionInterval(0, 0);
                    }
                }
            }

            public void keyPressed(KeyEvent e) {
            }

            public void keyReleased(KeyEvent e) {
            }
        });
        // Multiple intervals can be selected so Delete can act on several rows at once.
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        JScrollPane scroll = new JScrollPane(table);
        scroll.setBackground(Color.WHITE);
        scroll.setOpaque(false);

        //fill main panel
        builder.add(getIndexBar(), cc.xyw(1, 1, 13, "center,fill"));
        builder.add(idShipper, cc.xy(1, 3));
        builder.add(idCompany, cc.xy(3, 3));
        builder.add(idContact, cc.xy(5, 3));
        builder.add(idAddress, cc.xy(7, 3));
        builder.add(idCity, cc.xy(9, 3));
        builder.add(idCountry, cc.xy(11, 3));
        counterLbl = new JLabel("<html><body>" +
                getLanguage().getIntlLabel("records.found",
                items.size()) +
                "</body></html>");
        builder.add(counterLbl, cc.xyw(1, 5, 3));
        builder.addLabel(getLanguage().getIntlLabel("sort.by"), cc.xyw(5, 5, 1, "right,fill"));
        // The combo is built once, so only its first panel adds its listener.
        boolean newSortBy = sortBy == null;
        builder.add(getSortColumns(), cc.xy(11, 5));
        // Apply goes through sortCombo as well, so pressing it again with the same column chosen
        // reverses the sort direction.
        JButton applyBtn = new JButton(getLanguage().getIntlLabel("apply"));
        builder.add(applyBtn, cc.xy(13, 5));

        //scroll table
        builder.add(scroll, cc.xywh(1, 7, 13, 3, "fill,fill"));

        if (newSortBy) {
            sortBy.addItemListener(new ItemListener() {

                public void itemStateChanged(ItemEvent arg0) {
                    // A change fires DESELECTED and SELECTED; the query runs once.
                    if (arg0.getStateChange() == ItemEvent.SELECTED) {
                        sortCombo();
                    }
                }
            });
        }
        applyBtn.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                sortCombo();
            }
        });

        //bottom btns
        deleteBtn = UIHelp.createButton(getLanguage().getIntlLabel("delete"), "gtk-cancel");
        editBtn = UIHelp.createButton(getLanguage().getIntlLabel("edit"));
        editBtn.setIcon(UIHelp.readImageIcon("edit.gif"));
        newBtn = UIHelp.createButton(getLanguage().getIntlLabel("menu.file.new"),
                "gtk-add");
        cancelBtn = UIHelp.createButton(getLanguage().getIntlLabel("cancel"));
        // The Ok label is "continue" in popup mode and the ship label otherwise.
        JButton okBtn = UIHelp.createButton(isPopup ? getLanguage().getIntlLabel("continue") : getLanguage().getIntlLabel("menu.ship"));
        // Outside popup mode Cancel is always hidden, and Ok stays visible only for the "REC"
        // type, matched ignoring case.
        if (!isPopup) {
            cancelBtn.setVisible(false);
            okBtn.setVisible(false);
            if (type.equalsIgnoreCase("REC")) {
                okBtn.setVisible(true);
            }
        }
        builder.addSeparator("", cc.xyw(1, 10, 13)).setOpaque(false);
        builder.add(deleteBtn, cc.xy(1, 13, "fill,fill"));
        builder.add(editBtn, cc.xy(3, 13, "fill,fill"));
        builder.add(newBtn, cc.xy(5, 13, "fill,fill"));
        builder.add(cancelBtn, cc.xy(11, 13, "fill,fill"));
        builder.add(okBtn, cc.xy(13, 13, "fill,fill"));

        //add listeners
        okBtn.addActionListener(new OkAction());
        deleteBtn.addActionListener(new DeleteAction());
        newBtn.addActionListener(new ShowNewAddressAction());
        editBtn.addActionListener(new ShowEditAddressAction());
        // Cancel clears selection so a caller reading getSelection afterwards gets null, then
        // closes the dialog.
        cancelBtn.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionEvent) {
                selection = null;
                AddressBookDialog.super.dispose();
            }
        });
        UIHelp.paintBtn(okBtn, UIHelp.PURPLE);

        JPanel form = builder.getPanel();
        form.setOpaque(false);
        // Runs after all filter fields exist, writing the current filter value back into the field
        // of its column.
        fillCmp();
        return form;
    }

    //returns the index bar component.
    private Component getIndexBar() {
        // Compact columns of preferred width separated by 1-pixel gaps; "*" sits in column 1 and
        // the letters A to Z in the odd columns 5 to 55.
        FormLayout layout = new FormLayout(
                "p,1,p,1,p,1,p,1,p,1,p,1,p,1,p,1,p,1,p,1,p,1,p,1,p,1,p,1,p,1,p,1,p,1,p,1,p,1,p,1,p,1,p,1,p,1,p,1,p,1,p,1,p,1,p,1,p,1,p,1,p,1,p,1,p,1,p,1,p,1,",
                "25:grow");
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        JToggleButton startBtn = null;
        // The ButtonGroup keeps at most one button pressed, and its action command is what
        // ToggleAction reads.
        ButtonGroup bg = new ButtonGroup();

        builder.add(startBtn = new JToggleButton("*"), cc.xy(1, 1));
        startBtn.setActionCommand("*");
        bg.add(startBtn);
        // One shared listener serves every button; pressing "C" sets the wildcard to "C" and
        // reloads, and "*" sets it back to "*".
        ToggleAction action = new ToggleAction(bg);
        startBtn.addActionListener(action);
        //add buttons A..Z
        for (int i = 'A', x = 5; i <= 'Z'; i++, x += 2) {
            builder.add(startBtn = new JToggleButton(new Character((char) i).toString()), cc.xy(x, 1));
            // Each letter is also its button's mnemonic, so the keyboard shortcut for that letter
            // presses it.
            startBtn.setMnemonic((char) i);
            startBtn.setActionCommand(new Character((char) i).toString());
            startBtn.addActionListener(action);
            bg.add(startBtn);
        }

        JPanel form = builder.getPanel();

        form.setOpaque(false);
        form.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.lightGray, 1),
                getLanguage().getIntlLabel("address.code"), TitledBorder.LEFT, TitledBorder.TOP));
        return form;
    }

    /**
     * Every show or hide rebuilds the current panel first; in list mode that means new fields and
     * a new table over the same items, with the filter text and preselected row restored.
     */
    public void setVisible(boolean b) {
        try {
            showPanel(onlyEdit);
        } catch (Exception ex) {
            Logger.getLogger(AddressBookDialog.class.getName()).log(Level.SEVERE, null, ex);
        }
        pack();
        UIHelp.centerOnScreen(this);
        super.setVisible(b);
    }

    /*
     * Returns the combo box for sorting.
     */
    private JComboBox getSortColumns() {
        // Built only once; the item order fixes the indexes sortCombo maps to columns: 0 code, 1
        // company, 2 contact, 3 address and 4 city.
        if (sortBy == null) {
            sortBy = new JComboBox();
            sortBy.setOpaque(true);
            sortBy.setRenderer(new SortByRenderer());
            sortBy.addItem(getLanguage().getIntlLabel("address.code"));
            sortBy.addItem(getLanguage().getIntlLabel("address.company"));
            sortBy.addItem(getLanguage().getIntlLabel("address.contact"));
            sortBy.addItem(getLanguage().getIntlLabel("address.address1"));
            sortBy.addItem(getLanguage().getIntlLabel("address.city"));
        }

        return sortBy;
    }

    //sets the defaul values to be displayed.
    private void setDefaultValues() {

    }

    public void quit() {
    }

    /*
     * Deletes an entry.
     */
    private void delete(String id) throws Exception {
        // Deletes by address code through AbLogic; the caller reloads the list.
        getLogic().deleteAddressCatalog(id);
    }

    //displays the address window
    private void showAddress(String idAddress, String type) throws Exception {
        // In popup mode the editor replaces the list inside this dialog; otherwise a separate
        // modal edit-only dialog is opened.
        if (isPopup) {
            address = new AddressBook(this, type, idAddress, onlyEdit);
            try {
                mainFrame.setContent(address.buildAddressPane());

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // A null code means a new address, so the editor's fields are cleared.
            if (idAddress == null) {
                address.clean();
            }
            mainFrame.validate();

            pack();
            UIHelp.centerOnScreen(this);
        } else {
            // The new dialog is modal, so setVisible blocks until it closes, and only then is the
            // list reloaded to show the changes.
            new AddressBookDialog(parent, wname, header, detail, type, null, idAddress,
                    true, true, getLanguage(),
                    logic).setVisible(true);
            applyFilter();
        }
    }

    //back to main panel.
    public void backToMain(String newAddedCode) {
        // The list panel is built only if none exists; otherwise the kept one is shown again.
        if (main == null) {
            main = buildPanel();
        }
        mainFrame.setContent(main);
        main.validate();
        applyFilter();
        // Runs after the reload so the new or edited code can be found among the fresh items; it
        // also becomes addressSelected for later reloads.
        selectRow(newAddedCode);

        main.repaint();
        mainFrame.validate();

        // Packed and centred because the list panel and the editor differ in size.
        pack();
        UIHelp.centerOnScreen(this);

    }

    private void selectRow(String code) {
        // Scans items in order and selects the first entry whose code matches ignoring case,
        // scrolling it into view; with no match, or a null code, the selection is left unchanged,
        // though addressSelected is still replaced.
        int sel = 0;
        addressSelected = code;
        for (AddressCatalogValue elem : items) {
            if (elem.getCompid().equalsIgnoreCase(code)) {
                table.setRowSelectionInterval(sel, sel);
                table.scrollRectToVisible(table.getCellRect(sel, 1, true));
                break;
            }
            sel++;
        }
    }

    /**
     * Fills the components searching by a value.
     */
    private void fillCmp() {
        // Only the field for the filter's current column receives its value; the others stay empty
        // because buildPanel has just created them. A filter on the city column with value LYON
        // puts LYON in the city field.
        if (_filter != null) {
            String col = _filter.getColumn();
            if (col != null) {
                if (col.equalsIgnoreCase(AddressFilter.ADDRESS_COLUMN)) {
                    idAddress.setText(_filter.getValue());
                } else if (col.equalsIgnoreCase(AddressFilter.CITY_COLUMN)) {
                    idCity.setText(_filter.getValue());
                } else if (col.equalsIgnoreCase(AddressFilter.COMPANY_COLUMN)) {
                    idCompany.setText(_filter.getValue());
                } else if (col.equalsIgnoreCase(AddressFilter.CONTACT_COLUMN)) {
                    idContact.setText(_filter.getValue());
                }
                if (col.equalsIgnoreCase(AddressFilter.COUNTRY_COLUMN)) {
                    idCountry.setText(_filter.getValue());
                }
                if (col.equalsIgnoreCase(AddressFilter.CODE_COLUMN)) {
                    idShipper.setText(_filter.getValue());
                }
            }
        }
    }

    /*
     * Sets the only edit flag value.
     */
    public void setOnlyEdit(boolean _onlyEdit) {
        // Also forwarded to an existing editor; the panel itself changes on the next showPanel
        // call, for example from setVisible.
        this.onlyEdit = _onlyEdit;
        if (address != null) {
            address.setOnlyEdit(_onlyEdit);
        }
    }

    /**
     * Fills the editor with the current address.
     * @param addressId
     */
    public void setAddressId(String addressId) throws Exception {
        // The code is kept for later row selection and editor creation, and an editor that already
        // exists is refilled with it.
        this.addressSelected = addressId;
        if (address != null) {
            address.fill(addressId);
        }
    }

    public String getInstallationCountry() {
        return installationCountry;
    }

    public void setInstallationCountry(String installationCountry) {
        this.installationCountry = installationCountry;
    }

    /*
     * Opens the editor for a new address.
     */
    class ShowNewAddressAction implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            try {
                // A null code asks showAddress for an empty editor for a new address.
                showAddress(null, type);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    class ShowEditAddressAction implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            try {
                // Edits the first selected row, reading its code from view column 0; with no
                // selection nothing happens.
                int sel = table.getSelectedRow();
                if (sel >= 0) {
                    showAddress((String) table.getValueAt(table.getSelectedRow(), 0), type);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    class DeleteAction implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            try {
                int sel = table.getSelectedRow();
                if (sel >= 0) {
                    //delete
                    int opt =
                            JOptionPane.showConfirmDialog(parent,
                            getLanguage().getIntlLabel("property.delete.confirm"),
                            "FedEx", //$NON-NLS-1$
                            JOptionPane.YES_NO_OPTION);
                    if (opt == JOptionPane.YES_OPTION) {
                        // Row indexes stay valid through the loop because the table is not
                        // reloaded until every row has been handled.
                        int rows[] = table.getSelectedRows();
                        int i, j;
                        boolean skipAll = false;
                        for (i = 0; i < rows.length; i++) {
                            //check if we own this address
                            j = rows[i];
                            // The entry is fetched by code to compare its owner's user id with the
                            // current user; other users' entries are never deleted here.
                            AddressCatalogValue ac = getLogic().getAddressCatalog((String) table.getValueAt(j, 0));
                            if (ac.getUserId() != getLogic().getUser()) {
                                // Example: with three unowned rows, choosing Skip on the first
                                // asks again for the second; choosing Skip all there, or closing
                                // the dialog, skips the third without asking. Cancel stops the
                                // loop, and entries already deleted stay deleted.
                                if (!skipAll) {
                                    Object[] options = {getLanguage().getIntlLabel("cancel"), getLanguage().getIntlLabel("skip"), getLanguage().getIntlLabel("skip.all")};
                                    int n = JOptionPane.showOptionDialog(parent,
                                            getLanguage().getIntlLabel("skip.unowner.address.to.delete", (String) table.getValueAt(j, 0)),
                                            "FedEx",
                                            JOptionPane.YES_NO_CANCEL_OPTION,
                                            JOptionPane.QUESTION_MESSAGE,
                                            null,
                                            options,
                                            options[2]);
                                    //0 = cancel, 1 = skip, otherwise skip all
                                    if (n == 0) {
                                        break;
                                    } else if (n != 1) {
                                        skipAll = true;
                                    }
                                }

                            } else if (type.equals("REC")) {
                                //is a group member?
                                if (getLogic().isGroupMember((String) table.getValueAt(j, 0))) {
                                    opt = JOptionPane.showConfirmDialog(main, getLanguage().getIntlLabel("message.confirm.group.member.delete", table.getValueAt(j, 0)));
                                    if (opt == JOptionPane.YES_OPTION) {
                                        getLogic().deleteMembership((String) table.getValueAt(j, 0));
                                        delete((String) table.getValueAt(j, 0));
                                    }
                                } else {
                                    delete((String) table.getValueAt(j, 0));
                                }
                            } else {
                                delete((String) table.getValueAt(j, 0));

                            }
                        }
                        // The list is reloaded once after the loop, including after Cancel.
                        applyFilter();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(parent, ex.getMessage(), "FedEx", JOptionPane.ERROR_MESSAGE);
                applyFilter();
            }
        }
    };

    /*
     * Takes the selected address as the dialog's selection.
     */
    class OkAction implements ActionListener {

        public void actionPerformed(ActionEvent e) {

            // A selected row of -1 passes this check, so the missing selection leads to the
            // message below.
            if (items.size() > 0 && items.size() > table.getSelectedRow()) {


                if (table.getSelectedRow() == -1) {

                    JOptionPane.showMessageDialog(parent, getLanguage().getIntlLabel("address.please.select.an.address"), "FedEx",
                            JOptionPane.ERROR_MESSAGE);
                } else {
                    try {
                        // If the caller already supplied a selection object, fresh data is copied
                        // into that same object; otherwise the fetched entry becomes the
                        // selection.
                        if (selection != null) {
                            getLogic().getAddressCatalog((String) table.getValueAt(table.getSelectedRow(), 0)).
                                    copyTo(selection);
                        } else {
                            setSelection(getLogic().getAddressCatalog(
                                    (String) table.getValueAt(table.getSelectedRow(), 0)));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        JOptionPane.showMessageDialog(parent, ex.getMessage(), "FedEx", JOptionPane.ERROR_MESSAGE);
                        // On failure the dialog stays open and neither dispose nor the action
                        // runs.
                        return;
                    }

                    // Popup mode hands the selection back by closing; otherwise the dialog stays
                    // open and runs the configured action, if any.
                    if (isPopup) {
                        dispose();
                    } else {
                        try {
                            if (getSelection() != null && getAction() != null) {
                                action.performAction();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    class ToggleAction implements ActionListener {

        private ButtonGroup group;

        ToggleAction(ButtonGroup group) {
            this.group = group;
        }

        public void actionPerformed(ActionEvent e) {
            // Only the wildcard changes; the filter column, value and sort are kept from earlier
            // filtering.
            _filter.setWildCard(group.getSelection().getActionCommand());
            applyFilter();
        }
    }

    /*
     * Filters the address list as the user types.
     */
    class AddressKeyListener implements KeyListener {

        private String addType;
        private String column;

        public AddressKeyListener(String addType, String col) {
            this.addType = addType;
            this.column = col;
        }

        public void keyTyped(KeyEvent keyEvent) {
        }

        public void keyPressed(KeyEvent keyEvent) {
            // Any key pressed in a filter field drops the table selection before the reload.
            table.clearSelection();

        }

        /**
         * Runs on every key release; the field's text becomes the filter value in upper case for
         * this listener's column, the letter wildcard is cleared, and the list reloads. Typing
         * "ab" in the company field filters the company column on "AB".
         */
        public void keyReleased(KeyEvent keyEvent) {
            String txt = ((JTextField) keyEvent.getSource()).getText();
            _filter.setWildCard(null);
            _filter.setColumn(this.column);
            _filter.setValue(txt.toUpperCase());
            _filter.setAddressType(this.addType);
            if (txt.length() > 0) {
                applyFilter();
            } else {
                _filter.setWildCard("*");
                _filter.setColumn(this.column);
                _filter.setAddressType(this.addType);
                applyFilter();
            }
        }
    }

    /**
     * Null until Ok succeeds, and null again after Cancel.
     */
    public AddressCatalogValue getSelection() {
        return selection;
    }

    public void setSelection(AddressCatalogValue selection) {
        this.selection = selection;
    }

    Component getFrame() {
        return parent;
    }

    /**
     * Verify if some row should be selected.
     */
    private void selectSelected() {
        // The selection is cleared first; with no remembered code nothing else happens.
        table.clearSelection();
        if (addressSelected != null) {
            int i = 0;
            for (AddressCatalogValue elem : items) {
                if (elem.getCompid().equalsIgnoreCase(addressSelected)) {
                    break;
                }
                i++;
            }
            // With no match the loop leaves i equal to the list size, so nothing is selected; with
            // three items and no match, i ends at 3.
            if (items.size() > 0 && (i < items.size())) {
                table.setRowSelectionInterval(i, i);
            }

        }
    }

    private void setEnableComp(boolean b) {
        idAddress.setEditable(b);
        idCity.setEditable(b);
        idCompany.setEditable(b);
        idContact.setEditable(b);
        idShipper.setEditable(b);
    }

    class SortByRenderer extends JLabel implements ListCellRenderer {

        public SortByRenderer() {
        }

        public Component getListCellRendererComponent(JList list,
                Object value, // value to display
                int index, // cell index
                boolean isSelected, // is the cell selected
                boolean cellHasFocus) // the list and the cell have the focus
        {
            Color HIGHLIGHT_COLOR = new Color(77, 77, 77);
            // Here asc, the sort direction, chooses the arrow images. The selected item shows the
            // "dn" arrow while ascending, and the current value in the list shows the opposite arrow.
            String dir = asc ? "dn" : "up";
            String dirOp = asc ? "up" : "dn";
            setText((String) value);
            if (isSelected) {
                setBackground(HIGHLIGHT_COLOR);
                setForeground(Color.darkGray);

                setIcon(UIHelp.readImageIcon("sort-osx-" + dir + ".gif"));
            } else {
                setBackground(HIGHLIGHT_COLOR);
                setForeground(Color.darkGray);
            }

            // The list's current value gets the opposite arrow to the highlighted item, so both
            // arrows can appear while the popup is open.
            if (value.equals(list.getSelectedValue())) {
                setIcon(UIHelp.readImageIcon("sort-osx-" + dirOp + ".gif"));
            }

            return this;
        }
    }

    class AddressOwnerRenderer extends DefaultTableCellRenderer {

        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            // The superclass applies the table's default selection colours and font first, so the
            // bold font below does not carry over to the next cell.
            Component comp = super.getTableCellRendererComponent(
                    table, value, isSelected, hasFocus, row, column);
            // Model column 7 holds the owner's user id and column 6 a Boolean. Another user's rows
            // are grey, and a row whose column 6 is true is bold and black.
            Long s = (Long) table.getModel().getValueAt(row, 7);
            boolean b = (Boolean) table.getModel().getValueAt(row, 6);
            if (s.longValue() != getLogic().getUser()) {
                comp.setForeground(Color.lightGray);
            } else {
                comp.setForeground(null);
            }
            if (b) {
                comp.setFont(comp.getFont().deriveFont(Font.BOLD));
                comp.setForeground(Color.BLACK);
            }

            return comp;
        }
    }

    /**
     * Used for sorting the table using a combo box.
     */
    private void sortCombo() {
        // An index with no matching case leaves the sort column null.
        int sel = sortBy.getSelectedIndex();
        String by = null;
        switch (sel) {
            case 0: //sort by code
                by = AddressFilter.CODE_COLUMN;
                break;
            case 1: //sort by company
                by = AddressFilter.COMPANY_COLUMN;
                break;
            case 2: //sort by contact
                by = AddressFilter.CONTACT_COLUMN;
                break;
            case 3: //sort by address
                by = AddressFilter.ADDRESS_COLUMN;
                break;
            case 4: //by city
                by = AddressFilter.CITY_COLUMN;
                break;
            case 5://by country
                by = AddressFilter.COUNTRY_COLUMN;
                break;
        }



        // Choosing the same index again flips asc, and choosing another index keeps the current
        // direction. The filter takes that direction.
        if (sel == lastSortBy) {
            asc = !asc; //change sort direction
        } else {
            lastSortBy = sel;
        }
        _filter.setAsc(asc);
        _filter.setSortBy(by);
        applyFilter();
        // A new renderer is installed so the combo repaints its arrows for the new direction.
        sortBy.setRenderer(new SortByRenderer());
        sortBy.repaint();
        sortBy.validate();
    }

    public LanguageInterface getLanguage() {
        return language;
    }

    public void setLanguage(LanguageInterface language) {
        this.language = language;
    }

    public AddressCatalogAction getAction() {
        return action;
    }

    /**
     * The action runs from Ok only outside popup mode, and only once a selection exists.
     */
    public void setAction(AddressCatalogAction action) {
        this.action = action;
    }
}

/*
 * Builds and runs the program's main window. main takes the working folder as home and calls open
 * on the event thread. open loads the settings, builds the data access, language and customer
 * logic, creates the SfAddressCatalog and only then calls build, which reads that catalog. The
 * embedded list, each menu item and the groups item all report their pick through the one shared
 * status label.
 */
package com.peldavan.lac.ct.decaff.customer.ui;

import com.peldavan.lac.ct.cmp.tools.Language;
import com.peldavan.lac.ct.cmp.tools.LanguageInterface;
import com.peldavan.lac.ct.component.addressbook.action.DataAccess;
import com.peldavan.lac.ct.component.addressbook.action.JdbcDataAccess;
import com.peldavan.lac.ct.component.addressbook.ui.panel.AddressBook;
import com.peldavan.lac.ct.component.addressbook.ui.panel.SfAddressCatalog;
import com.peldavan.lac.ct.decaff.bo.AddressCatalogValue;
import com.peldavan.lac.ct.decaff.bo.AddressGroupValue;
import com.peldavan.lac.ct.decaff.customer.logic.CustomerLogic;

import java.awt.BorderLayout;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * The program's main window: the recipients list, a menu that opens the address book of each type
 * and the recipient groups, and a status line with the last address or group picked.
 */
public class ManagerFrame extends JFrame {
    /**
     * One menu item per address type, in this order, so item 0 is the sender list; each label
     * comes from the key address.type.TYPE.
     */
    private static final String[] TYPES = {AddressBook.SENDER_TYPE, AddressBook.RETURN_TYPE, AddressBook.RECIPIENT_TYPE,
        AddressBook.IDD_RETURN_TYPE, AddressBook.BROKER_TYPE, AddressBook.IMPORTER_TYPE, AddressBook.PRODUCER};

    private final CustomerLogic logic;

    /**
     * Starts as a single space so the status line keeps its height while empty; show and the
     * groups action put the space back when nothing was picked.
     */
    private final JLabel status = new JLabel(" ");

    /**
     * Set by open before build runs; stays null for a frame made with the constructor alone.
     */
    private SfAddressCatalog catalog;

    public ManagerFrame(CustomerLogic logic) {
        this.logic = logic;
    }

    public CustomerLogic getLogic() {
        return logic;
    }

    public SfAddressCatalog getCatalog() {
        return catalog;
    }

    /**
     * Starts the program in the current folder, its home.
     */
    public static void main(String[] args) throws Exception {
        // new File("") resolves to the current working directory, so the program must be started
        // from its home folder.
        String home = new File("").getAbsolutePath();
        // invokeAndWait builds and shows the window on the event thread and waits; an exception
        // from open is wrapped so it can leave the Runnable, and invokeAndWait then reports it to
        // main wrapped in an InvocationTargetException.
        SwingUtilities.invokeAndWait(() -> {
            try {
                open(home).setVisible(true);
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        });
    }

    /**
     * Reads HOME/resources/settings.properties and builds the main window with the address book
     * over the database the settings name.
     */
    public static ManagerFrame open(String home) throws Exception {
        Properties settings = new Properties();
        // A missing settings file makes open throw before any window or database access is built.
        try (InputStream in = new FileInputStream(home + File.separatorChar + "resources" + File.separatorChar + "settings.properties")) {
            settings.load(in);
        }
        DataAccess data = new JdbcDataAccess(home, settings);
        LanguageInterface language = new Language();
        ManagerFrame frame = new ManagerFrame(new CustomerLogic(home, settings));
        // The user, the domestic flag and the installation country are read from the data access
        // once, when the window is opened.
        frame.catalog = new SfAddressCatalog(frame, data, language, home, data.getUser(), data.isDomesticEnabled(), data.getInstallationCountry());
        frame.build(language);
        return frame;
    }

    private void build(LanguageInterface language) {
        // The same label titles the window, the embedded list, the menu and every catalog dialog
        // the menu opens.
        String header = language.getIntlLabel("dialog.addressbook");
        setTitle(header);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // The callback shows the list's current selection in the status line and always answers
        // true.
        getContentPane().add(catalog.buildInternalPanel(AddressBook.RECIPIENT_TYPE, header, () -> {
            show(catalog.getSelection());
            return true;
        }), BorderLayout.CENTER);
        getContentPane().add(status, BorderLayout.SOUTH);
        JMenu menu = new JMenu(header);
        for (String type : TYPES) {
            JMenuItem item = new JMenuItem(language.getIntlLabel("address.type." + type));
            // Each item captures its own type from the loop and shows whatever the dialog returns;
            // a null answer clears the status line.
            item.addActionListener(e -> show(catalog.showCatalog(header, type, null, (String) null, false, true)));
            menu.add(item);
        }
        JMenuItem groups = new JMenuItem(language.getIntlLabel("group"));
        groups.addActionListener(e -> {
            // The groups dialog is always opened for recipient groups, and its answer's name goes
            // to the status line.
            AddressGroupValue group = catalog.showGroupAddresses(AddressBook.RECIPIENT_TYPE, null);
            status.setText(group == null ? " " : group.getName());
        });
        menu.add(groups);
        JMenuBar bar = new JMenuBar();
        bar.add(menu);
        setJMenuBar(bar);
        // pack sizes the window to its content, so it must come after the list, the status line
        // and the menu bar are added.
        pack();
    }

    private void show(AddressCatalogValue address) {
        // Example: code R1, company ACME, city LODZ, country PL shows as "R1, ACME, LODZ, PL"; a
        // field that is null prints as "null".
        status.setText(address == null ? " " : address.getCompid() + ", " + address.getCompname() + ", " + address.getCity() + ", " + address.getCountry());
    }
}

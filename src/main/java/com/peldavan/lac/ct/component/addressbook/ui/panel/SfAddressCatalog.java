/*
 * Opens the address-book and group dialogs over a parent frame. The constructor builds one
 * AbLogic, and every dialog shares it, so the user, home directory, domestic flag and installation
 * country are fixed for the instance. The showCatalog overloads create a dialog, set its country,
 * apply its filter, show it and return its selection. buildInternalPanel instead returns an
 * embeddable panel and keeps the dialog and a selection object for later reads.
 */
package com.peldavan.lac.ct.component.addressbook.ui.panel;

import com.peldavan.lac.ct.cmp.tools.LanguageInterface;
import com.peldavan.lac.ct.component.addressbook.action.AddressCatalogAction;
import com.peldavan.lac.ct.component.addressbook.action.DataAccess;
import com.peldavan.lac.ct.component.addressbook.ui.panel.group.AddressGroupDialog;
import com.peldavan.lac.ct.decaff.bo.AddressCatalogValue;
import com.peldavan.lac.ct.decaff.bo.AddressGroupValue;

import java.sql.Connection;

import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * Class to manage the address book.
 *
 */
public class SfAddressCatalog {
    private final DataAccess data;

    private final LanguageInterface language;

    private final String home;

    private final JFrame parent;

    private AddressCatalogValue selection = null;

    private final AbLogic logic;

    private final String installationCountry;

    /**
     * Creates a new instance of SfAddressCatalog
     */
    public SfAddressCatalog(JFrame parent, DataAccess data, LanguageInterface language, String appHome, long user, boolean isDomEnabled, String installationCountry) {
        this.data = data;
        this.language = language;
        this.home = appHome;
        this.parent = parent;
        this.installationCountry = installationCountry;
        this.logic = new AbLogic(data, parent, user, home, isDomEnabled, installationCountry);
    }

    /**
     * Shows the address book dialog with the given address preselected.
     *
     * @return selected address.
     */
    public AddressCatalogValue showCatalog(String header, String type, AddressFilter filter, AddressCatalogValue addressSelected, boolean onlyEdit, boolean isPopup) {
        // Differs from the next overload only in taking the preselected address as a value and
        // passing mode "a" instead of "b".
        AddressBookDialog abd = new AddressBookDialog(parent, language.getIntlLabel("dialog.addressbook"), header, "a", type, filter, addressSelected, onlyEdit, isPopup, language, logic);
        abd.setInstallationCountry(installationCountry);
        abd.applyFilter();
        abd.setVisible(true);
        return abd.getSelection();
    }

    /**
     * Shows the address book dialog with the address of the given id preselected.
     *
     * @return selected address.
     */
    public AddressCatalogValue showCatalog(String header, String type, AddressFilter filter, String addressSelected, boolean onlyEdit, boolean isPopup) {
        AddressBookDialog abd = new AddressBookDialog(parent, language.getIntlLabel("dialog.addressbook"), header, "b", type, filter, addressSelected, onlyEdit, isPopup, language, logic);
        abd.setInstallationCountry(installationCountry);
        abd.applyFilter();
        abd.setVisible(true);
        return abd.getSelection();
    }

    public AddressGroupValue showGroupAddresses(String type, String pk) {
        // The group dialog gets the shared AbLogic, the localized addressbook and group labels,
        // and the key pk. Its selection is read once setVisible returns.
        AddressGroupDialog _group = new AddressGroupDialog(logic, language, parent, language.getIntlLabel("dialog.addressbook"), language.getIntlLabel("group"), "y", type, pk);
        _group.setVisible(true);
        return _group.getSelection();
    }

    public JComponent buildInternalPanel(String type, String header, AddressCatalogAction action) {
        // Built with no filter, an empty preselected id, and onlyEdit and isPopup false. The
        // action is attached before buildPanel runs.
        AddressBookDialog abd = new AddressBookDialog(parent, language.getIntlLabel("dialog.addressbook"), header, "w", type, null, "", false, false, language, logic);
        abd.setAction(action);
        // A new empty value shared with the dialog, so getSelection returns the same object the
        // dialog received. Each call replaces both this value and the stored dialog.
        this.selection = new AddressCatalogValue();
        abd.setSelection(selection);
        addressBookDialogInternalPanel = abd;
        return abd.buildPanel();
    }

    /**
     * The dialog behind the panel that buildInternalPanel built last.
     */
    private AddressBookDialog addressBookDialogInternalPanel;

    /**
     * Null until buildInternalPanel has run.
     */
    public AddressBookDialog getGetAddressBookDialogInternalPanel() {
        return addressBookDialogInternalPanel;
    }

    /**
     * Null until buildInternalPanel runs; after that, the value created by the latest call.
     */
    public AddressCatalogValue getSelection() {
        return selection;
    }

    /**
     * Same as the overload without the connection: the data layer holds its own.
     */
    public AddressCatalogValue showCatalog(String intlLabel, String type, AddressFilter filter, String addressId, boolean onlyEdit, boolean b, Connection conn) {
        return showCatalog(intlLabel, type, filter, addressId, onlyEdit, b);
    }
}

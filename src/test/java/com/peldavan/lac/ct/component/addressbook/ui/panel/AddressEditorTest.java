/*
 * Drives the address book editor through its Swing dialogs with the GuiTestBase helpers, then
 * checks both the widgets and the rows left in the ADDRESS_CATALOG, CREDENTIAL and
 * SENDER_CREDENTIALS tables. Dialogs are told apart by a button they carry: "Make a copy" marks
 * the editor, "Continue" the list. Calls that block until a dialog closes, such as showCatalog, go
 * through later, which hands back a CompletableFuture; the test works the dialog and then reads
 * the result with a ten second limit.
 */
package com.peldavan.lac.ct.component.addressbook.ui.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.peldavan.lac.ct.decaff.bo.AddressCatalogValue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * The editor: create, edit, copy, read only, sender credentials, and the mends of issue 5.
 */
public class AddressEditorTest extends GuiTestBase {
    /**
     * Title given to every showCatalog call the tests make directly.
     */
    private static final String HEADER = "Address book";

    private static JTextField text(JDialog d, String label) throws Exception {
        return field(d, JTextField.class, label);
    }

    /**
     * Fills the fields a save needs apart from the country; each test picks the country itself
     * where it matters.
     */
    private static void fill(JDialog d, String code, String company) throws Exception {
        write(d, "Code", code);
        write(d, "Company", company);
        write(d, "Address", "UL. PIOTRKOWSKA 1");
        write(d, "City", "LODZ");
        write(d, "Phone", "426300000");
    }

    /**
     * The frame's New button opens an empty recipient editor, recognised by its Make a copy
     * button.
     */
    private JDialog newRecipient() throws Exception {
        click(button(frame, "New"));
        return dialogWith("Make a copy");
    }

    private JDialog openSenders() throws Exception {
        // Menu item 0 is the sender type, first in ManagerFrame's TYPES, so this opens the senders
        // list.
        click(call(() -> frame.getJMenuBar().getMenu(0).getItem(0)));
        return dialogWith("Continue");
    }

    /**
     * Returns the list dialog itself; the tests then look up the editor's fields and buttons
     * through this same dialog.
     */
    private JDialog newSender(String code) throws Exception {
        JDialog d = openSenders();
        click(button(d, "New"));
        fill(d, code, "SENDER CO");
        return d;
    }

    private CompletableFuture<AddressCatalogValue> edit(String code) throws Exception {
        // true as the fifth argument opens the editor for an existing recipient's code; the future
        // completes with the value showCatalog returns.
        return later(() -> catalog.showCatalog(HEADER, "REC", null, code, true, true));
    }

    @Test
    public void aNewEntrySavedFromTheEmbeddedListAppearsInIt() throws Exception {
        JDialog d = newRecipient();
        fill(d, "new1", "NEW COMPANY");
        select(field(d, JComboBox.class, "Country"), "POLAND - (PL)");
        click(button(d, "Continue"));
        // The code is stored upper-cased, owned by user 1 and not public, and the frame's embedded
        // list shows the new row at once.
        assertEquals(Arrays.asList("NEW1|REC|NEW COMPANY|LODZ|PL|1|N"),
                rows("SELECT COMPID, ADDRESS_TYPE_ID, COMPNAME, CITY, COUNTRY, USER_ID, IS_PUBLIC FROM ADDRESS_CATALOG"));
        assertEquals(Arrays.asList("NEW1"), column(table(frame), 0));
    }

    @Test
    public void anEntryWithoutCodeShowsWhatIsMissingAndIsNotSaved() throws Exception {
        JDialog d = newRecipient();
        fill(d, "", "NEW COMPANY");
        click(button(d, "Continue"));
        // An empty code brings a message naming the field; OK dismisses it, and nothing is
        // written.
        assertEquals("Invalid field Code", answer("OptionPane.okButtonText"));
        assertEquals(Collections.emptyList(), rows("SELECT * FROM ADDRESS_CATALOG"));
    }

    @Test
    public void editingAnEntryByItsCodeSavesTheChange() throws Exception {
        // Seeds recipient R1 in the US, owned by user 1 and not public.
        address("R1", "REC", "OLD NAME", "US", 1, "N");
        CompletableFuture<AddressCatalogValue> result = edit("R1");
        JDialog d = dialogWith("Make a copy");
        write(d, "Company", "new name");
        click(button(d, "Continue"));
        // Typed text is stored upper-cased: "new name" becomes NEW NAME, both in the returned
        // value and in the row, while the country stays US.
        assertEquals("NEW NAME", result.get(10, TimeUnit.SECONDS).getCompname());
        assertEquals(Arrays.asList("NEW NAME|US"), rows("SELECT COMPNAME, COUNTRY FROM ADDRESS_CATALOG WHERE COMPID = 'R1'"));
    }

    @Test
    public void aCodeUsedByAnotherTypeIsRefused() throws Exception {
        address("TAKEN", "SDR", "A SENDER", "MX", 1, "N");
        JDialog d = newRecipient();
        fill(d, "TAKEN", "NEW COMPANY");
        select(field(d, JComboBox.class, "Country"), "POLAND - (PL)");
        click(button(d, "Continue"));
        // Codes are unique across types: the sender's TAKEN blocks a new recipient with that code,
        // and the sender row stays as it was.
        assertEquals("The code TAKEN is already used", answer("OptionPane.okButtonText"));
        assertEquals(Arrays.asList("SDR|A SENDER"), rows("SELECT ADDRESS_TYPE_ID, COMPNAME FROM ADDRESS_CATALOG"));
    }

    @Test
    public void makeACopyStoresTheEntryUnderTheNewCode() throws Exception {
        address("R1", "REC", "ORIGINAL", "US", 1, "Y");
        CompletableFuture<AddressCatalogValue> result = edit("R1");
        click(button(dialogWith("Make a copy"), "Make a copy"));
        // The copy asks for the new code in an option pane; the first text field found there takes
        // "r2".
        JTextField code = find(optionPane(), JTextField.class, f -> true);
        edt(() -> code.setText("r2"));
        answer("OptionPane.okButtonText");
        assertEquals("R2", result.get(10, TimeUnit.SECONDS).getCompid());
        // The copy gets the new code upper-cased and is stored private (N) although the original
        // is public (Y), and the original row is untouched.
        assertEquals(Arrays.asList("R1|ORIGINAL|Y", "R2|ORIGINAL|N"), rows("SELECT COMPID, COMPNAME, IS_PUBLIC FROM ADDRESS_CATALOG ORDER BY 1"));
    }

    @Test
    public void anotherUsersPublicEntryOpensReadOnly() throws Exception {
        // Owner 2 differs from the test's user 1 and the entry is public, so the editor opens it
        // read only.
        address("THEIRS", "REC", "OTHER USER", "US", 2, "Y");
        edit("THEIRS");
        JDialog d = dialogWith("Make a copy");
        assertEquals("THEIRS", call(() -> text(d, "Code").getText()));
        assertFalse(call(() -> text(d, "Company").isEnabled()));
        assertFalse(call(() -> button(d, "Continue").isEnabled()));
        // Company and Continue are disabled, while Make a copy stays enabled.
        assertTrue(call(() -> button(d, "Make a copy").isEnabled()));
    }

    @Test
    public void aSendersCredentialIsStoredAndShownAgain() throws Exception {
        // Two credentials of user 1, one with TRUE and one with FALSE in the last column; the
        // combo below lists two items.
        sql("INSERT INTO CREDENTIAL VALUES ('510087000', '1001', 1, 'MAIN ACCOUNT', TRUE)");
        sql("INSERT INTO CREDENTIAL VALUES ('510087001', '1002', 1, 'OLD ACCOUNT', FALSE)");
        JDialog d = newSender("S1");
        JComboBox credential = field(d, JComboBox.class, "Shipping credential");
        assertEquals(2, (int) call(() -> credential.getItemCount()));
        edt(() -> credential.setSelectedIndex(1));
        click(button(d, "Continue"));
        // The row keeps code, account, meter and user: index 1 was saved as MAIN ACCOUNT's
        // 510087000 and 1001.
        assertEquals(Arrays.asList("S1|510087000|1001|1"), rows("SELECT * FROM SENDER_CREDENTIALS"));
        JTable table = table(d);
        edt(() -> table.setRowSelectionInterval(0, 0));
        click(button(d, "Edit"));
        // Editing the saved sender selects the same credential again, shown by its nick through
        // CredentialValue.toString.
        assertEquals("MAIN ACCOUNT", String.valueOf(call(() -> field(d, JComboBox.class, "Shipping credential").getSelectedItem())));
    }

    @Test
    public void decliningToOverwriteASenderKeepsItsCredential() throws Exception {
        sql("INSERT INTO CREDENTIAL VALUES ('510087000', '1001', 1, 'MAIN ACCOUNT', TRUE)");
        sql("INSERT INTO CREDENTIAL VALUES ('510087001', '1002', 1, 'OLD ACCOUNT', TRUE)");
        address("S1", "SDR", "SENDER CO", "MX", 1, "N");
        // S1 already links to OLD ACCOUNT before a new S1 is entered with another credential
        // picked.
        sql("INSERT INTO SENDER_CREDENTIALS VALUES ('S1', '510087001', '1002', 1)");
        JDialog d = newSender("S1");
        JComboBox credential = field(d, JComboBox.class, "Shipping credential");
        select(credential, call(() -> credential.getItemAt(1)));
        click(button(d, "Continue"));
        // Saving an existing code asks to overwrite; answering No must leave the old link to
        // 510087001 and 1002 in place.
        assertEquals("An entry with this code exists. Overwrite it?", answer("OptionPane.noButtonText"));
        assertEquals(Arrays.asList("S1|510087001|1002|1"), rows("SELECT * FROM SENDER_CREDENTIALS"));
    }

    @Test
    public void aSenderWithAThirdPartyAccountSaves() throws Exception {
        JDialog d = newSender("S2");
        // The nine-digit third-party account is saved as typed; the OK and Yes answers clear the
        // two prompts the save raises before the row is written with country MX.
        write(d, "Third-party account", "123456789");
        click(button(d, "Continue"));
        answer("OptionPane.okButtonText");
        answer("OptionPane.yesButtonText");
        assertEquals(Arrays.asList("S2|MX|123456789"), rows("SELECT COMPID, COUNTRY, THIRD_PARTY_ACCOUNT FROM ADDRESS_CATALOG"));
    }

    @Test
    public void showCatalogWithAValueOpensItAsANewEntry() throws Exception {
        AddressCatalogValue given = new AddressCatalogValue();
        // The given value carries the code OLD, yet the editor must open with an empty code while
        // copying company, city and country.
        given.setCompid("OLD");
        given.setCompname("GIVEN COMPANY");
        given.setCity("GDYNIA");
        given.setCountry("PL");
        later(() -> catalog.showCatalog(HEADER, "REC", null, given, true, true));
        JDialog d = dialogWith("Make a copy");
        assertEquals("", call(() -> text(d, "Code").getText()));
        assertEquals("GIVEN COMPANY", call(() -> text(d, "Company").getText()));
        assertEquals("GDYNIA", call(() -> text(d, "City").getText()));
        assertEquals("POLAND - (PL)", call(() -> field(d, JComboBox.class, "Country").getSelectedItem()));
    }

    @Test
    public void changingTheCountryOfANewEntryRefreshesStatesAndTaxFields() throws Exception {
        JDialog d = newRecipient();
        JComboBox country = field(d, JComboBox.class, "Country");
        select(country, "MEXICO - (MX)");
        JComboBox states = field(d, JComboBox.class, "State");
        // Picking Mexico loads its states, 33 items with JA - JALISCO at index 15, and shows the
        // Tax register label.
        assertEquals(33, (int) call(() -> states.getItemCount()));
        assertEquals("JA - JALISCO", call(() -> states.getItemAt(15)));
        assertTrue(call(() -> find(d, JLabel.class, l -> "Tax register".equals(l.getText())).isShowing()));
        select(country, "POLAND - (PL)");
        // Switching to Poland removes every Tax register label and hides the state combo.
        assertTrue(call(() -> all(d, JLabel.class, l -> "Tax register".equals(l.getText())).isEmpty()));
        assertFalse(call(() -> states.isShowing()));
    }

    @Test
    public void aShortCountryListKeepsItsCountriesAndTheChosenOneWithTheCanaryIslandsLast() throws Exception {
        // A three-country file replaces the home's countries list before the editor opens.
        Files.write(home.resolve("resources/countries.xml"), ("<countries><country code=\"MX\">MEXICO</country>"
                + "<country code=\"IC\">CANARY ISLANDS</country><country code=\"PL\">POLAND</country></countries>").getBytes(StandardCharsets.UTF_8));
        address("C1", "REC", "ISLAND CO", "IC", 1, "N");
        edit("C1");
        JComboBox country = field(dialogWith("Make a copy"), JComboBox.class, "Country");
        assertEquals("CANARY ISLANDS - (IC)", call(() -> country.getSelectedItem()));
        // The combo starts with an empty item, keeps the file's other countries in file order and
        // puts CANARY ISLANDS last although the file lists it second; the entry's IC is still the
        // one selected.
        assertEquals(Arrays.asList("", "MEXICO - (MX)", "POLAND - (PL)", "CANARY ISLANDS - (IC)"), call(() -> {
            List<Object> items = new ArrayList<Object>();
            for (int i = 0; i < country.getItemCount(); i++) {
                items.add(country.getItemAt(i));
            }
            return items;
        }));
    }

    @Test
    public void theInternalPanelsDialogIsTheEmbeddedList() throws Exception {
        address("LATE", "REC", "ADDED LATER", "US", 1, "N");
        // A row written straight to the table after the frame was built is not listed until the
        // embedded list is filtered again.
        assertEquals(0, column(table(frame), 0).size());
        // The internal panel's dialog is the frame's embedded list, so applyFilter on it refreshes
        // the frame's table.
        edt(() -> catalog.getGetAddressBookDialogInternalPanel().applyFilter());
        assertEquals(Arrays.asList("LATE"), column(table(frame), 0));
    }

    @Test
    public void showCatalogWithAConnectionShowsTheCatalogWithTheCodesRowSelected() throws Exception {
        address("A0", "REC", "NOT ME", "US", 1, "N");
        address("R1", "REC", "PICK ME", "US", 1, "N");
        // With false as the fifth argument showCatalog shows the list, as the frame's menu does,
        // instead of the editor; the code R1 selects its row, index 1 after A0.
        CompletableFuture<AddressCatalogValue> result = later(() -> catalog.showCatalog(HEADER, "REC", null, "R1", false, true, (Connection) null));
        JDialog list = dialogWith("Continue");
        JTable table = table(list);
        assertEquals(1, (int) call(() -> table.getSelectedRow()));
        click(button(list, "Continue"));
        // Continue returns the entry of the selected row.
        assertEquals("PICK ME", result.get(10, TimeUnit.SECONDS).getCompname());
    }
}

/*
 * Drives the running address book window through GuiTestBase: each test seeds rows straight into
 * the database, has the catalog panel reload, then works the table, buttons, combos and menus as a
 * user would. It then checks both what the table shows and what the database holds. Seeding over
 * SQL bypasses the panel, so refresh must run after seed and any extra inserts and before the
 * table is read. The sender entry never appears in the main list, which shows only the three
 * recipients.
 */
package com.peldavan.lac.ct.component.addressbook.ui.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.peldavan.lac.ct.decaff.bo.AddressCatalogValue;

import java.util.Arrays;
import java.util.Collections;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * The address list: filter, sort, delete, default and pick.
 */
public class AddressListTest extends GuiTestBase {
    /**
     * Three recipients and one sender, all owned by user 1 and not public. Sorted by company the
     * codes come out BRAVO, CHARLIE, BETA1, unlike their code order, so the sort test can tell the
     * two orders apart.
     */
    private void seed() throws Exception {
        address("BETA1", "REC", "ZULU TRADE", "MX", 1, "N");
        address("BRAVO", "REC", "ACME", "US", 1, "N");
        address("CHARLIE", "REC", "MIDDLE CO", "PL", 1, "N");
        address("SENDER", "SDR", "OWN", "MX", 1, "N");
    }

    /**
     * Reruns the panel's filter on the event thread so the table picks up rows written over SQL.
     */
    private void refresh() throws Exception {
        edt(() -> catalog.getGetAddressBookDialogInternalPanel().applyFilter());
    }

    /**
     * Reads the status label whose text contains "records found"; find fails the test when no such
     * label is showing.
     */
    private String counter() throws Exception {
        return call(() -> find(frame, JLabel.class, l -> l.getText() != null && l.getText().contains("records found")).getText());
    }

    @Test
    public void typingAFilterOrPressingAnIndexLetterNarrowsTheList() throws Exception {
        seed();
        refresh();
        JTable table = table(frame);
        assertEquals(Arrays.asList("BETA1", "BRAVO", "CHARLIE"), column(table, 0));
        // The second showing text field of the window filters on company: lowercase "ac" still
        // keeps BRAVO, whose company is ACME, so the match ignores case.
        JTextField company = call(() -> all(frame.getContentPane(), JTextField.class, f -> true).get(1));
        type(company, "ac");
        assertEquals(Arrays.asList("BRAVO"), column(table, 0));
        assertTrue(counter().contains("1 records found"));
        // The text filter is cleared so that the index letter alone decides the rows; "*" then
        // brings back all three recipients.
        type(company, "");
        click(button(frame, "C"));
        assertEquals(Arrays.asList("CHARLIE"), column(table, 0));
        click(button(frame, "*"));
        assertEquals(3, column(table, 0).size());
        assertTrue(counter().contains("3 records found"));
    }

    @Test
    public void theSortComboOrdersByTheChosenColumn() throws Exception {
        seed();
        refresh();
        // The sort combo is taken as the first showing combo that holds five items.
        JComboBox sortBy = find(frame, JComboBox.class, c -> c.getItemCount() == 5);
        select(sortBy, "Company");
        assertEquals(Arrays.asList("ACME", "MIDDLE CO", "ZULU TRADE"), column(table(frame), 1));
        // Apply after a sort choice reverses the order. The next choice stays descending, so City
        // gives CHARLIE, BRAVO, BETA1, because each city is "CITY OF " plus the code.
        click(button(frame, "Apply"));
        assertEquals(Arrays.asList("ZULU TRADE", "MIDDLE CO", "ACME"), column(table(frame), 1));
        select(sortBy, "City");
        assertEquals(Arrays.asList("CHARLIE", "BRAVO", "BETA1"), column(table(frame), 0));
        // Choosing through the popup must leave the item selected and the popup closed.
        assertEquals("City", call(() -> sortBy.getSelectedItem()));
        assertFalse(call(() -> sortBy.isPopupVisible()));
    }

    @Test
    public void deleteRemovesTheEntriesWithTheirRowsAndAGroupMemberAfterItsConfirmation() throws Exception {
        seed();
        sql("INSERT INTO RETURN_INFO VALUES ('BETA1')");
        sql("INSERT INTO RETURN_MEASURES VALUES ('BETA1', 1)");
        sql("INSERT INTO ADDRESS_GROUP VALUES ('G1', 'GROUP', 'IP', 1)");
        sql("INSERT INTO GROUP_ADDRESSES VALUES ('G1', 'BRAVO')");
        refresh();
        JTable table = table(frame);
        // Rows 0 and 1 are BETA1 and BRAVO: BETA1 has return rows and BRAVO is in group G1.
        edt(() -> table.setRowSelectionInterval(0, 1));
        click(button(frame, "Delete"));
        // The first answer confirms the delete. The second, checked for its text, agrees to remove
        // BRAVO even though it belongs to a group.
        answer("OptionPane.yesButtonText");
        assertTrue(answer("OptionPane.yesButtonText").contains("BRAVO is a member of a group"));
        assertEquals(Arrays.asList("CHARLIE"), column(table, 0));
        // Only CHARLIE and the sender remain, and the return and membership rows of the deleted
        // codes are gone as well.
        assertEquals(Arrays.asList("CHARLIE", "SENDER"), rows("SELECT COMPID FROM ADDRESS_CATALOG ORDER BY COMPID"));
        assertEquals(Collections.emptyList(), rows("SELECT * FROM RETURN_INFO UNION ALL SELECT COMPID FROM RETURN_MEASURES UNION ALL SELECT COMPID FROM GROUP_ADDRESSES"));
    }

    @Test
    public void declinedGroupMemberStays() throws Exception {
        seed();
        sql("INSERT INTO GROUP_ADDRESSES VALUES ('G1', 'BRAVO')");
        refresh();
        JTable table = table(frame);
        // Row 1 is BRAVO. Confirming the delete and then saying no to the group question must
        // leave all three rows and BRAVO's membership.
        edt(() -> table.setRowSelectionInterval(1, 1));
        click(button(frame, "Delete"));
        answer("OptionPane.yesButtonText");
        answer("OptionPane.noButtonText");
        assertEquals(3, column(table, 0).size());
        assertEquals(Arrays.asList("G1|BRAVO"), rows("SELECT * FROM GROUP_ADDRESSES"));
    }

    @Test
    public void markingAnotherDefaultClearsTheFirst() throws Exception {
        seed();
        refresh();
        JTable table = table(frame);
        // Column 6 is the default checkbox. Marking row 2 after row 0 must leave only row 2 set,
        // stored as user 1, type REC, code CHARLIE, and still set after a reload.
        edt(() -> table.setValueAt(true, 0, 6));
        edt(() -> table.setValueAt(true, 2, 6));
        assertEquals(Arrays.asList("false", "false", "true"), column(table, 6));
        assertEquals(Arrays.asList("1|REC|CHARLIE"), rows("SELECT * FROM DEFAULT_ADDRESS"));
        refresh();
        assertEquals(Arrays.asList("false", "false", "true"), column(table, 6));
    }

    @Test
    public void continueInThePopupListReturnsThePickedEntry() throws Exception {
        seed();
        // The first item of the first menu opens the sender pick list. Picking its only row and
        // pressing Continue writes the sender's summary into a label on the window.
        click(call(() -> frame.getJMenuBar().getMenu(0).getItem(0)));
        JTable table = table(dialogWith("Continue"));
        JDialog list = dialogWith("Continue");
        edt(() -> table.setRowSelectionInterval(0, 0));
        click(button(list, "Continue"));
        assertTrue(call(() -> find(frame, JLabel.class, l -> l.getText().startsWith("SENDER,")).getText()).contains("OWN, CITY OF SENDER, MX"));
    }

    @Test
    public void eachTypesMenuItemOpensItsList() throws Exception {
        seed();
        // The menu items follow this order of types. Only REC (three seeded) and SDR (one) have
        // entries, so every other list opens empty.
        String[] types = {"SDR", "RET", "REC", "DRET", "BRO", "IMP", "PRD"};
        for (int i = 0; i < types.length; i++) {
            int item = i;
            click(call(() -> frame.getJMenuBar().getMenu(0).getItem(item)));
            JDialog list = dialogWith("Continue");
            assertEquals(types[i].equals("REC") ? 3 : types[i].equals("SDR") ? 1 : 0, column(table(list), 0).size());
            click(button(list, "Cancel"));
        }
        // After every Cancel, a label holding a single space is still showing, so no pick was
        // written.
        assertEquals(" ", call(() -> find(frame, JLabel.class, l -> " ".equals(l.getText())).getText()));
    }

    @Test
    public void theShipButtonRunsTheHostsActionWithThePickedEntry() throws Exception {
        seed();
        refresh();
        JTable table = table(frame);
        // Row 1 is BRAVO. Ship both stores it as the catalog's selection and writes its code,
        // company, city and country into a label.
        edt(() -> table.setRowSelectionInterval(1, 1));
        click(button(frame, "Ship"));
        AddressCatalogValue picked = catalog.getSelection();
        assertEquals("BRAVO", picked.getCompid());
        assertEquals("BRAVO, ACME, CITY OF BRAVO, US", call(() -> find(frame, JLabel.class, l -> l.getText().startsWith("BRAVO")).getText()));
    }
}

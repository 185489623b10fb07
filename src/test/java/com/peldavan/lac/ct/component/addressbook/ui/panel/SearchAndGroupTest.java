/*
 * Drives the address editor's city/postal-code search and the recipient-group dialog through the
 * Swing GUI, then checks both what the widgets show and what lands in the ADDRESS_GROUP,
 * GROUP_ADDRESSES and ADDRESS_CATALOG tables. Each test seeds data with the base class's address,
 * sql or group helpers, opens a dialog from a button, menu item or catalog call, and acts on it
 * through helpers that run on the event thread (edt, call, click). Calls that open a dialog go
 * through later, so the test thread can go on driving that dialog while the call is still running.
 */
package com.peldavan.lac.ct.component.addressbook.ui.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.peldavan.lac.ct.decaff.bo.AddressGroupValue;

import java.awt.event.MouseEvent;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * The city/zip search of the editor, and the recipient groups.
 */
public class SearchAndGroupTest extends GuiTestBase {
    @Test
    public void typingACityWithoutItsPolishLettersFindsItAndFillsTheForm() throws Exception {
        click(button(frame, "New"));
        JDialog editor = dialogWith("Make a copy");
        // Before a country is chosen the editor holds no Search button; the test selects Poland
        // first so that it can then click Search.
        assertTrue(call(() -> all(editor, AbstractButton.class, b -> "Search".equals(b.getText())).isEmpty()));
        select(field(editor, JComboBox.class, "Country"), "POLAND - (PL)");
        click(button(editor, "Search"));
        JDialog search = dialogWith("Close");
        JTextField query = find(search, JTextField.class, f -> true);
        JTable results = table(search);
        edt(() -> query.setText("zyrardow"));
        // Typing plain Latin letters must still match a name written with Polish letters; column 1
        // of the results table holds the city, column 0 the postal code.
        assertEquals(Arrays.asList("ŻYRARDÓW"), column(results, 1));
        edt(() -> query.setText("swietochlowice"));
        assertEquals(Arrays.asList("ŚWIĘTOCHŁOWICE"), column(results, 1));
        edt(() -> query.setText("lodz"));
        // The query returns two rows for the same city, so only the postal code tells them apart,
        // and row 1 is picked to check that the selected row is the one carried back.
        assertEquals(Arrays.asList("ŁÓDŹ", "ŁÓDŹ"), column(results, 1));
        edt(() -> results.setRowSelectionInterval(1, 1));
        // The zip is read from the same selected row so it can be compared with the editor's
        // Postal code field once the search dialog closes.
        String zip = column(results, 0).get(1);
        click(button(search, "Close"));
        assertEquals("ŁÓDŹ", call(() -> field(editor, JTextField.class, "City").getText()));
        assertEquals(zip, call(() -> field(editor, JTextField.class, "Postal code").getText()));
    }

    @Test
    public void aSearchAfterAnotherCountryIsChosenUsesThatCountrysDataSet() throws Exception {
        // Writes a German data set before the GUI runs: a zip holding one cities_DE.xml entry with
        // BERLIN and 10115. The try-with-resources closes the stream so the archive is complete
        // before anything reads it.
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(home.resolve("resources/ursa/cities_DE.zip")))) {
            zip.putNextEntry(new ZipEntry("cities_DE.xml"));
            zip.write("<data><address><city>BERLIN</city><zipcode>10115</zipcode></address></data>".getBytes(StandardCharsets.UTF_8));
        }
        click(button(frame, "New"));
        JDialog editor = dialogWith("Make a copy");
        String[] countries = {"POLAND - (PL)", "GERMANY - (DE)"};
        String[] cities = {"RADOM", "BERLIN"};
        // Both searches run in the same editor, Poland first and then Germany, so the second
        // search passes only if it switches to the newly chosen country's data rather than reusing
        // Poland's.
        for (int i = 0; i < 2; i++) {
            String city = cities[i];
            select(field(editor, JComboBox.class, "Country"), countries[i]);
            click(button(editor, "Search"));
            JDialog search = dialogWith("Close");
            JTextField query = find(search, JTextField.class, f -> true);
            edt(() -> query.setText(city.toLowerCase()));
            assertEquals(Arrays.asList(city), column(table(search), 1));
            click(button(search, "Close"));
        }
    }

    /**
     * Seeds one group row, with 'FIRST' and 1 as fixed column values and the given type, and one
     * membership row that links the group name to a member id.
     */
    private void group(String name, String type, String member) throws Exception {
        sql("INSERT INTO ADDRESS_GROUP VALUES (?, 'FIRST', ?, 1)", name, type);
        sql("INSERT INTO GROUP_ADDRESSES VALUES (?, ?)", name, member);
    }

    @Test
    public void aGroupIsMadeWithItsMembersListedWithItsCountAndReturned() throws Exception {
        address("M1", "REC", "MEXICAN ONE", "MX", 1, "N");
        address("M2", "REC", "MEXICAN TWO", "MX", 1, "N");
        // The US address is seeded so the assertion below can show that the available list offers
        // only the two MX addresses.
        address("U1", "REC", "ABROAD", "US", 1, "N");
        // Opens the group dialog through item index 7 of the first menu.
        click(call(() -> frame.getJMenuBar().getMenu(0).getItem(7)));
        JDialog d = dialogWith("Accept");
        click(button(d, "New"));
        write(d, "Group name", "friends");
        write(d, "Description", "My friends");
        // The first table in the dialog is the member list and the second the available addresses;
        // the test relies on this order.
        List<JTable> tables = call(() -> all(d, JTable.class, t -> true));
        JTable members = tables.get(0);
        JTable available = tables.get(1);
        assertEquals(Arrays.asList("M1", "M2"), column(available, 1));
        edt(() -> {
            // Column 0 is the tick column; ticking rows 0 and 1 selects M1 and M2 for the move.
            available.setValueAt(true, 0, 0);
            available.setValueAt(true, 1, 0);
        });
        click(button(d, "Add to group"));
        assertEquals(Arrays.asList("M1", "M2"), column(members, 1));
        assertEquals(Collections.emptyList(), column(available, 1));
        // Ticks row 1 of the members, which is M2, so removing it sends M2 back to the available
        // list and leaves only M1.
        edt(() -> members.setValueAt(true, 1, 0));
        click(button(d, "Remove from group"));
        assertEquals(Arrays.asList("M2"), column(available, 1));
        click(button(d, "Continue"));
        JTable groups = table(d);
        // The name is shown upper-cased and the third column reads 1, matching the single member
        // left.
        assertEquals(Arrays.asList("FRIENDS|My friends|1"), Arrays.asList(call(() -> groups.getValueAt(0, 0) + "|" + groups.getValueAt(0, 1) + "|" + groups.getValueAt(0, 2))));
        edt(() -> groups.setRowSelectionInterval(0, 0));
        click(button(d, "Accept"));
        assertEquals("FRIENDS", call(() -> find(frame, JLabel.class, l -> "FRIENDS".equals(l.getText())).getText()));
        // The stored group has type DOMESTIC, and its only membership row is FRIENDS with M1.
        assertEquals(Arrays.asList("FRIENDS|My friends|DOMESTIC|1"), rows("SELECT * FROM ADDRESS_GROUP"));
        assertEquals(Arrays.asList("FRIENDS|M1"), rows("SELECT * FROM GROUP_ADDRESSES"));
    }

    @Test
    public void continueOnANewGroupWithoutMembersAsksForAnAddress() throws Exception {
        click(call(() -> frame.getJMenuBar().getMenu(0).getItem(7)));
        JDialog d = dialogWith("Accept");
        click(button(d, "New"));
        write(d, "Description", "My friends");
        // This new group has a description but no name and no members.
        click(button(d, "Continue"));
        // Pressing Continue with no members shows this message, and nothing is written to
        // ADDRESS_GROUP.
        assertEquals("Add at least one address to the group", answer("OptionPane.okButtonText"));
        assertEquals(Collections.emptyList(), rows("SELECT NAME FROM ADDRESS_GROUP"));
    }

    @Test
    public void deletingAGroupRemovesItWithItsMemberships() throws Exception {
        address("U1", "REC", "ABROAD", "US", 1, "N");
        group("G1", "IP", "U1");
        // A null group name opens the group list rather than a single group's members.
        later(() -> catalog.showGroupAddresses("REC", null));
        JDialog d = dialogWith("Accept");
        JTable groups = table(d);
        edt(() -> groups.setRowSelectionInterval(0, 0));
        click(button(d, "Delete"));
        answer("OptionPane.yesButtonText");
        assertEquals(0, column(groups, 0).size());
        assertEquals(Collections.emptyList(), rows("SELECT NAME FROM ADDRESS_GROUP UNION ALL SELECT NAME FROM GROUP_ADDRESSES"));
        // Deleting the group drops its group row and membership rows but keeps the member's
        // address in the catalog.
        assertEquals(Arrays.asList("U1"), rows("SELECT COMPID FROM ADDRESS_CATALOG"));
    }

    @Test
    public void doubleClickingAMemberEditsItsAddress() throws Exception {
        address("M1", "REC", "OLD NAME", "MX", 1, "N");
        group("G1", "DOMESTIC", "M1");
        // With a group name given, the members dialog opens directly; the future completes with
        // the value the call returns once the dialog is left with Continue.
        CompletableFuture<AddressGroupValue> result = later(() -> catalog.showGroupAddresses("REC", "G1"));
        JDialog d = dialogWith("Add to group");
        JTable members = call(() -> all(d, JTable.class, t -> true).get(0));
        assertEquals(Arrays.asList("M1"), column(members, 1));
        later(() -> {
            members.setRowSelectionInterval(0, 0);
            // Builds a click event with a click count of 2 at (5, 5), inside the selected first
            // row. It is sent through later because the editor that it opens would otherwise hold
            // the test thread.
            members.dispatchEvent(new MouseEvent(members, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false));
            return null;
        });
        JDialog editor = dialogWith("Make a copy");
        write(editor, "Company", "new name");
        click(button(editor, "Continue"));
        // The edited company name comes back upper-cased, and the member table refreshes without
        // reopening the dialog.
        assertEquals(Arrays.asList("NEW NAME"), column(members, 2));
        assertEquals(Arrays.asList("NEW NAME"), rows("SELECT COMPNAME FROM ADDRESS_CATALOG"));
        click(button(d, "Continue"));
        // Waits at most 10 seconds for the call to return the group G1.
        assertEquals("G1", result.get(10, TimeUnit.SECONDS).getName());
    }
}

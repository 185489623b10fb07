/*
 * Checks the address book's data rules through AbLogic over JdbcDataAccess, with no window
 * involved. Each test gets a fresh H2 file in its own temporary folder and six entries added
 * through the logic itself. A second plain connection inserts raw rows and counts what a call left
 * behind. The data are chosen so each rule shows in the results: user 1 owns three recipients and
 * the sender, user 2 owns one public and one private recipient, and ACME is the only recipient in
 * the installation country MX.
 */
package com.peldavan.lac.ct.component.addressbook.ui.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.peldavan.lac.ct.component.addressbook.action.JdbcDataAccess;
import com.peldavan.lac.ct.decaff.bo.AddressCatalogValue;
import com.peldavan.lac.ct.decaff.bo.AddressGroupValue;
import com.peldavan.lac.ct.decaff.bo.CredentialValue;
import com.peldavan.lac.ct.decaff.bo.GroupAddressesValue;
import com.peldavan.lac.ct.decaff.bo.SenderCredentialsValue;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules of the data layer, through AbLogic over JdbcDataAccess on a temporary H2 database.
 */
public class DataLayerTest {
    /**
     * Settings handed to every JdbcDataAccess: user 1, installation country MX, domestic shipping
     * on, and the per-test database URL.
     */
    private Properties settings;

    private AbLogic logic;

    /**
     * A separate connection to the same H2 file, used to insert raw rows and to count what the
     * logic left behind.
     */
    private Connection db;

    @Before
    public void createDatabase() throws Exception {
        settings = new Properties();
        settings.setProperty("user", "1");
        settings.setProperty("installation.country", "MX");
        settings.setProperty("domestic.enabled", "true");
        // A new temporary folder per test keeps each run's database apart, so ADDRESS_CATALOG
        // starts with just the six entries below.
        settings.setProperty("jdbc.url", "jdbc:h2:" + Files.createTempDirectory("db").resolve("ab").toAbsolutePath());
        logic = logic(true);
        db = DriverManager.getConnection(settings.getProperty("jdbc.url"), "sa", "");
        add("ACME", "REC", "ACME INC", "MX", 1, "N");
        add("BETA", "REC", "BETA LTD", "US", 1, "N");
        add("BOLD", "REC", "ZULU CO", "PL", 1, "N");
        add("THEIRS", "REC", "ALPHA", "US", 2, "Y");
        add("HIDDEN", "REC", "HIDDEN", "US", 2, "N");
        add("SENDER", "SDR", "OWN", "MX", 1, "N");
    }

    /**
     * Builds a fresh data access and logic from the settings. The domestic flag is passed
     * separately, so a test can turn it off without touching the settings.
     */
    private AbLogic logic(boolean domestic) throws Exception {
        JdbcDataAccess data = new JdbcDataAccess("home", settings);
        return new AbLogic(data, null, data.getUser(), "home", domestic, data.getInstallationCountry());
    }

    private void add(String code, String type, String company, String country, long user, String isPublic) throws Exception {
        AddressCatalogValue v = new AddressCatalogValue();
        v.setCompid(code);
        v.setAddressTypeId(type);
        v.setCompname(company);
        v.setCountry(country);
        v.setUserId(user);
        v.setIsPublic(isPublic);
        logic.addAddressCatalog(v);
    }

    private static List<String> codes(List<? extends AddressCatalogValue> list) {
        List<String> out = new ArrayList<String>();
        for (AddressCatalogValue v : list) {
            out.add(v.getCompid());
        }
        return out;
    }

    /**
     * Lists recipient codes through applyAddressFilter with the given column prefix, index letter,
     * fixed country and sort; a null letter or country is passed on unchanged.
     */
    private List<String> list(String column, String value, String letter, String country, String sortBy, boolean asc) throws Exception {
        AddressFilter f = new AddressFilter(column, value, letter, "REC", sortBy, country);
        f.setAsc(asc);
        return codes(logic.applyAddressFilter(f, true));
    }

    /**
     * Reads the first column of the first row, for COUNT queries and for sums of counts.
     */
    private long count(String sql) throws Exception {
        try (java.sql.ResultSet rs = db.createStatement().executeQuery(sql)) {
            rs.next();
            return rs.getLong(1);
        }
    }

    @Test
    public void theFilterKeepsTheColumnPrefixAndTheIndexLetter() throws Exception {
        // Company prefix AC keeps ACME only. The letter B on the code column keeps BETA and BOLD,
        // although BOLD's company starts with Z.
        assertEquals(Arrays.asList("ACME"), list(AddressFilter.COMPANY_COLUMN, "AC", null, null, AddressFilter.CODE_COLUMN, true));
        assertEquals(Arrays.asList("BETA", "BOLD"), list(AddressFilter.CODE_COLUMN, "", "B", null, AddressFilter.CODE_COLUMN, true));
    }

    @Test
    public void anotherUsersEntriesShowOnlyWhenPublic() throws Exception {
        // Letter "*" lists every recipient user 1 may see: its own three plus user 2's public
        // THEIRS. HIDDEN stays out both here and in a lookup by code.
        assertEquals(Arrays.asList("ACME", "BETA", "BOLD", "THEIRS"), list(AddressFilter.CODE_COLUMN, "", "*", null, AddressFilter.CODE_COLUMN, true));
        assertNull(logic.getAddressCatalog("HIDDEN", 1L));
        assertEquals("ALPHA", logic.getAddressCatalog("THEIRS", 1L).getCompname());
    }

    @Test
    public void aStaticCountryKeepsOnlyThatCountry() throws Exception {
        // The fixed country US leaves BETA and THEIRS; HIDDEN is also in the US but is not visible
        // to user 1.
        assertEquals(Arrays.asList("BETA", "THEIRS"), list(AddressFilter.CODE_COLUMN, "", "*", "US", AddressFilter.CODE_COLUMN, true));
    }

    @Test
    public void theSortFollowsColumnAndDirection() throws Exception {
        // Descending by company gives ZULU CO, BETA LTD, ALPHA, ACME INC, and so the codes BOLD,
        // BETA, THEIRS, ACME.
        assertEquals(Arrays.asList("BOLD", "BETA", "THEIRS", "ACME"), list(AddressFilter.CODE_COLUMN, "", "*", null, AddressFilter.COMPANY_COLUMN, false));
    }

    @Test
    public void aColumnThatIsNotAFilterConstantIsRefused() throws Exception {
        try {
            // A column name that is not one of AddressFilter's constants must raise
            // BussinessException, and the table must still hold all six rows afterward.
            list("COMPID; DROP TABLE ADDRESS_CATALOG", "X", null, null, "", true);
            fail();
        } catch (BussinessException ex) {
            assertEquals(6, count("SELECT COUNT(*) FROM ADDRESS_CATALOG"));
        }
    }

    @Test
    public void withoutDomesticShippingRecipientsLeaveOutTheInstallationCountry() throws Exception {
        // With the domestic flag off, ACME, the only MX recipient, drops out of the list.
        logic = logic(false);
        assertEquals(Arrays.asList("BETA", "BOLD", "THEIRS"), list(AddressFilter.CODE_COLUMN, "", "*", null, AddressFilter.CODE_COLUMN, true));
    }

    @Test
    public void aUserHasOneDefaultPerType() throws Exception {
        // SENDER becomes the sender default, then ACME and then BETA the recipient default; each
        // later call replaces the earlier one of the same type.
        logic.setDefaultAddress("SENDER", "SDR");
        logic.setDefaultAddress("ACME", "REC");
        logic.setDefaultAddress("BETA", "REC");
        List<AddressCatalogValue> recipients = logic.applyAddressFilter(new AddressFilter(AddressFilter.CODE_COLUMN, "", "*", "REC", ""), true);
        for (AddressCatalogValue v : recipients) {
            assertEquals(v.getCompid().equals("BETA"), v.isIsDefault());
        }
        // The sender default survives the recipient changes.
        assertTrue(logic.applyAddressFilter(new AddressFilter(AddressFilter.CODE_COLUMN, "", "*", "SDR", ""), true).get(0).isIsDefault());
        // An empty code clears the REC default, so only the SDR row is left in DEFAULT_ADDRESS.
        logic.setDefaultAddress("", "REC");
        assertEquals(1, count("SELECT COUNT(*) FROM DEFAULT_ADDRESS"));
    }

    @Test
    public void savingAnEntryWithoutCodeWritesNothing() throws Exception {
        // A blank code is refused with this message, and the changed company name never reaches
        // the table.
        AddressCatalogValue v = logic.getAddressCatalog("ACME");
        v.setCompid(" ");
        v.setCompname("CHANGED");
        try {
            logic.updateAddressCatalog(v);
            fail();
        } catch (BussinessException ex) {
            assertEquals("The address code is missing", ex.getMessage());
        }
        assertEquals(0, count("SELECT COUNT(*) FROM ADDRESS_CATALOG WHERE COMPNAME = 'CHANGED'"));
    }

    @Test
    public void deletingAnEntryDeletesItsDependentRows() throws Exception {
        // These are dependents of SENDER in three tables, plus one RETURN_INFO row for ACME. With
        // the default row added, deleting SENDER must leave exactly ACME's row, a sum of 1.
        db.createStatement().execute("INSERT INTO RETURN_INFO VALUES ('SENDER'); INSERT INTO RETURN_MEASURES VALUES ('SENDER', 1);"
                + " INSERT INTO SENDER_CREDENTIALS VALUES ('SENDER', 'A', 'M', 1); INSERT INTO RETURN_INFO VALUES ('ACME')");
        logic.setDefaultAddress("SENDER", "SDR");
        logic.deleteAddressCatalog("SENDER");
        assertNull(logic.getAddressCatalog("SENDER"));
        assertEquals(1, count("SELECT (SELECT COUNT(*) FROM RETURN_INFO) + (SELECT COUNT(*) FROM RETURN_MEASURES)"
                + " + (SELECT COUNT(*) FROM SENDER_CREDENTIALS) + (SELECT COUNT(*) FROM DEFAULT_ADDRESS)"));
    }

    @Test
    public void aGroupListsItsMembersAndTheOthersByCountry() throws Exception {
        // Group G1 gets ACME (MX) and BETA (US) as members.
        AddressGroupValue g = new AddressGroupValue();
        g.setName("G1");
        g.setGroupType("IP");
        g.set_userId(1);
        logic.addAddressGroup(g);
        for (String code : new String[]{"ACME", "BETA"}) {
            GroupAddressesValue member = new GroupAddressesValue();
            member.setName("G1");
            member.setCompId(code);
            logic.addGroupAddresses(member);
        }
        AddressFilter all = new AddressFilter(AddressFilter.CODE_COLUMN, "", null, "REC", AddressFilter.CODE_COLUMN);
        // With these data the flag splits members by the installation country: false gives the US
        // member BETA and true the MX member ACME. For non-members, false gives BOLD and THEIRS
        // and true gives nothing, since no other visible recipient is in MX.
        assertEquals(Arrays.asList("BETA"), codes(logic.getGroupAddreses("REC", "G1", false)));
        assertEquals(Arrays.asList("ACME"), codes(logic.getGroupAddreses("REC", "G1", true)));
        assertEquals(Arrays.asList("BOLD", "THEIRS"), codes(logic.getNotGroupAddreses("REC", "G1", false, all)));
        assertEquals(Arrays.asList(), codes(logic.getNotGroupAddreses("REC", "G1", true, all)));
        assertEquals(2, logic.countGroupAddresses("G1"));
        assertTrue(logic.isGroupMember("ACME"));
        // Removing ACME's membership drops the count from 2 to 1. Then the remaining member and
        // the group itself are removed, leaving both tables empty.
        logic.deleteMembership("ACME");
        assertFalse(logic.isGroupMember("ACME"));
        assertEquals(1, logic.countGroupAddresses("G1"));
        assertEquals("G1", ((AddressGroupValue) logic.getAllGroups().get(0)).getName());
        logic.removeAllAddressesFromGroup("G1", false);
        logic.deleteGroup("G1", 1L);
        assertEquals(0, count("SELECT (SELECT COUNT(*) FROM ADDRESS_GROUP) + (SELECT COUNT(*) FROM GROUP_ADDRESSES)"));
    }

    @Test
    public void aSenderCarriesItsCredential() throws Exception {
        // Three credentials, the third with FALSE as its last value; SENDER is then linked to the
        // A2/M2 pair.
        db.createStatement().execute("INSERT INTO CREDENTIAL VALUES ('A1', 'M1', 1, 'MINE', TRUE), ('A2', 'M2', 2, 'OTHER', TRUE), ('A3', 'M3', 1, 'OFF', FALSE)");
        SenderCredentialsValue link = new SenderCredentialsValue();
        link.setCompid("SENDER");
        link.setWsAccount("A2");
        link.setWsMeter("M2");
        link.setUserId(1L);
        logic.addSenderCredential(link);
        AddressCatalogValue sender = logic.getAddressCatalog("SENDER");
        assertEquals("A2/M2", sender.getSenderCredential().getAccount() + "/" + sender.getSenderCredential().getMeter());
        List<String> nicks = new ArrayList<String>();
        // getAllCredentials(true) returns MINE and OTHER and leaves out OFF, and each credential's
        // toString is its nick.
        for (CredentialValue c : logic.getAllCredentials(true)) {
            nicks.add(c.toString());
        }
        assertEquals(Arrays.asList("MINE", "OTHER"), nicks);
        // For the same pair, getCredentials returns null while getAnyCredential finds OTHER.
        // Removing the sender's links then leaves it without a credential.
        assertNull(logic.getCredentials("A2", "M2"));
        assertEquals("OTHER", logic.getAnyCredential("A2", "M2").getNick());
        logic.removeAllSenderCredentials("SENDER");
        assertNull(logic.getAddressCatalog("SENDER").getSenderCredential());
    }

    @Test
    public void aDatabaseErrorBecomesABussinessException() throws Exception {
        try {
            // Adding ACME again through a separate JdbcDataAccess breaks the primary key. The SQL
            // error must come out as a BussinessException whose message names it.
            new JdbcDataAccess("home", settings).addAddressCatalog(logic.getAddressCatalog("ACME"));
            fail();
        } catch (BussinessException ex) {
            assertTrue(ex.getMessage().toLowerCase().contains("primary key"));
        }
    }
}

/*
 * Stores and queries address book entries, groups, memberships, default addresses and sender
 * credentials over JDBC, mapping rows to and from the value objects. The constructor reads the
 * settings, opens one connection held for the object's life and runs each statement of the
 * schema.sql resource. All later SQL goes through prepare, which binds parameters by position, and
 * then through query, first or update, which turn any SQLException into a BussinessException
 * carrying its message. Listing methods build their WHERE clause in visible, which adds one value
 * to a shared list for each placeholder in the same order, so the SQL text and that list must
 * always grow together.
 */
package com.peldavan.lac.ct.component.addressbook.action;

import com.peldavan.lac.ct.component.addressbook.ui.panel.AddressFilter;
import com.peldavan.lac.ct.component.addressbook.ui.panel.BussinessException;
import com.peldavan.lac.ct.decaff.bo.AddressBookSelectionValue;
import com.peldavan.lac.ct.decaff.bo.AddressCatalogValue;
import com.peldavan.lac.ct.decaff.bo.AddressGroupValue;
import com.peldavan.lac.ct.decaff.bo.CredentialValue;
import com.peldavan.lac.ct.decaff.bo.GroupAddressesValue;
import com.peldavan.lac.ct.decaff.bo.SenderCredentialsValue;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * DataAccess over JDBC on the database named by the settings (an embedded H2 file). The schema is
 * created at start where its tables are missing. Column names in SQL come only from AddressFilter's
 * constants; every value is a parameter.
 */
public class JdbcDataAccess implements DataAccess {
    /**
     * There are 26 columns, and their order must match values(), which returns the same 26 values
     * in this order followed by the code. Both the insert and the update depend on this pairing.
     */
    private static final String ADDRESS_COLUMNS = "ADDRESS_TYPE_ID, COMPNAME, CONTNAME, ADDR1, ADDR2, ADDR3, CITY, STATECODE, ZIPCODE, COUNTRY, "
            + "PHONE1, PHONE2, EMAIL, EMAIL2, FAX, SIGN, EIN, ADDITIONAL1, ADDITIONAL2, ADDITIONAL3, ADDITIONAL4, ADDITIONAL5, "
            + "CARRIER_ACCOUNT, THIRD_PARTY_ACCOUNT, IS_PUBLIC, USER_ID";

    /**
     * All statements share this single connection, so calls on one instance run on the same
     * database session.
     */
    private final Connection connection;

    private final String home;

    private final long user;

    private final String installationCountry;

    private final boolean domesticEnabled;

    public JdbcDataAccess(String home, Properties settings) throws BussinessException {
        this.home = home;
        // The user id is 1 when the setting is absent. A non-numeric value throws
        // NumberFormatException straight out of the constructor, because it is parsed before the
        // try.
        this.user = Long.parseLong(settings.getProperty("user", "1").trim());
        this.installationCountry = settings.getProperty("installation.country", "").trim();
        // parseBoolean gives false for a missing setting and for any text other than "true" in any
        // case.
        this.domesticEnabled = Boolean.parseBoolean(settings.getProperty("domestic.enabled"));
        try (InputStream schema = JdbcDataAccess.class.getResourceAsStream("schema.sql")) {
            connection = DriverManager.getConnection(settings.getProperty("jdbc.url"), "sa", "");
            try (Statement st = connection.createStatement()) {
                // The script is split at every semicolon, so a statement in it cannot hold a
                // semicolon inside a literal. Blank pieces, such as the one after the last
                // semicolon, are skipped.
                for (String sql : new String(schema.readAllBytes(), StandardCharsets.UTF_8).split(";")) {
                    if (!sql.trim().isEmpty()) {
                        st.execute(sql);
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure here is reported only by its message: a bad URL, a missing schema
            // resource or a failing statement.
            throw new BussinessException(ex.getMessage());
        }
    }

    /**
     * Maps the current row to one object. query calls it once per row, after moving the cursor.
     */
    private interface Row<T> {
        T read(ResultSet rs) throws SQLException;
    }

    private PreparedStatement prepare(String sql, Object[] params) throws SQLException {
        PreparedStatement ps = connection.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            // JDBC parameters are numbered from 1, and setObject lets the driver choose the SQL
            // type from each Java value.
            ps.setObject(i + 1, params[i]);
        }
        return ps;
    }

    private <T> ArrayList<T> query(String sql, Row<T> row, Object... params) throws BussinessException {
        ArrayList<T> out = new ArrayList<T>();
        // The statement and the result set are closed both when the loop ends and when it fails.
        try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                out.add(row.read(rs));
            }
        } catch (SQLException ex) {
            throw new BussinessException(ex.getMessage());
        }
        return out;
    }

    private <T> T first(String sql, Row<T> row, Object... params) throws BussinessException {
        ArrayList<T> all = query(sql, row, params);
        // Every matching row is read and only the first is kept, so callers pass a key. The result
        // is null when no row matches.
        return all.isEmpty() ? null : all.get(0);
    }

    private int update(String sql, Object... params) throws BussinessException {
        try (PreparedStatement ps = prepare(sql, params)) {
            // Returns the number of rows changed, which callers compare with 1 or 0 to report
            // success.
            return ps.executeUpdate();
        } catch (SQLException ex) {
            throw new BussinessException(ex.getMessage());
        }
    }

    /**
     * Fills the given object, or a subclass of it, from the current row, so the same mapping
     * serves plain entries and selection entries. IS_DEFAULT is not read here.
     */
    private static AddressCatalogValue read(ResultSet rs, AddressCatalogValue v) throws SQLException {
        v.setCompid(rs.getString("COMPID"));
        v.setAddressTypeId(rs.getString("ADDRESS_TYPE_ID"));
        v.setCompname(rs.getString("COMPNAME"));
        v.setContname(rs.getString("CONTNAME"));
        v.setAddr1(rs.getString("ADDR1"));
        v.setAddr2(rs.getString("ADDR2"));
        v.setAddr3(rs.getString("ADDR3"));
        v.setCity(rs.getString("CITY"));
        v.setStatecode(rs.getString("STATECODE"));
        v.setZipcode(rs.getString("ZIPCODE"));
        v.setCountry(rs.getString("COUNTRY"));
        v.setPhone1(rs.getString("PHONE1"));
        v.setPhone2(rs.getString("PHONE2"));
        v.setEmail(rs.getString("EMAIL"));
        v.setEmail2(rs.getString("EMAIL2"));
        v.setFax(rs.getString("FAX"));
        v.setSign(rs.getString("SIGN"));
        v.setEin(rs.getString("EIN"));
        v.setAdditional1(rs.getString("ADDITIONAL1"));
        v.setAdditional2(rs.getString("ADDITIONAL2"));
        v.setAdditional3(rs.getString("ADDITIONAL3"));
        v.setAdditional4(rs.getString("ADDITIONAL4"));
        v.setAdditional5(rs.getString("ADDITIONAL5"));
        v.setFedexAccount(rs.getString("CARRIER_ACCOUNT"));
        v.set3rdPartyAccount(rs.getString("THIRD_PARTY_ACCOUNT"));
        v.setIsPublic(rs.getString("IS_PUBLIC"));
        // getObject with Long.class keeps a SQL NULL as null, where getLong would give 0.
        v.setUserId(rs.getObject("USER_ID", Long.class));
        return v;
    }

    /**
     * The values of ADDRESS_COLUMNS in their order, then the code.
     */
    private static Object[] values(AddressCatalogValue v) {
        // The code comes last, where it fills the insert's final column and the update's WHERE
        // placeholder.
        return new Object[]{v.getAddressTypeId(), v.getCompname(), v.getContname(), v.getAddr1(), v.getAddr2(), v.getAddr3(),
            v.getCity(), v.getStatecode(), v.getZipcode(), v.getCountry(), v.getPhone1(), v.getPhone2(), v.getEmail(),
            v.getEmail2(), v.getFax(), v.getSign(), v.getEin(), v.getAdditional1(), v.getAdditional2(), v.getAdditional3(),
            v.getAdditional4(), v.getAdditional5(), v.getFedexAccount(), v.get3rdPartyAccount(), v.getIsPublic(),
            v.getUserId(), v.getCompid()};
    }

    /**
     * A column named by the filter, which must be one of AddressFilter's constants.
     */
    private static String column(String name) throws BussinessException {
        // Only names in this list ever reach the SQL text, prefixed with the catalog alias a. Any
        // other name throws.
        List<String> known = Arrays.asList(AddressFilter.CODE_COLUMN, AddressFilter.CONTACT_COLUMN, AddressFilter.COMPANY_COLUMN,
                AddressFilter.CITY_COLUMN, AddressFilter.COUNTRY_COLUMN, AddressFilter.ADDRESS_COLUMN);
        if (!known.contains(name)) {
            throw new BussinessException("Unknown address column " + name);
        }
        return "a." + name;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * FROM and WHERE of the entries of a type that the user owns or that are public, narrowed by the
     * filter's column value, index letter and static country.
     */
    private String visible(AddressFilter filter, String type, long userId, List<Object> params) throws BussinessException {
        // The left join finds this user's default for the entry's type, so d.COMPID is null for
        // entries that are not the default. The three placeholders take user, type and user, in
        // the order added below.
        String sql = " FROM ADDRESS_CATALOG a LEFT JOIN DEFAULT_ADDRESS d ON d.USER_ID = ? AND d.ADDRESS_TYPE_ID = a.ADDRESS_TYPE_ID"
                + " AND d.COMPID = a.COMPID WHERE a.ADDRESS_TYPE_ID = ? AND (a.USER_ID = ? OR a.IS_PUBLIC = 'Y')";
        params.addAll(Arrays.asList(userId, type, userId));
        // The column filter applies only when there is both a non-blank value and a column. The
        // value is a prefix, so "War" keeps "Warszawa".
        if (!isEmpty(filter.getValue()) && filter.getColumn() != null) {
            sql += " AND " + column(filter.getColumn()) + " LIKE ?";
            params.add(filter.getValue() + "%");
        }
        // A blank wildcard or "*" means all index letters. Otherwise the code must start with it,
        // so "B" keeps only codes beginning with B.
        if (!isEmpty(filter.getWildCard()) && !filter.getWildCard().equals("*")) {
            sql += " AND a.COMPID LIKE ?";
            params.add(filter.getWildCard() + "%");
        }
        if (!isEmpty(filter.getStaticCountry())) {
            sql += " AND a.COUNTRY = ?";
            params.add(filter.getStaticCountry());
        }
        return sql;
    }

    private String orderBy(AddressFilter filter) throws BussinessException {
        // With a blank sort column there is no ORDER BY. The sort column goes through the same
        // list check as the filter column.
        return isEmpty(filter.getSortBy()) ? "" : " ORDER BY " + column(filter.getSortBy()) + (filter.isAsc() ? " ASC" : " DESC");
    }

    private ArrayList<AddressCatalogValue> filter(AddressFilter afe, Long userId, String extra, Object... extraParams) throws BussinessException {
        List<Object> params = new ArrayList<Object>();
        // The text order matches the parameter order: visible adds its values first, then comes
        // extra's placeholder, and ORDER BY adds none, so extraParams are appended after.
        String sql = "SELECT a.*, d.COMPID IS NOT NULL AS IS_DEFAULT" + visible(afe, afe.getAddressType(), userId, params) + extra + orderBy(afe);
        params.addAll(Arrays.asList(extraParams));
        return query(sql, rs -> {
            AddressCatalogValue v = read(rs, new AddressCatalogValue());
            // The flag comes from the joined default row, not from the catalog table.
            v.setIsDefault(rs.getBoolean("IS_DEFAULT"));
            return v;
        }, params.toArray());
    }

    public ArrayList<AddressCatalogValue> applyAddressFilter(AddressFilter afe, Long userId, boolean sent, String groupId) throws BussinessException {
        return filter(afe, userId, "");
    }

    /**
     * As applyAddressFilter, without the entries in the given (installation) country.
     */
    public ArrayList<AddressCatalogValue> applyRecipientsFilter(AddressFilter afe, Long userId, boolean sent, String groupId) throws BussinessException {
        // groupId fills the extra placeholder, so rows whose COUNTRY equals it are left out.
        return filter(afe, userId, " AND a.COUNTRY <> ?", groupId);
    }

    public boolean setDefaultAddress(String adrcCode, String groupId, Long userId) throws BussinessException {
        // Clearing first means the insert replaces any earlier default for this user and type
        // instead of adding a second one. A blank code stops after the clear and returns true.
        update("DELETE FROM DEFAULT_ADDRESS WHERE USER_ID = ? AND ADDRESS_TYPE_ID = ?", userId, groupId);
        return isEmpty(adrcCode) || update("INSERT INTO DEFAULT_ADDRESS (USER_ID, ADDRESS_TYPE_ID, COMPID) VALUES (?, ?, ?)", userId, groupId, adrcCode) == 1;
    }

    public boolean removeAllAddressesFromGroup(String ownerId, boolean cascade) throws BussinessException {
        // Members are removed first, and the group row itself only with cascade. The result is
        // true whatever the row counts.
        update("DELETE FROM GROUP_ADDRESSES WHERE NAME = ?", ownerId);
        if (cascade) {
            update("DELETE FROM ADDRESS_GROUP WHERE NAME = ?", ownerId);
        }
        return true;
    }

    private static String countryCondition(String groupType) {
        // Any type other than DOMESTIC, null included, selects entries outside the country. The
        // country itself is bound later from the caller's filterText.
        return "DOMESTIC".equals(groupType) ? " AND a.COUNTRY = ?" : " AND a.COUNTRY <> ?";
    }

    /**
     * The members of a group of the given type, in (DOMESTIC) or outside (IP) the country.
     */
    public ArrayList getGroupAddreses(String id, String ownerId, String homeApp, String filterText) throws BussinessException {
        // The parameters follow the placeholders: group name from ownerId, then type id, then
        // filterText for the country condition.
        return query("SELECT a.* FROM ADDRESS_CATALOG a JOIN GROUP_ADDRESSES g ON g.COMPID = a.COMPID WHERE g.NAME = ? AND a.ADDRESS_TYPE_ID = ?"
                + countryCondition(homeApp) + " ORDER BY a.COMPID", rs -> read(rs, new AddressBookSelectionValue()), ownerId, id, filterText);
    }

    /**
     * The entries of the type that the user sees and the filter keeps, in (DOMESTIC) or outside (IP)
     * the country, that are not members of the group.
     */
    public ArrayList getNotGroupAddreses(String id, String ownerId, String homeApp, long userId, String filterText, AddressFilter af) throws BussinessException {
        List<Object> params = new ArrayList<Object>();
        // Placeholder order: visible's values, then filterText for the country condition, then
        // ownerId for the NOT IN subquery, matching the list built below.
        String sql = "SELECT a.*" + visible(af, id, userId, params) + countryCondition(homeApp)
                + " AND a.COMPID NOT IN (SELECT COMPID FROM GROUP_ADDRESSES WHERE NAME = ?)" + orderBy(af);
        params.addAll(Arrays.asList(filterText, ownerId));
        return query(sql, rs -> read(rs, new AddressBookSelectionValue()), params.toArray());
    }

    public boolean addAddressCatalog(AddressCatalogValue addresValue) throws BussinessException {
        // Builds 27 placeholders, 26 from repeat plus the last, one for each value from values().
        return update("INSERT INTO ADDRESS_CATALOG (" + ADDRESS_COLUMNS + ", COMPID) VALUES (" + "?, ".repeat(26) + "?)", values(addresValue)) == 1;
    }

    public boolean addAddressGroup(AddressGroupValue addresValue) throws BussinessException {
        return update("INSERT INTO ADDRESS_GROUP (NAME, DESCRIPTION, GROUP_TYPE, USER_ID) VALUES (?, ?, ?, ?)", addresValue.getName(),
                addresValue.getDescription(), addresValue.getGroupType(), addresValue.get_userId()) == 1;
    }

    public boolean addGroupAddresses(GroupAddressesValue addresValue) throws BussinessException {
        return update("INSERT INTO GROUP_ADDRESSES (NAME, COMPID) VALUES (?, ?)", addresValue.getName(), addresValue.getCompId()) == 1;
    }

    public boolean addSenderCredentials(SenderCredentialsValue addresValue) throws BussinessException {
        return update("INSERT INTO SENDER_CREDENTIALS (COMPID, WS_ACCOUNT, WS_METER, USER_ID) VALUES (?, ?, ?, ?)", addresValue.getCompid(),
                addresValue.getWsAccount(), addresValue.getWsMeter(), addresValue.getUserId()) == 1;
    }

    /**
     * Deletes the entry and its place as a default.
     */
    public boolean deleteAddressCatalog(String ownerId) throws BussinessException {
        // Default rows are removed before the entry so none is left pointing at a code that no
        // longer exists. Memberships, return data and credentials are not touched here.
        update("DELETE FROM DEFAULT_ADDRESS WHERE COMPID = ?", ownerId);
        // The test is greater than zero, not equal to one, so the result is true whenever any row
        // had the code.
        return update("DELETE FROM ADDRESS_CATALOG WHERE COMPID = ?", ownerId) > 0;
    }

    public boolean deleteAddressGroup(String ownerId, Long usernameId) throws BussinessException {
        return update("DELETE FROM ADDRESS_GROUP WHERE NAME = ? AND USER_ID = ?", ownerId, usernameId) > 0;
    }

    public void deleteMembership(String ownerId) throws BussinessException {
        update("DELETE FROM GROUP_ADDRESSES WHERE COMPID = ?", ownerId);
    }

    public boolean deleteReturnInfo(String ownerId) throws BussinessException {
        // Returns true whether or not any row existed, as do the other delete methods that ignore
        // the count.
        update("DELETE FROM RETURN_INFO WHERE COMPID = ?", ownerId);
        return true;
    }

    public boolean deleteReturnMeasures(String ownerId, Long usernameId) throws BussinessException {
        update("DELETE FROM RETURN_MEASURES WHERE COMPID = ? AND USER_ID = ?", ownerId, usernameId);
        return true;
    }

    public boolean deleteReturnMeasures(String usernameId) throws BussinessException {
        update("DELETE FROM RETURN_MEASURES WHERE COMPID = ?", usernameId);
        return true;
    }

    public boolean deleteSenderCredentials(String ownerId, String name, String catalogId, long userId) throws BussinessException {
        update("DELETE FROM SENDER_CREDENTIALS WHERE COMPID = ? AND WS_ACCOUNT = ? AND WS_METER = ? AND USER_ID = ?", ownerId, name, catalogId, userId);
        return true;
    }

    public boolean deleteSenderCredentials(String adrcCode) throws BussinessException {
        update("DELETE FROM SENDER_CREDENTIALS WHERE COMPID = ?", adrcCode);
        return true;
    }

    public AddressCatalogValue getAddressCatalog(String ownerId, Long userId) throws BussinessException {
        // Only the user's own entries or public ones are returned, so the result is null when the
        // code is absent or hidden from this user.
        return first("SELECT * FROM ADDRESS_CATALOG WHERE COMPID = ? AND (USER_ID = ? OR IS_PUBLIC = 'Y')",
                rs -> read(rs, new AddressCatalogValue()), ownerId, userId);
    }

    public AddressCatalogValue getAddressCatalog(String ownerId) throws BussinessException {
        // No owner check is made: any entry with the code is returned.
        return first("SELECT * FROM ADDRESS_CATALOG WHERE COMPID = ?", rs -> read(rs, new AddressCatalogValue()), ownerId);
    }

    private static AddressGroupValue group(ResultSet rs) throws SQLException {
        AddressGroupValue g = new AddressGroupValue();
        g.setName(rs.getString("NAME"));
        g.setDescription(rs.getString("DESCRIPTION"));
        g.setGroupType(rs.getString("GROUP_TYPE"));
        // getLong turns a SQL NULL owner into 0.
        g.set_userId(rs.getLong("USER_ID"));
        return g;
    }

    public AddressGroupValue getAddressGroup(String adrcCode) throws BussinessException {
        return first("SELECT * FROM ADDRESS_GROUP WHERE NAME = ?", JdbcDataAccess::group, adrcCode);
    }

    private static CredentialValue credential(ResultSet rs) throws SQLException {
        CredentialValue c = new CredentialValue();
        c.setWsAccount(rs.getString("WS_ACCOUNT"));
        c.setWsMeter(rs.getString("WS_METER"));
        c.setUserId(rs.getObject("USER_ID", Long.class));
        c.setNick(rs.getString("NICK"));
        return c;
    }

    public ArrayList<CredentialValue> getAllCredential(boolean simple) throws BussinessException {
        // With simple true, only active credentials are listed. With false, NOT ? is true for
        // every row, so all credentials are listed.
        return query("SELECT * FROM CREDENTIAL WHERE ACTIVE OR NOT ? ORDER BY NICK", JdbcDataAccess::credential, simple);
    }

    public ArrayList<AddressGroupValue> getAllGroups() throws Exception {
        return query("SELECT * FROM ADDRESS_GROUP ORDER BY NAME", JdbcDataAccess::group);
    }

    public ArrayList getAllGroups(Long username) throws BussinessException {
        return query("SELECT * FROM ADDRESS_GROUP WHERE USER_ID = ? ORDER BY NAME", JdbcDataAccess::group, username);
    }

    public CredentialValue getAnyCredential(String id, String countryCode) throws BussinessException {
        // The first argument is matched against WS_ACCOUNT and the second against WS_METER,
        // whatever their names.
        return first("SELECT * FROM CREDENTIAL WHERE WS_ACCOUNT = ? AND WS_METER = ?", JdbcDataAccess::credential, id, countryCode);
    }

    public CredentialValue getCredential(String country, String id, Long ownerId) throws BussinessException {
        // Here country is matched against WS_ACCOUNT and id against WS_METER, with the owner as a
        // third condition.
        return first("SELECT * FROM CREDENTIAL WHERE WS_ACCOUNT = ? AND WS_METER = ? AND USER_ID = ?", JdbcDataAccess::credential, country, id, ownerId);
    }

    public SenderCredentialsValue getSenderCredentials(String adrcCode) throws BussinessException {
        return first("SELECT * FROM SENDER_CREDENTIALS WHERE COMPID = ?", rs -> {
            SenderCredentialsValue s = new SenderCredentialsValue();
            s.setCompid(rs.getString("COMPID"));
            s.setWsAccount(rs.getString("WS_ACCOUNT"));
            s.setWsMeter(rs.getString("WS_METER"));
            s.setUserId(rs.getObject("USER_ID", Long.class));
            return s;
        }, adrcCode);
    }

    public boolean updateAddressCatalog(AddressCatalogValue addresValue) throws BussinessException {
        // replace turns each comma into " = ?,", so the list becomes ADDRESS_TYPE_ID = ?, COMPNAME
        // = ? and so on, and the final " = ?" covers USER_ID. The 27th value, the code, fills
        // WHERE.
        return update("UPDATE ADDRESS_CATALOG SET " + ADDRESS_COLUMNS.replace(",", " = ?,") + " = ? WHERE COMPID = ?", values(addresValue)) == 1;
    }

    public boolean updateAddressGroup(AddressGroupValue addresValue) throws BussinessException {
        return update("UPDATE ADDRESS_GROUP SET DESCRIPTION = ?, GROUP_TYPE = ? WHERE NAME = ?", addresValue.getDescription(),
                addresValue.getGroupType(), addresValue.getName()) == 1;
    }

    public boolean isGroupMember(String adrcCode) throws BussinessException {
        // The mapper ignores the row's content. A non-null first row means at least one membership
        // exists.
        return first("SELECT 1 FROM GROUP_ADDRESSES WHERE COMPID = ?", rs -> 1, adrcCode) != null;
    }

    public String getHomeApp() {
        return home;
    }

    public long getUser() {
        return user;
    }

    public boolean isDomesticEnabled() {
        return domesticEnabled;
    }

    public String getInstallationCountry() {
        return installationCountry;
    }

    /**
     * None: the countries come from resources/countries.xml.
     */
    public String[][] getCountries() throws BussinessException {
        return null;
    }

    /**
     * The paths of the zip data sets in resources/ursa under the home folder.
     */
    public String[] getUrsaZip() throws BussinessException {
        // The extension check ignores case, so both a.zip and B.ZIP are listed.
        File[] files = new File(home + File.separatorChar + "resources" + File.separatorChar + "ursa").listFiles((dir, name) -> name.toUpperCase().endsWith(".ZIP"));
        // listFiles returns null when the folder is missing or cannot be read, and that case
        // becomes an empty array.
        if (files == null) {
            return new String[0];
        }
        // Files are sorted by File's path order, so the list does not depend on the order in which
        // the folder lists them.
        Arrays.sort(files);
        return Arrays.stream(files).map(File::getPath).toArray(String[]::new);
    }

    public long countGroupAddresses(String adrcCode) throws BussinessException {
        // COUNT always returns exactly one row, so first returns a value, not null, and the
        // unboxing to long cannot fail.
        return first("SELECT COUNT(*) FROM GROUP_ADDRESSES WHERE NAME = ?", rs -> rs.getLong(1), adrcCode);
    }
}

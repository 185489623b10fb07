/*
 * Wraps a DataAccess for the address-book panels and supplies the current user id, installation
 * country, domestic flag, home directory and frame to each call. Most methods pass straight
 * through to DataAccess. The methods with their own logic pick the query for a filter, add account
 * and meter when loading a sender address, choose between insert and update on save, read state
 * and country lists from XML under the home directory, and check an account number's check digit.
 * The frame is used only for the cursor, set with setWaitCursor and restored with quitWaitCursor.
 */
package com.peldavan.lac.ct.component.addressbook.ui.panel;

import com.peldavan.lac.ct.component.addressbook.action.DataAccess;
import com.peldavan.lac.ct.decaff.bo.AddressCatalogValue;
import com.peldavan.lac.ct.decaff.bo.AddressGroupValue;
import com.peldavan.lac.ct.decaff.bo.CredentialPK;
import com.peldavan.lac.ct.decaff.bo.CredentialValue;
import com.peldavan.lac.ct.decaff.bo.GroupAddressesValue;
import com.peldavan.lac.ct.decaff.bo.SenderCredentialsValue;
import com.peldavan.lac.ct.tools.country.CountryFile;
import com.peldavan.lac.ct.tools.states.Country;
import com.peldavan.lac.ct.tools.states.State;
import com.peldavan.lac.ct.tools.states.StatesFile;

import java.awt.Cursor;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;
import javax.xml.bind.JAXBException;

public class AbLogic {
    private final DataAccess data;

    private JFrame frame;

    /**
     * Owner id for user-scoped queries; the only constructor always replaces the initial 1.
     */
    private long user = 1;

    /**
     * Passed to the filter and group-address queries; setInstallationCountry changes it for later
     * calls.
     */
    private String installationCountry;

    /**
     * Application home directory; files are read from home/resources, such as countries.xml and
     * states/<code>.xml.
     */
    private String home;

    private boolean isDomesticEnabled = false;

    public AbLogic(DataAccess data, JFrame fr, long user, String home, boolean isDomesticEnabled, String installationCountry) {
        this.data = data;
        this.frame = fr;
        this.user = user;
        this.home = home;
        this.isDomesticEnabled = isDomesticEnabled;
        this.installationCountry = installationCountry;
    }

    /**
     * "REC" with domestic enabled calls data.applyAddressFilter with true, and "REC" without it
     * calls data.applyRecipientsFilter with false. Any other type calls data.applyAddressFilter
     * with true. A null address type throws NullPointerException.
     */
    List<AddressCatalogValue> applyAddressFilter(AddressFilter _filter, boolean flag) throws BussinessException {
        if (_filter.getAddressType().equals("REC")) {
            if (isDomesticEnabled()) {
                return data.applyAddressFilter(_filter, getUser(), true, getInstallationCountry());
            } else {
                return data.applyRecipientsFilter(_filter, getUser(), false, getInstallationCountry());
            }
        } else {
            return data.applyAddressFilter(_filter, getUser(), true, getInstallationCountry());
        }
    }

    public long countGroupAddresses(String name) throws BussinessException {
        return data.countGroupAddresses(name);
    }

    /**
     * Dependent rows (return info, return measures, sender credentials) are removed before the
     * catalog row itself. A failure skips the later steps and reaches the caller as
     * BussinessException with the same message.
     */
    public void deleteAddressCatalog(String id) throws BussinessException {
        try {
            data.deleteReturnInfo(id);
            data.deleteReturnMeasures(id);
            data.deleteSenderCredentials(id);
            data.deleteAddressCatalog(id);
        } catch (Exception e) {
            e.printStackTrace();
            throw new BussinessException(e.getMessage());
        }
    }

    public void quitWaitCursor() {
        setCursor(Cursor.DEFAULT_CURSOR);
    }

    /**
     * For a sender ("SDR") address, looks up sender credentials by compid and, if a row exists,
     * sets a CredentialPK with its web-service account and meter. A null result or a non-sender
     * address is returned without that step.
     */
    public AddressCatalogValue getAddressCatalog(String pk, Long userId) throws BussinessException {
        AddressCatalogValue out = data.getAddressCatalog(pk, userId);
        if (out != null) {
            if (out.getAddressTypeId().equals("SDR")) {
                SenderCredentialsValue scv = data.getSenderCredentials(out.getCompid());
                if (scv != null) {
                    CredentialPK cpk = new CredentialPK();
                    cpk.setAccount(scv.getWsAccount());
                    cpk.setMeter(scv.getWsMeter());
                    out.setSenderCredential(cpk);
                }
            }
        }
        return out;
    }

    /**
     * Same sender-credential step as the user-scoped overload, but the lookup takes only the key.
     */
    public AddressCatalogValue getAddressCatalog(String pk) throws BussinessException {
        AddressCatalogValue out = data.getAddressCatalog(pk);
        if (out != null) {
            if (out.getAddressTypeId().equals("SDR")) {
                SenderCredentialsValue scv = data.getSenderCredentials(out.getCompid());
                if (scv != null) {
                    CredentialPK cpk = new CredentialPK();
                    cpk.setAccount(scv.getWsAccount());
                    cpk.setMeter(scv.getWsMeter());
                    out.setSenderCredential(cpk);
                }
            }
        }
        return out;
    }

    public long getUser() {
        return user;
    }

    public boolean isGroupMember(String addressId) throws BussinessException {
        return data.isGroupMember(addressId);
    }

    public void deleteMembership(String addressId) throws BussinessException {
        data.deleteMembership(addressId);
    }

    /**
     * Upper-cases the compid; the owner is given explicitly instead of taken from the current
     * user.
     */
    public void setDefaultAddress(AddressCatalogValue address, String type, Long owner) throws BussinessException {
        data.setDefaultAddress(address.getCompid().toUpperCase(), type, owner);
    }

    public void setDefaultAddress(AddressCatalogValue address, String type) throws BussinessException {
        data.setDefaultAddress(address.getCompid().toUpperCase(), type, user);
    }

    /**
     * Passes addressId unchanged, without the upper-casing that the value overloads apply.
     */
    public void setDefaultAddress(String addressId, String type) throws BussinessException {
        data.setDefaultAddress(addressId, type, user);
    }

    public String getInstallationCountry() {
        return installationCountry;
    }

    public void setInstallationCountry(String installationCountry) {
        this.installationCountry = installationCountry;
    }

    /**
     * Upsert on compid: the existence check uses the lookup without a user, then it inserts if
     * nothing is found and updates otherwise. Neither branch calls validate(), which
     * updateAddressCatalog does.
     */
    public void addAddressCatalog(AddressCatalogValue address) throws BussinessException {
        System.out.println("addAddressCatalog");
        System.out.println(address);
        System.out.println(address.getAddr3());
        System.out.println(address.getAdditional2());
        if (data.getAddressCatalog(address.getCompid()) == null) {
            data.addAddressCatalog(address);
        } else {
            data.updateAddressCatalog(address);
        }
    }

    public List<CredentialValue> getAllCredentials(boolean includeTest) throws BussinessException {
        return data.getAllCredential(true);
    }

    public SenderCredentialsValue getSenderCredential(String compid) throws BussinessException {
        return data.getSenderCredentials(compid);
    }

    /**
     * Scoped to the current user, unlike getAnyCredential.
     */
    public CredentialValue getCredentials(String account, String meter) throws BussinessException {
        return data.getCredential(account, meter, user);
    }

    public void setCursor(int cursorType) {
        frame.setCursor(Cursor.getPredefinedCursor(cursorType));
    }

    /**
     * Reads home/resources/states/<countryCode>.xml; for example, "US" gives .../states/US.xml.
     * Returns one [code, name] pair per state, in getState order. A missing file gives an empty
     * list, not null, and any load exception propagates.
     */
    public ArrayList<String[]> getStates(String countryCode) throws JAXBException, FileNotFoundException, Exception {
        StatesFile sf = new StatesFile();
        ArrayList<String[]> al = new ArrayList<String[]>();
        File f = new File(home + File.separatorChar + "resources" + File.separatorChar + "states" + File.separatorChar + countryCode + ".xml");
        if (f.exists()) {
            // The result is cast to Country, so any other type throws ClassCastException.
            Country c = (Country) sf.marshall(home + File.separatorChar + "resources" + File.separatorChar + "states" + File.separatorChar + countryCode + ".xml");
            List sts = c.getState();
            Iterator it = sts.iterator();
            while (it.hasNext()) {
                String[] out = new String[2];
                State elem = (State) it.next();
                out[0] = elem.getCode();
                out[1] = elem.getName();
                al.add(out);
            }
            return al;
        } else {
            return al;
        }
    }

    /**
     * Valid only for a trimmed 9-character account of digits that are not all the same and whose
     * last digit passes a weighted mod-11 check. Null, any other length or any non-digit give
     * false.
     */
    public boolean isValidFdxAccount(String acc) {
        int factor;
        boolean isvalid = false;
        if (acc != null) {
            // Trim is reapplied on each use, so "  123456785 " still counts as 9 characters.
            if (acc.trim().length() == 9) {
                boolean igual = true;
                String lastChar = acc.trim().substring(0, 1);
                for (int h = 1; h < acc.trim().length() && igual == true; h++) {
                    if (lastChar.equals(acc.trim().substring(h, h + 1)) == false) {
                        igual = false;
                    }
                }

                // Without this step, 000000000 would pass: its sum is 0, so its check digit also
                // works out to 0.
                if (igual == true) {
                    return false;
                }
                boolean num = true;
                int suma = 0;
                for (int h = 0; h < acc.trim().length() && num == true; h++) {
                    try {
                        Integer t = new Integer(acc.trim().substring(h, h + 1));
                        factor = 0;
                        // Weights 3,2,7,6,5,4,3,2 apply to positions 0-7. Position 8 has no case
                        // and keeps factor 0, so it only needs to parse as a digit.
                        switch(h) {
                            case (0) :
                                factor = 3;
                                break;
                            case (1) :
                                factor = 2;
                                break;
                            case (2) :
                                factor = 7;
                                break;
                            case (3) :
                                factor = 6;
                                break;
                            case (4) :
                                factor = 5;
                                break;
                            case (5) :
                                factor = 4;
                                break;
                            case (6) :
                                factor = 3;
                                break;
                            case (7) :
                                factor = 2;
                                break;
                        }

                        suma += t.intValue() * factor;
                    } catch (NumberFormatException e) {
                        num = false;
                    }
                }

                if (num == true) {
                    // Example for 12345678?: the sum is 3+4+21+24+25+24+21+16 = 138, 138 % 11 = 6
                    // and res = 5, so 123456785 is valid.
                    int res = 11 - (suma % 11);
                    // Remainders 0 and 1 give 11 and 10; both become check digit 0.
                    if (res >= 10) {
                        res = 0;
                    }

                    // Rebuilds the account from its first eight digits plus the computed digit,
                    // then compares it with the trimmed input.
                    String finalAccount = acc.trim().substring(0, 8) + res;
                    if (acc.trim().equals(finalAccount.trim())) {
                        isvalid = true;
                    }
                }
            }
        }

        return isvalid;
    }

    public void addSenderCredential(SenderCredentialsValue scv) throws BussinessException {
        data.addSenderCredentials(scv);
    }

    /**
     * If validate() throws, the exception is rethrown as BussinessException with the same message
     * and no update happens.
     */
    public void updateAddressCatalog(AddressCatalogValue address) throws BussinessException {
        try {
            address.validate();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new BussinessException(ex.getMessage());
        }
        data.updateAddressCatalog(address);
    }

    public void removeAllSenderCredentials(String compid) throws BussinessException {
        data.deleteSenderCredentials(compid);
    }

    public CredentialValue getAnyCredential(String account, String meter) throws BussinessException {
        return data.getAnyCredential(account, meter);
    }

    public String getResourcesPath() {
        return home + File.separatorChar + "resources";
    }

    /**
     * Returns two-column rows sorted ascending by the second column. Rows come from the data
     * layer, or from resources/countries.xml when it returns null. Rows are keyed by their second
     * column, so duplicates collapse and keep the first column of the later row. For example,
     * {["B","Zed"],["A","Alpha"]} becomes {["A","Alpha"],["B","Zed"]}.
     */
    public String[][] getCountries() throws Exception, JAXBException {
        try {
            String[][] out = data.getCountries();

            if (out == null) {
                out = CountryFile.getAllCountries(getResourcesPath() + File.separatorChar + "countries.xml");
            }

            HashMap ht2 = new HashMap();
            for (int i = 0; i < out.length; i++) {
                ht2.put(out[i][1], out[i][0]);
            }

            Set s = ht2.keySet();
            ArrayList al = new ArrayList(s);
            // Natural String order is case-sensitive, so upper-case keys sort before lower-case
            // ones.
            Collections.sort(al);
            Iterator it = al.iterator();
            String[][] out2 = new String[al.size()][2];
            int i = 0;
            while (it.hasNext()) {
                out2[i][1] = it.next().toString();
                out2[i][0] = ht2.get(out2[i][1]).toString();
                i++;
            }
            return out2;
        } catch (Exception ex) {
            throw ex;
        }
    }

    boolean isDomesticEnabled() {
        return this.isDomesticEnabled;
    }

    public void removeAllAddressesFromGroup(String group, boolean deleteParent) throws BussinessException {
        data.removeAllAddressesFromGroup(group, deleteParent);
    }

    public void deleteGroup(String name, Long userId) throws BussinessException {
        data.deleteAddressGroup(name, userId);
    }

    public ArrayList getAllGroups() throws BussinessException {
        return data.getAllGroups(Long.valueOf(user));
    }

    /**
     * Uses the name as given; getAddressGroup upper-cases it first, so a null name throws there.
     */
    public AddressGroupValue getGroup(String group) throws BussinessException {
        return data.getAddressGroup(group);
    }

    public AddressGroupValue getAddressGroup(String val) throws BussinessException {
        return data.getAddressGroup(val.toUpperCase());
    }

    public void addAddressGroup(AddressGroupValue val) throws BussinessException {
        data.addAddressGroup(val);
    }

    public void addGroupAddresses(GroupAddressesValue gav) throws BussinessException {
        data.addGroupAddresses(gav);
    }

    public void updateGroup(AddressGroupValue group) throws BussinessException {
        data.updateAddressGroup(group);
    }

    /**
     * The boolean becomes the scope "DOMESTIC" or "IP", sent with the installation country.
     */
    public ArrayList getGroupAddreses(String type, String groupName, boolean isDomestic) throws BussinessException {
        return data.getGroupAddreses(type, groupName, (isDomestic ? "DOMESTIC" : "IP"), installationCountry);
    }

    public void setWaitCursor() {
        setCursor(Cursor.WAIT_CURSOR);
    }

    /**
     * Same scope mapping as getGroupAddreses, and also passes the current user and the filter.
     */
    public ArrayList getNotGroupAddreses(String type, String groupName, boolean isDomestic, AddressFilter filter) throws BussinessException {
        return data.getNotGroupAddreses(type, groupName, (isDomestic ? "DOMESTIC" : "IP"), user, installationCountry, filter);
    }

    public String[] getUrsaZips() throws BussinessException {
        return data.getUrsaZip();
    }
}

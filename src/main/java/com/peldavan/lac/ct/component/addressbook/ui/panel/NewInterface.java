/*
 * Declares address-book persistence operations where each call receives the java.sql.Connection to
 * run on, so the caller chooses the connection and can share it across calls. It covers catalog
 * rows, groups and their members, sender credentials, return info and measures, and credentials.
 * Most writes return a boolean.
 */
package com.peldavan.lac.ct.component.addressbook.ui.panel;

import com.peldavan.lac.ct.decaff.bo.AddressCatalogValue;
import com.peldavan.lac.ct.decaff.bo.AddressGroupValue;
import com.peldavan.lac.ct.decaff.bo.CredentialValue;
import com.peldavan.lac.ct.decaff.bo.GroupAddressesValue;
import com.peldavan.lac.ct.decaff.bo.SenderCredentialsValue;

import java.sql.Connection;
import java.util.ArrayList;

public interface NewInterface {
    public boolean addAddressCatalog(AddressCatalogValue address, Connection conn) throws BussinessException;

    public boolean addAddressGroup(AddressGroupValue group, Connection p) throws BussinessException;

    public boolean addGroupAddresses(GroupAddressesValue groupAddresses, Connection p) throws BussinessException;

    public boolean addSenderCredentials(SenderCredentialsValue senderCredentials, Connection p) throws BussinessException;

    public boolean deleteAddressCatalog(String id, Connection p) throws BussinessException;

    public boolean deleteAddressGroup(String name, Long userId, Connection p) throws BussinessException;

    public void deleteMembership(String addressId, Connection p) throws BussinessException;

    public boolean deleteReturnInfo(String id, Connection p) throws BussinessException;

    /**
     * Also takes a user id; the overload below takes only the id.
     */
    public boolean deleteReturnMeasures(String id, Long userId, Connection p) throws BussinessException;

    public boolean deleteReturnMeasures(String id, Connection p) throws BussinessException;

    /**
     * Takes the address id with an account, meter and user, while the overload below takes only
     * the compid.
     */
    public boolean deleteSenderCredentials(String addressId, String lastAccount, String lastMeter, long _user, Connection p) throws BussinessException;

    public boolean deleteSenderCredentials(String compid, Connection p) throws BussinessException;

    /**
     * Offered with and without a user id, matching the two AbLogic.getAddressCatalog lookups.
     */
    public AddressCatalogValue getAddressCatalog(String id, Long userId, Connection p) throws BussinessException;

    public AddressCatalogValue getAddressCatalog(String id, Connection p) throws BussinessException;

    public AddressGroupValue getAddressGroup(String name, Connection p) throws BussinessException;

    public ArrayList<CredentialValue> getAllCredential(boolean onlyActive, Connection conn) throws BussinessException;

    /**
     * Returns typed groups and declares plain Exception; the next form takes a user and returns a
     * raw list with BussinessException.
     */
    public ArrayList<AddressGroupValue> getAllGroups(Connection p) throws Exception;

    public ArrayList getAllGroups(Connection p, Long user) throws BussinessException;

    public CredentialValue getAnyCredential(String account, String meter, Connection p) throws BussinessException;

    public CredentialValue getCredential(String account, String meter, Long user, Connection p) throws BussinessException;

    public SenderCredentialsValue getSenderCredentials(String compid, Connection p) throws BussinessException;

    public boolean updateAddressCatalog(AddressCatalogValue address, Connection p) throws BussinessException;

    public boolean updateAddressGroup(AddressGroupValue group, Connection p) throws BussinessException;
}

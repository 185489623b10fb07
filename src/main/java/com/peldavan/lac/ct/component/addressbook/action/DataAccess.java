/*
 * Declares the data operations the address book uses. These cover filtering catalog addresses and
 * recipients, and adding, updating, deleting and reading catalog entries, groups, group
 * memberships and sender credentials. They also read credentials, countries, postal-code data sets
 * and session values such as the home app and the user. Most operations report failure through
 * BussinessException. The four session accessors declare no checked exception, and the no-argument
 * getAllGroups declares plain Exception.
 */
package com.peldavan.lac.ct.component.addressbook.action;

import com.peldavan.lac.ct.component.addressbook.ui.panel.AddressFilter;
import com.peldavan.lac.ct.component.addressbook.ui.panel.BussinessException;
import com.peldavan.lac.ct.decaff.bo.AddressCatalogValue;
import com.peldavan.lac.ct.decaff.bo.AddressGroupValue;
import com.peldavan.lac.ct.decaff.bo.CredentialValue;
import com.peldavan.lac.ct.decaff.bo.GroupAddressesValue;
import com.peldavan.lac.ct.decaff.bo.SenderCredentialsValue;

import java.util.ArrayList;

public interface DataAccess {
        /**
         * Returns a typed AddressCatalogValue list, unlike the group-address lookups below, which
         * return raw lists.
         */
        public ArrayList<AddressCatalogValue> applyAddressFilter(AddressFilter afe,Long userId,boolean sent,String groupId)throws BussinessException;
        public ArrayList<AddressCatalogValue> applyRecipientsFilter(AddressFilter afe,Long userId,boolean sent,String groupId)throws BussinessException;
        public boolean setDefaultAddress(String adrcCode,String groupId,Long userId)throws BussinessException;
        public boolean removeAllAddressesFromGroup(String ownerId,boolean cascade)throws BussinessException;
        /**
         * Raw ArrayList: the element type is not declared here, so callers cast each element they
         * read.
         */
        public ArrayList getGroupAddreses(String id,String ownerId,String homeApp,String filterText)throws BussinessException;
        /**
         * Takes the user id as a primitive long, so it cannot be null, while several other user
         * ids in this interface are Long.
         */
        public ArrayList getNotGroupAddreses(String id,String ownerId,String homeApp,long userId,String filterText,AddressFilter af)throws BussinessException;
        public boolean addAddressCatalog(AddressCatalogValue 	addresValue)throws BussinessException;     
        public boolean addAddressGroup(AddressGroupValue 	addresValue)throws BussinessException;
        public boolean addGroupAddresses(GroupAddressesValue 	addresValue)throws BussinessException;
        public boolean addSenderCredentials(SenderCredentialsValue 	addresValue)throws BussinessException;        
        public boolean deleteAddressCatalog(String ownerId)throws BussinessException;
        public boolean deleteAddressGroup(String ownerId,Long usernameId)throws BussinessException;
        /**
         * The only delete operation that returns nothing, so success shows only as the absence of
         * a BussinessException.
         */
        public void    deleteMembership(String ownerId)throws BussinessException;
        public boolean deleteReturnInfo(String ownerId)throws BussinessException;
        /**
         * Overloaded: this form takes an owner and a Long user id, and the next takes only a user
         * id as a String.
         */
        public boolean deleteReturnMeasures(String ownerId,Long usernameId)throws BussinessException;
        public boolean deleteReturnMeasures(String usernameId)throws BussinessException;
        /**
         * Sender credentials can be deleted by owner, name, catalog and user, or by address code
         * alone.
         */
        public boolean deleteSenderCredentials(String ownerId,String name,String catalogId,long userId)throws BussinessException;
        public boolean deleteSenderCredentials(String adrcCode)throws BussinessException;
        /**
         * Overloaded with and without a user id; the one-argument form looks up by owner id alone.
         */
        public AddressCatalogValue getAddressCatalog(String ownerId,Long userId )throws BussinessException;
        public AddressCatalogValue getAddressCatalog(String ownerId )throws BussinessException;        
        public AddressGroupValue getAddressGroup(String adrcCode )throws BussinessException;
        public ArrayList<CredentialValue> getAllCredential(boolean simple)throws BussinessException;
        /**
         * The only method declaring plain Exception, so callers must catch more broadly than for
         * the Long overload, which also returns a raw list.
         */
        public ArrayList<AddressGroupValue> getAllGroups() throws Exception;
        public ArrayList   getAllGroups(Long username)throws BussinessException; 
        public CredentialValue getAnyCredential(String id, String countryCode)throws BussinessException;
        public CredentialValue getCredential(String country,String id,Long ownerId )throws BussinessException;
        public SenderCredentialsValue getSenderCredentials(String adrcCode)throws BussinessException;
        public boolean updateAddressCatalog(AddressCatalogValue addresValue)throws BussinessException;
        public boolean updateAddressGroup(AddressGroupValue addresValue)throws BussinessException;
        public boolean isGroupMember(String adrcCode)throws BussinessException; 
        public String  getHomeApp();
        public long  getUser();
        public boolean isDomesticEnabled();
        public String getInstallationCountry();    
        public String[][]getCountries() throws BussinessException;
        public String[] getUrsaZip()throws BussinessException;
        public long countGroupAddresses(String adrcCode)throws BussinessException;

        
}

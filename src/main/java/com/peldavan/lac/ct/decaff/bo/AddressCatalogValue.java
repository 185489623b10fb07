/*
 * A mutable bean for one address book entry, with a getter and setter for each field.
 * JdbcDataAccess fills it from a catalog row and reads it back, in column order, for inserts and
 * updates. Two fields, isDefault and senderCredential, are not catalog columns. copyTo overwrites
 * a second instance field by field, and validate throws when the code is blank.
 */
package com.peldavan.lac.ct.decaff.bo;

/**
 * One address book entry: its code, type, owner, address, contact and account data.
 */
public class AddressCatalogValue {
    /**
     * The entry's key. The store looks entries up, updates them and deletes them by it, and
     * validate requires it.
     */
    private String compid;
    /**
     * Listings select entries by this type, and a user's default entry is kept once per type.
     */
    private String addressTypeId;
    private String compname;
    private String contname;
    private String addr1;
    private String addr2;
    private String addr3;
    private String city;
    private String statecode;
    private String zipcode;
    private String country;
    private String phone1;
    private String phone2;
    private String email;
    private String email2;
    private String fax;
    private String sign;
    private String ein;
    private String additional1;
    private String additional2;
    private String additional3;
    private String additional4;
    private String additional5;
    /**
     * Reached through accessors whose names differ from the field, and stored in the
     * CARRIER_ACCOUNT column.
     */
    private String carrierAccount;
    /**
     * Reached through get3rdPartyAccount and set3rdPartyAccount, and stored in
     * THIRD_PARTY_ACCOUNT.
     */
    private String thirdPartyAccount;
    /**
     * Kept as text. The store's queries treat the entry as public only when it equals "Y".
     */
    private String isPublic;
    /**
     * Not a stored column: set from the default-address join when listing, and left out of the
     * insert and update values.
     */
    private boolean isDefault;
    /**
     * The owner's id, kept as a Long so a missing owner stays null instead of becoming 0.
     */
    private Long userId;
    /**
     * Neither read nor written by JdbcDataAccess's catalog SQL. It moves only through its
     * accessors and copyTo.
     */
    private CredentialPK senderCredential;

    public String getCompid() {
        return compid;
    }

    public void setCompid(String compid) {
        this.compid = compid;
    }

    public String getAddressTypeId() {
        return addressTypeId;
    }

    public void setAddressTypeId(String addressTypeId) {
        this.addressTypeId = addressTypeId;
    }

    public String getCompname() {
        return compname;
    }

    public void setCompname(String compname) {
        this.compname = compname;
    }

    public String getContname() {
        return contname;
    }

    public void setContname(String contname) {
        this.contname = contname;
    }

    public String getAddr1() {
        return addr1;
    }

    public void setAddr1(String addr1) {
        this.addr1 = addr1;
    }

    public String getAddr2() {
        return addr2;
    }

    public void setAddr2(String addr2) {
        this.addr2 = addr2;
    }

    public String getAddr3() {
        return addr3;
    }

    public void setAddr3(String addr3) {
        this.addr3 = addr3;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStatecode() {
        return statecode;
    }

    public void setStatecode(String statecode) {
        this.statecode = statecode;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPhone1() {
        return phone1;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    public String getPhone2() {
        return phone2;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail2() {
        return email2;
    }

    public void setEmail2(String email2) {
        this.email2 = email2;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getEin() {
        return ein;
    }

    public void setEin(String ein) {
        this.ein = ein;
    }

    public String getAdditional1() {
        return additional1;
    }

    public void setAdditional1(String additional1) {
        this.additional1 = additional1;
    }

    public String getAdditional2() {
        return additional2;
    }

    public void setAdditional2(String additional2) {
        this.additional2 = additional2;
    }

    public String getAdditional3() {
        return additional3;
    }

    public void setAdditional3(String additional3) {
        this.additional3 = additional3;
    }

    public String getAdditional4() {
        return additional4;
    }

    public void setAdditional4(String additional4) {
        this.additional4 = additional4;
    }

    public String getAdditional5() {
        return additional5;
    }

    public void setAdditional5(String additional5) {
        this.additional5 = additional5;
    }

    public String getFedexAccount() {
        return carrierAccount;
    }

    public void setFedexAccount(String carrierAccount) {
        this.carrierAccount = carrierAccount;
    }

    public String get3rdPartyAccount() {
        return thirdPartyAccount;
    }

    public void set3rdPartyAccount(String thirdPartyAccount) {
        this.thirdPartyAccount = thirdPartyAccount;
    }

    public String getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(String isPublic) {
        this.isPublic = isPublic;
    }

    public boolean isIsDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public CredentialPK getSenderCredential() {
        return senderCredential;
    }

    public void setSenderCredential(CredentialPK senderCredential) {
        this.senderCredential = senderCredential;
    }

    /**
     * Copies every field into the target, so a caller holding the target sees these values.
     */
    public void copyTo(AddressCatalogValue target) {
        // Direct field assignment means both instances afterwards refer to the same CredentialPK
        // object, not to a copy of it. A null target throws NullPointerException at this first
        // assignment, before any field changes.
        target.compid = compid;
        target.addressTypeId = addressTypeId;
        target.compname = compname;
        target.contname = contname;
        target.addr1 = addr1;
        target.addr2 = addr2;
        target.addr3 = addr3;
        target.city = city;
        target.statecode = statecode;
        target.zipcode = zipcode;
        target.country = country;
        target.phone1 = phone1;
        target.phone2 = phone2;
        target.email = email;
        target.email2 = email2;
        target.fax = fax;
        target.sign = sign;
        target.ein = ein;
        target.additional1 = additional1;
        target.additional2 = additional2;
        target.additional3 = additional3;
        target.additional4 = additional4;
        target.additional5 = additional5;
        target.carrierAccount = carrierAccount;
        target.thirdPartyAccount = thirdPartyAccount;
        target.isPublic = isPublic;
        target.isDefault = isDefault;
        target.userId = userId;
        target.senderCredential = senderCredential;
    }

    /**
     * Throws when the entry cannot be stored: the code is mandatory.
     */
    public void validate() throws Exception {
        // Blank counts as missing: null, empty or only whitespace, so a code of "  " fails after
        // trim.
        if (compid == null || compid.trim().length() == 0) {
            throw new Exception("The address code is missing");
        }
    }

}

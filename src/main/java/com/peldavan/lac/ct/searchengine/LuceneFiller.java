package com.peldavan.lac.ct.searchengine;

/**
 * Receives the fields of a search result picked by the user.
 */
public interface LuceneFiller {
    /**
     * A picked result's fields arrive through these setters, one field each.
     */
    public void setCompany(String company);

    public void setContact(String contact);

    public void setAddress1(String addr1);

    public void setAddress2(String addr2);

    public void setCity(String city);

    public void setPostalCode(String postalCode);

    public void setVatEin(String vat);

    public void setPhone(String phone);

    public void setById(String id);
}

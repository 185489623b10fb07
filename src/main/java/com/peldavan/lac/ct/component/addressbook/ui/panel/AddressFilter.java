/*
 * Holds one address-book search: a column and value to match, a wildcard, an address type, a sort
 * column with direction, and an optional fixed country. AbLogic.applyAddressFilter reads the
 * address type to choose the query and then hands the whole filter to the data layer.
 */
package com.peldavan.lac.ct.component.addressbook.ui.panel;

import java.io.Serializable;

public class AddressFilter implements Serializable {
    /**
     * Public column constants; nothing in this class checks that column holds one of them.
     */
    public static String CODE_COLUMN = "COMPID";

    public static String CONTACT_COLUMN = "CONTNAME";

    public static String COMPANY_COLUMN = "COMPNAME";

    public static String CITY_COLUMN = "CITY";

    public static String COUNTRY_COLUMN = "COUNTRY";

    public static String ADDRESS_COLUMN = "ADDR1";

    private String column;

    private String value;

    private String wildCard;

    private String staticCountry;

    /**
     * Ascending unless setAsc(false) is called; neither constructor sets it.
     */
    private boolean asc = true;

    private String sortBy;

    private String addressType;

    /**
     * Leaves the static country null.
     */
    public AddressFilter(String col, String val, String wl, String addressType, String _sortBy) {
        this(col, val, wl, addressType, _sortBy, null);
    }

    /**
     * Every field except staticCountry goes through its setter; staticCountry is assigned
     * directly.
     */
    public AddressFilter(String col, String val, String wl, String addressType, String _sortBy, String country) {
        setColumn(col);
        setValue(val);
        setWildCard(wl);
        setAddressType(addressType);
        setSortBy(_sortBy);
        staticCountry = country;
    }

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getWildCard() {
        return wildCard;
    }

    public void setWildCard(String wildCard) {
        this.wildCard = wildCard;
    }

    public String getAddressType() {
        return addressType;
    }

    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }

    public boolean isAsc() {
        return asc;
    }

    public void setAsc(boolean asc) {
        this.asc = asc;
    }

    public String getSortBy() {
        return sortBy;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

    public String getStaticCountry() {
        return staticCountry;
    }

    public void setStaticCountry(String staticCountry) {
        this.staticCountry = staticCountry;
    }
}

package com.peldavan.lac.ct.address.datasrc;

/**
 * One row of a zip data set: a city and one of its postal codes.
 */
public class Address {
    /**
     * JAXB fills both fields through the public getter and setter pairs, from <city> and
     * <zipcode>.
     */
    private String city;

    private String zipcode;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }
}

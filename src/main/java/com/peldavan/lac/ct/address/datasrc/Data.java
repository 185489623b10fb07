/*
 * JAXB root for the data element; each address child element becomes one Address in the list
 * reached through the getter and setter.
 */
package com.peldavan.lac.ct.address.datasrc;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * A zip data set: {@code <data><address><city>ŁÓDŹ</city><zipcode>90-001</zipcode></address>...</data>}.
 */
@XmlRootElement(name = "data")
public class Data {
    /**
     * Starts as an empty list rather than null, so a caller can iterate even before anything has
     * been unmarshalled.
     */
    private List<Address> address = new ArrayList<Address>();

    public List<Address> getAddress() {
        return address;
    }

    public void setAddress(List<Address> address) {
        this.address = address;
    }
}

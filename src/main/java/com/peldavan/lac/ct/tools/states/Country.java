/*
 * Binds a states file through JAXB: the root country element holds State beans, read by their code
 * and name properties.
 */
package com.peldavan.lac.ct.tools.states;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * A states file: {@code <country><state><code>JA</code><name>JALISCO</name></state>...</country>}.
 */
@XmlRootElement(name = "country")
public class Country {
    /**
     * Starts empty, so a Country made without a file has no states rather than a null list.
     */
    private List<State> state = new ArrayList<State>();

    public List<State> getState() {
        return state;
    }

    public void setState(List<State> state) {
        this.state = state;
    }
}

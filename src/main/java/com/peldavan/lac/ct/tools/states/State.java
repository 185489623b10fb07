package com.peldavan.lac.ct.tools.states;

/**
 * A state of a country: its code and name.
 */
public class State {
    /**
     * Filled from the code and name child elements of a state element.
     */
    private String code;

    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

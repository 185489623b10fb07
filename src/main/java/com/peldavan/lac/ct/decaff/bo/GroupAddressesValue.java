package com.peldavan.lac.ct.decaff.bo;

/**
 * One membership row: the group's name and the code of the entry in it.
 */
public class GroupAddressesValue {
    /**
     * One object per membership, so a group's name repeats once for each entry in it.
     */
    private String name;
    private String compId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompId() {
        return compId;
    }

    public void setCompId(String compId) {
        this.compId = compId;
    }
}

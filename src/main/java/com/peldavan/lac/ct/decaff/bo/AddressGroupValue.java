/*
 * Holds one recipient group as a plain bean with one getter and setter per field; the setters
 * store whatever they are given, null included.
 */
package com.peldavan.lac.ct.decaff.bo;

/**
 * A recipient group: its name, description, type ("DOMESTIC" or "IP") and owner.
 */
public class AddressGroupValue {
    private String name;
    private String description;
    private String groupType;
    /**
     * A primitive long, so an owner never set reads as 0, unlike the boxed Long owners of the
     * credential beans.
     */
    private long userId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    /**
     * Callers use the underscored names get_userId and set_userId; there is no getUserId.
     */
    public long get_userId() {
        return userId;
    }

    public void set_userId(long userId) {
        this.userId = userId;
    }
}

package com.peldavan.lac.ct.decaff.bo;

/**
 * An address book entry with a check mark, for the group screen's tables.
 */
public class AddressBookSelectionValue extends AddressCatalogValue {
    /**
     * Not read or written by JdbcDataAccess, so every row read starts unselected.
     */
    private boolean isSelected;

    public boolean isIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}

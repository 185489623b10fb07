/*
 * Contract for an action run by performAction, which returns a boolean and may throw any
 * exception.
 */
package com.peldavan.lac.ct.component.addressbook.action;

public interface AddressCatalogAction {
    public abstract boolean performAction() throws Exception;
}

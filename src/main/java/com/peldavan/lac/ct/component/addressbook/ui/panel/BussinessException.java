/*
 * Checked exception that carries only a message, for address-book failures.
 */
package com.peldavan.lac.ct.component.addressbook.ui.panel;

public class BussinessException extends Exception {
    public BussinessException(String msg) {
        super(msg);
    }
}

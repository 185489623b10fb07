package com.peldavan.lac.ct.cmd.ui.tools;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A document that refuses an insert that would make its text longer than max characters.
 */
public class LimitDocument extends PlainDocument {
    private final int max;

    public LimitDocument(int max) {
        this.max = max;
    }

    public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
        // The whole insert is refused when it does not fit, so a paste is dropped, not cut. A null
        // string inserts nothing.
        if (str != null && getLength() + str.length() <= max) {
            super.insertString(offset, str, attr);
        }
    }
}

// Stand-in for the host client's editor document: a plain text document limited to a number of characters.
package com.uvc.gui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class EditorDocument extends PlainDocument {
    private final int maxLength;

    /** maxLength characters at most. */
    public EditorDocument(int maxLength, boolean digitsOnly) {
        this.maxLength = maxLength;
    }

    @Override
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        if (str == null) {
            return;
        }
        int room = maxLength - getLength();
        super.insertString(offs, str.length() > room ? str.substring(0, room) : str, a);
    }
}

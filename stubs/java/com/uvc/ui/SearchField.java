// Stand-in for the host client's search field: fires "FindAction" on Enter and "QuickFindAction" as its text changes.
package com.uvc.ui;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SearchField extends JTextField {
    private ActionListener listener;

    public SearchField() {
        super(15);
        setActionCommand("FindAction");
        getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                quickFind();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                quickFind();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
            }
        });
    }

    private void quickFind() {
        if (listener != null) {
            listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "QuickFindAction"));
        }
    }

    /** A field sending its events to listener; hint (may be null) is its tooltip. */
    public static SearchField create(ActionListener listener, String hint) {
        SearchField field = new SearchField();
        field.setToolTipText(hint);
        field.listener = listener;
        field.addActionListener(listener);
        return field;
    }

    /** A new field for the current look, with this one's text, put in this one's place. */
    public SearchField recreate(ActionListener listener) {
        SearchField field = create(null, getToolTipText());
        field.setText(getText());
        field.listener = listener;
        field.addActionListener(listener);
        Container parent = getParent();
        if (parent != null) {
            int index = parent.getComponentZOrder(this);
            parent.remove(this);
            parent.add(field, index);
            parent.revalidate();
        }
        return field;
    }
}

/*
 * Adapts Swing's DefaultCellEditor to list rows. getListCellEditorComponent loads the row's value
 * into the delegate and returns the single shared text field.
 */
package altavia.speech.sentences.folders.mutable;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JList;
import javax.swing.JTextField;

/**
 * A text field editor for list rows: it starts from the row's text, and
 * Enter stops the edit.
 */
public class DefaultListCellEditor extends DefaultCellEditor implements ListCellEditor {

    private static final long serialVersionUID = 1L;

    public DefaultListCellEditor(JTextField textField) {
        super(textField);
    }

    public Component getListCellEditorComponent(JList list, Object value, boolean isSelected, int index) {
        // The text field delegate shows value.toString(), or an empty string for null.
        delegate.setValue(value);
        return editorComponent;
    }
}

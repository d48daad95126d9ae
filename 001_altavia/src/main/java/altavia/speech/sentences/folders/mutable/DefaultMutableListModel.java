/*
 * Makes every row of a DefaultListModel editable and writes each edit back through set.
 */
package altavia.speech.sentences.folders.mutable;

import javax.swing.DefaultListModel;

/**
 * A DefaultListModel whose rows are all editable.
 */
public class DefaultMutableListModel extends DefaultListModel implements MutableListModel {

    private static final long serialVersionUID = 1L;

    public boolean isCellEditable(int index) {
        return true;
    }

    /**
     * set replaces the element and fires a change for that index. An index out of range throws.
     */
    public void setValueAt(Object value, int index) {
        set(index, value);
    }
}

package altavia.speech.sentences.folders.mutable;

import javax.swing.ListModel;

/**
 * A list model whose elements can be replaced in place.
 */
public interface MutableListModel extends ListModel {

    /**
     * @return whether the row can be edited
     */
    boolean isCellEditable(int index);

    /**
     * Replaces the value of a row, as the editor gives it back.
     */
    void setValueAt(Object value, int index);
}

package altavia.speech.sentences.folders.mutable;

import java.awt.Component;

import javax.swing.CellEditor;
import javax.swing.JList;

/**
 * Editor of a list row, as TableCellEditor is for a table cell.
 */
public interface ListCellEditor extends CellEditor {

    /**
     * @return the component that edits the value of the row
     */
    Component getListCellEditorComponent(JList list, Object value, boolean isSelected, int index);
}

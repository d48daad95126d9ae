/*
 * Edit state lives in three fields: the editor, the component it supplied, and editingIndex, which
 * is -1 while no row is edited. editCellAt fills them and removeEditor clears them. The editor
 * reports back through editingStopped or editingCanceled.
 */
package altavia.speech.sentences.folders.mutable;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/**
 * A JList whose rows can be edited in place through a ListCellEditor when
 * its model is a MutableListModel. A double-click starts editing; stopping
 * the edit writes the editor's value back with the model's setValueAt, and
 * cancelling it removes the editor. Single clicks are left to the other
 * listeners.
 */
public class JListMutable extends JList implements CellEditorListener {

    private static final long serialVersionUID = 1L;

    private transient ListCellEditor editor;

    private transient Component editorComp;

    private int editingIndex = -1;

    public JListMutable(ListModel model) {
        super(model);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    int index = locationToIndex(e.getPoint());
                    // locationToIndex gives the nearest row even for a click below the last one,
                    // so the row's bounds must also contain the point.
                    if (index >= 0 && getCellBounds(index, index).contains(e.getPoint())) {
                        editCellAt(index);
                    }
                }
            }
        });
    }

    public void setListCellEditor(ListCellEditor editor) {
        this.editor = editor;
    }

    public boolean isEditing() {
        return editorComp != null;
    }

    /**
     * Starts editing a row, when there is an editor and the model lets the
     * row be edited.
     *
     * @return whether editing started
     */
    public boolean editCellAt(int index) {
        // Refuses when no editor is set, when the model is not a MutableListModel, or when the
        // model will not let that row be edited.
        if (editor == null || !(getModel() instanceof MutableListModel)
            || !((MutableListModel) getModel()).isCellEditable(index)) {
            return false;
        }
        // An edit in progress is committed first. Stopping it fires editingStopped, which writes
        // the old row and removes its editor. If the editor refuses to stop, the current edit
        // stays.
        if (isEditing() && !editor.stopCellEditing()) {
            return false;
        }
        editingIndex = index;
        editorComp = editor.getListCellEditorComponent(this, getModel().getElementAt(index),
            isSelectedIndex(index), index);
        // The listener is registered per edit and removed in removeEditor, so it is attached once
        // at a time.
        editor.addCellEditorListener(this);
        Rectangle bounds = getCellBounds(index, index);
        editorComp.setBounds(bounds);
        add(editorComp);
        editorComp.validate();
        editorComp.requestFocusInWindow();
        repaint(bounds);
        return true;
    }

    /**
     * Takes the editor away without writing its value.
     */
    public void removeEditor() {
        if (editor != null) {
            editor.removeCellEditorListener(this);
        }
        if (editorComp != null) {
            remove(editorComp);
            editorComp = null;
            repaint();
        }
        editingIndex = -1;
        requestFocusInWindow();
    }

    public void editingStopped(ChangeEvent e) {
        int index = editingIndex;
        // The value and index are taken before removeEditor resets editingIndex to -1.
        Object value = editor.getCellEditorValue();
        removeEditor();
        // Skips the write when the model has shrunk in the meantime and the row is gone.
        if (index >= 0 && index < getModel().getSize()) {
            ((MutableListModel) getModel()).setValueAt(value, index);
        }
    }

    public void editingCanceled(ChangeEvent e) {
        removeEditor();
    }
}

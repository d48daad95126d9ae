/*
 * A list cell label that renders a sentence and acts as a leaf block for the highlighting code. It
 * is bound to one fixed row index, and its highlight and action calls go back to its ListRenderer
 * with that index.
 */
package altavia.speech.sentences;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import altavia.speech.handi.block.Block;

class ListItem extends JLabel implements Block {

    private static final long serialVersionUID = 1L;

    /**
     * Row of the list this label renders, fixed when ListRenderer creates its twelve items.
     */
    private final transient int index;

    private final transient ListRenderer renderer;

    public int getIndex() {
        return index;
    }

    private static final Border NO_FOCUS_BORDER = new EmptyBorder(1, 1, 1, 1);

    public ListItem(ListRenderer renderer, int index) {
        super();
        this.renderer = renderer;
        this.index = index;
        setOpaque(true);
    }

    /**
     * A leaf block: the only block it lists is itself.
     */
    public List<Block> getBlocks() {
        List<Block> list = new ArrayList<Block>();
        list.add(this);
        return list;
    }

    public void highlight(boolean light) {
        renderer.highlight(light, index);
    }

    /**
     * Sets the text, foreground, enabled state and border for one row; the background is left to
     * the caller, which sets it afterwards.
     */
    public Component getListCellRendererComponent(JList list, Object value,
            boolean isSelected, boolean cellHasFocus) {
        setComponentOrientation(list.getComponentOrientation());

        if (isSelected) {
            setForeground(list.getSelectionForeground());
        } else {
            setForeground(list.getForeground());
        }

        setIcon(null);

        // Sentence values show their text and other values their toString(); a null in either case
        // shows an empty label.
        if (value instanceof Sentence) {
            Sentence s = (Sentence) value;
            String toShow = s.getValue();
            setText((toShow == null) ? "" : toShow);
        } else {
            setText((value == null) ? "" : value.toString());
        }

        setEnabled(list.isEnabled());

        Border border = null;
        // A focused, selected cell uses the look-and-feel's selected-focus border if one is
        // defined, and otherwise falls back to the plain focus border.
        if (cellHasFocus) {
            if (isSelected) {
                border = UIManager.getBorder("List.focusSelectedCellHighlightBorder");
            }
            if (border == null) {
                border = UIManager.getBorder("List.focusCellHighlightBorder");
            }
        } else {
            border = NO_FOCUS_BORDER;
        }
        setBorder(border);

        return this;
    }

    /**
     * Labels are one-based: index 0 gives "Shift F1 ".
     */
    public String getShortcutLabel() {
        return renderer.getString(index + 1);
    }

    public void action() {
        renderer.action(index);
    }

}

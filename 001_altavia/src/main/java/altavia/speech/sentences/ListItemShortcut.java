/*
 * Wraps a ListItem in a panel with a small shortcut label on its left, so the pair behaves as one
 * list cell and one block. Rendering, colours, fonts, actions and highlighting are passed through
 * to the wrapped item.
 */
package altavia.speech.sentences;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

import altavia.speech.gui.utils.Colors;
import altavia.speech.handi.block.Block;
import altavia.speech.handi.block.BlockController;

class ListItemShortcut extends JPanel implements Block {

    private static final long serialVersionUID = 1L;

    private final transient ListItem item;

    /**
     * Background the item had before highlight(true); highlight(false) puts it back.
     */
    private transient Color back;

    public ListItemShortcut(ListItem item) {
        super();
        this.item = item;
        item.setOpaque(true);

        setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        // The label gets no extra width, while the item below takes all the spare horizontal
        // space.
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(1, 1, 1, 1);
        constraints.weightx = 0.0;
        JLabel label = new JLabel();
        label.setText(item.getShortcutLabel());
        label.setOpaque(true);
        label.setBackground(Colors.SELECTED);
        label.setForeground(Colors.ALTERN);
        label.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        add(label, constraints);

        constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0;
        add(item, constraints);

        // update size of label
        Dimension dim = label.getPreferredSize();
        // Keeps the shortcut column at least 25 pixels wide so that short labels line up.
        dim.width = Math.max(dim.width, 25);
        label.setPreferredSize(dim);
    }

    @Override
    public void setFont(Font f) {
        super.setFont(f);
        // The null check covers calls made while the JPanel super constructor installs
        // look-and-feel defaults, before item has been assigned.
        if (item != null) {
            item.setFont(f);
        }
    }

    public void action() {
        item.action();
    }

    public List<Block> getBlocks() {
        return item.getBlocks();
    }

    @Override
    public void setBackground(Color bg) {
        super.setBackground(bg);
        // Same null guard as in setFont; the item's background is the colour the list row shows.
        if (item != null) {
            item.setBackground(bg);
        }
    }

    @Override
    public void setForeground(Color fg) {
        super.setForeground(fg);
        if (item != null) {
            item.setForeground(fg);
        }
    }

    public void highlight(boolean light) {
        item.highlight(light);
        // The previous background is saved first so it can be restored; the highlight colour comes
        // from BlockController preferences, with Colors.HIGHLIGHT as the default.
        if (light) {
            back = item.getBackground();
            item.setBackground(Colors.getColor(BlockController.class,
                    "highlight", Colors.HIGHLIGHT));
        } else {
            item.setBackground(back);
        }
    }

    public Component getListCellRendererComponent(JList list, Object value,
            boolean isSelected, boolean cellHasFocus) {
        return item.getListCellRendererComponent(list, value, isSelected,
                cellHasFocus);
    }
}

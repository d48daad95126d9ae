/*
 * Renders list rows and exposes them as blocks for highlighting. Twelve ListItemShortcut cells are
 * built once and reused for rows 0 to 11, and later rows fall back to the inherited renderer.
 * Rendering row 0 of a non-empty list rebuilds the block tree and reloads colours and the font
 * from user preferences, so that step has to happen before other rows use those values.
 * highlight() and action() are called back by the items and change the JList's selection.
 */
package altavia.speech.sentences;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JList;

import altavia.speech.gui.Gui;
import altavia.speech.gui.utils.Colors;
import altavia.speech.handi.HandiListCellRenderer;
import altavia.speech.handi.block.Block;
import altavia.speech.handi.block.BlockComposite;
import altavia.speech.handi.block.BlockController;
import altavia.speech.handi.block.BlockHighlighter;

public class ListRenderer extends HandiListCellRenderer implements
        BlockHighlighter {

    private static final long serialVersionUID = 1L;

    private Color alternance1;

    private Color alternance2;

    private Color selection;

    private Font font;

    /**
     * Row chosen through action(); it is restored as the selection when the block tree is
     * unhighlighted.
     */
    private int selectedIndex = -1;

    /**
     * Root block returned by getMainBlock() and rebuilt by setGui().
     */
    private transient BlockComposite renderComposites;

    /**
     * Block currently being filled by setGui(); for short lists it is the root itself.
     */
    private transient BlockComposite block = new BlockComposite();

    private final transient List<Block> renderers = new ArrayList<Block>(12);

    private JList comboList;

    /**
     * Set by highlight(); when true, setGui() uses the highlight colour for selected rows.
     */
    private boolean light;

    public ListRenderer() {
        for (int i = 0; i < 12; i++) {
            renderers.add(createItem(i));
        }
    }

    protected Block createItem(int i) {
        return new ListItemShortcut(new ListItem(this, i));
    }

    @SuppressWarnings("serial")
    private void setGui() {
        int nb = comboList.getModel().getSize();

        renderComposites = new BlockComposite() {
            @Override
            public void highlight(boolean light) {
                super.highlight(light);
                if (!light) {
                    comboList.setSelectedIndex(selectedIndex);
                }
            }
        };

        // With four rows or fewer the items go straight into the root. Otherwise a new group
        // starts every four rows: 10 rows give groups 0-3, 4-7 and 8-9, and more than 12 rows are
        // capped at three groups of four.
        if (nb <= 4) {
            block = renderComposites;
        }

        final int max = nb > 12 ? 12 : nb;
        for (int i = 0; i < max; i++) {
            if (i % 4 == 0 && nb > 4) {
                block = new BlockComposite();
                renderComposites.addComponent(block);
            }
            Block renderer = renderers.get(i);
            block.addComponent(renderer);
        }

        final Preferences userPrefs = Preferences
                .userNodeForPackage(Gui.class);

        alternance1 = Colors.getColor(userPrefs, "alternance.1",
                Colors.ALTERN);
        alternance2 = Colors.getColor(userPrefs, "alternance.2",
                Colors.ALTERN_BIS);
        if (light) {
            selection = Colors.getColor(BlockController.class, "highlight",
                    Colors.HIGHLIGHT);
        } else {
            selection = Colors.getColor(userPrefs, "selection", Colors.SELECTED);
        }
        // The font falls back to Tahoma plain 17 when no "police" preference is stored.
        font = Font.decode(userPrefs.get("police", "Tahoma-PLAIN-17"));
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {
        Component comp = null;

        comboList = list;

        // Only the twelve prebuilt cells belong to the block tree; other rows are drawn by the
        // inherited renderer.
        if (index < 12) {
            if (index == 0 && list.getModel().getSize() != 0) {
                setGui();
            }

            comp = (Component) renderers.get(index);
        } else {
            comp = super.getListCellRendererComponent(list, value, index,
                    isSelected, cellHasFocus);
        }

        updateItem(list, value, isSelected, cellHasFocus, comp);

        // Background priority: the alternating colour by parity, then the selection colour, then
        // the hover colour, each overriding the one before.
        if (index % 2 == 0) {
            comp.setBackground(alternance1);
        } else {
            comp.setBackground(alternance2);
        }
        if (isSelected) {
            comp.setBackground(selection);
        }

        if (index == getHoveringIndex()) {
            comp.setBackground(this.getColor(index, isSelected));
        }

        comp.setFont(font);

        return comp;
    }

    @Override
    public void setHoveringIndex(int hoveringIndex) {
        super.setHoveringIndex(hoveringIndex);
        // L'index du Hover a été mis à jour
    }

    protected void updateItem(JList list, Object value, boolean isSelected,
            boolean cellHasFocus, Component comp) {
        if (comp instanceof ListItem) {
            ((ListItem) comp).getListCellRendererComponent(list, value,
                    isSelected, cellHasFocus);
        } else if (comp instanceof ListItemShortcut) {
            ((ListItemShortcut) comp).getListCellRendererComponent(list, value,
                    isSelected, cellHasFocus);
        }
    }

    public Block getMainBlock() {
        BlockComposite c = renderComposites;

        // No block is offered until a list has been rendered and it has at least one row.
        if (comboList == null || comboList.getModel().getSize() == 0) {
            c = null;
        }

        return c;
    }

    /**
     * Highlighting a row is shown by adding it to the list's selection, and unhighlighting by
     * removing it.
     */
    protected final void highlight(boolean light, int index) {
        this.light = light;

        if (light) {
            comboList.addSelectionInterval(index, index);
        } else {
            comboList.removeSelectionInterval(index, index);
        }

    }

    public final void action(final int index) {
        if (comboList != null && (index - 1) < comboList.getModel().getSize()) {
            light = false;
            // Clears any highlight selections and switches back to the normal selection colour
            // before selecting the chosen row, wrapping the change in
            // setValueIsAdjusting(true/false).
            comboList.clearSelection();
            selection = Colors.getColor(Gui.class, "selection",
                    Colors.SELECTED);
            comboList.setValueIsAdjusting(true);
            selectedIndex = index;
            comboList.setSelectedIndex(index);
            comboList.setValueIsAdjusting(false);
        }
    }

    /**
     * Builds the shortcut text shown beside each item; 3 gives "Shift F3 ".
     */
    public String getString(int i) {
        return "Shift F" + i + " ";
    }

}

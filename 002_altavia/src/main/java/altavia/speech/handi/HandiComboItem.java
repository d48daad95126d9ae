/*
 * One row of a combo box popup, drawn as an opaque label that also acts as a selectable block. The
 * renderer that created it configures it for each row through getListCellRendererComponent.
 * highlight and action pass the row index back to that renderer, which does the actual work.
 */
package altavia.speech.handi;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import altavia.speech.handi.block.Block;

/**
 * Classe d'une ligne.
 * @see JLabel
 */
public class HandiComboItem extends JLabel implements Block{

    private static final long serialVersionUID = 1L;

    /**
     * Recherche l'index de l'élément
     * @return l'index de l'élément
     */
    public final int getIndex() {
        return index;
    }
    
    private final transient int index;
    private final transient HandiComboRenderer renderer;

    /**
     * Constructeur de la ligne d'item
     * @param pRenderer la liste qui est à l'origine de la demande
     * @param anIndex l'indice de la ligne
     */
    public HandiComboItem(HandiComboRenderer pRenderer,int anIndex){
        renderer = pRenderer;
        index = anIndex;
        // Labels are transparent by default; making the row opaque lets a background color set on
        // it be painted.
        setOpaque(true);
        
    }
    
    /**
     * @see altavia.speech.handi.block.Block#getBlocks()
     */
    public List<Block> getBlocks() {
        // A new one-element list is built on each call, so callers may modify it.
        final List<Block> list = new ArrayList<Block>();
        list.add(this);
        return list;
    }

    /**
     * {@inheritDoc}
     */
    public void highlight(boolean value) {
        renderer.highlight(value,index);
    }
    
    private final static Border NO_FOCUS_BORDER = new EmptyBorder(1, 1, 1, 1);

    /**
     * Prépare le rendu de la ligne pour la liste donnée
     */
    @SuppressWarnings("rawtypes")
    public final Component getListCellRendererComponent(JList list,
            Object value, boolean isSelected, boolean cellHasFocus) {

        setComponentOrientation(list.getComponentOrientation());


        // Only the foreground follows selection; the background is not set here.
        if (isSelected) {
            setForeground(list.getSelectionForeground());
        }
        else {
            setForeground(list.getForeground());
        }

        if (value instanceof Icon) {
            setIcon((Icon) value);
        }
        else {
            setIcon(null);
            // A null value shows as an empty row rather than the text null.
            setText((value == null) ? "" : value.toString());
        }

        setEnabled(list.isEnabled());
        

        Border border = null;
        if (cellHasFocus) {
            if (isSelected) {
                border = UIManager.getBorder("List.focusSelectedCellHighlightBorder");
            }
            // Falls back to the plain focus border when the look and feel defines none for a
            // selected cell.
            if (border == null) {
                border = UIManager.getBorder("List.focusCellHighlightBorder");
            }
        }
        else {
            // Gives unfocused rows a one-pixel blank margin.
            border = NO_FOCUS_BORDER;
        }
        setBorder(border);

        return this;
    }


    /**
     * @see altavia.speech.handi.block.Block#action()
     */
    public void action() {
        renderer.action(index);
    }

}

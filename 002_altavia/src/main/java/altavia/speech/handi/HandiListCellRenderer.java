/*
 * Picks a background for each list row on top of DefaultListCellRenderer. Rows in the highlighting
 * set get the highlight color; otherwise the hover row gets the fly-over color; a selected row
 * always gets the selection color. Hover shows only while no row at all is highlighted. Owners
 * such as HandiList set the hover row or add and remove highlighted rows, then repaint.
 */
package altavia.speech.handi;

import java.awt.Color;
import java.awt.Component;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.prefs.Preferences;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import altavia.handy.HandyCentral;
import altavia.speech.gui.Gui;
import altavia.speech.gui.utils.Colors;
import altavia.speech.handi.block.BlockController;

public class HandiListCellRenderer extends DefaultListCellRenderer {

   private static final long         serialVersionUID = 1L;

   private int                       hoveringIndex    = -1;

   private final Preferences         preferences;
   /**
    * A synchronized Set, so adding a row twice keeps it only once; the int indices are boxed on
    * add and remove.
    */
   private final Set<Integer>        highlighting     = Collections.synchronizedSet(new HashSet<Integer>());

   public HandiListCellRenderer() {
      this(HandyCentral.getHandiPreferences());
   }
   protected HandiListCellRenderer(final Preferences preferences) {
      super();
      this.preferences = preferences;
   }

   @Override
   public Component getListCellRendererComponent(final JList list, final Object value, final int index,
            final boolean isSelected, final boolean cellHasFocus) {

      final Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

      component.setBackground(getColor(index, isSelected));
      return component;
   }

   /**
    * @return the background for the row, null for the default one
    */
   protected Color getColor(final int index, final boolean isSelected) {
      // A null result makes the cell inherit its parent's background instead of keeping the colors
      // the superclass set.
      Color color = null;

      // Example: with highlighting {2} and hover row 1, row 1 gets null, row 2 gets the highlight
      // color, and if row 2 is selected it gets the selection color instead.
      if (highlighting.isEmpty()) {
         if (index == hoveringIndex) {
            color = Colors.getColor(getPreferences(), "survol", Colors.FLYOVER);
         }
      } else {
         if (highlighting.contains(index)) {
            color = Colors.getColor(BlockController.class, "highlight", Colors.HIGHLIGHT);

            // getBackground is this renderer's background, just set by the superclass. When it
            // equals the highlight color, every RGB bit is flipped so the row still stands out:
            // white becomes black, since new Color(int) ignores the flipped alpha byte.
            if (color.equals(getBackground())) {

               final int value = color.getRGB();
               color = new Color(~value);
            }
         }
      }
      if (isSelected) {
         color = Colors.getColor(Gui.class, "selection", Colors.SELECTED);
      }
      return color;
   }

   public void setHoveringIndex(final int hoveringIndex) {
      this.hoveringIndex = hoveringIndex;
   }

   public int getHoveringIndex() {
      return hoveringIndex;
   }

   /**
    * @param index
    */
   public void removeHighlightingIndex(final int index) {
      highlighting.remove(index);
   }

   /**
    * @param index
    */
   public void addHighlightingIndex(final int index) {
      highlighting.add(index);

   }

   public Preferences getPreferences() {
      return HandyCentral.getFresh(preferences);
   }
}

/*
 * Renders a combo box's popup rows with one Block item per row, so that a block controller can
 * walk, highlight and pick entries. Each rendering call captures the popup JList. Rendering row 0
 * rebuilds the items through createItem and reloads colors and font, and every row then gets an
 * alternating or selection background. getMainBlock groups the enabled items into a composite,
 * highlight marks a row in the captured list, and action commits a row to both the list and the
 * combo. comboList stays null until Swing has rendered a row, so before that getMainBlock returns
 * null and action does nothing, while highlight needs the list to be set.
 */
package altavia.speech.handi;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenuBar;

import altavia.handy.HandyCentral;
import altavia.speech.gui.Gui;
import altavia.speech.gui.utils.Colors;
import altavia.speech.handi.block.Block;
import altavia.speech.handi.block.BlockComposite;
import altavia.speech.handi.block.BlockControlled;
import altavia.speech.handi.block.BlockController;
import altavia.speech.handi.block.BlockHighlighter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HandiComboRenderer extends DefaultListCellRenderer implements BlockHighlighter, BlockControlled {

   private static final Log LOG = LogFactory.getLog(HandiComboRenderer.class);

   private static final long serialVersionUID = 1L;
   private Color             alternance1;
   private Color             alternance2;
   private Color             selection;
   private Font              font;
   private final JComboBox   combo;

   private final Preferences preferences;
   /**
    * -1 until action picks a row; RendererComposite puts the list selection back to this index
    * when a highlight ends.
    */
   private int               selectedIndex  = -1;

   /**
    * Position i holds the item for row i; setGui rebuilds one item per model row.
    */
   private final transient List<Block> renderers      = new ArrayList<Block>(12);
   /**
    * The JList passed to the latest rendering call, null before the first one.
    */
   private JList                       comboList;
   /**
    * Written by highlight and read by setGui, so the selection color switches to the highlight
    * color only at the next rebuild from row 0.
    */
   private volatile boolean            light;

   public HandiComboRenderer(final JComboBox box) {
      this(HandyCentral.getHandiPreferences(), box);

   }

   protected HandiComboRenderer(final Preferences preferences, final JComboBox box) {
      super();
      this.preferences = preferences;
      combo = box;

   }

   /**
    * @param index
    * @return the block rendering the item at this index
    */
   protected Block createItem(final int index) {
      return new HandiComboItem(this, index);
   }

   /**
    * creates the items and reads colors and font from the preferences
    */
   private void setGui() {

      // Rebuilds the items from scratch so their count matches the model at the moment row 0 is
      // drawn; the item for row i is created with index i.
      final int size = comboList.getModel().getSize();
      renderers.clear();
      for (int i = 0; i < size; i++)
         renderers.add(createItem(i));

      final Preferences prefs = Preferences.userNodeForPackage(Gui.class);

      alternance1 = Colors.getColor(prefs, "alternance.1", Colors.ALTERN);
      alternance2 = Colors.getColor(prefs, "alternance.2", Colors.ALTERN_BIS);
      if (light) {
         selection = Colors.getColor(BlockController.class, "highlight", Colors.HIGHLIGHT);
      } else {
         selection = Colors.getColor(prefs, "selection", Colors.SELECTED);
      }

      // Font.decode reads name-style-size, so the default gives Tahoma, plain, 17 points.
      font = Font.decode(prefs.get("police", "Tahoma-PLAIN-17"));
   }

   /**
    * implements combobox
    */
   @Override
   public Component getListCellRendererComponent(final JList list, final Object value, final int index,
            final boolean isSelected, final boolean cellHasFocus) {
      Component renderer = null;

      this.comboList = list;

      // Index -1 is the closed combo's own display area, which uses the default label instead of a
      // row item.
      if (index >= 0) {

         // Row 0 is drawn first when the popup paints from the top, so this refreshes items,
         // colors and font once per pass; later rows rely on renderers already holding an item for
         // their index.
         if (index == 0 && list.getModel().getSize() != 0) {
            setGui();
         }

         renderer = (Component) renderers.get(index);

      } else {
         renderer = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      }

      updateItem(list, value, isSelected, cellHasFocus, renderer);

      // Even rows take alternance1 and odd rows alternance2: rows 0 and 4 get alternance1 and row
      // 3 gets alternance2; index -1 gives -1 % 2 == -1 in Java, so the display area gets
      // alternance2.
      if (index % 2 == 0) {
         renderer.setBackground(alternance1);
      } else {
         renderer.setBackground(alternance2);
      }

      if (isSelected) {

         renderer.setBackground(selection);

      }
      renderer.setFont(font);

      return renderer;
   }

   /**
    * @param list
    * @param value
    * @param isSelected
    * @param cellHasFocus
    * @param renderer
    */
   protected void updateItem(final JList list, final Object value, final boolean isSelected, final boolean cellHasFocus,
            final Component renderer) {
      // only if necessary
      if (renderer instanceof HandiComboItem) {
         ((HandiComboItem) renderer).getListCellRendererComponent(list, value, isSelected, cellHasFocus);
      }
   }

   /**
    * builds the composite of the enabled items, null when the list is empty
    */
   public Block getMainBlock() {

      // Disabled Component items are left out, and items that are not Components count as enabled.
      // The composite is built even when null is returned, which happens while no list has been
      // captured or its model is empty.
      final RendererComposite comp = new RendererComposite();

      final int size = renderers.size();
      for (int i = 0; i < size; i++) {

         final Block item = renderers.get(i);

         boolean enabled = true;
         if (item instanceof Component) {
            enabled = ((Component) item).isEnabled();
         }

         if (enabled)
            comp.addComponent(item);
         else
            LOG.debug("not selecting " + item);
      }

      if (comboList == null || comboList.getModel().getSize() == 0)
         return null;

      return comp;
   }

   /**
    * @param selected
    */
   protected final void highlight(final boolean selected, final int index) {
      // The flag changes colors only at the next setGui; the selection change below is what shows
      // at once, and ensureIndexIsVisible scrolls the popup to the row.
      light = selected;
      if (selected) {
         comboList.addSelectionInterval(index, index);
         // makes it visible
         comboList.ensureIndexIsVisible(index);
      } else {
         comboList.removeSelectionInterval(index, index);
      }

   }

   /**
    * @param index
    */
   public final void action(final int index) {

      // The selection is set while value-is-adjusting is on, so list listeners can treat the clear
      // and the set as one change; the combo then gets the same index and the popup closes.
      if (comboList != null && index - 1 < comboList.getModel().getSize()) {
         light = false;
         comboList.clearSelection();
         // Back to the normal selection color, since any highlight is over.
         selection = Colors.getColor(Gui.class, "selection", Colors.SELECTED);
         comboList.setValueIsAdjusting(true);
         selectedIndex = index;
         comboList.setSelectedIndex(index);
         comboList.setValueIsAdjusting(false);
         combo.setSelectedIndex(index);
         combo.setPopupVisible(false);
      }
   }

   /**
    * No GlassPane
    */
   @Override
   public Component getGlassPane() {
      // Returns null, like the menu bar and content pane below; the renderer has none of these
      // parts.
      return null;
   }

   @Override
   public JMenuBar getJMenuBar() {
      return null;
   }

   @Override
   public Container getContentPane() {
      return null;
   }

   public Preferences getPreferences() {
      return HandyCentral.getFresh(preferences);
   }

   public JComboBox getCombo() {
      return combo;
   }

   /**
    * Composite returned by getMainBlock; on un-highlight it sets the list selection back to
    * selectedIndex, replacing the selection that highlight added.
    */
   private final class RendererComposite extends BlockComposite {
      @Override
      public void highlight(final boolean highlight) {
         super.highlight(highlight);
         if (!highlight) {
            comboList.setSelectedIndex(selectedIndex);
         }
      }
   }
}

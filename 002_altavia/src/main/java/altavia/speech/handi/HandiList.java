/*
 * A JList that acts as a Block: each unselected row becomes a child ListBlock, rows are
 * highlighted through the cell renderer's highlight set, and a row is selected by activating its
 * block. The inner EcouteurSouris listens to clicks and motion, passes the row under the pointer
 * to the renderer as the hover row, and selects the clicked row. Hover and highlight only show
 * when the cell renderer is a HandiListCellRenderer; with any other renderer they change nothing.
 * action drives the same listener with null events as a simulated click.
 */
package altavia.speech.handi;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;

import altavia.speech.gui.utils.Colors;
import altavia.speech.handi.block.Block;
import altavia.speech.handi.block.BlockController;
import altavia.speech.handi.mouse.AbstractHandiMouseListener;
import altavia.speech.sentences.folders.mutable.JListMutable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HandiList extends JListMutable implements Block, HandiColor {
   private static final long        serialVersionUID = 1L;

   private final static Log         LOG              = LogFactory.getLog(HandiList.class);
   /**
    * When set, the listener's color change is started and a click clears the hover row.
    */
   private final boolean            fly;
   private final transient EcouteurSouris listener;

   /**
    * Always true, so painting always goes through the rendering hints below.
    */
   private final static boolean     ALIASING         = true;

   /**
    * @param model
    */
   public HandiList(final ListModel model) {
      this(model, true);
   }

   /**
    * @param model
    */
   public HandiList(final ListModel model, final boolean fly) {
      super(model);
      // Registered for both clicks and motion, since hover tracking needs mouseMoved.
      listener = new EcouteurSouris(this);
      addMouseListener(listener);
      addMouseMotionListener(listener);
      this.fly = fly;
      if (fly) {
         listener.initColorChange();
      }
   }

   public HandiList() {
      this(new DefaultListModel(), true);
   }

   @Override
   public void highlight(final boolean selected) {
      listener.highlight(selected);
   }

   @Override
   public List<Block> getBlocks() {

      final List<Block> blocks = new ArrayList<Block>();
      // Every row but the selected one becomes a block: with 4 rows and row 2 selected the blocks
      // are rows 0, 1 and 3; with no selection (-1) every row is included; an empty model gives an
      // empty list. New blocks are made on each call.
      final int index = getSelectedIndex();
      for (int i = 0; i < getModel().getSize(); i++) {
         if (index != i) {
            blocks.add(new ListBlock(i));
         }

      }
      return blocks;
   }

   @Override
   public final String toString() {
      return "tabbed pane";
   }

   @Override
   public final Color getOriginal() {
      return listener.getOriginal();
   }

   @Override
   public void action() {
      // Press, release and click arrive in that order with null events, so every handler on this
      // listener must accept a null event.
      listener.mousePressed(null);
      listener.mouseReleased(null);
      listener.mouseClicked(null);
   }

   @Override
   public final void paintComponent(final Graphics g) {

      if (ALIASING) {
         final Graphics2D g2 = (Graphics2D) g;

         // The hints are set before the superclass paints so cell rendering uses antialiasing,
         // while speed is preferred over quality for everything else.
         g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
         g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
         g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);

         super.paintComponent(g2);

      } else {
         super.paintComponent(g);
      }
   }

   /**
    * @param c
    */
   public void changeBackground(final Color c) {
      // The color is only kept by the listener and reported by getOriginal. The listener's
      // setBackground does nothing, so the list is not repainted with this color; null resets it.
      listener.setOriginal(c);
   }

   public void resetBackground() {
      listener.setOriginal(null);
   }

   /**
    * block selecting one row of the list
    */
   private final class ListBlock implements Block {

      /**
       * Row this block stands for, fixed at creation; if the model has shrunk since then,
       * JList.setSelectedIndex ignores an index past the last row.
       */
      private final int index;

      /**
       * @param index
       */
      private ListBlock(final int index) {
         this.index = index;
      }

      @Override
      public void action() {
         setSelectedIndex(index);
      }

      @Override
      public List<Block> getBlocks() {
         return Collections.singletonList((Block) this);
      }

      @Override
      public void highlight(final boolean high) {
         if (LOG.isTraceEnabled()) {
            LOG.trace("highlighting " + index + " : " + high);
         }
         // Only a HandiListCellRenderer keeps highlighted rows, so the highlight shows by adding
         // or removing this row there and then repainting.
         final ListCellRenderer renderer = getCellRenderer();

         if (renderer instanceof HandiListCellRenderer) {
            final HandiListCellRenderer handi = (HandiListCellRenderer) renderer;
            if (high) {

               final Color color = Colors.getColor(BlockController.class, "highlight", Colors.HIGHLIGHT);

               if (color.equals(getBackground())) {
                  final int value = color.getRGB();
                  new Color(~value);
               }
               handi.addHighlightingIndex(index);
            } else {
               handi.removeHighlightingIndex(index);
            }
            repaint();
         }
      }

   }

   private class EcouteurSouris extends AbstractHandiMouseListener implements MouseMotionListener {

      /**
       * Last row seen under the pointer; clearHover sets it to -1 so that the next move onto any
       * row counts as a change.
       */
      private int currentIndex;

      /**
       * @param list
       */
      public EcouteurSouris(final HandiList list) {
         super(list);
         setOriginal(HandiList.this.getBackground());
      }

      /**
       * Left empty, so color changes asked for by the base listener never touch the list's own
       * background; hover is shown by the renderer instead.
       */
      @Override
      protected void setBackground(final Color color) {
         // does nothing
      }

      @Override
      public void mouseExited(final MouseEvent e) {
         // Leaving the list drops the hover row before the base listener handles the exit.
         clearHover();
         HandiList.this.repaint();
         super.mouseExited(e);
      }

      @Override
      public void mouseMoved(final MouseEvent e) {
         final Point p = new Point(e.getX(), e.getY());

         // locationToIndex gives the nearest row, or -1 for an empty model, so moving below the
         // last row still hovers the last row.
         final int index = locationToIndex(p);
         if (currentIndex != index) {
            currentIndex = index;
            final ListCellRenderer renderer = getCellRenderer();
            if (renderer instanceof HandiListCellRenderer) {
               ((HandiListCellRenderer) renderer).setHoveringIndex(index);
               HandiList.this.repaint();
            }
            // On each row change the base listener's timer is stopped and mouseEntered is
            // replayed, so hover timing restarts for each row, not just on entering the list.
            stopTimer();
            mouseEntered(e);
         }
      }

      @Override
      public void runClick(final Point p) {
         final int index = locationToIndex(p);
         // Clicks with no row under them, as on an empty list, are ignored.
         if (index >= 0) {
            if (LOG.isDebugEnabled()) {
               LOG.debug("click on tab number " + index);
            }
            setSelectedIndex(index);
            if (fly) {
               clearHover();
            }
         }
      }

      /**
       * clears the hovering index
       */
      private void clearHover() {
         currentIndex = -1; // to set the same again
         final ListCellRenderer renderer = getCellRenderer();
         if (renderer instanceof HandiListCellRenderer) {
            ((HandiListCellRenderer) renderer).setHoveringIndex(-1);
            HandiList.this.repaint();
         }
      }
   }

}

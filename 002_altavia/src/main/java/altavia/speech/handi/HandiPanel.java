/*
 * A JPanel usable as a single Block, with painting routed through a TransluscencePainter and
 * clicks passed to an overridable runClick hook. With fly set, the listener's color change is
 * started and the original background comes back after each click. action replays press, release
 * and click with null events, so subclasses reach runClick without real mouse input.
 * changeBackground and resetBackground only change the color the listener keeps as original.
 */
package altavia.speech.handi;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.util.Collections;
import java.util.List;

import javax.swing.JPanel;

import altavia.speech.handi.block.Block;
import altavia.speech.handi.mouse.AbstractHandiMouseListener;

public class HandiPanel extends JPanel implements Block, HandiColor {
   private static final long        serialVersionUID = 1L;
   private final boolean            fly;
   private final transient EcouteurSouris listener;
   private final TransluscencePainter painter;

   /**
    * Alternates between painter and normal painting; see paint.
    */
   private boolean                  guard;

   public HandiPanel() {
      this(true);
   }

   public HandiPanel(final boolean fly) {
      super();

      listener = new EcouteurSouris(this);
      painter = new TransluscencePainter(this);

      addMouseListener(listener);
      this.fly = fly;
      if (fly) {
         listener.initColorChange();
      }
   }

   @Override
   public void paint(final Graphics g) {

      // A call made while guard is set paints the panel normally and clears the flag. Otherwise
      // the flag is set and the graphics go to the painter, so a paint reached from within the
      // painter does the real painting instead of going back to the painter.
      if (guard) {
         super.paint(g);
         guard = false;
      } else {
         guard = true;
         painter.paint(g);
      }
   }

   protected EcouteurSouris getListener() {
      return listener;
   }

   /**
    * @param selected
    */
   @Override
   public void highlight(final boolean selected) {
      listener.highlight(selected);

   }
   /**
    * called on click, does nothing by default
    *
    * @param p
    */
   protected void runClick(final Point p) {
   }

   @Override
   public List<Block> getBlocks() {
      return Collections.singletonList((Block) this);
   }

   @Override
   public String toString() {
      return "HandiPanel";
   }

   @Override
   public Color getOriginal() {
      return listener.getOriginal();
   }

   /**
    * to simulate
    */
   @Override
   public void action() {

      listener.mousePressed(null);
      listener.mouseReleased(null);
      listener.mouseClicked(null);
   }

   public void changeBackground(final Color color) {
      listener.setOriginal(color);
   }

   public void resetBackground() {
      listener.setOriginal(null);
   }

   /**
    * @param alpha
    */
   public void setAlpha(final float alpha) {
      // Passed straight to the painter; the panel keeps no alpha of its own.
      painter.setAlpha(alpha);
   }
   /**
    * @param trans
    */
   public void setTranslucent(final boolean trans) {
      painter.setTranslucent(trans);

   }

   private class EcouteurSouris extends AbstractHandiMouseListener {
      /**
       * @param c
       */
      public EcouteurSouris(final JPanel c) {
         super(c);
      }

      @Override
      public void runClick(final Point p) {
         // The subclass hook runs first, then the background is restored when fly is set.
         HandiPanel.this.runClick(p);
         if (fly) {
            setBackground(getOriginal());
         }
      }
   }

}

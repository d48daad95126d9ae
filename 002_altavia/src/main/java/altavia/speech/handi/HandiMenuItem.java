/*
 * A JMenuItem usable as a single Block, always wired to its mouse listener and drawn with a
 * 20-point Dialog font. highlight and getOriginal go to the listener, and action replays press,
 * release and click with null events. On a click the menu listener's handling runs first and the
 * original background is put back afterwards, the reverse of the order in HandiMenu.
 */
package altavia.speech.handi;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;

import altavia.speech.handi.block.Block;
import altavia.speech.handi.mouse.HandiMouseListenerMenu;

public class HandiMenuItem extends JMenuItem implements Block, HandiColor {
   private static final long        serialVersionUID = 1L;
   private final transient EcouteurSouris listener;

   public HandiMenuItem() {
      super();

      listener = new EcouteurSouris(this);
      addMouseListener(listener);
      listener.initColorChange();
      setFont(new Font("Dialog", Font.PLAIN, 20));
   }

   public HandiMenuItem(final String action, final String title) {
      this();
      setActionCommand(action);
      setText(title);
   }
   /**
    * @param selected
    */
   @Override
   public void highlight(final boolean selected) {
      listener.highlight(selected);

   }

   @Override
   public List<Block> getBlocks() {
      return Collections.singletonList((Block) this);
   }

   @Override
   public String toString() {
      return getActionCommand();
   }

   /**
    * to simulate
    */
   @Override
   public void action() {

      // The listener's handlers get null events here, so they must accept null.
      listener.mousePressed(null);
      listener.mouseReleased(null);
      listener.mouseClicked(null);
   }

   @Override
   public Color getOriginal() {
      return listener.getOriginal();
   }

   private class EcouteurSouris extends HandiMouseListenerMenu {
      /**
       * @param c
       */
      public EcouteurSouris(final AbstractButton c) {
         super(c);
      }

      @Override
      public void runClick(final Point p) {

         super.runClick(p);
         setBackground(getOriginal());

      }
   }
}

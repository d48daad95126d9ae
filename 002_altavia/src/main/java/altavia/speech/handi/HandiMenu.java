/*
 * A JMenu usable as a single Block, drawn with a 20-point Dialog font. Mouse handling is attached
 * only when listen is true, and the other constructors pass false, so those menus ignore the mouse
 * but still highlight and run action through the listener. action feeds press, release and click
 * with null events. A click first restores the original background and then runs the menu
 * listener's own click handling.
 */
package altavia.speech.handi;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenu;

import altavia.speech.handi.block.Block;
import altavia.speech.handi.mouse.HandiMouseListenerMenu;

public class HandiMenu extends JMenu implements Block, HandiColor {
   private static final long        serialVersionUID = 1L;
   private final transient EcouteurSouris listener;

   public HandiMenu() {
      this(false);
   }
   public HandiMenu(final boolean listen) {
      super();

      listener = new EcouteurSouris(this);
      // Without listening, initColorChange is skipped as well.
      if (listen) {
         addMouseListener(listener);
         listener.initColorChange();
      }
      setFont(new Font("Dialog", Font.PLAIN, 20));
   }

   public HandiMenu(final String action, final String title) {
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
         setBackground(getOriginal());
         super.runClick(p);

      }
   }
}

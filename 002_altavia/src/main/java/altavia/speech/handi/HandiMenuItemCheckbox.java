/*
 * A check-box menu item with the same mouse listener, color change and 20-point Dialog font as the
 * other menu items, but it is not a Block. The item listens to its own action events, so the
 * original background comes back whether the change came from the listener's click, the keyboard
 * or an Action. Both constructors repeat the same setup, so a change to one must be made to the
 * other.
 */
package altavia.speech.handi;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;

import altavia.speech.handi.mouse.HandiMouseListenerMenu;

public class HandiMenuItemCheckbox extends JCheckBoxMenuItem implements HandiColor, ActionListener {

   private static final long        serialVersionUID = 1L;
   private final transient EcouteurSouris listener;

   public HandiMenuItemCheckbox() {

      listener = new EcouteurSouris(this);

      addMouseListener(listener);
      listener.initColorChange();
      setFont(new Font("Dialog", Font.PLAIN, 20));
      addActionListener(this);
   }

   public HandiMenuItemCheckbox(final Action action) {
      super(action);

      listener = new EcouteurSouris(this);

      addMouseListener(listener);
      listener.initColorChange();
      setFont(new Font("Dialog", Font.PLAIN, 20));
      addActionListener(this);
   }

   @Override
   public String toString() {
      return getActionCommand();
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

         // The base click handling runs first, then the restore, so the color set during the click
         // does not stay.
         super.runClick(p);
         setBackground(getOriginal());

      }
   }

   /**
    * restores the original background
    */
   @Override
   public void actionPerformed(final ActionEvent e) {
      setBackground(getOriginal());
   }

}

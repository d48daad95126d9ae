/*
 * A radio-button menu item set up like the check-box one: mouse listener with color change, a
 * 20-point Dialog font, and itself as action listener. Any action event, and the end of each
 * listener click, puts the original background back. It is not a Block. The setup is repeated in
 * both constructors, so the two must be kept the same.
 */
package altavia.speech.handi;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JRadioButtonMenuItem;

import altavia.speech.handi.mouse.HandiMouseListenerMenu;

public class HandiMenuItemRadio extends JRadioButtonMenuItem implements HandiColor, ActionListener {
   private static final long        serialVersionUID = 1L;
   private final transient EcouteurSouris listener;

   public HandiMenuItemRadio() {

      listener = new EcouteurSouris(this);

      addMouseListener(listener);
      listener.initColorChange();
      setFont(new Font("Dialog", Font.PLAIN, 20));
      addActionListener(this);
   }
   public HandiMenuItemRadio(final Action action) {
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

         // The base click handling runs first, then the background is restored.
         super.runClick(p);
         setBackground(getOriginal());

      }
   }

   @Override
   public void actionPerformed(final ActionEvent e) {
      setBackground(getOriginal());

   }

}

/*
 * A JRadioButton usable as a single Block whose mouse listener toggles it on a click and fires its
 * action listeners. highlight and getOriginal go to the listener, and action replays press,
 * release and click with null events. With fly set, the color change is started and the original
 * background comes back after each click.
 */
package altavia.speech.handi;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JRadioButton;

import altavia.speech.handi.block.Block;
import altavia.speech.handi.mouse.AbstractHandiMouseListener;

public class HandiRadioButton extends JRadioButton implements Block, HandiColor {
   private static final long        serialVersionUID = 1L;
   private final boolean            fly;
   private final transient EcouteurSouris listener;

   public HandiRadioButton() {
      this(true);
   }

   public HandiRadioButton(final boolean fly) {
      super();

      listener = new EcouteurSouris(this);

      addMouseListener(listener);
      this.fly = fly;
      if (fly) {
         listener.initColorChange();
      }
   }

   public HandiRadioButton(final String action, final String title) {
      this();
      setActionCommand(action);
      setText(title);
   }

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

   private class EcouteurSouris extends AbstractHandiMouseListener {
      /**
       * @param c
       */
      public EcouteurSouris(final AbstractButton c) {
         super(c);
      }

      /**
       * toggles the button and fires its action
       */
      @Override
      public void runClick(final Point p) {
         // Inside a ButtonGroup, Swing keeps a selected button selected, so a click there can only
         // select. setSelected fires no action event, so one carrying the action command is fired
         // here.
         setSelected(!isSelected());
         fireActionPerformed(new ActionEvent(HandiRadioButton.this, 0, getActionCommand()));
         if (fly) {
            setBackground(getOriginal());
         }

      }
   }
}

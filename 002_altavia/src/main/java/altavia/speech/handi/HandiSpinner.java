/*
 * A JSpinner exposed as a single Block: highlight and action do nothing and the original color is
 * null, so it can take part in block walks with no visual change.
 */
package altavia.speech.handi;

import java.awt.Color;
import java.util.Collections;
import java.util.List;

import javax.swing.JSpinner;

import altavia.speech.handi.block.Block;

public class HandiSpinner extends JSpinner implements Block, HandiColor {
   private static final long serialVersionUID = 1L;

   @Override
   public void highlight(final boolean select) {
      // no highlight possible

   }

   @Override
   public Color getOriginal() {
      return null;
   }

   @Override
   public List<Block> getBlocks() {
      return Collections.singletonList((Block) this);

   }

   @Override
   public void action() {
      // no action
   }
}

package altavia.speech.handi;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;

import altavia.speech.handi.block.Block;
import altavia.speech.handi.mouse.AbstractHandiMouseListener;

/**
 * 
 * 
 * Classe d'une checkbox handi
 * 
 */
public class HandiCheckBox extends JCheckBox implements Block, HandiColor {

    private final static long               serialVersionUID = 1L;

    private final boolean                   force;

    private final transient EcouteurSouris listener         = new EcouteurSouris(this);

    public HandiCheckBox() {
        // By default the base listener decides activation.
        this(false);
    }

    /**
     * @param force
     *            vrai si la checkbox est toujours activée
     */
    public HandiCheckBox(boolean force) {
        // force is assigned before the listener is registered, so no event can see it unset.
        this.force = force;
        addMouseListener(listener);
        listener.initColorChange();
    }

    /**
     * @see altavia.speech.handi.block.Block#highlight(boolean)
     */
    public void highlight(boolean b) {
        listener.highlight(b);
    }

    /**
     * @see altavia.speech.handi.block.Block#getBlocks()
     */
    public List<Block> getBlocks() {
        return Collections.singletonList((Block) this);
    }

    /**
     * @see altavia.speech.handi.block.Block#action()
     */
    public void action() {
        // Replays press, release and click with null events, as a real click would.
        listener.mousePressed(null);
        listener.mouseReleased(null);
        listener.mouseClicked(null);

    }

    /**
     * @see altavia.speech.handi.HandiColor#getOriginal()
     */
    public Color getOriginal() {
        return listener.getOriginal();
    }

    /**
     * Classe interne de la checkbox HANDI
     */
    private class EcouteurSouris extends AbstractHandiMouseListener {

        /**
         * @param ah
         */
        public EcouteurSouris(AbstractButton ah) {
            super(ah);
        }

        /**
         * @return the activated
         */
        @Override
        protected boolean isActivated() {
            // With force set, the checkbox reacts whatever the base listener's activation state.
            boolean res = true;

            if (!force) {
                res = super.isActivated();
            }
            return res;
        }

        /**
         * @see altavia.speech.handi.mouse.AbstractHandiMouseListener#runClick(java.awt.Point)
         */
        @Override
        public void runClick(Point pt) {
            // on inverse
            HandiCheckBox.this.setSelected(!HandiCheckBox.this.isSelected());

            // on lève une action
            HandiCheckBox.this.fireActionPerformed(new ActionEvent(HandiCheckBox.this,
                    0,
                    HandiCheckBox.this.getActionCommand() /* action command */
            ));
            // la souris est en dessous on peut enlever en post click
            setBackground(getOriginal());
        }

    }
}

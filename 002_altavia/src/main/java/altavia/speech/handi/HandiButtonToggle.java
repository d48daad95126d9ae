package altavia.speech.handi;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JToggleButton;

import altavia.speech.handi.block.Block;
import altavia.speech.handi.mouse.AbstractHandiMouseListener;

/**
 * 
 * 
 * Classe d'un bouton handi
 * 
 */
public class HandiButtonToggle extends JToggleButton implements Block, HandiColor {

    private static final long               serialVersionUID = 1L;
    private final transient EcouteurSouris listener         = new EcouteurSouris(this);

    /**
     * When true, isActivated always answers true, whatever the base listener decides.
     */
    private boolean                         force;

    /**
     * Constructeur par défaut du bouton
     * 
     */
    public HandiButtonToggle() {

        addMouseListener(listener);
        // Colour change is always on here, unlike HandiButton where it is optional.
        listener.initColorChange();
    }

    /**
     * @param force
     *            vrai si le bouton est toujours activé
     */
    public HandiButtonToggle(boolean force) {
        this();
        // Set after this() has registered the listener. isActivated reads the field on each call,
        // so the later assignment still takes effect.
        this.force = force;
    }

    /**
     * Constructeur permettant d'avoir un texte à afficher et l'identifiant du
     * bouton
     * 
     * @param command
     * @param text
     */
    public HandiButtonToggle(String command, String text) {
        // Does not call this(), so it repeats the listener set-up, and force stays false.
        super(text);
        addMouseListener(listener);
        listener.initColorChange();
        setActionCommand(command);
        setText(text);
    }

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
     * @see javax.swing.AbstractButton#toString()
     */
    @Override
    public String toString() {
        return getActionCommand();
    }

    /**
     * @see altavia.speech.handi.block.Block#action()
     */
    public void action() {
        // Same press, release, click sequence as a real click, with null events.
        listener.mousePressed(null);
        listener.mouseReleased(null);
        listener.mouseClicked(null);

    }

    /**
     * @return la couleur originale du composant
     */
    public Color getOriginal() {
        return listener.getOriginal();
    }

    /**
     * Classe interne et privée permettant d'avoir un système de fléchage du
     * bouton
     */
    private class EcouteurSouris extends AbstractHandiMouseListener {

        public EcouteurSouris(AbstractButton ah) {
            super(ah);
        }

        /**
         * @return the activated
         */
        @Override
        protected boolean isActivated() {
            boolean res = true;

            if (!force) {
                res = super.isActivated();
            }
            return res;
        }

        public void runClick(Point pt) {
            // Selection flips before the action fires, so action listeners see the new state.
            HandiButtonToggle.this.setSelected(!HandiButtonToggle.this.isSelected());

            // on lève une action
            HandiButtonToggle.this.fireActionPerformed(new ActionEvent(HandiButtonToggle.this, 0,
                    HandiButtonToggle.this.getActionCommand() /* action command */
            ));
        }
    }
}

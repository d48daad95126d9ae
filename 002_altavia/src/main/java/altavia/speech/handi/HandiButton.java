package altavia.speech.handi;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;

import altavia.speech.handi.block.Block;
import altavia.speech.handi.mouse.AbstractHandiMouseListener;

/**
 * 
 * 
 * Classe d'un bouton handi
 * 
 */
public class HandiButton extends JButton implements Block, HandiColor {

    private static final long serialVersionUID = 1L;
    /**
     * Indique s'il il y avait un changement d'état du bouton au survol
     */
    private final boolean                    fly;
    /**
     * Ecouteur de la souris qui s'occupe du bouton handi
     */
    private final transient EcouteurSouris listener         = new EcouteurSouris(this);

    /**
     * Constant true, so the rendering hints below are always applied.
     */
    private final static boolean           ALIASING         = true;

    public HandiButton() {
        this(true);
    }

    /**
     * Constructeur par défaut du bouton
     * 
     * @param fly
     *            vrai si on veut le passage en rouge au survol
     */
    public HandiButton(boolean fly) {
        super();
        // The listener comes from the field initializer, which runs before this body, so it is
        // ready to register.
        addMouseListener(listener);
        this.fly = fly;
        if (fly) {
            // Without colour change the background stays as is on hover, and doClick leaves it
            // alone.
            listener.initColorChange();
        }
    }

    /**
     * Constructeur permettant d'avoir un texte à afficher et l'identifiant du
     * bouton
     * 
     * @param command
     *            la commande du bouton
     * @param text
     *            le texte du bouton
     */
    public HandiButton(String command, String text) {
        // Goes through this(), so colour change on hover is enabled.
        this();
        setActionCommand(command);
        setText(text);
    }

    /**
     * Indique si le bouton doit être coloré en jaune
     * 
     * @param b
     *            vrai si on veut le jaune
     */
    public void highlight(boolean b) {
        listener.highlight(b);
    }

    /**
     * @see javax.swing.AbstractButton#doClick(int)
     * @param pt
     *            le Point de pression de la souris
     */
    protected void doClick(Point pt) {
        // on lève une action
        fireActionPerformed(new ActionEvent(this, 0,
                getActionCommand() /* action command */
        ));

        // puis on colore
        if (fly) {
            // The action is fired first, and the background goes back to the original colour only
            // afterwards.
            setBackground(getOriginal());
        }
    }

    /**
     * @see altavia.speech.handi.block.Block#getBlocks()
     */
    public List<Block> getBlocks() {
        // A single-element list holding only this button; it cannot be added to.
        return Collections.singletonList((Block) this);
    }

    /**
     * @see javax.swing.AbstractButton#toString()
     */
    @Override
    public String toString() {
        // AbstractButton falls back to the button text when no action command is set.
        return getActionCommand();
    }

    /**
     * @return la couleur originale du composant
     */
    public Color getOriginal() {
        return listener.getOriginal();
    }

    /**
     * @see altavia.speech.handi.block.Block#action()
     */
    public void action() {
        // Replays a full click with null events in the order of a real one: press, release, click.
        // The listener must accept null events.
        listener.mousePressed(null);
        listener.mouseReleased(null);
        listener.mouseClicked(null);
    }

    @Override
    public void paintComponent(Graphics g) {
        Graphics2D graphics = (Graphics2D) g;
        if (ALIASING) {
            graphics
                    .setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            graphics
                    .setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            graphics
                    .setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
        }
        // Hints are set before super so the look-and-feel painting uses them.
        super.paintComponent(graphics);
    }

    /**
     * @param pColor
     * @see altavia.speech.handi.mouse.AbstractHandiMouseListener#setOriginal(java.awt.Color)
     */
    public void changeBackground(Color pColor) {
        // Stored in the listener as the colour to restore after mouse indication.
        listener.setOriginal(pColor);
    }

    /**
     * @see altavia.speech.handi.mouse.AbstractHandiMouseListener#setOriginal(java.awt.Color)
     */
    public void resetBackground() {
        listener.setOriginal(null);
    }

    /**
     * Classe interne et privée permettant d'avoir un système de fléchage du
     * bouton
     */
    private class EcouteurSouris extends AbstractHandiMouseListener {

        public EcouteurSouris(AbstractButton ah) {
            super(ah);
        }

        public void runClick(Point pt) {
            // Listener clicks go through doClick, so firing and recolouring stay in one place.
            HandiButton.this.doClick(pt);
        }
    }
}

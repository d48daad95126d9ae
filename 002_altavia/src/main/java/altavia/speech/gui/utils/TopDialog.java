package altavia.speech.gui.utils;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;

import javax.swing.JDialog;

/**
 * 
 * 
 * Classe représentant une fenêtre de dialogue (modal ou non) qui demande à être
 * toujours au premier plan
 * 
 */
public class TopDialog extends JDialog implements Topable {

    private static final long serialVersionUID = 1L;
    /**
     * True by default. onTop also needs visibility, so a hidden dialog is never reported on top.
     */
    private boolean           top              = true;

    /**
     * Every constructor only delegates to JDialog; the top flag keeps its default of true.
     */
    public TopDialog() {
        super();

    }

    /**
     * @param owner
     * @param modal
     */
    public TopDialog(Dialog owner, boolean modal) {
        super(owner, modal);

    }

    /**
     * @param owner
     * @param title
     * @param modal
     * @param gc
     */
    public TopDialog(Dialog owner, String title, boolean modal,
            GraphicsConfiguration gc) {
        super(owner, title, modal, gc);

    }

    /**
     * @param owner
     * @param title
     * @param modal
     */
    public TopDialog(Dialog owner, String title, boolean modal) {
        super(owner, title, modal);

    }

    /**
     * @param owner
     * @param title
     */
    public TopDialog(Dialog owner, String title) {
        super(owner, title);

    }

    /**
     * @param owner
     */
    public TopDialog(Dialog owner) {
        super(owner);

    }

    /**
     * @param owner
     * @param modal
     */
    public TopDialog(Frame owner, boolean modal) {
        super(owner, modal);

    }

    /**
     * @param owner
     * @param title
     * @param modal
     * @param gc
     */
    public TopDialog(Frame owner, String title, boolean modal,
            GraphicsConfiguration gc) {
        super(owner, title, modal, gc);

    }

    /**
     * @param owner
     * @param title
     * @param modal
     */
    public TopDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);

    }

    /**
     * @param owner
     * @param title
     */
    public TopDialog(Frame owner, String title) {
        super(owner, title);

    }

    /**
     * @param owner
     */
    public TopDialog(Frame owner) {
        super(owner);

    }

    public boolean onTop() {
        // Both conditions are needed: setOnTop(true) on a hidden dialog still gives false.
        return isVisible() && top;
    }

    /**
     * @param top
     *            the top to set
     */
    public void setOnTop(boolean top) {
        // Only changes what onTop reports; it does not touch the window's stacking.
        this.top = top;
    }

}

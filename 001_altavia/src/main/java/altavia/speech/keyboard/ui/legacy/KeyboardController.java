package altavia.speech.keyboard.ui.legacy;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import altavia.speech.gui.MainController;
import altavia.stats.Stats;

/**
 * Réagit aux appuies sur les touches du clavier.
 *
 */
public class KeyboardController extends AbstractAction {

    private static final long serialVersionUID = 1L;
    /** link between the pressed button and the modified character */
    private final transient Keyboard keyboard;

    /**
     * @param keyboard link between the input and the text
     */
    public KeyboardController(Keyboard keyboard) {
        super();
        this.keyboard = keyboard;
    }

    public KeyboardController() {
        // Any constant would do, since they all share one mapping.
        this(ComputerMapping.A);
    }

    /**
     * Une des touches a été pressée.
     */
    @Override
    public final void actionPerformed(ActionEvent event) {
        String actionCommand = event.getActionCommand();
        // The source must be a Component. Presses from disabled ones are ignored.
        if (((Component) event.getSource()).isEnabled()) {
            // Special commands are tested first. Any other command is looked up by its first
            // character only.
            if ("erase".equals(actionCommand)) {
                MainController.getController().getText().characterDeleted();
                Stats.getStats().addItem("keyboard.erase");
            } else if ("ToutEffacer".equals(actionCommand)) {
                MainController.getController().getText().textDeleted();
                Stats.getStats().addItem("keyboard.erase.all");
            } else if ("EraseWord".equals(actionCommand)) {
                MainController.getController().getText().wordDeleted();
                Stats.getStats().addItem("keyboard.word");
            } else {
                /*ajout de la lettre à écrire*/
                String mapped = this.keyboard.getMapping().get(actionCommand.charAt(0));
                MainController.getController().getText().characterInserted(mapped, keyboard.getMapping());
            }
        }
    }
}

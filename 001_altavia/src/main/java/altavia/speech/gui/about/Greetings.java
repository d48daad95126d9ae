package altavia.speech.gui.about;

import java.io.IOException;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

import altavia.speech.gui.Gui;
import altavia.speech.gui.msgs.AccessibilityMessages;
import altavia.speech.gui.msgs.GuiMessages;
import altavia.speech.gui.utils.TopDialog;

import org.apache.commons.logging.LogFactory;

/**
 * Shows the greetings page. The resource path comes from the "greetings.file" message.
 */
public class Greetings extends TopDialog {

    private static final long serialVersionUID = 1L;

    private JEditorPane jEditorPane = null;

    private JEditorPane getJEditorPane() {
	if (this.jEditorPane == null) {
	    try {
		// No content type is forced here. The pane takes the type reported for the loaded URL,
		// which loads on another thread, so the pane is made read-only before.
		this.jEditorPane = new JEditorPane();
		this.jEditorPane.setEditable(false);
		this.jEditorPane.setPage(getClass().getResource(GuiMessages.getString("greetings.file"))); //$NON-NLS-1$
	    } catch (IOException e) {
		LogFactory.getLog(Greetings.class).warn(
			"unable to read about file of " + GuiMessages.getString("greetings.file"), e); //$NON-NLS-1$ //$NON-NLS-2$
	    }
	}
	return this.jEditorPane;
    }

    /**
     * This is the default constructor
     */
    public Greetings() {
	super();
	initialize();
	// Only the no-arg constructor sets the accessible name and description.
	this.getAccessibleContext().setAccessibleDescription(AccessibilityMessages.getString("greetings.dialog.description")); //$NON-NLS-1$
	this.getAccessibleContext().setAccessibleName(AccessibilityMessages.getString("greetings.dialog.name")); //$NON-NLS-1$
    }

    public Greetings(Gui parent) {
	super(parent);
	initialize();
    }

    /**
     * This method initializes this
     */
    private void initialize() {
	this.setContentPane(new JScrollPane(getJEditorPane()));

	// pack lays out the content first. The following setSize then replaces the packed size with a
	// fixed 750x417.
	this.pack();
	this.setSize(750, 417);
	this.setTitle(GuiMessages.getString("greetings.label"));

    }
}

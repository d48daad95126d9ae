package altavia.speech.gui.about;

import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

import altavia.speech.gui.Gui;
import altavia.speech.gui.msgs.AccessibilityMessages;
import altavia.speech.gui.msgs.GuiMessages;
import altavia.speech.gui.utils.TopDialog;

import org.apache.commons.logging.LogFactory;

/**
 * Shows the about page loaded as a class resource. The path comes from the "about.file" message,
 * so each locale can name its own file.
 */
public class APropos extends TopDialog {

    public static final long serialVersionUID = 1L;

    private JEditorPane jEditorPane = null;

    private JEditorPane getJEditorPane() {
	if (this.jEditorPane == null) {
	    try {
		// getResource resolves a relative name against this class's package; a name starting with
		// '/' resolves from the classpath root. The page loads on another thread, so the pane is
		// made read-only before, not while its views are being built.
		this.jEditorPane = new JEditorPane();
		this.jEditorPane.setEditable(false);
		this.jEditorPane.setPage(getClass().getResource(GuiMessages.getString("about.file"))); //$NON-NLS-1$
		this.jEditorPane.setBorder(BorderFactory.createRaisedBevelBorder());
	    } catch (IOException e) {
		LogFactory.getLog(APropos.class).warn(
			"unable to read about file of " + GuiMessages.getString("about.file"), e); //$NON-NLS-1$ //$NON-NLS-2$
	    }
	    this.jEditorPane.setContentType("text/html");
	}
	return this.jEditorPane;
    }

    /**
     * This is the default constructor
     */
    public APropos() {
	super();
	initialize();
	// Only the no-arg constructor sets the accessible name and description.
	this.getAccessibleContext().setAccessibleDescription(AccessibilityMessages.getString("about.dialog.description")); //$NON-NLS-1$
	this.getAccessibleContext().setAccessibleName(AccessibilityMessages.getString("about.dialog.name")); //$NON-NLS-1$
    }

    public APropos(Gui parent) {
	super(parent);
	initialize();
    }

    /**
     * This method initializes this
     */
    private void initialize() {
	this.setSize(750, 510);
	this.setTitle(GuiMessages.getString("about.label")); //$NON-NLS-1$

	this.setContentPane(new JScrollPane(getJEditorPane()));

    }
}

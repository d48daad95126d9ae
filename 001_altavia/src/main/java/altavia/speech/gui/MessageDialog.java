/*
 * Shows caller-supplied HTML in a read-only, scrollable pane above a right-aligned OK button. The
 * constructors call initialize, which builds the panel through lazy getters, so each component is
 * created once; setText then replaces whatever is shown. Clicking a link hands its URL to
 * BareBonesBrowserLaunch, and a launch failure is only logged as a warning. OK hides the dialog
 * without disposing it, so the same instance can be shown again.
 */
package altavia.speech.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import altavia.speech.gui.msgs.GuiMessages;
import altavia.speech.gui.utils.TopDialog;
import altavia.speech.handi.HandiButton;

import org.apache.commons.logging.LogFactory;

public class MessageDialog extends TopDialog implements ActionListener, HyperlinkListener {

    public static final long serialVersionUID = 1L;

    private JEditorPane jEditorPane = null;

    private JPanel contentPane;

    private HandiButton okButton;

    private JEditorPane getJEditorPane() {
	// Content type text/html makes setText parse its argument as HTML. The pane must stay
	// non-editable, because the HTML kit fires hyperlink events only on read-only panes; otherwise
	// hyperlinkUpdate would never run.
	if (this.jEditorPane == null) {
	    this.jEditorPane = new JEditorPane("text/html", "");
	    this.jEditorPane.setEditable(false);
	    this.jEditorPane.setBorder(BorderFactory.createRaisedBevelBorder());
	    this.jEditorPane.addHyperlinkListener(this);

	}
	return this.jEditorPane;
    }

    public void setText(String text) {
	getJEditorPane().setText(text);
    }

    /**
     * This is the default constructor
     */
    public MessageDialog() {
	super();
	initialize();
    }

    public MessageDialog(Gui parent) {
	super(parent);
	initialize();
    }

    /**
     * This method initializes this
     */
    private void initialize() {
	this.setSize(750, 510);
	this.setTitle(GuiMessages.getString("message.label")); //$NON-NLS-1$

	this.setContentPane(getMessagePanel());

    }

    private JPanel getMessagePanel() {
	if (this.contentPane == null) {
	    this.contentPane = new JPanel();
	    this.contentPane.setLayout(new GridBagLayout());
	    this.contentPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	    GridBagConstraints c = new GridBagConstraints();
	    c.gridx = 0;
	    c.gridy = 0;
	    // Row 0: the scroll pane fills both directions and takes all extra space, since its
	    // weights are the only non-zero ones in the panel.
	    c.fill = GridBagConstraints.BOTH;
	    c.weightx = 1.0;
	    c.weighty = 1.0;
	    contentPane.add(new JScrollPane(getJEditorPane()), c);

	    c.gridx = 0;
	    // Row 1 reuses the same constraints with the weights reset to zero, so the OK button keeps
	    // its preferred size, pinned to the right edge 15 pixels in.
	    c.anchor = GridBagConstraints.EAST;
	    c.fill = GridBagConstraints.NONE;
	    c.weightx = 0.0;
	    c.weighty = 0.0;
	    c.insets = new Insets(5, 0, 0, 15);
	    c.gridy++;
	    contentPane.add(this.getOkButton(), c);

	}
	return this.contentPane;
    }

    public void actionPerformed(ActionEvent event) {

	if (this.okButton.equals(event.getSource())) {
	    this.setVisible(false);
	    // Puts back the background that getOriginal returns, so the next showing of the dialog
	    // starts from that colour.
	    this.okButton.setBackground(this.okButton.getOriginal());
	}
    }

    private HandiButton getOkButton() {
	if (this.okButton == null) {
	    this.okButton = new HandiButton();
	    this.okButton.setHorizontalAlignment(SwingConstants.CENTER);
	    this.okButton.setText(GuiMessages.getString("ok.label")); //$NON-NLS-1$
	    this.okButton.addActionListener(this);
	}
	return this.okButton;
    }

    public void hyperlinkUpdate(HyperlinkEvent hle) {
	// Only a click (ACTIVATED) opens a browser; the mouse entering or leaving a link is ignored.
	if (hle.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
	    URL url = hle.getURL();
	    try {
		BareBonesBrowserLaunch.openURL(url.toString());

	    } catch (BareBonesBrowserLaunch.LaunchException e) {
		LogFactory.getLog(MessageDialog.class).warn("unable to open url " + url, e); //$NON-NLS-1$
	    }
	}
    }
}

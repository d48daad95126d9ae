/*
 * Asks whether the user will take part in statistics, with an explanation text above a yes/no
 * radio pair and an OK button. One shared listener calls Stats.getStats().enable with true or
 * false at each radio click, and OK only hides the dialog. Yes is preselected with setSelected,
 * which fires no action event, so Stats is not touched until the user actually clicks a radio
 * button.
 */
package altavia.speech.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

import altavia.speech.gui.msgs.AccessibilityMessages;
import altavia.speech.gui.msgs.GuiMessages;
import altavia.speech.gui.utils.TopDialog;
import altavia.speech.handi.HandiButton;
import altavia.speech.handi.HandiRadioButton;
import altavia.stats.Stats;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StatsDialog extends TopDialog implements ActionListener {
    private final static Log LOG = LogFactory.getLog(StatsDialog.class);

    public static final long serialVersionUID = 1L;

    private JTextArea explanationPane = null;

    private HandiButton okButton;

    private JTextArea getExplanationPane() {
	if (this.explanationPane == null) {
	    explanationPane = new JTextArea();
	    explanationPane.setText(GuiMessages.getString("stats.explanation"));
	    explanationPane.setEditable(false);
	    // Wraps at word boundaries so the explanation fits the panel width, as the text area is
	    // not inside a scroll pane.
	    explanationPane.setWrapStyleWord(true);
	    explanationPane.setLineWrap(true);
	    this.explanationPane.setBorder(BorderFactory.createEmptyBorder(2, 2, 0, 2));

	}
	return this.explanationPane;
    }

    public StatsDialog() {
	super();
	initialize();
    }

    public StatsDialog(Gui parent) {
	super(parent);
	initialize();
    }

    /**
     * This method initializes this
     */
    private void initialize() {
	setTitle(GuiMessages.getString("stats.label"));

	JPanel panel = new JPanel();
	panel.setLayout(new GridBagLayout());

	GridBagConstraints c = new GridBagConstraints();
	c.gridx = 0;
	c.gridy = 0;
	// Row 0 spans both columns and, having the only non-zero weighty, takes all extra height.
	c.gridwidth = 2;
	c.fill = GridBagConstraints.BOTH;
	c.weightx = 1.0;
	c.weighty = 1.0;
	panel.add(getExplanationPane(), c);

	// Each later constraint is cloned from the previous one and changes only what differs: the
	// radio rows keep the two-column span and fill but drop weighty to 0.
	GridBagConstraints yesConstraints = (GridBagConstraints) c.clone();
	yesConstraints.gridy++;
	yesConstraints.weighty = 0;
	HandiRadioButton yes = new HandiRadioButton();
	yes.setText(GuiMessages.getString("stats.yes"));
	yes.setActionCommand("yes");
	panel.add(yes, yesConstraints);
	// Gives the text area the radio button's background so the explanation blends into the panel.
	explanationPane.setBackground(yes.getBackground());

	GridBagConstraints noConstraints = (GridBagConstraints) yesConstraints.clone();
	noConstraints.gridy++;
	HandiRadioButton no = new HandiRadioButton();
	no.setText(GuiMessages.getString("stats.no"));
	no.setActionCommand("no");

	panel.add(no, noConstraints);

	ButtonGroup stats = new ButtonGroup();
	stats.add(yes);
	stats.add(no);
	yes.setSelected(true);

	ActionListener radioActionListener = new ActionListener() {

	    public void actionPerformed(ActionEvent e) {
		// The action command, not the translated label, decides the choice. Any radio button whose
		// command is not "yes" disables statistics, and events from other kinds of source are
		// ignored.
		if (e.getSource() instanceof JRadioButton) {
		    if ("yes".equals(((JRadioButton) e.getSource()).getActionCommand())) {
			LOG.info("user choose to participate to statistics");
			Stats.getStats().enable(true);
		    } else {
			LOG.info("user does not want to participate to statistics");
			Stats.getStats().enable(false);
		    }
		}
	    }
	};

	yes.addActionListener(radioActionListener);
	no.addActionListener(radioActionListener);

	// OK goes alone in row 3, column 1, not stretched, right-aligned with a 15-pixel right inset.
	GridBagConstraints c3 = (GridBagConstraints) noConstraints.clone();
	c3.gridx++;
	c3.gridwidth = 1;
	c3.fill = GridBagConstraints.NONE;
	c3.weightx = 0.5;
	c3.anchor = GridBagConstraints.EAST;
	c3.insets = new Insets(5, 0, 5, 15);
	c3.gridy++;
	panel.add(this.getOkButton(), c3);

	setContentPane(panel);

    }

    private HandiButton getOkButton() {
	if (this.okButton == null) {
	    okButton = new HandiButton();
	    okButton.setHorizontalAlignment(SwingConstants.CENTER);
	    okButton.setText(GuiMessages.getString("ok.label"));

	    okButton.addActionListener(this);
	    // Assistive tools read this name and description from the accessibility bundle, and naming
	    // the dialog as accessible parent places the button under it in the accessible tree.
	    this.okButton.getAccessibleContext().setAccessibleDescription(
		    AccessibilityMessages.getString("audio.ok.description"));
	    this.okButton.getAccessibleContext().setAccessibleName(AccessibilityMessages.getString("audio.ok.name"));
	    this.okButton.getAccessibleContext().setAccessibleParent(this);
	}
	return okButton;
    }

    public void actionPerformed(ActionEvent ev) {
	if (this.okButton.equals(ev.getSource())) {
	    // Hides without disposing. The statistics choice was already applied by the radio
	    // listener, so OK commits nothing further.
	    this.setVisible(false);
	    this.okButton.setBackground(this.okButton.getOriginal());
	}
    }
}

/*
 * Shows the license text and forces a choice: the user must accept, or the process exits. The
 * window close button does nothing, so the only way out is the next button, whose label and icon
 * switch between stop and next as the decline or accept radio is picked. An adjustment listener on
 * the vertical scroll bar enables next only while the text is scrolled to the bottom. The page up
 * and page down buttons move that scroll bar by one visible block. Components are built lazily by
 * getters, once, starting from initialize.
 */
package altavia.speech.gui.about;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.BoundedRangeModel;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import altavia.speech.gui.Gui;
import altavia.speech.gui.msgs.AccessibilityMessages;
import altavia.speech.gui.msgs.GuiMessages;
import altavia.speech.gui.utils.TopDialog;

import org.apache.commons.logging.LogFactory;

public class License extends TopDialog implements ActionListener, AdjustmentListener {

    private static final long serialVersionUID = 1L;

    private JEditorPane jEditorPane = null;

    private JScrollPane jScrollPane = null;

    private JRadioButton accept = null;

    private JPanel content = null;

    private JRadioButton decline = null;

    private JButton next = null;

    private JButton pageUp = null;

    private JButton pageDown = null;

    private JLabel acceptIcon = null;

    private JLabel declineIcon = null;

    /**
     * Both images resolve against this class's package. The accept image marks next as continue,
     * and the decline image marks it as stop.
     */
    private final ImageIcon acceptImage = new ImageIcon(getClass().getResource("apply.png"));

    private final ImageIcon declineImage = new ImageIcon(getClass().getResource("messagebox_critical.png"));

    private JEditorPane getJEditorPane() {
	if (this.jEditorPane == null) {
	    try {
		// The URL constructor loads the license page at once; the resource name is read from the
		// GuiMessages bundle and resolved against this class's package.
		this.jEditorPane = new JEditorPane(getClass().getResource(GuiMessages.getString("license.file"))); //$NON-NLS-1$
		this.jEditorPane.setEditable(false);
		this.jEditorPane.setBorder(BorderFactory.createRaisedBevelBorder());
	    } catch (IOException e) {
		LogFactory.getLog(License.class).warn(
			"unable to read about file of " + GuiMessages.getString("license.file"), e); //$NON-NLS-1$ //$NON-NLS-2$
	    }
	    this.jEditorPane.setContentType("text/html");
	}
	return this.jEditorPane;
    }

    /**
     * This is the default constructor
     */
    public License() {
	super();
	initialize();
	this.getAccessibleContext().setAccessibleDescription(AccessibilityMessages.getString("license.dialog.description")); //$NON-NLS-1$
	this.getAccessibleContext().setAccessibleName(AccessibilityMessages.getString("license.dialog.name")); //$NON-NLS-1$
    }

    public License(Gui parent) {
	super(parent);
	initialize();
    }

    /**
     * This method initializes this
     */
    private void initialize() {
	this.setSize(672, 540);
	this.setContentPane(new JScrollPane(getJContentPane()));
	this.setTitle(GuiMessages.getString("license.label")); //$NON-NLS-1$

	// Closing the window does nothing, so the dialog cannot be dismissed without passing through
	// the next button's accept-or-exit check.
	this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
	ButtonGroup acceptTerms = new ButtonGroup();
	acceptTerms.add(this.getAccept());
	acceptTerms.add(this.getDecline());
	// Decline starts selected, and setSelected fires no action event, so next keeps the stop label
	// and icon set in getNext until the user clicks a radio button.
	this.getDecline().setSelected(true);

    }

    private JPanel getJContentPane() {
	if (this.content == null) {
	    // Row 0 holds the license scroll pane across all four columns. Rows 1 and 2 hold icon,
	    // radio and page button in columns 0 to 2 (accept with page up, decline with page down),
	    // and column 3 holds next, spanning both rows.
	    GridBagConstraints declineC = new GridBagConstraints();
	    declineC.gridx = 0;
	    declineC.insets = new Insets(0, 5, 0, 5);
	    declineC.gridy = 2;
	    this.declineIcon = new JLabel();
	    declineIcon.setText("");
	    declineIcon.setIcon(new ImageIcon(getClass().getResource("exit.png")));
	    GridBagConstraints acceptC = new GridBagConstraints();
	    acceptC.gridx = 0;
	    acceptC.insets = new Insets(0, 5, 0, 5);
	    acceptC.gridy = 1;
	    this.acceptIcon = new JLabel();
	    acceptIcon.setText("");
	    acceptIcon.setIcon(new ImageIcon(getClass().getResource("kopete001.png")));
	    GridBagConstraints c6 = new GridBagConstraints();
	    c6.gridx = 2;
	    c6.fill = GridBagConstraints.BOTH;
	    c6.weightx = 0.0D;
	    c6.insets = new Insets(0, 10, 0, 0);
	    c6.gridy = 2;
	    GridBagConstraints c5 = new GridBagConstraints();
	    c5.gridx = 2;
	    c5.fill = GridBagConstraints.BOTH;
	    c5.weightx = 0.0D;
	    c5.insets = new Insets(1, 10, 0, 0);
	    c5.gridy = 1;
	    GridBagConstraints c4 = new GridBagConstraints();
	    c4.gridx = 3;
	    c4.gridheight = 2;
	    c4.fill = GridBagConstraints.BOTH;
	    // Next stretches in both directions over its two rows and takes only a small share (0.1)
	    // of extra width.
	    c4.weightx = 0.1D;
	    c4.insets = new Insets(1, 5, 0, 0);
	    c4.gridy = 1;
	    GridBagConstraints c3 = new GridBagConstraints();
	    c3.gridx = 0;
	    c3.gridy = 0;
	    c3.fill = GridBagConstraints.BOTH;
	    c3.weightx = 1.0D;
	    c3.gridwidth = 4;
	    // Only this cell has weighty, so all extra height goes to the license text.
	    c3.weighty = 1.0D;
	    GridBagConstraints c2 = new GridBagConstraints();
	    c2.gridx = 1;
	    c2.fill = GridBagConstraints.HORIZONTAL;
	    c2.weightx = 1.0D;
	    c2.insets = new Insets(1, 0, 0, 0);
	    c2.gridy = 1;
	    GridBagConstraints c1 = new GridBagConstraints();
	    c1.gridx = 1;
	    c1.fill = GridBagConstraints.HORIZONTAL;
	    c1.weightx = 1.0D;
	    c1.gridy = 2;
	    this.content = new JPanel();
	    content.setLayout(new GridBagLayout());
	    content.add(getAccept(), c2);
	    content.add(getDecline(), c1);
	    content.add(getJScrollPane(), c3);
	    content.add(getNext(), c4);
	    content.add(getPageUp(), c5);
	    content.add(getPageDown(), c6);
	    content.add(acceptIcon, acceptC);
	    content.add(declineIcon, declineC);

	}
	return this.content;
    }

    /**
     * This method initializes jScrollPane
     *
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getJScrollPane() {
	if (this.jScrollPane == null) {
	    this.jScrollPane = new JScrollPane();
	    jScrollPane.setSize(new Dimension(369, 118));
	    jScrollPane.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
	    jScrollPane.setViewportView(getJEditorPane());
	    jScrollPane.setWheelScrollingEnabled(true);
	    // Every change of the vertical scroll bar reaches adjustmentValueChanged, which keeps the
	    // next button's enabled state in step with the scroll position.
	    jScrollPane.getVerticalScrollBar().addAdjustmentListener(this);
	}
	return this.jScrollPane;
    }

    private JRadioButton getAccept() {
	if (this.accept == null) {
	    this.accept = new JRadioButton();
	    accept.setText(GuiMessages.getString("license.accept"));
	    accept.addActionListener(this);
	}
	return this.accept;
    }

    private JRadioButton getDecline() {
	if (this.decline == null) {
	    this.decline = new JRadioButton();
	    decline.setText(GuiMessages.getString("license.decline"));
	    decline.setHorizontalAlignment(SwingConstants.LEADING);
	    decline.setHorizontalTextPosition(SwingConstants.TRAILING);

	    decline.addActionListener(this);
	}
	return this.decline;
    }

    private JButton getNext() {
	if (this.next == null) {
	    this.next = new JButton();
	    this.next.setText(GuiMessages.getString("license.stop"));
	    this.next.addActionListener(this);
	    this.next.setIcon(declineImage);
	}
	return this.next;
    }

    public void actionPerformed(ActionEvent e) {

	if (this.pageUp.equals(e.getSource())) {
	    JScrollBar scrollBar = this.jScrollPane.getVerticalScrollBar();

	    BoundedRangeModel model = scrollBar.getModel();

	    // getBlockIncrement returns a positive amount, one visible page for the editor pane, so
	    // subtracting it scrolls up. The model clamps the result: at value 100 with a 300-pixel
	    // page, the requested -200 becomes 0.
	    model.setValue(model.getValue() - scrollBar.getBlockIncrement(1));

	} else if (this.pageDown.equals(e.getSource())) {
	    JScrollBar scrollBar = this.jScrollPane.getVerticalScrollBar();

	    BoundedRangeModel model = scrollBar.getModel();

	    // Adding the block scrolls down. The model caps the value at maximum minus extent, which
	    // is exactly the bottom position that enables next.
	    model.setValue(model.getValue() + scrollBar.getBlockIncrement(-1));

	} else if (this.accept.equals(e.getSource())) {
	    // Picking accept only turns next into a continue button; nothing is committed until next
	    // itself is pressed.
	    this.next.setIcon(this.acceptImage);
	    this.next.setText(GuiMessages.getString("license.next"));
	} else if (this.decline.equals(e.getSource())) {
	    this.next.setIcon(this.declineImage);
	    this.next.setText(GuiMessages.getString("license.stop"));
	} else {
	    // If we are here then it was because of the Action button
	    if (accept.isSelected()) {
		this.setVisible(false);
		this.dispose();
	    } else {
		System.exit(-1);
	    }
	}

    }

    public void adjustmentValueChanged(AdjustmentEvent e) {
	JScrollBar scrollBar = (JScrollBar) e.getSource();
	// Next is enabled only when the visible window reaches the end. With maximum 1000 and extent
	// 300, value 700 enables it and 699 disables it. Scrolling back up disables it again, blocking
	// both the continue and the exit paths until the user returns to the bottom.
	this.next.setEnabled(e.getValue() + scrollBar.getModel().getExtent() == scrollBar.getMaximum());
    }

    private JButton getPageUp() {
	if (this.pageUp == null) {
	    this.pageUp = new JButton();
	    this.pageUp.setText(GuiMessages.getString("license.page.up"));
	    // Trailing alignment with leading text position puts the label before the arrow icon, both
	    // pushed to the button's trailing edge.
	    this.pageUp.setHorizontalAlignment(SwingConstants.TRAILING);
	    this.pageUp.setHorizontalTextPosition(SwingConstants.LEADING);
	    this.pageUp.setIcon(new ImageIcon(getClass().getResource("move_task_up.png")));
	    this.pageUp.addActionListener(this);
	}
	return this.pageUp;
    }

    private JButton getPageDown() {
	if (this.pageDown == null) {
	    this.pageDown = new JButton();
	    this.pageDown.setText(GuiMessages.getString("license.page.down"));
	    this.pageDown.setHorizontalAlignment(SwingConstants.TRAILING);
	    this.pageDown.setHorizontalTextPosition(SwingConstants.LEADING);
	    this.pageDown.setIcon(new ImageIcon(getClass().getResource("move_task_down.png")));
	    this.pageDown.addActionListener(this);
	}
	return this.pageDown;
    }
}

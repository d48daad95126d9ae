/*
 * Builds the "misc" settings page, with three areas. The first is a font area: a button for the
 * input-text font, a tooltip on/off check box, a tooltip font button and a preview label. The
 * second is a cursor chooser. The third is the new-version notification area: a check box plus two
 * grouped radio buttons. Each widget is built lazily by its getter, which reads the initial state
 * from the user Preferences node of the Gui package and attaches listeners taken from the
 * ConfigurationActions given to the constructor. initialize lays out the page through these
 * getters, and getMainBlock later groups the same widgets into blocks.
 */
package altavia.speech.gui.config;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

import altavia.speech.gui.Gui;
import altavia.speech.gui.msgs.AccessibilityMessages;
import altavia.speech.gui.msgs.GuiMessages;
import altavia.speech.gui.utils.GuiUtils;
import altavia.speech.handi.HandiButton;
import altavia.speech.handi.HandiCheckBox;
import altavia.speech.handi.HandiComboBox;
import altavia.speech.handi.HandiRadioButton;
import altavia.speech.handi.block.Block;
import altavia.speech.handi.block.BlockComposite;
import altavia.stats.Stats;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Miscellaneous preferences: fonts, cursor and new version notification.
 */
class ConfigMiscPanel extends AbstractConfigPanel {
	/**
    * Logging utility.
    */
	private static final Log LOG =
		LogFactory.getLog(ConfigMiscPanel.class);

	/**
	 * Serial ID
	 */
	private static final long serialVersionUID = 1L;

	// Settings panels
	private JPanel jFontsPanel = null;
	private JPanel jNotificationPanel = null;

	// Checkboxes
	private HandiCheckBox jDisplayNotificationCheckBox = null;

	// Buttons
	private HandiButton policeTexteButton = null;
	
	/** Combo box to select the cursor. */
	private HandiComboBox cursorCombo = null;

	// Radio buttons
	private HandiRadioButton newVersionMenuButton = null;
	private HandiRadioButton jnewVersionDialogButton = null;

	// Tooltip widgets
	private HandiButton tooltipPolice = null;
	private HandiCheckBox tooltipCheckBox = null;

	/**
	 * Shared by both radio buttons, whose action commands are "popup" or "menu". The chosen
	 * command is written under "notification.place" and flushed at once, so the choice reaches the
	 * backing store without waiting for any other save.
	 */
	private final ActionListener notifListener = new ActionListener() {
		public void actionPerformed(final ActionEvent e) {
			String place = e.getActionCommand();
			final Preferences prefs = Preferences.userNodeForPackage(Gui.class);
			prefs.put("notification.place", place);
			try {
				// A BackingStoreException is only logged, and the statistics line below still
				// runs, so a failed flush is never shown to the user.
				prefs.flush();
			} catch (BackingStoreException e1) {
				LOG.error("unable to store user preferences", e1);
			}

			// Records the chosen place string under the same key used for the preference.
			Stats.getStats().addStringItem(place, "notification.place" );
		}
	};

	/**
	 * Each widget listener is created as an inner class of this object (actionsRepository.new
	 * ...), so all of them act on this one ConfigurationActions instance.
	 */
	private final ConfigurationActions actionsRepository;
	/**
	 * Used by getCursorCombo, which casts this dialog's parent to Gui. A dialog whose parent is
	 * not a Gui would make that cast throw.
	 */
	private final ConfigurationDialog settingsDialog;

	/**
	 * Reads the fields directly instead of calling the getters, so it is only valid after
	 * initialize has built every widget, which the constructor guarantees. The block order is:
	 * font group, cursor combo, notification group.
	 */
	public Block getMainBlock() {
		final BlockComposite block = new BlockComposite();

		// fonts
		final BlockComposite p1 = new BlockComposite();
		p1.addComponent(policeTexteButton);
		p1.addComponent(tooltipCheckBox);
		p1.addComponent(tooltipPolice);
		block.addComponent(p1);

		block.addComponent(cursorCombo);

		// notifications
		BlockComposite p4 = new BlockComposite();
		p4.addComponent(jDisplayNotificationCheckBox);
		p4.addComponent(jnewVersionDialogButton);
		p4.addComponent(newVersionMenuButton);
		block.addComponent(p4);

		return block;
	}

	/**
	 * @param configurationActions the actions bound to the widgets
	 * @param settingsDialog the dialog that contains this panel
	 */
	public ConfigMiscPanel(
			ConfigurationActions configurationActions,
			ConfigurationDialog settingsDialog) {
		super("misc", "comment.png");
		
		// Both fields must be set before initialize, because the getters it calls dereference
		// actionsRepository and settingsDialog.
		this.actionsRepository = configurationActions;
		this.settingsDialog = settingsDialog;

		initialize();
	}

	/**
	 * Create this panel
	 */
	private void initialize() {
		setSize(300, 200);

		// Grid plan: the fonts panel sits in column 0 over rows 0 and 1, the cursor combo in
		// column 1 row 1, and the notification panel in row 2 across both columns.
		this.setLayout( new GridBagLayout() );
        final GridBagConstraints fontsPanelConstraints = new GridBagConstraints();
        fontsPanelConstraints.gridx = 0;
        fontsPanelConstraints.fill = GridBagConstraints.BOTH;
        fontsPanelConstraints.gridheight = 2;
        fontsPanelConstraints.gridy = 0;

        final GridBagConstraints cursorsPanelConstraints = new GridBagConstraints();
        cursorsPanelConstraints.gridx = 1;
        cursorsPanelConstraints.fill = GridBagConstraints.BOTH;
        cursorsPanelConstraints.insets = new Insets(0, 30, 0, 30);
        // Only the cursor combo and the notification panel carry weights. The combo takes all
        // extra width, and the vertical slack is split between the combo's row and the
        // notification row.
        cursorsPanelConstraints.weighty = 1.0D;
        cursorsPanelConstraints.weightx = 1.0;
        cursorsPanelConstraints.gridy = 1;

        final GridBagConstraints notificationPanelConstraints = new GridBagConstraints();
        notificationPanelConstraints.gridx = 0;
        notificationPanelConstraints.gridy = 2;
        notificationPanelConstraints.gridwidth = 2;
        notificationPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
        // With weighty 1 and a SOUTH anchor, the notification panel keeps its preferred height and
        // sits at the bottom of its enlarged row.
        notificationPanelConstraints.anchor = GridBagConstraints.SOUTH;
        notificationPanelConstraints.weighty = 1.0d;

		// The JCombo box to select the cursor.
        final JComboBox combo = getCursorCombo();
		combo.setBorder(BorderFactory.createTitledBorder(
				GuiMessages.getString("cursors.choice.label")));

        // The adding order does not matter: GridBagLayout places each component by its
        // constraints, not by the order in which it is added.
        this.add(combo, cursorsPanelConstraints);

		// The panel that contains the check box and radio buttons used to
		// select the notification method.
        this.add(getJNotificationPanel(), notificationPanelConstraints);

		// The panel that contains widgets used to change the fonts.
        this.add(getJFontsPanel(), fontsPanelConstraints);

		// Screen readers get a name and description taken from the accessibility message bundle
		// instead of any visible text.
		getAccessibleContext().setAccessibleDescription(
				AccessibilityMessages.getString("prefs.misc.description"));
		getAccessibleContext().setAccessibleName(
				AccessibilityMessages.getString("prefs.misc.name"));
	}

	/**
	 * Return the combo box used to select the cursor to use.
	 * @return a <code>JComboBox</code>
	 */
	JComboBox getCursorCombo() {
		// Created once, and later calls return the same instance. The cursor side effects below
		// happen only on that first call.
		if (cursorCombo == null) {
			final CursorListModel model = new CursorListModel();

			cursorCombo = new HandiComboBox(model);
			Preferences prefs = Preferences.userNodeForPackage(Gui.class);
			// When no cursor was ever saved, the yellow cursor resource path is used as the
			// default.
			String selectedCursor = prefs.get("cursor", "cursors/cursor-yellow.png");
			// The selection is set before the listener is added below, so this startup selection
			// does not trigger CursorChoice.
			cursorCombo.setSelectedIndex(model.getIndex(selectedCursor));
            // The Cursor built for the main Gui window is reused unchanged for the audio
            // preferences window and for this settings dialog, so all three show the same pointer.
            Cursor c = GuiUtils.changeCursor(model.getImage(selectedCursor), (Gui)this.settingsDialog.getParent());
            GuiUtils.changeCursor(c , ((Gui)this.settingsDialog.getParent()).getAudioPreferences());
            GuiUtils.changeCursor(c , this.settingsDialog);
			cursorCombo.addActionListener(this.actionsRepository.new CursorChoice());
		}
		return cursorCombo;
	}

	/**
	 * @return the panel that contains the check box and radio buttons used
	 * to select the notification method.
	 */
	private JPanel getJNotificationPanel() {
		if (jNotificationPanel == null) {
            // Notification layout: the check box is on row 0 across two columns, the popup radio
            // button is at row 1 column 0 with a 20-pixel left inset, and the menu radio button is
            // at row 1 column 1.
            final GridBagConstraints popupPref = new GridBagConstraints();
            popupPref.gridx = 0;
            popupPref.fill = GridBagConstraints.BOTH;
            popupPref.gridwidth = 1;
            popupPref.insets = new Insets(0, 20, 0, 0);
            popupPref.gridy = 1;

            final GridBagConstraints display = new GridBagConstraints();
            display.gridx = 0;
            display.fill = GridBagConstraints.BOTH;
            display.gridwidth = 2;
            display.gridy = 0;

            final GridBagConstraints menuPref = new GridBagConstraints();
            menuPref.gridwidth = 1;
			menuPref.gridy = 1;
			menuPref.fill = GridBagConstraints.BOTH;
            menuPref.anchor = GridBagConstraints.CENTER;
            menuPref.gridx = 1;

			jNotificationPanel = new JPanel();
			jNotificationPanel.setLayout( new GridBagLayout() );

			// getJDisplayNotificationCheckBox creates both radio buttons through their getters, so
			// each radio button exists before the ButtonGroup below touches its field.
			jNotificationPanel.add(getNewVersionMenuButton(), menuPref);
			jNotificationPanel.add(getJDisplayNotificationCheckBox(), display);
			jNotificationPanel.add(getJnewVersionDialogButton(), popupPref);

			// Grouping makes the two radio buttons mutually exclusive. Selecting one deselects the
			// other, and only the selected button fires notifListener.
			ButtonGroup buttongroup = new ButtonGroup();
			buttongroup.add(jnewVersionDialogButton);
			buttongroup.add(newVersionMenuButton);
		}

		return jNotificationPanel;

	}

	/**
	 * @return the panel that contains widgets used to change the fonts.
	 */
	private JPanel getJFontsPanel() {
		if( jFontsPanel == null ) {

            // Each post-increment gives the next row: the text-font button gets 0, the tooltip
            // check box 1, the tooltip font button 2 and the example label 3. Only the example
            // label has weights, so it absorbs the panel's spare space.
            int rank = 0;
            final GridBagConstraints policeText = new GridBagConstraints();
            policeText.fill = GridBagConstraints.BOTH;
            policeText.gridy = rank++;
            policeText.gridx = 0;

            final GridBagConstraints tooltipConstraints = new GridBagConstraints();
            tooltipConstraints.fill = GridBagConstraints.HORIZONTAL;
            tooltipConstraints.gridx = 0;
            tooltipConstraints.gridy = rank++;

            final GridBagConstraints tooltipFontConstraints = new GridBagConstraints();
            tooltipFontConstraints.anchor = GridBagConstraints.SOUTHWEST;
            tooltipFontConstraints.gridx = 0;
            tooltipFontConstraints.gridy = rank++;
            tooltipFontConstraints.fill = GridBagConstraints.BOTH;

            final GridBagConstraints exampleConstraints = new GridBagConstraints();
            exampleConstraints.fill = GridBagConstraints.BOTH;
            exampleConstraints.weightx = 1.0D;
            exampleConstraints.weighty = 1.0D;
			exampleConstraints.gridx = 0;
			exampleConstraints.gridy = rank++;

			jFontsPanel = new JPanel();
			jFontsPanel.setLayout(new GridBagLayout());

			// set the border
			jFontsPanel.setBorder(BorderFactory.createTitledBorder(
					GuiMessages.getString("font.configuration")));
			jFontsPanel.add(getPoliceTexteButton(), policeText);
			jFontsPanel.add(getFontExample(), exampleConstraints);
			jFontsPanel.add(getTooltipCheckBox(), tooltipConstraints);
			jFontsPanel.add(getTooltipPolice(), tooltipFontConstraints);

            // Adds 20 pixels of height to the layout's computed preferred size. For example, a
            // computed height of 150 becomes 170, leaving room for the preview text.
            final Dimension size = jFontsPanel.getPreferredSize();
			size.height += 20;
			jFontsPanel.setPreferredSize(size);
		}
		return jFontsPanel;
	}

	/**
	 * @return the <code>CheckBox</code> used to enable new version
	 * display.
	 */
	private JCheckBox getJDisplayNotificationCheckBox() {
		if (jDisplayNotificationCheckBox == null) {
			jDisplayNotificationCheckBox = new HandiCheckBox();
			jDisplayNotificationCheckBox.setText(GuiMessages.getString("new.version.display"));
			jDisplayNotificationCheckBox.setActionCommand("new.version.display");

			// get the "new.version.display" preference
			final Preferences prefs = Preferences.userNodeForPackage(Gui.class);
			// Notifications count as enabled when the preference was never stored.
			boolean displayNewVersionNotification = prefs.getBoolean("new.version.display", true);

			// The CheckBox is selected if and only it the user wants the notifications
			// to be displayed.
			jDisplayNotificationCheckBox.setSelected(displayNewVersionNotification);

			// disable the radio buttons if the check box is not selected
			getJnewVersionDialogButton().setEnabled(displayNewVersionNotification);
			// The radio buttons start enabled only when notifications are enabled, so a disabled
			// preference greys out the place choice from the first display.
			getNewVersionMenuButton().setEnabled(displayNewVersionNotification);

			// add the action listener
			jDisplayNotificationCheckBox.addActionListener(
				actionsRepository.new DisplayNotification());
		}
		return jDisplayNotificationCheckBox;
	}

	/**
	 * @return the <code>RadioButton</code> used to specify that new
	 * version notifications are to be displayed by means of a popup
	 * window.
	 */
	JRadioButton getJnewVersionDialogButton() {
		if (jnewVersionDialogButton == null) {
			jnewVersionDialogButton = new HandiRadioButton();
			jnewVersionDialogButton.setText(GuiMessages.getString("new.version.popup"));
			jnewVersionDialogButton.setActionCommand("popup");
			jnewVersionDialogButton.addActionListener(notifListener);
			// Both radio buttons read the same key with the default "menu", so with no stored
			// value the menu button is selected. A stored value other than "popup" or "menu"
			// leaves both buttons unselected.
			if ("popup".equals(
					Preferences.userNodeForPackage(Gui.class).get("notification.place", "menu"))) {
				jnewVersionDialogButton.setSelected(true);
			}
		}

		return jnewVersionDialogButton;
	}

	/**
	 * @return a Button used to change the font used by input areas.
	 */
	private HandiButton getPoliceTexteButton() {
		if( policeTexteButton  == null ) {
			policeTexteButton = new HandiButton();
			policeTexteButton.addActionListener(actionsRepository.new TextFont());
			policeTexteButton.setText(GuiMessages.getString("input.font.configuration"));
			policeTexteButton.setIcon( new ImageIcon( getClass().getResource( "fonts.png" )));
			// Hovering previews the font in the example label; see FontListener.
			policeTexteButton.addMouseListener(new FontListener());
		}
		return policeTexteButton;
	}

	/**
	 * @return the <code>RadioButton</code> used to specify that new
	 * version notifications are to be displayed in the GUI menu.
	 */
	JRadioButton getNewVersionMenuButton() {
		if (newVersionMenuButton == null) {
			newVersionMenuButton = new HandiRadioButton();
			newVersionMenuButton.setText(GuiMessages.getString("new.version.menu"));
			newVersionMenuButton.setActionCommand("menu");
			newVersionMenuButton.addActionListener(notifListener);
			if ("menu".equals(
					Preferences.userNodeForPackage(Gui.class).get("notification.place", "menu"))) {
				newVersionMenuButton.setSelected(true);
			}
		}
		return newVersionMenuButton;
	}

	/**
	 * @return the CheckBox used to tell if the tooltips must be displayed
	 */
	HandiCheckBox getTooltipCheckBox() {
		if( tooltipCheckBox == null ) {
			tooltipCheckBox = new HandiCheckBox();
			tooltipCheckBox.setText( GuiMessages.getString( "buttons.tooltip.label" ));
			tooltipCheckBox.setToolTipText( GuiMessages.getString( "font.tooltip.choice.tooltip" ));

			final Preferences p = Preferences.userNodeForPackage(Gui.class);
			// Tooltips count as enabled when the preference was never stored.
			tooltipCheckBox.setSelected( p.getBoolean( "tooltip.activation", true ));
			tooltipCheckBox.addActionListener( this.actionsRepository.new TooltipEnabled());
			// The tooltip font button is enabled only while tooltips are on. Calling the getter
			// here creates that button if getJFontsPanel has not yet done so.
			getTooltipPolice().setEnabled( tooltipCheckBox.isSelected());
		}
		return tooltipCheckBox;
	}

	/**
	 * @return a Button used to change the font used by Tooltips
	 */
	HandiButton getTooltipPolice() {
		if( tooltipPolice  == null ) {
			tooltipPolice = new HandiButton();
			tooltipPolice.setText( GuiMessages.getString( "font.tooltip.choice" ));
			tooltipPolice.setIcon( new ImageIcon( getClass().getResource( "fonts.png" )));
			tooltipPolice.addActionListener( this.actionsRepository.new TooltipFont());
			tooltipPolice.addMouseListener( new FontListener());
		}
		return tooltipPolice;
	}


	//////////////////////////////////////////////////////////////////////
	// Utilities to set the example used when choosing a font.          //
	//////////////////////////////////////////////////////////////////////
	/**
	 * The <code>JLabel</code> that displays a text to see the selected
	 * font in real size.
	 */
	private JLabel fontExample;

	/**
	 * Return the Label used to display an example of the text in then
	 * selected font.
	 */
	private JLabel getFontExample() {
		// The label starts with empty text and a null font, so it takes its parent's font until a
		// hover preview sets one.
		if( fontExample == null ) {
			fontExample = new JLabel();
			fontExample.setText( "" );
			fontExample.setFont( null );
			fontExample.setHorizontalAlignment( SwingConstants.CENTER );
		}
		return fontExample;
	}

	/**
	 * Drives the preview: entering a font button shows sample text in that button's current font,
	 * and leaving restores the empty label.
	 */
	private class FontListener extends MouseAdapter {
		@Override
		public void mouseEntered( MouseEvent event ) {
			final Object o = event.getSource();
			if( o instanceof AbstractButton ) {
				AbstractButton b = (AbstractButton)o;
				// Scans the button's action listeners for a font-changing action and asks it for
				// its font. When several match, the last one with a non-null font wins. A null
				// font leaves the label unchanged.
				ActionListener[] listeners = b.getActionListeners();
	            for (ActionListener actionListener : listeners) {
	                if (actionListener instanceof ConfigurationActions.AbstractChangeFont) {
	                    Font f = ((ConfigurationActions.AbstractChangeFont) actionListener).getFont();
	                    if (f != null) {
	                        // The sample text comes from the "Ami" message key, so it follows the
	                        // active message bundle.
	                        fontExample.setText(GuiMessages.getString("Ami"));
	                        fontExample.setFont(f);
	                    }
	                }
	            }
			}
		}

		@Override
		public void mouseExited( MouseEvent event ) {
			// Resetting the font to null brings back the inherited font, and the empty text hides
			// the label's content again.
			fontExample.setFont( null );
            fontExample.setText("");
		}
	}
}

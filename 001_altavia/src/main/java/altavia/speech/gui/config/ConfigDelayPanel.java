/*
 * Builds a settings row that edits one delay, a long number stored in the user preferences node of
 * a given class's package, plus a helper dialog with large step buttons for changing it. The panel
 * loads the stored value into a Long spinner when it is created. Every later spinner change goes
 * through stateChanged, which writes the preference back, flushes it and reports the value to
 * Stats. Clicking the panel opens SpinnerDialog, whose buttons compute a new value, clamp it to
 * the minimum and set it on the same spinner, so the panel and the dialog share that one spinner
 * as their state. The dialog's contents are built lazily on its first display, and they show the
 * value as read-only text followed by the unit message.
 */
package altavia.speech.gui.config;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import altavia.speech.Main;
import altavia.speech.gui.Gui;
import altavia.speech.gui.msgs.GuiMessages;
import altavia.speech.gui.utils.GuiUtils;
import altavia.speech.gui.utils.TopDialog;
import altavia.speech.handi.HandiButton;
import altavia.speech.handi.HandiPanel;
import altavia.speech.handi.block.AbstractBlockControllerWithException;
import altavia.speech.handi.block.Block;
import altavia.speech.handi.block.BlockComposite;
import altavia.speech.handi.block.BlockControlled;
import altavia.speech.handi.block.BlockController;
import altavia.stats.Stats;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Panel to configure a delay value stored in the user preferences.
 */
public class ConfigDelayPanel extends HandiPanel implements ChangeListener {
  private static final Log LOG = LogFactory.getLog(ConfigDelayPanel.class);
  private static final long serialVersionUID = 1L;
  private JLabel delayLabel = null;
  private JSpinner delaySpinner = null;
  private JLabel millisLabel = null;
  /**
   * Message key for the label on the left of the spinner; through that label's text it also
   * becomes the dialog title.
   */
  private final String keyword;
  /**
   * Preference key under which the delay is read and written.
   */
  private final String pref;
  /**
   * Initial value of the spinner model, and the fallback when the preference has no entry.
   */
  private final int defaut;
  /**
   * Only its package is used, to select the Preferences node that holds the value.
   */
  private final Class<?> settingClass;
  /**
   * Owner of the step dialog; it loses its on-top setting while the step dialog is shown.
   */
  private final ConfigurationDialog dialog;
  /**
   * Message key for the unit text shown after the spinner and after the value in the dialog.
   */
  private String suffixKey;
  /**
   * Lower bound for the value; it is set on the spinner model and applied by
   * SpinnerDialog.setValue.
   */
  private final int minimum;

  /**
   * Block controller for the step dialog; checkComponent returns false only for the dialog's OK
   * button and true for every other component. spinnerDialog is read when the method runs, not
   * when this field is created, which happens before the constructor assigns it.
   */
  private final BlockController BLOCK_CONTROLLER = new AbstractBlockControllerWithException() {
    @Override
    protected boolean checkComponent(final Component component) {
      return component != spinnerDialog.okButton;
    }
  };
  /**
   * Created in initialize, but its buttons and text exist only after it is first made visible.
   */
  private SpinnerDialog spinnerDialog;

  /**
   * Configuration pane creation.
   * 
   * @param settingClass
   *          class to get correct preference
   * @param pref
   *          preference key (used to store it)
   * @param keyword
   *          key used to defined displayed message in left
   * @param defaut
   *          default value
   * @param dialog
   *          dialog associated to this panel
   * @param minimum
   *          delay minimum
   */
  public ConfigDelayPanel(final Class<?> settingClass, final String pref, final String keyword, final int defaut,
      final ConfigurationDialog dialog, final int minimum, String suffixKey) {
    super();
    this.settingClass = settingClass;
    this.keyword = keyword;
    this.suffixKey = suffixKey;
    this.pref = pref;
    this.defaut = defaut;
    this.dialog = dialog;
    this.minimum = minimum;

    // Must run after every field above is set, since building the labels and the spinner reads
    // suffixKey, keyword, defaut, minimum, settingClass and dialog.
    initialize();
  }

  /**
   * Configuration pane creation.
   * 
   * @param settingClass
   *          class to get correct preference
   * @param pref
   *          preference key (used to store it)
   * @param keyword
   *          key used to defined displayed message in left
   * @param defaut
   *          default value
   * @param dialog
   *          dialog associated to this panel
   */
  public ConfigDelayPanel(final Class<?> settingClass, final String pref, final String keyword, final int defaut,
      final ConfigurationDialog dialog) {
    // Uses a minimum of 500 and the "milliseconds" message key as the unit.
    this(settingClass, pref, keyword, defaut, dialog, 500, "milliseconds");
  }

  /**
   * This method initialize this component.
   */
  private void initialize() {
    final GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
    final GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
    final GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
    final GridBagConstraints gridBagConstraints1 = new GridBagConstraints();

    gridBagConstraints5.gridx = 1;
    gridBagConstraints5.gridy = 0;
    gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints5.weightx = 1.0D;
    gridBagConstraints5.insets = new Insets(0, 5, 0, 5);
    gridBagConstraints3.gridx = 2;
    gridBagConstraints3.gridy = 0;

    millisLabel = new JLabel();
    millisLabel.setText(GuiMessages.getString(suffixKey));
    gridBagConstraints2.gridx = 0;
    gridBagConstraints2.gridy = 0;
    delayLabel = new JLabel();
    delayLabel.setText(GuiMessages.getString(keyword));
    delayLabel.setHorizontalAlignment(SwingConstants.TRAILING);
    delayLabel.setHorizontalTextPosition(SwingConstants.TRAILING);
    setSize(376, 171);
    setLayout(new GridBagLayout());
    add(delayLabel, gridBagConstraints2);
    add(millisLabel, gridBagConstraints3);
    add(getDelaySpinner(), gridBagConstraints5);

    // spinnerDialog is null until this line, which is why stateChanged checks it before use.
    spinnerDialog = new SpinnerDialog(dialog);
    // Mouse events over the spinner go to the spinner rather than to this panel, so the listener
    // from getListener is registered on the spinner directly.
    getDelaySpinner().addMouseListener(getListener());
  }

  /**
   * This method initializes delaySpinner
   * 
   * @return javax.swing.JSpinner
   */
  private JSpinner getDelaySpinner() {
    // Built once; every later call returns the same spinner, which SpinnerDialog also reads and
    // sets.
    if (delaySpinner == null) {
      // The model holds Long values from the start, so its editor parses typed text as Long too.
      delaySpinner = new JSpinner(new SpinnerNumberModel(Long.valueOf(defaut), null, null, Long.valueOf(1)));
      delaySpinner.setPreferredSize(new Dimension(21, 20));
      final Preferences pref = Preferences.userNodeForPackage(settingClass);
      // the minimum must have the same type as the Long value to be comparable
      ((SpinnerNumberModel) delaySpinner.getModel()).setMinimum(Long.valueOf(minimum));
      // The stored value is loaded before the change listener is added on the next line, so
      // loading neither writes it back nor reports it to Stats. The model's setValue does not
      // check the minimum, so a stored value below it is shown unchanged.
      delaySpinner.setValue(Long.valueOf(pref.getLong(this.pref, defaut)));
      delaySpinner.addChangeListener(this);
    }
    return delaySpinner;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.awt.Component#setEnabled(boolean)
   */
  @Override
  public final void setEnabled(final boolean enabled) {
    // Swing does not pass the enabled state down to child components, so each child is switched
    // here; the labels and the spinner exist once the constructor has run.
    super.setEnabled(enabled);
    delayLabel.setEnabled(enabled);
    delaySpinner.setEnabled(enabled);
    millisLabel.setEnabled(enabled);
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
   */
  public final void stateChanged(final ChangeEvent e) {
    // Runs on every spinner change, whether it comes from typing, the spinner arrows or
    // SpinnerDialog.setValue.
    final Preferences pref = Preferences.userNodeForPackage(settingClass);
    final long value = ((Number) delaySpinner.getValue()).longValue();
    // The dialog's text is null until the dialog is first shown, so mirroring the value is skipped
    // until then.
    if (spinnerDialog != null && spinnerDialog.text != null) {
      // setValue clamps to the minimum. If that changes the value, setting the spinner runs this
      // method again with the minimum. If it does not, SpinnerNumberModel fires no event for an
      // equal value, so the nested calls stop.
      spinnerDialog.setValue(Long.valueOf(value));
    }

    // flush pushes the value to the backing store at once; a failure is only logged and the value
    // stays in the node.
    pref.putLong(this.pref, value);
    try {
      pref.flush();
    } catch (final BackingStoreException e1) {
      LOG.error("unable to store user preferences", e1);
    }
    // Reports the new value as text to Stats, together with the setting class name and the
    // preference key.
    Stats.getStats().addStringItem(delaySpinner.getValue().toString(), settingClass.getName(),
        new String[] { this.pref });
  }

  /**
   * The click position is ignored; any click on the panel opens the step dialog.
   */
  @Override
  protected final void runClick(final Point point) {
    action();
  }

  /*
   * (non-Javadoc)
   * 
   * @see altavia.speech.handi.HandiPanel#action()
   */
  public final void action() {
    // The dialog title is the left label's text. The owner loses its on-top setting only while
    // GuiUtils.show runs and gets it back when that call returns.
    spinnerDialog.setTitle(delayLabel.getText());
    spinnerDialog.pack();
    dialog.setOnTop(false);
    GuiUtils.show(dialog, spinnerDialog);
    dialog.setOnTop(true);
    LOG.info("spinner action");
  }

  /**
   * Step dialog over the panel's spinner. It keeps no value of its own: every button result is
   * written to the outer delaySpinner through setValue, clamped to the outer minimum.
   */
  class SpinnerDialog extends TopDialog implements ActionListener, BlockControlled {
    /** Serial version UID. */
    private static final long serialVersionUID = 1L;
    /**
     * Read-only display of the current value. It stays null until initialize runs on first
     * display, so setValue must not be called before then.
     */
    private JTextField text;
    /**
     * Top block of the dialog, holding the upper buttons, the lower buttons and the OK button in
     * that order; getMainBlock returns it.
     */
    private final BlockComposite main = new BlockComposite();
    private HandiButton okButton;
    /**
     * Guards the one-time build in setVisible.
     */
    private boolean initialized;

    public SpinnerDialog(final Dialog parent) {
      super(parent, true);
    }

    /**
     * Sets the shared spinner to the value, raised to at least minimum, then refreshes the text
     * from the spinner.
     */
    public void setValue(final long value) {
      long checked = value;
      // Clamping is done here because SpinnerNumberModel.setValue accepts values under its
      // minimum. Example with minimum 500: halving 600 gives 300, which becomes 500, while 700
      // minus 100 gives 600, which stays.
      if (value < minimum) {
        checked = minimum;
      }
      // Setting the spinner fires stateChanged when the value differs, which stores it. The text
      // then shows the spinner's value with the suffix message.
      delaySpinner.setValue(Long.valueOf(checked));
      text.setText(delaySpinner.getValue().toString() + " " + GuiMessages.getString(suffixKey));
    }

    private SpinnerDialog(final Frame parent) {
      super(parent, true);
    }

    /**
     * Loads the cursor image named in the preferences of Gui's package, falling back to the yellow
     * cursor path, from the config directory. A MalformedURLException is only logged as a warning
     * and the dialog carries on.
     */
    private void initCursor() {
      try {
        final String cursorName = Preferences.userNodeForPackage(Gui.class).get("cursor",
            "cursors/cursor-yellow.png");
        GuiUtils.changeCursor(new File(Main.getConfigDir(), cursorName), this);
      } catch (final MalformedURLException e) {
        LOG.warn("unable to change cursor", e);
      }
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.JDialog#setVisible(boolean)
     */
    @Override
    public void setVisible(final boolean b) {
      // The contents are built, packed and centered near the mouse over the owner only on the
      // first call, even when that call hides the dialog.
      if (!initialized) {
        initialize();
        pack();
        GuiUtils.centerWithMouse(getOwner(), this);
        initialized = true;
      }
      // Called on every show or hide, after the contents exist and the dialog is registered with
      // BLOCK_CONTROLLER.
      BLOCK_CONTROLLER.setVisible();
      super.setVisible(b);
    }

    /**
     * Lays out a four-column grid. Row 0 holds +10, +100, +500 and X 2; row 1 holds the value text
     * across all four columns; row 2 holds / 2, -500, -100 and -10; row 3 holds OK in the last
     * column. actionPerformed parses each step button's action command, so its text after the
     * first character must be a number.
     */
    private void initialize() {
      initCursor();
      setLayout(new GridBagLayout());
      // The four lower buttons join this block from left to right.
      final BlockComposite downComposite = new BlockComposite();
      final GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 2;
      gridBagConstraints.insets = new Insets(0, 5, 5, 0);
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      final HandiButton button3 = new HandiButton();
      downComposite.addComponent(button3);
      button3.setFont(new Font("Tahoma", Font.BOLD, 18));
      button3.setText("/ 2");
      button3.setActionCommand("/2");
      button3.addActionListener(this);
      add(button3, gridBagConstraints);

      final GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
      gridBagConstraints7.gridx = 1;
      gridBagConstraints7.gridy = 2;
      gridBagConstraints7.insets = new Insets(0, 0, 5, 0);
      gridBagConstraints7.fill = GridBagConstraints.BOTH;
      final HandiButton button6 = new HandiButton();
      downComposite.addComponent(button6);
      button6.setIcon(new ImageIcon(getClass().getResource("32x32/down.png")));
      button6.setFont(new Font("Tahoma", Font.BOLD, 18));
      button6.setText("-500");
      button6.setActionCommand("-500");
      button6.addActionListener(this);
      add(button6, gridBagConstraints7);

      final GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
      gridBagConstraints8.gridx = 2;
      gridBagConstraints8.gridy = 2;
      gridBagConstraints8.insets = new Insets(0, 0, 5, 0);
      gridBagConstraints8.fill = GridBagConstraints.BOTH;
      final HandiButton button7 = new HandiButton();
      downComposite.addComponent(button7);
      button7.setText("-100");
      button7.setFont(new Font("Tahoma", Font.BOLD, 18));
      button7.setIcon(new ImageIcon(getClass().getResource("22x22/down.png")));
      button7.setActionCommand("-100");
      button7.addActionListener(this);
      add(button7, gridBagConstraints8);

      final GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
      gridBagConstraints9.gridx = 3;
      gridBagConstraints9.gridy = 2;
      gridBagConstraints9.insets = new Insets(0, 0, 5, 5);
      gridBagConstraints9.fill = GridBagConstraints.BOTH;
      final HandiButton button8 = new HandiButton();
      downComposite.addComponent(button8);
      button8.setIcon(new ImageIcon(getClass().getResource("16x16/down.png")));
      button8.setFont(new Font("Tahoma", Font.BOLD, 18));
      button8.setText("-10");
      button8.setActionCommand("-10");
      button8.addActionListener(this);
      add(button8, gridBagConstraints9);

      final GridBagConstraints textConstraints = new GridBagConstraints();
      textConstraints.gridx = 0;
      textConstraints.gridy = 1;
      textConstraints.fill = GridBagConstraints.BOTH;
      textConstraints.weightx = 1;
      textConstraints.gridwidth = 4;
      textConstraints.weighty = 2;
      textConstraints.insets = new Insets(5, 5, 5, 5);
      text = new JTextField();
      text.setEditable(false);
      text.setHorizontalAlignment(SwingConstants.CENTER);
      text.setFont(new Font("Tahoma", Font.BOLD, 36));
      // Shows the spinner's value at build time; later updates come through setValue.
      Object value = delaySpinner.getValue();
      text.setText(value.toString() + " " + GuiMessages.getString(suffixKey));
      add(text, textConstraints);

      // The four upper buttons join this block from right to left: X 2, +500, +100, then +10.
      final BlockComposite upComposite = new BlockComposite();
      final GridBagConstraints gridBagConstraints4 = new GridBagConstraints();

      gridBagConstraints4.gridx = 3;
      gridBagConstraints4.gridy = 0;
      gridBagConstraints4.insets = new Insets(5, 0, 0, 5);
      gridBagConstraints4.fill = GridBagConstraints.BOTH;
      final HandiButton button4 = new HandiButton();
      upComposite.addComponent(button4);
      button4.setText("X 2");
      button4.setFont(new Font("Tahoma", Font.BOLD, 18));
      button4.setActionCommand("x2");
      button4.addActionListener(this);
      add(button4, gridBagConstraints4);
      final GridBagConstraints gridBagConstraints6 = new GridBagConstraints();

      gridBagConstraints6.gridx = 2;
      gridBagConstraints6.gridy = 0;
      gridBagConstraints6.insets = new Insets(5, 0, 0, 0);
      gridBagConstraints6.fill = GridBagConstraints.BOTH;
      final HandiButton button5 = new HandiButton();
      upComposite.addComponent(button5);
      button5.setIcon(new ImageIcon(getClass().getResource("32x32/up.png")));
      button5.setFont(new Font("Tahoma", Font.BOLD, 18));
      button5.setText("+500");
      button5.setActionCommand("+500");
      button5.addActionListener(this);
      add(button5, gridBagConstraints6);

      final GridBagConstraints gridBagConstraints1 = new GridBagConstraints();

      gridBagConstraints1.gridx = 1;
      gridBagConstraints1.gridy = 0;
      gridBagConstraints1.insets = new Insets(5, 0, 0, 0);
      gridBagConstraints1.fill = GridBagConstraints.BOTH;
      final HandiButton button2 = new HandiButton();
      upComposite.addComponent(button2);
      button2.setIcon(new ImageIcon(getClass().getResource("22x22/up.png")));
      button2.setFont(new Font("Tahoma", Font.BOLD, 18));
      button2.setText("+100");
      button2.setActionCommand("+100");
      button2.addActionListener(this);
      add(button2, gridBagConstraints1);

      final GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
      gridBagConstraints3.gridx = 0;
      gridBagConstraints3.gridy = 0;
      gridBagConstraints3.insets = new Insets(5, 5, 0, 0);
      gridBagConstraints3.fill = GridBagConstraints.BOTH;
      final HandiButton button = new HandiButton();
      upComposite.addComponent(button);
      button.setIcon(new ImageIcon(getClass().getResource("16x16/up.png")));
      button.setFont(new Font("Tahoma", Font.BOLD, 18));
      button.setText("+10");
      button.setActionCommand("+10");
      button.addActionListener(this);
      add(button, gridBagConstraints3);

      final GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
      gridBagConstraints2.gridx = 3;
      gridBagConstraints2.gridy = 3;
      gridBagConstraints2.insets = new Insets(5, 0, 5, 5);
      gridBagConstraints2.fill = GridBagConstraints.BOTH;
      // main holds the upper block, the lower block and OK, in this order.
      main.addComponent(upComposite);
      main.addComponent(downComposite);
      okButton = new HandiButton();
      main.addComponent(okButton);
      okButton.setText("Ok");
      okButton.setActionCommand("OK");
      okButton.addActionListener(this);
      add(okButton, gridBagConstraints2);

      // Done last, once main holds every block.
      BLOCK_CONTROLLER.setControlled(this);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
     */
    public void actionPerformed(final ActionEvent e) {
      final String actionCommand = e.getActionCommand();
      // This is the value before the click, and the log line at the end uses it too.
      final Object spinnerValue = delaySpinner.getValue();

      // OK only hides the dialog; each earlier click has already stored its value through the
      // spinner.
      if ("OK".equalsIgnoreCase(actionCommand)) {
        setVisible(false);
      } else if (spinnerValue instanceof Number) {
        final long value = ((Number) spinnerValue).longValue();

        long newValue;
        // The first character picks the operation and the rest is the operand. Example: value 555
        // with "/2" gives 277 by integer division; with "-500" it gives 55, which setValue then
        // raises to the minimum.
        if (actionCommand.startsWith("/")) {
          newValue = value / Long.valueOf(actionCommand.substring(1)).longValue();
        } else if (actionCommand.startsWith("x")) {
          newValue = value * Long.valueOf(actionCommand.substring(1)).longValue();
        } else if (actionCommand.startsWith("+")) {
          newValue = value + Long.valueOf(actionCommand.substring(1)).longValue();
        } else if (actionCommand.startsWith("-")) {
          newValue = value - Long.valueOf(actionCommand.substring(1)).longValue();
        } else {
          newValue = value + Long.valueOf(actionCommand.substring(1)).longValue();
        }
        // setValue clamps the value to the minimum before the spinner stores it.
        setValue(newValue);
      }
      LOG.info("clicked on " + spinnerValue + " " + e.getActionCommand());
    }

    /*
     * (non-Javadoc)
     * 
     * @see altavia.speech.handi.block.BlockControlled#getMainBlock()
     */
    public Block getMainBlock() {
      // The block tree built in initialize; it is empty until the dialog is first shown.
      return main;
    }
  }
}

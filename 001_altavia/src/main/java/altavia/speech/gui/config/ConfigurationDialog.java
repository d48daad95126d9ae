package altavia.speech.gui.config;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import altavia.speech.gui.msgs.AccessibilityMessages;
import altavia.speech.gui.msgs.GuiMessages;
import altavia.speech.gui.utils.TopDialog;
import altavia.speech.handi.HandiButton;
import altavia.speech.handi.HandiButtonToggle;
import altavia.speech.handi.block.AbstractBlockControllerWithException;
import altavia.speech.handi.block.Block;
import altavia.speech.handi.block.BlockComposite;
import altavia.speech.handi.block.BlockControlled;
import altavia.speech.handi.block.BlockController;
import altavia.speech.handi.block.BlockHighlighter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * this is the main dialog of the interface. it holds other subdialogs, which
 * correspond to the various sets of options. but it hosts mostly generic options
 * 
 * layout is : a column of toggles whith name of sub-option, and a content pane
 * with the sub-option
 * 
 */
public class ConfigurationDialog 
extends TopDialog
implements BlockHighlighter, BlockControlled {

  private static final String GENERAL = "general";
  
  private static final String SCAN = "scan";

  /**
   * log channel.
   */
  private static final Log LOG = LogFactory.getLog(ConfigurationDialog.class);
  private static final long serialVersionUID = 1L;
  private JPanel jContentPane = null;
  private HandiButton okButton = null;
  private JPanel optionsPanel = null;
  private JPanel choicesPanel = null;
  private final ConfigurationActions actions = new ConfigurationActions(this);
  private BlockHighlighter current;
  /**
   * Shows the card named by the toggle's action command, which is the panel key. current becomes
   * null when no panel has that key.
   */
  private final ActionListener cardListener = new ActionListener() {

    public void actionPerformed(ActionEvent theE) {
      final String key = theE.getActionCommand();
      ((CardLayout)optionsPanel.getLayout()).show(optionsPanel, key);
      
      // remember current component to retrieve its graphic components for highlighting
      current = null;
      for (final Iterator<AbstractConfigPanel> i = panels.iterator(); i.hasNext();) {
        final AbstractConfigPanel c = i.next();
        if (c.getKey().equals(key)) {
          current = c;
          break;
        }
      }
    }};

  /**
   * Keeps focus inside the dialog while in block mode. Components for which checkComponent returns
   * false are allowed to take focus without being pulled back.
   */
  private final BlockController controller = new AbstractBlockControllerWithException() {
    protected boolean checkComponent(Component comp) {
      boolean ret = true;
      // Only the first ConfigScanPanel is examined; the break at its end stops the search.
      for (final Iterator<AbstractConfigPanel> i = panels.iterator(); i.hasNext();) {
        final AbstractConfigPanel o = i.next();
        if (o instanceof ConfigScanPanel) {
          final ConfigScanPanel p = (ConfigScanPanel)o;
          // buttons is filled by getChoicesPanel during construction, so this lookup needs
          // construction to have finished.
          for (final Iterator i2 = buttons.entrySet().iterator(); i2.hasNext();) {
            final Map.Entry e = (Map.Entry)i2.next();
            if (e.getValue() == p) {
              // checking the toggle button of the scan panel
              if (e.getKey() == comp) {
                ret = false;
              }
              break;
            }
          }
          // checking check boxes
          if (p.getRolloverCheckBox() == comp) {
            ret = false;
          } 
          if (p.getRolloverDoubleEntryCheckBox() == comp) {
            ret = false;
          }
          // checking chenge keys
          if (p.getChangeKey() == comp) {
            ret = false;
          }
          if (p.getEnterKey() == comp) {
            ret = false;
          }
          if (p.getEscapeKey() == comp) {
            ret = false;
          }
          break;
        }
      }
      if (okButton == comp) {
        ret = false;
      }
      return ret;
    }
    public void focusLost(FocusEvent theE) {
      // A spinner dialog keeps the focus it receives. A JPanel inside one is left alone. Any other
      // opposite component falls through to the default focus handling.
      final Component c = theE.getOppositeComponent();
      if (checkComponent(c)) {
        if (c instanceof ConfigDelayPanel.SpinnerDialog) {
          final ConfigDelayPanel.SpinnerDialog s = (ConfigDelayPanel.SpinnerDialog)c;
          LOG.info("losing focus in favor of " + s);
          s.requestFocusInWindow();
        } else {
          boolean req = true;
          if (c instanceof JPanel) {
            final JPanel p = (JPanel)c; 
            if (SwingUtilities.getWindowAncestor(p) instanceof ConfigDelayPanel.SpinnerDialog) {
              req = false;
            }
          }
          if (req) {
            super.focusLost(theE);
          }
        }
      } else {
        LOG.info("avoiding focus requesting in favor of " + c);
      }
    }
  };
  
  /**
   * cards panes for each option. 
   */
  private final Collection<AbstractConfigPanel> panels = new ArrayList<AbstractConfigPanel>();
  /**
   * A LinkedHashMap, so iteration follows the order of panels. That keeps the block order the same
   * as the toggle column.
   */
  private Map<HandiButtonToggle, AbstractConfigPanel> buttons;
  
  /**
   * This method initializes okButton   
   *  
   * @return altavia.speech.handi.HandiButton 
   */
  protected HandiButton getOkButton() {
    if (okButton == null) {
      okButton = new HandiButton();
      okButton.setHorizontalAlignment(SwingConstants.CENTER);
      okButton.addActionListener(actions.new Ok());
      okButton.setText(GuiMessages.getString("ok.label"));
    }
    return okButton;
  }
  /**
   * This method initializes the cards panel	
   * 	
   * @return javax.swing.JPanel	
   */
  private JPanel getSubCategoriesPanel() {
    // Disabled panels get no card. Showing a key that has no card leaves the displayed card
    // unchanged.
    if (optionsPanel == null) {
      optionsPanel = new JPanel();
      optionsPanel.setLayout(new CardLayout());
      optionsPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
      for (final Iterator<AbstractConfigPanel> i = panels.iterator(); i.hasNext();) {
        final AbstractConfigPanel o = i.next();
        if (o.isEnabled()) {
          optionsPanel.add(o, o.getKey());
        } else {
          LOG.info("not adding disabled panel " + o.getKey());
        }
      }
      optionsPanel.getAccessibleContext().setAccessibleDescription(
          AccessibilityMessages.getString("prefs.cards.description"));
      optionsPanel.getAccessibleContext().setAccessibleName(
          AccessibilityMessages.getString("prefs.cards.name"));
    }
    return optionsPanel;
  }
  /**
   * This method initializes choicesPanel	
   * 	
   * @return javax.swing.JPanel	
   */
  private JPanel getChoicesPanel() {
    if (choicesPanel == null) {
      // This one constraints object is reused for every toggle. GridBagLayout copies constraints
      // on add, so raising gridy afterwards only affects the next toggle.
      final GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridy = 0;
      constraints.gridx = 0;
      constraints.fill = GridBagConstraints.HORIZONTAL;

      choicesPanel = new JPanel();
      choicesPanel.setLayout(new GridBagLayout());
      // all card theButtons must be in the same group
      final ButtonGroup group = new ButtonGroup();
      
      // Holds only enabled panels, one toggle each, in column order.
      buttons = new LinkedHashMap<HandiButtonToggle, AbstractConfigPanel>();
      for (final Iterator<AbstractConfigPanel> i = panels.iterator(); i.hasNext();) {
        final AbstractConfigPanel o = i.next();
        if (o.isEnabled()) {
          final HandiButtonToggle b = createPrefButton(o.getKey(), o.getIcon());
          choicesPanel.add(b, constraints);
          group.add(b);
          buttons.put(b, o);
          // GENERAL must be the key of an enabled panel, or no toggle starts selected.
          if (o.getKey().equals(GENERAL)) {
            // default selected
            b.setSelected(true);
          }
          if (o.getKey().equals(SCAN)) {
            b.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent e) {
                if (controller.isDoubleEntry()) {
                  // only if in block mode but within the block window
                  // hence, try to unblock the user
                  controller.setVisible();
                }
              }});
          }
          // Only enabled panels advance the row, so the column has no gaps.
          constraints.gridy++;
        } else {
          LOG.info("not adding disabled button panel " + o.getKey());
        }
      }
      choicesPanel.getAccessibleContext().setAccessibleDescription(
          AccessibilityMessages.getString("prefs.choice.description"));
      choicesPanel.getAccessibleContext().setAccessibleName(
          AccessibilityMessages.getString("prefs.choice.name"));
      // obviously, show "general" cards
      ((CardLayout)getSubCategoriesPanel().getLayout())
          .show(optionsPanel, GENERAL);
      // This matches the card shown above. getPanel searches all panels, disabled ones included.
      current = getGeneralPanel();
    }
    return choicesPanel;
  }
  
  /**
   * Linear search by key over every panel, enabled or not. Returns null when no key matches.
   */
  AbstractConfigPanel getPanel(final String theKey) {
    AbstractConfigPanel ret = null;
    for (final Iterator<AbstractConfigPanel> i = panels.iterator(); i.hasNext();) {
      final AbstractConfigPanel o = i.next();
      if (o.getKey().equals(theKey)) {
        ret = o;
        break;
      }
    }
    return ret;
  }

  /**
   * creates a button which holds the card.
   * resources are found by looking up the key from parameter
   * @param theKey resource key to provide context from
   * @param theIcon object to use as icon
   * @return a new button
   */
  private HandiButtonToggle createPrefButton(final String theKey, final ImageIcon theIcon) {
    // Every lookup derives from the key. For "scan" they are "scan.label", "scan.tooltip",
    // "prefs.scan.description" and "prefs.scan.name". The action command is the key, which
    // cardListener uses as the card name.
    HandiButtonToggle ret = new HandiButtonToggle();
    ret.setText(GuiMessages.getString(theKey + ".label"));
    ret.setToolTipText(GuiMessages.getString(theKey + ".tooltip"));
    ret.setIcon(theIcon);
    ret.setHorizontalAlignment(SwingConstants.LEFT);
    ret.setActionCommand(theKey);
    ret.addActionListener(cardListener);
    ret.getAccessibleContext().setAccessibleDescription(
        AccessibilityMessages.getString("prefs." + theKey + ".description"));
    ret.getAccessibleContext().setAccessibleName(
        AccessibilityMessages.getString("prefs." + theKey + ".name"));
    return ret;
  }
  
  /**
   * This is the default constructor
   */
  public ConfigurationDialog() {
    super();
    setModal(true);
    initialize();
  }

  /**
   * constructor with parent
   * @param theFrame parent to center on
   */
  public ConfigurationDialog(final Frame theFrame) {
    // The second argument makes the dialog modal, as setModal does in the default constructor.
    super(theFrame, true);
    initialize();
  }
  /**
   * This method initializes this
   * 
   */
  private void initialize() {
    
    // This order sets both the toggle column and the block order. Keys used below must match these
    // panels' getKey values.
    panels.add(new ConfigGeneralPanel(actions, this));
    panels.add(new ConfigVoicePanel(actions, this));
    panels.add(new ConfigButtonsPanel(actions, this));
    panels.add(new ConfigKeyboardsPanel(actions, this));
    panels.add(new ConfigScanPanel(actions, this));
    panels.add(new ConfigSentencesPanel(actions, this));
    panels.add(new ConfigDictionaryPanel(actions, this));
    panels.add(new ConfigCommPanel(actions, this));
    panels.add(new ConfigStatsPanel(actions, this));
    panels.add(new ConfigMiscPanel(actions, this));
    
    this.setTitle(GuiMessages.getString("preferences.title"));
    // shouldn't it be modelled after config.keyboard.random.size, &c ?
    // what about dynamic change to this ?
    this.setSize(new Dimension(581, 320));
    // Builds the ok button, then the toggles (filling buttons and current), then the cards. The
    // panels must already be in the list, because each part is built only once.
    this.setContentPane(getJContentPane(panels));
    pack();
    
    getAccessibleContext().setAccessibleDescription(
        AccessibilityMessages.getString("preferences.dialog.description"));
    getAccessibleContext().setAccessibleName(
        AccessibilityMessages.getString("preferences.dialog.name"));
    // Done last, once buttons and current exist; the controller's checks read both.
    controller.setControlled(this);
  }

  /**
   * This method initializes jContentPane	
   * 	
   * @return javax.swing.JPanel	
   */
  private JPanel getJContentPane(Iterable<AbstractConfigPanel> thePanels) {
    if (jContentPane == null) {
      
      final GridBagConstraints panelsConstraints = new GridBagConstraints();
      panelsConstraints.gridx = 1;
      panelsConstraints.gridy = 0;
      panelsConstraints.fill = GridBagConstraints.BOTH;
      panelsConstraints.weightx = 1.0;
      panelsConstraints.weighty = 1.0;

      final GridBagConstraints choicePanelConstraints = new GridBagConstraints();
      choicePanelConstraints.gridy = 0;
      choicePanelConstraints.gridx = 0;
      choicePanelConstraints.anchor = GridBagConstraints.NORTH;
      // be tight in size, hence a 5 pixels insets seem reasonnable
      choicePanelConstraints.insets = new Insets(0, 0, 0, 5);
      
      // Same column as the cards, aligned right. gridy 10 places it below row 0, and the empty
      // rows in between take no height.
      final GridBagConstraints okButtonConstraints = new GridBagConstraints();
      okButtonConstraints.gridx = 1;
      okButtonConstraints.anchor = GridBagConstraints.EAST;
      okButtonConstraints.insets = new Insets(0, 0, 0, 15);
      okButtonConstraints.gridy = 10;

      jContentPane = new JPanel();
      jContentPane.setLayout(new GridBagLayout());
      jContentPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      
      jContentPane.add(getOkButton(), okButtonConstraints);
      jContentPane.add(getChoicesPanel(), choicePanelConstraints);
      jContentPane.add(getSubCategoriesPanel(), panelsConstraints);
    }
    return jContentPane;
  }
  /**
   * The block order is the unselected enabled toggles, then the shown panel's own blocks, then ok.
   * The selected toggle is left out because its card is already shown. current must not be null
   * here.
   */
  public Block getMainBlock() {
    final BlockComposite blocks = new BlockComposite();
    final BlockComposite kbs = new BlockComposite();
    // get the options not currently manipulated
    for (final Iterator<HandiButtonToggle> i = buttons.keySet().iterator(); i.hasNext();) {
      final HandiButtonToggle b = i.next();
      if (! b.isSelected()) {
        // Enabled state is read again at call time rather than taken from when the toggles were
        // built.
        if (buttons.get(b).isEnabled()) {
          // only take the enabled buttons
          kbs.addComponent(b);
        }
      }
    }
    blocks.addComponent(kbs);
    // get/update the current options
    blocks.addComponent(current.getMainBlock());
    // ok button, will we ever switch of this button ?
    blocks.addComponent(okButton);
    return blocks;
  }
  
  /**
   * checks whether we are block mode or not.
   */
  public void checkBlock() {
    getScanPanel().checkBlock();
  }
  
  /**
   * do the button to click checkFly, according to the value of the button.
   */
  public void checkFly() {
    getButtonsPanel().checkFly();
  }
  
  /**
   * do the fields to type members dis/enable according to the value of the
   * text selector
   */
  public void checkEcho() {
    getKeyboardsPanel().checkEcho();
  }
  public void checkFlyListsEnabled() {
    getDictonariesPanel().checkFlyListsEnabled();
  }
  /**
   * These keys must equal the panels' getKey values. A mismatch yields null, or a
   * ClassCastException if the key belongs to another panel type.
   */
  private ConfigMiscPanel getMiscPanel() {
    return (ConfigMiscPanel)getPanel("misc");
  }
  private ConfigKeyboardsPanel getKeyboardsPanel() {
    return (ConfigKeyboardsPanel)getPanel("keyboards");
  }
  private ConfigGeneralPanel getGeneralPanel() {
    return (ConfigGeneralPanel)getPanel(GENERAL);
  }
  private ConfigScanPanel getScanPanel() {
    return (ConfigScanPanel)getPanel(SCAN);
  }
  private ConfigDictionaryPanel getDictonariesPanel() {
    return (ConfigDictionaryPanel)getPanel("dictionary");
  }
  private ConfigButtonsPanel getButtonsPanel() {
    return (ConfigButtonsPanel)getPanel("buttons");
  }
  /**
   * checks whether the style for the keyboard is now azerty
   * change label accordingly
   */
  public void checkDisplayAzerty() {
    getKeyboardsPanel().checkDisplayAzerty();
  }
  /**
   * checks whether the style for the keyboard is now phone
   * change label accordingly
   */
  public void checkDisplayPhone() {
    getKeyboardsPanel().checkDisplayPhone();
  }
  /**
   * checks whether the style for the keyboard is now signs
   * change label accordingly
   */
  public void checkDisplaySigns() {
    getKeyboardsPanel().checkDisplaySigns();
  }
  @Override
  public void setVisible(boolean visible) {
    // The dialog is modal, so super.setVisible(true) blocks until it closes. The controller
    // therefore has to be updated before that call.
    if (controller.isDoubleEntry()) {
      // only if in block mode but within the block window
      // hence, try to unblock the user
      controller.setVisible();
    }
    super.setVisible(visible);
  }
  public BlockController getController() {
    return controller;
  }

}

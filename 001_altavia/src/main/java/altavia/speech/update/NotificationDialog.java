package altavia.speech.update;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import altavia.speech.gui.msgs.AccessibilityMessages;
import altavia.speech.gui.msgs.GuiMessages;
import altavia.speech.gui.utils.GuiUtils;
import altavia.speech.gui.utils.TopDialog;
import altavia.speech.handi.HandiButton;
import altavia.speech.handi.HandiCheckBox;
import altavia.speech.handi.block.Block;
import altavia.speech.handi.block.BlockComposite;
import altavia.speech.handi.block.BlockControlled;
import altavia.speech.handi.block.BlockController;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Module popup de notification d'une nouvelle version.
 */
public class NotificationDialog extends TopDialog implements ActionListener, BlockControlled
{

  /**
   * Classe de log.
   */
  private static final Log LOG = LogFactory.getLog(NotificationDialog.class);

  /**
   * ID de serialisation.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Panneau Swing contenant dedans.
   */
  private transient JPanel jContentPane = null;

  /**
   * Logo en image.
   */
  private transient JLabel iconLabel = null;

  /**
   * Libelle contenant le message de nouvelle version.
   */
  private transient JLabel messageLabel = null;

  /**
   * Bouton de fermeture du dialogue.
   */
  private transient HandiButton okButton = null;

  /**
   * Case a cocher sur la prochaine fois a notifier.
   */
  private transient HandiCheckBox nextTimeCheckBox = null;

  /**
   * Version actuelle.
   */
  private final transient String currentVersion;

  /**
   * Prochaine version.
   */
  private final transient String nextVersion;

  /**
   * Controlleur global.
   */
  private final BlockController controller = new BlockController();

  /**
   * @param owner la fenetre mere.
   * @param current la version actuelle.
   * @param next la nouvelle version.
   */
  public NotificationDialog(final Frame owner, final String current, final String next)
  {

    super(owner);

    this.currentVersion = current;
    this.nextVersion = next;

    initialize();

    // The accessible name and description come from the message bundle, so screen readers get
    // localized text.
    getAccessibleContext().setAccessibleDescription(
        AccessibilityMessages.getString("notification.dialog.description"));

    // Noms d'accessibilite.
    getAccessibleContext().setAccessibleName(AccessibilityMessages.getString("notification.dialog.name"));
  }

  /**
   * Construction de l'interface graphique
   * 
   */
  private void initialize()
  {

    // Parametres du dialogue.
    this.setSize(381+18, 243+4);
    // The size set just above is replaced, because pack() runs before every display.
    this.setTitle(GuiMessages.getString("new.version.title"));
    this.setContentPane(getJContentPane());

    // Done last so that the checkbox and OK button returned by getMainBlock already exist.
    this.controller.setControlled(this);
  }

  /**
   * This method initializes jContentPane
   * 
   * @return the main content panel.
   */
  private JPanel getJContentPane()
  {

    if (this.jContentPane == null)
    {

      // Libelle contenant le message.
      this.messageLabel = new JLabel();
      // The message is built from the bundle with the current and the next version as arguments.
      this.messageLabel.setText(GuiMessages.getString("new.version", this.currentVersion, this.nextVersion));
      this.messageLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

      // Logo en image.
      this.iconLabel = new JLabel();
      // Loaded relative to the runtime class, so a subclass looks for the image in its own
      // package.
      this.iconLabel.setIcon(new ImageIcon(getClass().getResource("jabber_protocol.png")));
      this.iconLabel.setVerticalAlignment(SwingConstants.TOP);

      // Cree le panneau de contenu.
      this.jContentPane = new JPanel();
      this.jContentPane.setLayout(new BorderLayout());
      this.jContentPane.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

      // Ajout des composants dedans.
      this.jContentPane.add(this.iconLabel, BorderLayout.WEST);
      this.jContentPane.add(this.messageLabel, BorderLayout.CENTER);
      this.jContentPane.add(getOkButton(), BorderLayout.SOUTH);
      // The checkbox goes at the top of the dialog (NORTH) and the OK button at the bottom
      // (SOUTH).
      this.jContentPane.add(getNextTimeCheckBox(), BorderLayout.NORTH);

    }

    return this.jContentPane;
  }

  /**
   * Bouton de fermeture du dialogue.
   * 
   * @return le bouton de fermeture.
   */
  private JButton getOkButton()
  {
    if (this.okButton == null)
    {
      this.okButton = new HandiButton();
      this.okButton.setText("OK");
      this.okButton.setPreferredSize(new Dimension(51, 42));
      this.okButton.addActionListener(this);
    }

    return this.okButton;
  }

  /**
   * Case a cocher sur la prochaine fois a notifier.
   * 
   * @return la case a cocher la prochaine fois a notifier.
   */
  private JCheckBox getNextTimeCheckBox()
  {
    if (this.nextTimeCheckBox == null)
    {
      this.nextTimeCheckBox = new HandiCheckBox();
      this.nextTimeCheckBox.setText(GuiMessages.getString("next.launch.inform"));
      this.nextTimeCheckBox.setHorizontalAlignment(SwingConstants.CENTER);
      // Checked means "inform me next time"; it matches the default of true read in show and
      // setVisible.
      this.nextTimeCheckBox.setSelected(true);
      this.nextTimeCheckBox.addActionListener(this);
    }

    return this.nextTimeCheckBox;
  }

  /**
   * Ferme le dialogue, ou memorise le choix de la case a cocher.
   * 
   * @param e l'evenement associe.
   */
  public final void actionPerformed(final ActionEvent e)
  {

    final Object ev = e.getSource();

    // Both children use this as their ActionListener, so the event source tells them apart.
    if (this.okButton.equals(ev))
    {
      // Fermeture du dialogue.
      this.setVisible(false);
      this.dispose();
    }
    else if (this.nextTimeCheckBox.equals(ev))
    {
      // Memorise le choix pour cette version.
      final Preferences prefs = Preferences.userNodeForPackage(NotificationDialog.class);
      // The key is the new version string, so unchecking hides the dialog only for this version; a
      // later version shows it again.
      prefs.putBoolean(this.nextVersion, this.nextTimeCheckBox.isSelected());
      try
      {
        // flush stores the choice at once instead of at some later point.
        prefs.flush();
      }
      catch (final BackingStoreException e1)
      {
        LOG.error("unable to store user preferences", e1);
      }
    }
  }

  /**
   * Affiche le dialogue centre, uniquement si cette option est active.
   * 
   * @see java.awt.Window#show()
   */
  @Override
  public void show()
  {
    final Preferences prefs = Preferences.userNodeForPackage(NotificationDialog.class);
    // True means the dialog is shown; a version never stored defaults to shown.
    final boolean notify = prefs.getBoolean(this.nextVersion, true);
    if (notify)
    {
      // pack before centering, so GuiUtils.center works with the final size.
      this.pack();
      GuiUtils.center(getOwner(), this);
      super.show();
    }
  }

  /**
   * Affiche le dialogue centre, uniquement si cette option est active.
   * 
   * @see java.awt.Window#setVisible(boolean)
   */
  @Override
  public void setVisible(final boolean b)
  {
    final Preferences prefs = Preferences.userNodeForPackage(NotificationDialog.class);
    // Read on every call, so a choice made in this session takes effect on the next call.
    final boolean notify = prefs.getBoolean(this.nextVersion, true);
    if (!b)
    {
      super.setVisible(b);
    }
    else if (notify)
    {
      this.pack();
      GuiUtils.center(getOwner(), this);
      super.setVisible(b);
    }
    else
    {
      LogFactory.getLog(NotificationDialog.class).info(
          "user selected not to show the notification dialog, but a new version is available!");
    }
  }

  /**
   * Affiche le dialogue centre, uniquement si cette option est active.
   * 
   * @param b
   * @see java.awt.Component#show(boolean)
   */
  @Override
  public void show(final boolean b)
  {
    // Affiche uniquement si cette option est active.
    final Preferences prefs = Preferences.userNodeForPackage(NotificationDialog.class);
    // Same rule as show(): true, or no stored value, means the dialog is shown.
    final boolean notify = prefs.getBoolean(this.nextVersion, true);
    if (!b)
    {
      super.show(b);
    }
    else if (notify)
    {
      this.pack();
      GuiUtils.center(getOwner(), this);
      super.show(b);
    }
  }

  /**
   * Retourne le bloc principal du popup.
   * 
   * @return le bloc principal du popup.
   * 
   * @see altavia.speech.handi.block.BlockControlled#getMainBlock()
   */
  public Block getMainBlock()
  {
    // A new composite on each call, with the checkbox first and the OK button second; both exist
    // once the constructor has run.
    final BlockComposite comp = new BlockComposite();
    comp.addComponent(this.nextTimeCheckBox);
    comp.addComponent(this.okButton);
    return comp;
  }

}

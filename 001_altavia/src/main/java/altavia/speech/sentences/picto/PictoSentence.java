package altavia.speech.sentences.picto;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.CompoundBorder;

import altavia.speech.gui.MainController;
import altavia.speech.gui.msgs.GuiMessages;
import altavia.speech.handi.HandiButton;
import altavia.stats.Stats;

/**
 * Composant graphique de la phrase en symboles, avec son bouton de synthese
 * en parole.
 */
public class PictoSentence extends JPanel
{

    /**
     * ID de serialisation.
     */
    private static final long serialVersionUID = 1L;

    /**
     * JButton de la synthese.
     */
    private transient JButton speakButton = null;

    /**
     * JScrollPane contenant le JPanel de l'editeur de symboles.
     */
    private transient JScrollPane jScrollPane = null;

    /**
     * JPanel principal de l'editeur de symboles.
     */
    private transient JPanel wordPanel = null;

    /**
     * Constructeur par defaut.
     */
    public PictoSentence()
    {

        // initialize adds children to this panel, so it must run after the JPanel constructor.
        super();

        initialize();
    }

    /**
     * Initialisation de l'interface graphique.
     */
    private void initialize()
    {

        // Parametres de disposition de l'editeur de symboles.
        final GridBagConstraints scrollconst = new GridBagConstraints();
        // Only the scroll pane takes the extra horizontal width (weightx 1.0), so the speak button
        // keeps its natural size at column 1.
        scrollconst.fill = GridBagConstraints.BOTH;
        scrollconst.gridy = 0;
        scrollconst.weightx = 1.0;
        scrollconst.weighty = 0.0;
        scrollconst.gridx = 0;

        // La synthese.
        final GridBagConstraints buttonconst = new GridBagConstraints();
        buttonconst.gridx = 1;
        buttonconst.gridy = 0;

        // Parametres propres.
        this.setSize(300, 200);
        // The layout must be set before the two add calls, or their GridBagConstraints would go to
        // the default FlowLayout.
        this.setLayout(new GridBagLayout());
        this.add(getSpeakButton(), buttonconst);
        this.add(getJScrollPane(), scrollconst);
    }

    /**
     * Retourne le JButton de synthese. Le JButton est initialise au besoin.
     *
     * @return le JButton de synthese.
     */
    private JButton getSpeakButton()
    {

        if (this.speakButton == null)
        {
            // cree uniquement si necessaire et puis ne change jamais.
            this.speakButton = new HandiButton();
            // The action is set before the tooltip, icon, border and font, because setAction may
            // overwrite button properties from the action.
            this.speakButton.setAction(new AbstractAction()
            {
                private static final long serialVersionUID = 1L;

                /**
                 * Action quand le bouton de synthetse est appuye.
                 *
                 * @param e L'action associee.
                 */
                public void actionPerformed(final ActionEvent e)
                {

                    // Recupere la phrase et joue toute seule.
                    final StringBuffer buf = new StringBuffer();
                    // Every child of wordPanel is cast to PictoWord; only PictoWord instances may
                    // be added to it, which add(PictoWord) keeps true.
                    for (int i = 0; i < PictoSentence.this.wordPanel.getComponentCount(); i++)
                    {
                        buf.append(((PictoWord) PictoSentence.this.wordPanel.getComponent(i)).getWord());
                        // Each word is followed by one space, so "a" and "b" give "a b " with a
                        // trailing space; an empty sentence gives "".
                        buf.append(' ');
                    }

                    // Joue la phrase.
                    MainController.getController().getAudio().play(buf.toString());
                    // Insere dans le panneau de saisie de texte.
                    MainController.getController().getText().textChanged(buf.toString());
                    // Stats.
                    Stats.getStats().addItem("picto", new String[] { "play" });
                }
            });
            this.speakButton.setToolTipText(GuiMessages.getString("talk.tooltip"));

            this.speakButton.setIcon(new ImageIcon(PictoSentence.class.getResource("up.png")));

            // Wraps the button's current border with 4 px above and below and 2 px on each side,
            // instead of replacing it.
            final CompoundBorder cb = BorderFactory.createCompoundBorder(this.speakButton.getBorder(),
                    BorderFactory.createEmptyBorder(4, 2, 4, 2));
            this.speakButton.setBorder(cb);

            this.speakButton.setFont(new Font("Tahoma", Font.BOLD, 18));

        }

        return this.speakButton;
    }

    /**
     * Initialise le JScrollPane au besoin et le retourne.
     *
     * @return le JScrollPane initialise.
     */
    private JScrollPane getJScrollPane()
    {

        if (this.jScrollPane == null)
        {
            this.jScrollPane = new JScrollPane();
            // wordPanel is created here, so it exists as soon as the constructor has run and add
            // and remove can rely on it.
            this.jScrollPane.setViewportView(getWordPanel());
        }

        return this.jScrollPane;
    }

    /**
     * Ajout d'un panneau de symbole.
     *
     * @param picto le mot a ajouter.
     */
    public final void add(final PictoWord picto)
    {

        // wordPanel keeps insertion order, which is the order the words are spoken.
        this.wordPanel.add(picto);
        // revalidate is needed so the FlowLayout and the scroll pane resize to the new word.
        this.wordPanel.revalidate();

        // Stats.
        Stats.getStats().addStringItem(picto.getWord(), "picto", new String[] { "add" });
    }

    /**
     * Suppression d'un panneau de symbole.
     *
     * @param picto le mot a supprimer.
     */
    public final void remove(final PictoWord picto)
    {

        // remove by reference: a PictoWord not in the panel is ignored, but the removal is still
        // recorded in the stats.
        this.wordPanel.remove(picto);
        this.wordPanel.revalidate();
        // repaint is needed too, because revalidate alone can leave the removed word's pixels on
        // screen.
        this.wordPanel.repaint();

        // Stats.
        Stats.getStats().addStringItem(picto.getWord(), "picto", new String[] { "remove" });
    }

    /**
     * Ajout fluide d'un mot.
     *
     * @param icon le symbole.
     * @param word le mot associe.
     */
    public void add(final Icon icon, final String word)
    {

        // Goes through add(PictoWord), so the word is also recorded in the stats.
        this.add(new PictoWord(icon, word));
    }

    /**
     * Initialise le JPanel contenant les mots au besoin et le retourne.
     *
     * @return le JPanel initialise.
     */
    private JPanel getWordPanel()
    {

        if (this.wordPanel == null)
        {
            this.wordPanel = new JPanel();
            this.wordPanel.setLayout(new FlowLayout());
        }

        return this.wordPanel;
    }
}

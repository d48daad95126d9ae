package altavia.speech.sentences.picto;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.OverlayLayout;

import altavia.speech.gui.MainController;
import altavia.speech.keyboard.ui.legacy.Keyboard;

/**
 * Un mot sous la forme graphique.
 *
 */
public class PictoWord extends JPanel implements ActionListener
{

    /**
     * ID de serialisation.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Le label contenant le symbole associe au mot.
     */
    private transient final JLabel label;

    /**
     * Le JButton d'effacement du symbole.
     */
    private transient JButton remove;

    /**
     * Le mot.
     */
    private transient final String word;

    /**
     * L'adaptateur de l'ecouteur d'evenements.
     */
    private final transient MouseListener listener = new Adapter();

    /**
     * Retourne le mot prononce.
     *
     * @return le mot.
     */
    public String getWord()
    {

        return this.word;
    }

    /**
     * Constructeur par defaut.
     *
     * @param i l'icone du panel.
     * @param w le mot.
     */
    public PictoWord(final Icon i, final String w)
    {

        // With no icon the word itself is shown as the label text.
        this.word = w;
        if (i == null)
        {
            this.label = new JLabel(this.word);
        }
        else
        {
            this.label = new JLabel(i);
        }

        initialize();
    }

    /**
     * Construit l'interface graphique.
     */
    private void initialize()
    {

        this.label.setAlignmentX(0);
        this.label.setAlignmentY(0);

        setSize(300, 200);
        // Children are stacked with OverlayLayout; both are aligned at the top-left corner (0, 0),
        // so the remove button overlays the label's corner.
        setLayout(new OverlayLayout(this));

        this.remove = new JButton();
        this.remove.setAlignmentX(0);
        this.remove.setAlignmentY(0);
        this.remove.addActionListener(this);
        // Caps the remove button at 16 x 16 so the overlay does not cover the whole symbol.
        this.remove.setMaximumSize(new Dimension(16, 16));
        this.remove.setIcon(new ImageIcon(PictoWord.class.getResource("stop.png")));
        this.remove.setBorder(null);
        // Only the label is shown at first; the remove button is added while the pointer is over
        // the label.
        this.add(this.label);

        this.label.addMouseListener(this.listener);
        // The same listener is on both children; each handler checks the event source.
        this.remove.addMouseListener(this.listener);

        // Police configurable.
        final Preferences prefs = Preferences.userNodeForPackage(Keyboard.class);
        // "Tahoma-PLAIN-21" decodes to family Tahoma, plain style, size 21; it is used while no
        // "police" value is stored.
        setFont(Font.decode(prefs.get("police", "Tahoma-PLAIN-21")));

        prefs.addPreferenceChangeListener(new PreferenceChangeListener()
        {
            public void preferenceChange(final PreferenceChangeEvent e)
            {

                // Only the "police" key changes the font; other keys in the same preference node
                // are ignored.
                if ("police".equals(e.getKey()))
                {
                    final String value = e.getNewValue();
                    setFont(Font.decode(value));
                }
            }
        });
    }

    /**
     * Appeles par le bouton remove.
     *
     * @param arg0 l'evenement associe.
     *
     * @see javax.swing.AbstractButton#addActionListener(ActionListener)
     */
    public void actionPerformed(final ActionEvent arg0)
    {
        // Removes through the shared sentence view, which also records the removal in the stats.
        MainController.getController().getPicto().getPictoSentence().remove(this);
    }

    /**
     *
     * Adaptateur de l'ecouteur d'evenements pour les JLabel avec les symboles.
     *
     */
    private class Adapter extends MouseAdapter
    {

        /**
         * Appele quand le label est clique.
         *
         * @param e l'evenement.
         *
         * @see MouseAdapter#mouseClicked(MouseEvent)
         */
        @Override
        public void mouseClicked(final MouseEvent e)
        {
            if (e.getSource().equals(PictoWord.this.label))
            {

                // Joue le mot.
                MainController.getController().getAudio().play(PictoWord.this.word);
                // Insere dans le panneau de saisie de texte.
                MainController.getController().getText().textChanged(PictoWord.this.word);
            }
        }

        /**
         * Appele si le curseur entre dans le label.
         *
         * @param e l'evenement.
         *
         * @see MouseAdapter#mouseEntered(MouseEvent)
         */
        @Override
        public void mouseEntered(final MouseEvent e)
        {

            if (e.getSource().equals(PictoWord.this.label))
            {

                // In OverlayLayout the child at index 0 is painted on top, so the label is removed
                // and re-added to put the remove button first and above it.
                PictoWord.this.remove(PictoWord.this.label);
                PictoWord.this.add(PictoWord.this.remove);
                PictoWord.this.add(PictoWord.this.label);

                PictoWord.this.revalidate();
                PictoWord.this.repaint();
            }
        }

        /**
         * Appele si le curseur sort du label.
         *
         * @param e l'evenement.
         *
         * @see MouseAdapter#mouseExited(MouseEvent)
         */
        @Override
        public void mouseExited(final MouseEvent e)
        {

            final Point p = e.getPoint();
            // The point is in the source's coordinates; since both children sit at the top-left
            // corner, leaving the label onto the button keeps the button shown.
            if (!PictoWord.this.remove.contains(p))
            {
                PictoWord.this.remove(PictoWord.this.remove);
                PictoWord.this.revalidate();
                PictoWord.this.repaint();
            }
        }
    }

}

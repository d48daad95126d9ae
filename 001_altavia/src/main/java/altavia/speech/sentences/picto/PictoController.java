package altavia.speech.sentences.picto;

import javax.swing.Icon;

/**
 * Controlleur principal du editeur de phrases en mode Symboles.
 */
public class PictoController
{

    /**
     * La vue avec un composant JPanel.
     */
    private PictoSentence pictoSentence;

    /**
     * Constructeur.
     *
     */
    public PictoController()
    {

        // Ignored
    }

    /**
     * La vue.
     *
     * @return la vue.
     */
    public final PictoSentence getPictoSentence()
    {

        // Created on first call and kept, so every later caller gets the same view instance.
        if (this.pictoSentence == null)
        {
            this.pictoSentence = new PictoSentence();
        }

        return this.pictoSentence;
    }

    /**
     * Ajout d'un mot dans la phrase.
     *
     * @param icon l'icone du mot.
     * @param word le mot lui-meme.
     */
    public final void add(final Icon icon, final String word)
    {

        // Words added before getPictoSentence has created the view are dropped; this method never
        // creates it.
        if (this.pictoSentence != null)
        {
            this.pictoSentence.add(icon, word);
        }
    }

}

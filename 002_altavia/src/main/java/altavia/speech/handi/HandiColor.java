package altavia.speech.handi;

import java.awt.Color;

/**
 * Interface permettant de retrouver la couleur originale d'un widget afin d'effacer l'indication de la souris.
 */
public interface HandiColor {

    /**
     * Colour to put back once the mouse indication is removed from the widget.
     */
    public Color getOriginal();

}

package altavia.speech.keyboard.ui.legacy;

import java.util.Map;

/**
 * Contient les correspondances entre un caractères à saisir ("e") et les touches 
 * qui peuvent le saisir ("eèé").
 *
 */
public interface Keyboard {

    /**
     * 
     * @return les correspondance entre l'entrée du clavier et les caractères potentiels.
     */
    Map<Character, String> getMapping();
}

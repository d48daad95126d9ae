/*
 * Split pane with the keyboard container on the left and the words view on the right; the
 * constructor passes Gui.class and "split.words" to the parent, then init places both components
 * and packs.
 */
package altavia.speech.gui;

import altavia.speech.handi.HandiSplitPane;
import altavia.speech.keyboard.ui.KeyboardContainer;
import altavia.speech.words.WordsView;

/**
 * The keyboard word dictionary panel.
 */
public class KeyboardsDictionary extends HandiSplitPane {

   private final KeyboardContainer keyboards = new KeyboardContainer();

   /**
    * Package-private access to the keyboard container.
    */
   KeyboardContainer getKeyboards() {
      return keyboards;
   }

   private final WordsView dictionary = new WordsView();

   /**
    * Sérialisation.
    */
   private static final long serialVersionUID = 1L;

   /**
    * Constructeur par défaut.
    */
   public KeyboardsDictionary() {

      // Field initializers run after this call, so both components exist when init runs.
      super(Gui.class, "split.words");
      init();
   }

   /**
    * Initialisation du panel.
    */
   public void init() {

      setLeftComponent(keyboards);

      setRightComponent(dictionary);

      pack(false);
   }

   protected final WordsView getDictionary() {

      return dictionary;
   }
}

package altavia.speech.gui;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.util.prefs.Preferences;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import altavia.speech.audio.AudioController;
import altavia.speech.gui.text.TextController;
import altavia.speech.gui.text.TextPrintAction;
import altavia.speech.handi.block.AbstractBlockControllerWithException;
import altavia.speech.sentences.picto.PictoController;
import altavia.speech.words.Word;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Controller for main components.
 */
public final class MainController implements ListSelectionListener {

   /**
    * Logger.
    */
   private static final Log LOG = LogFactory.getLog(MainController.class);

   /**
    * Singleton.
    */
   private static MainController singleton = new MainController();

   /**
    * Audio controller.
    */
   private final transient AudioController audio = new AudioController();

   /**
    * Text controller.
    */
   private final transient TextController text = new TextController();

   /**
    * Focus roller.
    */
   private final transient AbstractBlockControllerWithException roller = new AbstractBlockControllerWithException() {

      /**
       * Component must be checked against the given component.
       * 
       * @param component
       *        focused component
       * @return true if the component is none of the excluded main window components.
       */
      protected boolean checkComponent(final Component component) {

         // The roller must control the Gui window; any other controlled object fails this cast.
         final Gui gui = (Gui) getControlled();
         // Returns false for the main window's own buttons and menus, so focus passing to them
         // skips the base focus-loss handling.
         return component != gui.getSpeakButton() && component != gui.getQuitButton()
                  && component != gui.getJJMenuBar().getFileMenu()
                  && component != gui.getJJMenuBar().getVoixMenu()
                  && component != gui.getPreferencesMenuItem()
                  && component != gui.getAudioPreferencesMenuItem()
                  && component != gui.getJJMenuBar().getInterrogationMenu()
                  && component != gui.getJJMenuBar().getQuitterMenu()
                  && component != gui.getMuteButton();
      }

      @Override
      public void focusLost(final FocusEvent e) {

         final Gui gui = (Gui) getControlled();
         final Component opposite = e.getOppositeComponent();
         if (checkComponent(opposite)) {
            super.focusLost(e);
         } else if (gui.getPreferencesMenuItem() == opposite) {
            super.focusLost(e);
         } else {
            LOG.info("avoiding focus requesting in favor of " + opposite);
         }
      }

   };

   /**
    * Picto controller.
    */
   private final transient PictoController picto = new PictoController();

   /**
    * Print action.
    */
   private final transient TextPrintAction print = new TextPrintAction();

   /**
    * Text word dictionary selection focus inhibition.
    */
   private transient volatile boolean inhibition;

   /**
    * Main component.
    */
   private Gui gui;

   /**
    * @return the print
    */
   public TextPrintAction getPrint() {

      return print;
   }

   /**
    * @return the picto
    */
   public PictoController getPicto() {

      return picto;
   }

   /**
    * @return the roller
    */
   public AbstractBlockControllerWithException getRoller() {

      return roller;
   }

   /**
    * @return the text
    */
   public TextController getText() {

      return text;
   }

   /**
    * @return the audio
    */
   public AudioController getAudio() {

      return audio;
   }

   /**
    * Private constructor for the singleton.
    */
   private MainController() {

   }

   /**
    * @return singleton instance.
    */
   public static MainController getController() {

      // The instance is created eagerly at class load, so the audio, text, picto and print
      // controllers exist before any caller asks.
      return singleton;
   }

   /**
    * Reading the selected word aloud is allowed.
    */
   private boolean readAllowed(final Preferences prefs) {

      return prefs.getBoolean("word.read", true);
   }

   public void valueChanged(final ListSelectionEvent e) {

      // Only adjusting events act. A selection reported without an adjusting phase, such as a
      // programmatic setSelectedIndex, neither reads nor displays a word. A mouse drag can fire
      // several adjusting events, each one reading its word.
      if (!inhibition && e.getValueIsAdjusting()) {

         // The event source must be a JList holding Word values; any other type fails the cast.
         final Word word = (Word) ((JList) e.getSource()).getSelectedValue();

         if (word == null) {

            LOG.info("not selecting null word");

         } else {

            final String string = word.getString();

            LOG.info("selecting word " + string);

            final Preferences prefs = Preferences.userNodeForPackage(Gui.class);

            // Reading and display are checked independently, and each defaults to true when its
            // preference is unset.
            if (readAllowed(prefs)) {
               getController().getAudio().play(string);
            }

            // display
            if (displayAllowed(prefs)) {

               text.wordChanged(string, true);
            }
         }

      } else {
         LOG.debug("not selecting word due to inhibition and adjusting event");

      }
   }

   /**
    * Display in text input is allowed.
    */
   private boolean displayAllowed(final Preferences prefs) {

      return prefs.getBoolean("word.input", true);
   }

   /**
    * @param forbid
    *        the forbid field to set
    */
   public void forbidWordChange(final boolean forbid) {

      LOG.info("forbidding word change " + forbid);

      // Read in valueChanged. The field is volatile, so a change made on another thread is seen
      // there at once.
      this.inhibition = forbid;
   }

   /**
    * @return the gui
    */
   public Gui getGui() {

      return gui;
   }

   /**
    * Gui setter.
    * 
    * @param g
    *        Gui
    */
   public void setGui(final Gui g) {

      // getGui returns null until this is called.
      this.gui = g;
   }
}

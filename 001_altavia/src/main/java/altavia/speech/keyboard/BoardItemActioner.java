package altavia.speech.keyboard;

import java.util.List;

import javax.swing.SwingUtilities;

import altavia.speech.com.PortManager;
import altavia.speech.gui.MainController;
import altavia.speech.keyboard.event.BoardEvent;
import altavia.speech.keyboard.event.BoardItemListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Exécute les actions associées aux éléments d'un board (touches et pings).
 *
 */
public class BoardItemActioner implements BoardItemListener {
  private static final Log LOG = LogFactory.getLog(BoardItemActioner.class);
  private final Player player;
  
  /**
   * The player is captured once, here. It may be null; the play methods then log an error instead
   * of playing.
   */
  public BoardItemActioner() {
    player = MainController.getController().getAudio();
  }
  
  
  /* (non-Javadoc)
   * @see altavia.speech.keyboard.event.BoardItemListener#boardItemActioned(altavia.speech.keyboard.event.BoardEvent)
   */
  public boolean boardItemActioned(final BoardEvent<?> pEvent) {
    
    
    if (LOG.isDebugEnabled()) {
      LOG.info("board item actioned " + pEvent);
    }
    boolean result = false;
    Object source = pEvent.getSource();
    // The Key and Ping checks are independent, so a source that is both gets both treatments.
    if (source instanceof Key) {
      final Key key = (Key) source;
      actioned(key);
    }
    if (source instanceof Ping) {
      final Ping ping = (Ping) source;
      PortManager.getManager().send(ping);
    }
    return result;
  }

  /**
   * Exécute les actions suite à l'actionnement de la touche d'un clavier.
   * 
   * @param key Une touche.
   */
  private void actioned(final Key key) {
    boolean speak = true;
    
    // The translated text is used by default. The word's text replaces it only when the key shows
    // text and that text is non-null.
    String word = key.getTranslatedText();
    if (key.isTextShown()) {
      Text keyWord = key.getWord();
      if (keyWord != null) {
        String w = keyWord.getText();
        if (w != null) {
          word = w;
        }
      }
    }
    // A key without a Sound always speaks.
    if (key.getSound() != null) {
      speak = key.getSound().isSpeak();
    }

    
    final List<Command> commands = key.getCommands();
    // The whole command list, local and remote alike, goes to the port manager on its own thread,
    // so a slow port does not hold up the rest of this method.
    Thread serialThread = new Thread(new Runnable() {
      public void run() {
        if (!commands.isEmpty()) {
          PortManager.getManager().send(commands);
        }
    }}, "serial commands"); //$NON-NLS-1$
    serialThread.start();
    
    
    
    // Each local or remote command runs on its own thread, named after the command. They have no
    // ordering among themselves or with the serial send, and failures are only logged. Other
    // command types are skipped here.
    for (final Command command : commands) {
      
      // préparation de la commande locale
      if (command instanceof LocalCommand) {
        final LocalCommand local = (LocalCommand) command;
        Thread thread = new Thread(new Runnable() {
          public void run() {
            try {
              local.execute(key);
            } catch (final CommandException e) {
              LOG.error("unable to execute " + local, e); //$NON-NLS-1$
            }
        }}, local.toString());
        thread.start();
      } else if (command instanceof RemoteCommand) {
        // préparation de la commande distante
        final RemoteCommand remote = (RemoteCommand) command;
        Thread thread = new Thread(new Runnable() {
            public void run() {
              try {
                remote.execute(key);
              } catch (final CommandException e) {
                LOG.error("unable to execute " + remote, e); //$NON-NLS-1$
              }
          }}, remote.toString());
          thread.start();
      }
    }
    
//  lecture audio.
    if (speak) {
      // With a Sound, the sound decides what is heard (its text, its wav file or the word); the
      // word displayed below stays the key's word.
      if (key.getSound() == null) {
        MainController.getController().getAudio().play(word);
      } else {
        play(key.getSound(), word);
      }
    }

    //affichage du mot si nécessaire
    boolean display = true;
    // Display defaults to true when the key has no word.
    if (key.getWord() != null) {
      display = key.getWord().isShow();
    }
    if (display) {
      MainController.getController().getText().wordChanged(word, false);
      // si la touche est issue d'un board, on ajoute un espace pour prévoir le mot suivant, après
      // le mot que wordChanged affiche plus tard sur le thread graphique
      if (key.getBoard() != null) {
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            MainController.getController().getText().insertSpace();
          }
        });
      }
    }
    
  }
  
  
  /**
   * Exécute le TTS ou un fichier WAV.
   * 
   * @param sound Un son contenant des informations.
   * @param translatedText Le texte traduit de la touche.
   * @return vrai si un texte ou un fichier son a été exécuté.
   */
  private boolean play(Sound sound, String translatedText) {
    
    // The text is used only as a fallback when play(sound, type) plays nothing, so this method
    // returns true every time.
    Sound.Type type = sound.getSpeakType();
    String text = type.getText(sound);
    
    // lecture du wav, texte ou mot
    
    boolean played = play(sound, type);
    if (!played) {
          MainController.getController().getAudio().play(text);
          played = true;
    }
    return played;
  }
  
  /**
   * Execute le TTS ou le Wav d'un son pour un clavier ou un pavé.
   * 
   * @param sound Un son issu d'un clavier ou d'un pavé.
   * @param type Le type de son (textuel, wav, etc).
   * @return vrai si le son est exécuté.
   */
  private boolean play(Sound sound, Sound.Type type) {
    // A branch plays only when its value is non-null. Played becomes true even if the player is
    // null, so the caller does not fall back to the main audio player.
    boolean played = false;
    if (Sound.Type.TEXT.equals(type)) {
      String altText = sound.getText();
      if (altText != null) {
        LOG.info("playing alternative text: " + altText); //$NON-NLS-1$
        if (player == null) {
          LOG.error("no player for sound");
        } else {
          player.play(altText);
        }
        played = true;
      }
    }
    if (Sound.Type.FILE.equals(type)) {
      String wav = sound.getWav();
      if (wav != null) {
        LOG.info("playing wav file: " + wav); //$NON-NLS-1$
        if (player == null) {
          LOG.error("no player for sound");
        } else {
          player.playWav(wav);
        }
        played = true;
      }
    }
    if (Sound.Type.PARENT.equals(type)) {
      String altText = type.getText(sound);
      if (altText != null) {
        LOG.info("playing key text : " + altText); //$NON-NLS-1$
        if (player == null) {
          LOG.error("no player for sound");
        } else {
          player.play(altText);
        }
        played = true;
      }
    }
    return played;
  }

}

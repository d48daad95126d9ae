package altavia.speech.gui.utils;

import java.util.prefs.Preferences;

import altavia.speech.gui.MainController;

/**
 * Utilitaires spécifiques à Mac OS X.
 * 
 */
public final class Mac extends MacOs {

  private static final String TRUE = "true"; //$NON-NLS-1$
  private static final String MACOSX = "Mac OS X"; //$NON-NLS-1$

  /**
   * Constructeur privé (méthodes statiques).
   *
   */
  private Mac() {
    //Constructeur privé (méthodes statiques)
  }

   /**
   * Indique si la barre de menus est placée en haut de l'écran sous Mac OS X.
   *
   * @return vrai si le look and feel Mac OS X est utilisé sous Mac OS X et que la propriété
   * apple.laf.useScreenMenuBar est activée.
   */
  public static boolean isScreenMenuBarEnabled() {
    boolean enabled = false;

    // With no stored preference, the default look and feel is "Mac OS X" on Mac OS X and "Metal"
    // elsewhere.
    String lookAndFeel = Preferences.userNodeForPackage(
        MainController.class).get("look.feel",  //$NON-NLS-1$
        isMacOSX() ? MACOSX : "Metal"); //$NON-NLS-1$

    if (isMacOSX() && MACOSX.equals(lookAndFeel)) {
      // If the property is absent, the screen menu bar counts as enabled. If it is set, only the
      // exact string "true" enables it.
      if (TRUE.equals(System.getProperty("apple.laf.useScreenMenuBar", TRUE))) { //$NON-NLS-1$
        enabled = true;
      }
    }
    
    return enabled;
  }
}

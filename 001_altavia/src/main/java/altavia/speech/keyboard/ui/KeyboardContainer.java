/*
 * Builds a tabbed pane of keyboards on a background thread from the configuration "keyboards"
 * directory: a computer keyboard and a hand-sign keyboard chosen by the "layout" preference, a
 * phone keyboard, picture keyboards from keyboard-*.properties files and board keyboards from
 * keyboard-*.xml files. The computer and phone tabs are added from the builder thread; the sign,
 * picture and board tabs are queued with invokeLater, so the tabs appear in that order. The last
 * queued task restores the saved tab, and stateChanged then stores each new selection, counts it
 * in the usage stats and switches which board keyboard is started. The keyboarder field is the
 * state shared by stateChanged and that last task.
 */
package altavia.speech.keyboard.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontFormatException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import altavia.speech.Main;
import altavia.speech.gui.msgs.AccessibilityMessages;
import altavia.speech.gui.msgs.GuiMessages;
import altavia.speech.handi.HandiTabbedPane;
import altavia.speech.handi.block.Block;
import altavia.speech.handi.block.BlockComposite;
import altavia.speech.handi.block.BlockHighlighter;
import altavia.speech.keyboard.Board;
import altavia.speech.keyboard.BoardItemActioner;
import altavia.speech.keyboard.BoardsStore;
import altavia.speech.keyboard.dao.DAOException;
import altavia.speech.keyboard.event.BoardItemListener;
import altavia.speech.keyboard.ui.graphical.GraphicalKeyboard;
import altavia.speech.keyboard.ui.graphical.GraphicalKeyboardFactory;
import altavia.speech.keyboard.ui.graphical.Keyboarder;
import altavia.speech.keyboard.ui.legacy.AzertySignKeyboard;
import altavia.speech.keyboard.ui.legacy.ComputerKeyboard;
import altavia.speech.keyboard.ui.legacy.Keyboard;
import altavia.speech.keyboard.ui.legacy.KeyboardController;
import altavia.speech.keyboard.ui.legacy.PhoneKeyboard;
import altavia.speech.keyboard.ui.legacy.PictoKeyboard;
import altavia.speech.keyboard.ui.legacy.QwertySignKeyboard;
import altavia.stats.Stats;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Classe principale de saisie de touche de texte, composée d'onglet différent de clavier.
 */
public class KeyboardContainer extends HandiTabbedPane implements ChangeListener {

  /** Identifiant de sérialisation. */
  private static final long serialVersionUID = 1L;
  private static final Log LOG = LogFactory.getLog(KeyboardContainer.class);
  /**
   * Built at most once by getClavierAzerty; transient like the other keyboards, so they are not
   * serialized with the pane.
   */
  private transient ComputerKeyboard azerty = null;
  private transient ComputerKeyboard qwerty = null;
  /**
   * Created lazily by getClavierTelephone on its first call.
   */
  private transient PhoneKeyboard clavierTelephone;
  
  /**
   * Accepts only names of the form keyboard-*.properties, for example
   * "keyboard-animals.properties"; buildPictoKeyboards turns each one into a picture keyboard tab.
   */
  private final transient FilenameFilter filter = new FilenameFilter() {
    public boolean accept(File dir, String name) {
      boolean accept = false;
      if (name.startsWith("keyboard-") && name.endsWith(".properties")) {
        accept = true;
      }
      return accept;
    }};
    
   /**
    * Same test for keyboard-*.xml; buildTreeKeyboards loads each match as a BoardsStore.
    */
   private final transient FilenameFilter boardFilter = new FilenameFilter() {
      public boolean accept(File dir, String name) {
        boolean accept = false;
        if (name.startsWith("keyboard-") && name.endsWith(".xml")) {
          accept = true;
        }
        return accept;
    }};
   
  /**
   * Keyboarder whose current keyboard was last started; stateChanged stops that keyboard before
   * starting the new one, and it is null when the selected tab is not a Keyboarder.
   */
  private Keyboarder keyboarder;
  /**
   * A single actioner is attached to every BoardsStore loaded in buildTreeKeyboards, so all board
   * keys and pings go through it.
   */
  private final BoardItemListener listener = new BoardItemActioner();

  private PhoneKeyboard getClavierTelephone() {
    if (clavierTelephone == null) {
      clavierTelephone = new PhoneKeyboard();
      // Named with the same localized label as its tab.
      clavierTelephone.setName(GuiMessages.getString("phone.label"));
    }
    return clavierTelephone;
  }
  
  /**
   * The file is read only on the first call; later calls return the existing keyboard whatever
   * file is passed.
   */
  private ComputerKeyboard getClavierQwerty(File propertiesFile) throws IOException {
    if (qwerty == null) {
      qwerty = new ComputerKeyboard(propertiesFile);
      qwerty.setName("qwerty");
    }
    return qwerty;
  }
  
  private ComputerKeyboard getClavierAzerty(File propertiesFile) throws IOException {
    if (azerty == null) {
      azerty = new ComputerKeyboard(propertiesFile);
      azerty.setName("azerty");
    }
    return azerty;
  }

  /**
   * Constructeur de la classe.
   */
  public KeyboardContainer() {
    super();

    setSize(new Dimension(675, 556));

    Preferences pref = Preferences.userNodeForPackage(KeyboardContainer.class);
    final Preferences prefsControl = Preferences.userNodeForPackage(KeyboardController.class);
    // Defaults to "european" (azerty); "american" selects qwerty; any other value builds neither
    // the computer nor the sign keyboard.
    final String layout = pref.get("layout", "european");

    // les claviers sont construits en tâche de fond
    new Thread("Keyboards builder") {
      @Override
      public void run() {
        
        // Runs off the event thread, so building and file loading do not block the constructor;
        // the pane stays empty until tabs arrive.
        File dir = new File(Main.getConfigDir(), "keyboards");
        try {
          if ("european".equals(layout)) {
            File properties = new File(dir, "azerty.properties");
            if (properties.exists()) {
              // The tab is added only when the keyboard's properties file exists and the display
              // preference is on (default true).
              if (prefsControl.getBoolean("display.azerty", true)) {
                addTab(GuiMessages.getString("azerty.keyboard.label"), null, getClavierAzerty(
                    properties), null);
              }
            } 
          } else if ("american".equals(layout)) {
            File properties = new File(dir, "qwerty.properties");
            if (properties.exists()) {
              if (prefsControl.getBoolean("display.azerty", true)) {
                addTab(GuiMessages.getString("qwerty.keyboard.label"), null, getClavierQwerty(
                    properties), null);
              }
            } 
          }
        } catch (Exception e) {
          LOG.warn("unable to init computer keyboard", e);
        }
        if (prefsControl.getBoolean("display.phone", true)) {
          addTab(GuiMessages.getString("phone.label"), null, getClavierTelephone(), null);
        }
        if (prefsControl.getBoolean("display.signs", true)) {
          buildSignKeyboards(layout);
        }
        // Picture tabs are queued before board tabs; each build method waits for its files to load
        // before returning.
        buildPictoKeyboards();
        buildTreeKeyboards();
        // Registered only after every tab task has been queued, so the queued tab restore in
        // buildTreeKeyboards may run before the listener exists; that task therefore starts the
        // first keyboard itself.
        addChangeListener(KeyboardContainer.this);
      }
    }.start();
    
    // Decoded as the Tahoma family, bold, size 16.
    setFont(Font.decode("Tahoma-BOLD-16"));
    
    
   
    getAccessibleContext().setAccessibleDescription(AccessibilityMessages.getString(
        "keyboards.description"));

    getAccessibleContext().setAccessibleName(AccessibilityMessages.getString("keyboards.name"));

  }
  
  
  /** {@inheritDoc} */
  public List<Block> getBlocks() {
    // The selected tab's main block comes first when the tab is a BlockHighlighter, either
    // directly or as the view of a JScrollPane (picture keyboards are wrapped that way); a
    // composite of the pane's own blocks always comes last, so the list has one or two entries.
    List<Block> list = new ArrayList<Block>();
    BlockHighlighter highlighter = null;
    Component c = getSelectedComponent();
    if (c instanceof BlockHighlighter) {
      highlighter = (BlockHighlighter) c;
    } else if (c instanceof JScrollPane) {
      JScrollPane sp = (JScrollPane) c;
      c = sp.getViewport().getView();
      if (c instanceof BlockHighlighter) {
        highlighter = (BlockHighlighter) c;
      }
    }
    if (highlighter != null) {
      list.add(highlighter.getMainBlock());
    }
    BlockComposite composite = new BlockComposite();
    for (Block block : super.getBlocks()) {
      composite.addComponent(block);
    }
    list.add(composite);
    return list;
  }
  
  private void buildSignKeyboards(String layout) {
    
    Preferences prefsFont = Preferences.userNodeForPackage(Keyboard.class);
    // The sign font size comes from this preference (default size 33); only its size is used.
    String police = prefsFont.get("police", "Tahoma-PLAIN-33");
    Font font = Font.decode(police);
    
    //ajout des claviers des signes
    Font signFont = null;

      // Final so that the queued Runnables can capture them.
      final AzertySignKeyboard keyboard;
      final QwertySignKeyboard keyboard1;

    if ("european".equals(layout)) {
      //signes azerty
        signFont = getFont("keyboards/MAINS.ttf", Font.PLAIN, font.getSize2D());
       
        if (signFont != null) {
          keyboard = new AzertySignKeyboard(signFont);
          // This method runs on the builder thread, so the tab is added on the event thread.
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              addTab(GuiMessages.getString("azerty.hand.sign"), null, keyboard, null);
            }});
        }
      
    } else if ("american".equals(layout)) {
        //signes qwerty
        signFont = getFont("keyboards/GALLAUDET.TTF", Font.PLAIN, font.getSize2D() + 20);
        if (signFont != null) {
          keyboard1 = new QwertySignKeyboard(signFont);
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              addTab(GuiMessages.getString("qwerty.hand.sign"), null, keyboard1, null);
            }});
        }
    }
   
  }
  
  
  /**
   * Loads a TrueType font from a path relative to the configuration directory and derives the
   * given style and size; returns null when the file is missing or cannot be read or parsed.
   */
  private Font getFont(String name, int pType, float size) {
    Font font = null;
    File fontFile = new File(Main.getConfigDir(), name);
    if (fontFile.exists()) {
      try {
        font = Font.createFont(Font.TRUETYPE_FONT, new FileInputStream(fontFile));
        font = font.deriveFont(pType, size);
        if (LOG.isDebugEnabled()) {
          LOG.debug("getting font " + font);
        }
      } catch (FileNotFoundException e) {
        LOG.debug("no sign font");
      } catch (FontFormatException e) {
        LOG.warn("invalid font format", e);
      } catch (IOException e) {
        LOG.warn("io exception while getting font", e);
      }
    }
    return font;
  }
  
  /**
   * Changement de l'onglet principal.
   * 
   * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
   */
  public void stateChanged(final ChangeEvent evt) {
    // mémorise l'onglet sélectionné
    Preferences pref = Preferences.userNodeForPackage(KeyboardContainer.class);
    // Flushed at once so buildTreeKeyboards can restore this index at the next startup.
    pref.putInt("selected.tab", getSelectedIndex());
    try {
      pref.flush();
    } catch (BackingStoreException e) {
      LOG.error("unable to store user preferences", e);
    }
    
    // ajout des stats d'utilisation
    Stats stats = Stats.getStats();
    // The usage stat is keyed by the selected tab's title.
    stats.addStringItem(getTitleAt(getSelectedIndex()), "selected.keyboard");
    
    // remet le clavier précédent dans l'état normal
    if (keyboarder != null) {
      // Stops the keyboard of the tab being left, before the new one is started.
      GraphicalKeyboard p = keyboarder.getCurrentKeyboard();
      if (p != null) {
        p.startVisible(false);
      }
    }
    
    Component c = getSelectedComponent();
    if (c instanceof Keyboarder) {
      Keyboarder kb = (Keyboarder) c;
      keyboarder = kb;
      GraphicalKeyboard p = kb.getCurrentKeyboard();
      if (p != null) {
        p.startVisible(true);
      }
    } else {
      // Cleared so that the next change has no keyboard to stop.
      keyboarder = null;
    }
  
  }
 
  private void buildPictoKeyboards() {
    File dir = new File(Main.getConfigDir(), "keyboards");
    
    if (dir.exists()) {
      
      // Tabs follow the order in which listFiles returns the files, which is not sorted.
      File[] keyboardsUnsorted = dir.listFiles(filter);
      
      
      for (final File file : keyboardsUnsorted) {
        Properties properties = new Properties();
        try {
          properties.load(new FileInputStream(file));
          String filename = file.getName();
          // The name lies between the first hyphen and ".properties":
          // "keyboard-animals.properties" gives "animals".
          final String keyboardName = filename.substring(filename.indexOf('-') + 1, filename
              .indexOf(".properties"));

          LOG.info("building keyboard from file " + file);
          
          final JScrollPane pane = new JScrollPane(new PictoKeyboard(dir, properties));
          
          // One queued task per file, each adding its own scroll-pane tab.
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              addTab(keyboardName, null, pane, null);
            }});
          
         
        } catch (FileNotFoundException e) {
          // A file that fails to load is skipped and the loop continues with the next one.
          LOG.error("file " + file + " does not exists");
        } catch (IOException e) {
          LOG.error("io error while accessing " + file);
        }
        
      }
    } else {
      LOG.warn("root file " + dir + " doesn't exists!");
    }
  }
  
  
  private void buildTreeKeyboards() {
    File dir = new File(Main.getConfigDir(), "keyboards");
    
    if (dir.exists()) {
      
      File[] keyboardsUnsorted = dir.listFiles(boardFilter);
      
      final List<TabHandle> handles = new ArrayList<TabHandle>();
      
      for (final File file : keyboardsUnsorted) {
       
        try {
          
          LOG.info("building keyboard from file " + file);
          final BoardsStore store = BoardsStore.getStore(file, new File(Main.getConfigDir(), "keyboards"));
          // The listener is attached even when the store is not displayed.
          store.addItemListener(listener);
          String filename = file.getName();
          if (store.isDisplayed()) {
            // Taken from the file name between "keyboard-" and ".xml", unless the store gives a
            // translated name.
            String keyboardName = filename.substring(filename.indexOf('-') + 1, 
                filename.indexOf(".xml"));
            ImageIcon icon = null;
            Board board = null;
            if (store.getTranslatedName() != null) {
              keyboardName = store.getTranslatedName();
            }
            if (store.getTranslatedImage() != null) {
              // The image path is relative to the keyboards directory; without an existing file
              // the tab has no icon.
              File image = new File(dir, store.getTranslatedImage());
              if (image.exists()) {
                icon = new ImageIcon(image.toURL());
              }
            }
            List<Board> boards = new ArrayList<Board>();
            // Fills the list with the store's boards, used below only to copy the store's pings
            // into boards that have none.
            store.resolve(boards);
            board = store.getBoard();
            
            // les boards sans pings héritent de ceux du store
            if (!store.getPings().isEmpty()) {
              for (Board b : boards) {
                if (b.getPings().isEmpty()) {
                  b.addPings(store.getPings());
                }
              }
            }
            
            if (store != null) {
                  Component keyboard = GraphicalKeyboardFactory.getFactory().createKeyboard(dir, board);
                  // Tabs are only collected here, so they can all be added in one event-thread
                  // task after every file is loaded.
                  handles.add(new TabHandle(keyboardName, icon, keyboard));
            }
          } else {
            LOG.info("not displaying keyboard " + filename + " from file " + file);
          }
          
        } catch (DAOException e) {
          LOG.error("unable to load the keyboard from file " + file, e);
        } catch (FileNotFoundException e) {
          LOG.error("unable to load the keyboard from file " + file, e);
        } catch (UnsupportedEncodingException e) {
          LOG.error("unable to load the keyboard from file " + file + " due to wrong encoding ", e);
        } catch (IOException e) {
          LOG.error("unable to close the keyboard file " + file, e);
        }   
        
      }
      
      // Adds all board tabs in one task, then restores the saved selection, so that selection can
      // point at a board tab.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          for (TabHandle handle : handles) {
            addTab(handle.name, handle.icon, handle.comp, null);
          }
          Preferences pref = Preferences.userNodeForPackage(KeyboardContainer.class);
          int index = pref.getInt("selected.tab", 0);
          // A saved index beyond the current tab count, for example 7 with five tabs, falls back
          // to the first tab.
          if (index >= getTabCount()) {
            index = 0;
          }
          try {
            setSelectedIndex(index);
          } catch (IndexOutOfBoundsException e) {
            LOG.info("selection of tab index " + index + " wrong: " 
                + getTabCount());
          }
          
          // When setSelectedIndex fired no stateChanged (the tab was already selected, or the
          // listener isn't registered yet), this activates the initial tab and records the
          // keyboarder, so the first tab change stops its keyboard. A second activation would
          // start the board's pings twice.
          Component c = getSelectedComponent();
          // The c != keyboarder test is true only when stateChanged has not already started this
          // tab.
          if (c instanceof Keyboarder && c != keyboarder) {
            Keyboarder kb = (Keyboarder) c;
            keyboarder = kb;
            GraphicalKeyboard p = kb.getCurrentKeyboard();
            if (p != null) {
              p.startVisible(true);
            }
          }
      }});
    } else {
      LOG.warn("root file " + dir + " doesn't exists!");
    }
  }
  
  /**
   * Holds the name, icon and component of a board tab between the builder thread and the
   * event-thread task that adds it.
   */
  private class TabHandle {
    private final Component comp;
    private final ImageIcon icon;
    private final String name;
    
    public TabHandle(String pName, ImageIcon pIcon, Component pComponent) {
      this.name = pName;
      this.icon = pIcon;
      this.comp = pComponent;
    }
  }


}

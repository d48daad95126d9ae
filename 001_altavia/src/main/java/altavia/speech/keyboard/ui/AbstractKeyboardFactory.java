package altavia.speech.keyboard.ui;

import java.awt.CardLayout;
import java.awt.Component;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import altavia.speech.handi.block.Block;
import altavia.speech.keyboard.Board;
import altavia.speech.keyboard.Key;
import altavia.speech.keyboard.ui.graphical.GraphicalKeyboard;

import org.apache.commons.logging.LogFactory;

/**
 * Fabrique abstraite de claviers et de touches.
 *
 */
public abstract class AbstractKeyboardFactory {

  /**
   * BlockPanel below is an inner, non-static class, so each instance needs an enclosing factory.
   */
  public AbstractKeyboardFactory() {
    
  }
  
  
  /**
   * Crée un clavier à partir d'une board.
   * 
   * @param dir Le répertoire de configuration.
   * @param pBoard Une board.
   * @return Un clavier.
   */
  public abstract Component createKeyboard(File dir, Board pBoard);
  
  /**
   * Crée une touche pour un clavier à partir d'un board.
   * 
   * @param dir Le répertoire de configuration.
   * @param key Une touche du board.
   * @param owner Un container de pavé.
   * @param systemMessages Une liste de chaînes.
   * @param ownerPanels Le card layout du board.
   * @param paths Une table de chaînes.
   * @param prefix Vrai si on est dans un préfixe.
   * @return Une touche.
   */
  protected abstract Component createKey(File dir, 
      final Key key, final BlockPanel owner, List<String> systemMessages, 
      BlockPanel ownerPanels, final Map<String, String> paths,
      final boolean prefix);
  
 
  
  /**
   * Panneau parent comprenant un card layout pour les pavés.
   * 
   *
   */
  public class BlockPanel extends JPanel implements Block {

    /**
     * Identifiant de sérialisation.
     */
    private static final long serialVersionUID = 1L;
    
    private String currentId;
    /**
     * Until setInitDone is called, show switches cards without starting or stopping any keyboard.
     */
    private boolean initDone;
    
    public BlockPanel() {
      super();
      
      setLayout(new CardLayout());
    }
    
    /**
     * Indique que l'initialisation des panneaux est fini.
     */
    public void setInitDone() {
      this.initDone = true;
    }
    
    
    /**
     * Affiche le panneau voulu.
     * 
     * @param id Le nom du panneau à afficher.
     */
    public final void show(String id) {
      //désactive le clavier
      GraphicalKeyboard p = getCurrentKeyboard();
      
      // The outgoing keyboard is stopped before the card switch and the incoming one is started
      // after it.
      if (p != null && initDone) {
        p.startVisible(false);
      }
      
      // bascule
      ((CardLayout) getLayout()).show(this, id);
      
      // This must be set before the second lookup. getCurrentKeyboard matches component names
      // against it, so a card's id must equal its component's name.
      currentId = id;
   
      //active le clavier
      p = getCurrentKeyboard();
      if (p != null && initDone) {
        p.startVisible(true);
      }
      
      // rafraîchit l'affichage
      revalidate();
      repaint();
      
    }

    /** {@inheritDoc} */
    public void action() { 

    }
    
    /**
     * Retourne la liste des blocs Handi.
     * 
     * @return Une liste de blocs Handi.
     */
    public List<Block> getBlocks() {
      GraphicalKeyboard p = getCurrentKeyboard();
      // This stays null when there is no current keyboard or it has no main block; highlight
      // tolerates null.
      List<Block> blocks = null;
      if (p != null) {
        Block mainBlock = p.getMainBlock();
        if (mainBlock == null) {
          LogFactory.getLog(getClass()).warn("no blocks in keyboard " + p.getName() + " " + p);
        } else {
          blocks = mainBlock.getBlocks();
        }
      }
      return blocks;
    }

    /**
     * Retourne le keyboard courant.
     * 
     * @return Un clavier graphique.
     */
    public GraphicalKeyboard getCurrentKeyboard() {
      // This returns null if no card was shown yet or no component has that name. A matching
      // component must be a GraphicalKeyboard, or the cast throws.
      Component[] c = getComponents();
      GraphicalKeyboard p = null;
      if (currentId != null) { 
        for (Component component : c) {
          if (currentId.equals(component.getName())) {
           p = (GraphicalKeyboard) component; 
           break;
          }
        }
      }
      return p;
    }

    /** {@inheritDoc} */
    public void highlight(boolean select) {
      List<Block> blocks = getBlocks();
      if (blocks != null) {
        for (Block block : blocks) {
          block.highlight(select);
        }
      }
      
    }
  }
}

package altavia.speech.handi;

import java.awt.Color;
import java.awt.Point;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.ListCellRenderer;

import altavia.speech.handi.block.Block;
import altavia.speech.handi.mouse.AbstractHandiMouseListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Classe permettant de lancer une liste de choix. Les données des éléments dans la liste
 * sont relayées par un bouton HANDI
 */
public class HandiComboBox  extends JComboBox implements Block, HandiColor{

    private static final long serialVersionUID = 1L;
    
    private final static Log LOG = LogFactory.getLog(HandiComboBox.class);
    /**
     * Indicateur de comportement de color
     */
    private boolean fly;
    
    /**
     * Ecouteur dédié
     */
    private final transient EcouteurSouris listener= new EcouteurSouris(this);
    
    /**
     * Constructeur standard
     */
    public HandiComboBox() {
        this(true);
    }

    /**
     * Constructeur avec modèle
     */
    public HandiComboBox(ComboBoxModel modele) {
        // A model alone means the Handi renderer is installed.
        this(modele,true);
    }
    /**
     * Constructeur avec modèle et renderer de données
     * @param modele
     */
    public HandiComboBox(ComboBoxModel modele, boolean useAReneder) {
        super(modele);
        // The model constructors always enable colour change; only the no-model constructor lets
        // it be turned off.
        initListener(true);
        if(useAReneder){
            // Only with this renderer does getBlocks return any blocks.
            setRenderer(new HandiComboRenderer(this));
        }
    }
    /**
     * @see javax.swing.JComboBox#setRenderer(javax.swing.ListCellRenderer)
     */
    @Override
    public void setRenderer(ListCellRenderer pRenderer) {
        // Also logs the renderer set from the constructor.
        LOG.debug("setting renderer "+pRenderer);
        super.setRenderer(pRenderer);
    }
    /**
     * Constructeur avec choix du changement de couleur
     * @param fly vrai si on change les couleurs
     */
    public HandiComboBox(boolean fly) {
        super();
        initListener(fly);
    }
    /**
     * Initialise l'écouteur HANDI
     * @param fly vrai si on change les couleurs
     */
    private void initListener(boolean fly){
        addMouseListener(listener);
        this.fly = fly;
        if(fly){
            listener.initColorChange();
        }
        // Every constructor sets this 48 by 48 minimum size.
        setMinimumSize(new java.awt.Dimension(48,48));
    }
    /**
     * Permet de mettre en surligner sur le droppé
     * @param value vrai si en jaune
     */
    public void highlight(boolean value){
        listener.highlight(value);
    }

    /**
     * @see altavia.speech.handi.block.Block#getBlocks()
     */
    public List<Block> getBlocks() {
        List<Block> blocks = null;
        // Opening the popup is a side effect of asking for blocks, so the list shows on screen.
        setPopupVisible(true);
        ListCellRenderer renderer = getRenderer();
        if(renderer instanceof HandiComboRenderer){
            HandiComboRenderer handi = (HandiComboRenderer)renderer;
            final Block mainBlock = handi.getMainBlock();
            if(mainBlock != null){
                blocks = mainBlock.getBlocks();
            }
        }
        // Null when the renderer is not a HandiComboRenderer or has no main block yet; callers must
        // handle that.
        return blocks;
    }
    /**
     * @see javax.swing.JComboBox#getActionCommand()
     */
    @Override
    public String toString() {
        // JComboBox's action command defaults to "comboBoxChanged" unless set.
        return getActionCommand();
    }
    /**
     * {@inheritDoc}
     */
    public Color getOriginal() {
        return listener.getOriginal();
    }
    /**
     * {@inheritDoc}
     */
    public void action() {
    }

    private class EcouteurSouris extends AbstractHandiMouseListener{

        public EcouteurSouris(JComboBox ah) {
            super(ah);
        }
        public void runClick(Point pt) {
            // Fires an action with the current selection; the popup is not opened here.
            fireActionEvent();

            // la souris est en dessous on enlève en post click

            if(fly){
                // Skipped when fly is false, because no hover colour was applied then.
                setBackground(getOriginal());
            }
        }
    }
}

/*
 * Walks the block tree on a background thread: run takes the main block, and its children are
 * highlighted in turn through tasks on the Swing event thread, with a sleep between blocks. roll
 * decides what a reached block does: composites are rolled over again, buttons and tabbed panes
 * get a synthesized left click, and other blocks run their action. active holds the highlighted
 * block and is shared between this thread and the Highlighter tasks, while the controller's
 * finished flag is polled after each block to stop early.
 */
package altavia.speech.handi.block;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import altavia.speech.handi.HandiTabbedPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Highlighting and dispatch system for the block system.
 * It rolls over the blocks up to three times, waiting the delay
 * taken from the preferences between two blocks.
 *
 */
class BlockRunner implements Runnable {
    
    private static final Log LOG = LogFactory.getLog(BlockRunner.class);

    /**
     * Currently highlighted block; null before init, after a choice, and after three full passes.
     */
    private transient Block active;

    private final transient BlockController controller;

    public BlockRunner(final BlockController controller) {
	this.controller = controller;
    }

    public void run() {
	// init the first block
	init();
	
	// init keeps a non-null active, so a run after a stopped roll-over starts from the block last
	// highlighted rather than the main block.
	final List<Block> children = this.active.getBlocks();
	
	if(LOG.isDebugEnabled()) {
	    LOG.debug("beginning of the roll-over with "+(children == null ? 0 : children.size())+" components");
	}

	// A null child list means a leaf, which roll handles directly.
	if(children == null) {

	    // fallback
	    roll(active);
	}
	else if(children.size() == 1) {

	    // a single child is rolled directly
	    roll(children.get(0));
	} else {

	    // in this case we rollover
	    rollover(children);
	} 
    }


    protected void init() {
	if (this.active == null) {
	    this.active = this.controller.getControlled ().getMainBlock();
	}
    }

    protected void roll(final Block active) {
	if(active == null) {
	    return;
	}
	if(active instanceof BlockComposite) {
	    rollover (active.getBlocks ());
	} else if (active instanceof AbstractButton) {
	    click ((AbstractButton) active);
	} 
	else if (active instanceof HandiTabbedPane) {
	    click ((HandiTabbedPane) active);
	} 
		else {
	    // The field, not the parameter, is de-highlighted; finished is set before action runs.
	    this.active.highlight(false);
	    this.active = null;
			controller.setFinished (true);
	    active.action();
	}	
    }

    protected void rollover(final List<Block> blocks) {
	int times = 0;
	final Preferences prefs = Preferences.userNodeForPackage (BlockController.class);
	// do the actual roll over
	final int maxRollOver = 3;
	// Example: four blocks with the default 1000 ms delay take about 12 seconds for all three
	// passes if nothing stops them.
	final int sleeping = prefs.getInt("sleeping.time", 1000);
	final Highlighter highlighter = new Highlighter();
	roll: while(times < maxRollOver) {
	    
	    for (final Block child : blocks) {
		try {
		    highlighter.setComponent (child);
		    // One Highlighter is reused, so a task that runs late sees whichever block was set
		    // last.
		    SwingUtilities.invokeLater (highlighter);
		    
		    // wait some time in between elements
		    Thread.sleep(sleeping);
		} catch (final InterruptedException e) {
		    LOG.warn("block runner thread interrupted ", e);
		}
		// Checked after each block, so a stop takes effect within one delay.
		if(controller.isFinished()) {
		    break roll;
		}
	    }
	    times++;
	}
	// Only three full passes clear the highlight; an early stop leaves the last block highlighted
	// and active.
	if(times == maxRollOver) {
	    active.highlight(false);
	    active = null;
	}
	if(LOG.isDebugEnabled()) 
	{
	    LOG.info("end of the roll-over");
	}
    }
    
    /**
     * Sends press, release and click for button 1 at point 0,0 straight to the component on the
     * calling thread.
     */
    protected void click(final Component component) {
	if(LOG.isDebugEnabled()) {
	    LOG.debug("found final choice of the roll-over "+component);
	}
	this.active.highlight(false);
	this.active = null;
		controller.setFinished (true);
	component.dispatchEvent (new MouseEvent(component, MouseEvent.MOUSE_PRESSED, 
						System.currentTimeMillis(), 
						InputEvent.BUTTON1_MASK, 0, 
						0, 1, false, MouseEvent.BUTTON1));
	component.dispatchEvent (new MouseEvent(component, MouseEvent.MOUSE_RELEASED, 
							System.currentTimeMillis(), 
							InputEvent.BUTTON1_MASK, 0, 
							0, 1, false, MouseEvent.BUTTON1));
	component.dispatchEvent (new MouseEvent(component, MouseEvent.MOUSE_CLICKED, 
						System.currentTimeMillis(), 
						InputEvent.BUTTON1_MASK, 0, 
						0, 1, false, MouseEvent.BUTTON1));
    }

    public void setActive(final Block actif) {
	this.active = actif;
    }

    public Block getActive() {
	return this.active;
    }

    /**
     * de-highlights the active block and highlights the next one
     *
     */
    class Highlighter implements Runnable {

	/**
	 * Block to highlight next, set by the runner thread before each invokeLater.
	 */
	private transient Block component;

	void setComponent(final Block comp) {
	    this.component = comp;
	}
		
	/**
	 * Clears the old active block, makes the new one active through swap, then highlights it;
	 * subclasses can override swap to leave active unchanged.
	 */
	public void run() {
	    if(active == null) {
		LOG.warn("no active component to be de-highlighted!");
	    } else {
		active.highlight(false);
	    }
	    swap ();
		
	    LOG.debug("highlighting "+this.component);
	    this.component.highlight(true);
	}

	void swap() {
	    setActive (this.component);
	}

	public Block getComponent() {
	    return this.component;
	}
    }
}

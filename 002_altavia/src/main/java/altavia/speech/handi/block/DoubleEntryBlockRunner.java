package altavia.speech.handi.block;

import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Specialized implementation of the block runner for the double entry
 * policy: each call moves the highlighting to the next component,
 * enters the highlighted component or escapes from it.
 * It maintains the right de-highlighting of any 'recent'
 * selected component.
 *
 */
final class DoubleEntryBlockRunner extends BlockRunner {

    private static final Log LOG = LogFactory.getLog(DoubleEntryBlockRunner.class);

    DoubleEntryBlockRunner(final BlockController controller) {
	super(controller);
    }

    final LighterExtension lighter = new LighterExtension();
    private boolean enter, escape;
    /**
     * Starts at -1 so the first change highlights index 0.
     */
    private int highlightingindex = -1;

    @Override
    protected void rollover (final List<Block> comps) {
	// Enter does not advance; the lighter descends into the highlighted block and the index
	// restarts at 0, its first child.
	if(this.enter) {
	    // reset the highlightingIndex to the beginning
	    SwingUtilities.invokeLater (lighter);
	    this.highlightingindex = 0;
	} else if(this.escape) {
	    // Escape does not advance; the lighter de-highlights the current block.
	    SwingUtilities.invokeLater (lighter);
	} else {

	    if(LOG.isDebugEnabled()) {
		LOG.debug("rolling over "+comps);
	    }
	    this.highlightingindex += 1;
	    // Wraps around, e.g. with 3 blocks: 0, 1, 2, 0.
	    this.highlightingindex %= comps.size();
	    final Block component = comps.get(this.highlightingindex);
	    // the child highlighted by the previous change is de-highlighted
	    if (lighter.getComponent() != null) {
		lighter.getComponent().highlight(false);
	    }
	    lighter.setComponent(component);
	    SwingUtilities.invokeLater (lighter);
	}
    }

    /**
     * Runs on the calling thread (the event thread when called from keyReleased), unlike
     * BlockRunner, which gets its own thread.
     */
    public void enter() {
	LOG.debug("entering components");
	this.enter = true;
	run();
    }

    public void change() {
	LOG.debug("changing components");
	run();
    }

    public void escape() {
	LOG.debug("escaping components");
	this.escape = true;
	run();
    }

    private final class LighterExtension extends Highlighter {

	/**
	 * Disabled so a change only moves the highlight; active changes only through enter.
	 */
	@Override
	    void swap() {
	    // do nothing
	}

	public void enter() {
	    //dehighlight previous active one if any
	    if (getComponent() == null) {
		LOG.warn("no component to be de-highlighted!");
	    } else {
		if(LOG.isDebugEnabled()) { 
		    LOG.debug("dehighlighting "+getComponent());
		}
		getComponent().highlight(false);
		// The entered block becomes active and its first child is highlighted; a single child is
		// rolled at once.
		super.swap ();
		if(LOG.isDebugEnabled()) {
		    LOG.info("  highlighting "+getComponent());
		}

		final List<Block> children = getComponent().getBlocks();
		if(children == null || children.isEmpty()) {
		    LOG.info("no blocks for "+getComponent());
		} else {
		    final Block child = children.get(0);
		    child.highlight(true);
		    setComponent (child);
		    if(children.size() == 1) {
			roll(child);
		    }
		}
	    }
	}

	void escape(){
	    LOG.info("escaping component");
	    if (getComponent() == null) {
		LOG.warn("no component to be de-highlighted!");
	    } else {
		if(LOG.isDebugEnabled()) {
		    LOG.debug("dehighlighting "+getComponent());
		}
		getComponent().highlight(false);
	    }
	    if (getActive() == null) {
		LOG.warn("no active component to be de-highlighted!");
	    } else {
		if(LOG.isDebugEnabled())	{
		    LOG.debug("dehighlighting "+getActive());
		}
		getActive().highlight(false);
	    }
	    // With active cleared, the next run starts again from the main block.
	    setActive (null);
	}

	@Override
	public void run() {
	    if (enter) {
		enter();
		// Flags are cleared after use so later runs are plain changes.
		enter = false;
	    }
	    else if (escape) {
		escape();
		escape = false;
	    }
	    else {
		super.run();
	    }
	}
    }
}

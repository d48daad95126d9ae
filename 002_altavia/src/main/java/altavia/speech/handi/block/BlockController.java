/*
 * Listens to the glass pane of the controlled window and drives block highlighting from there;
 * setControlled must run first, since every other method reads the window through it. A click the
 * glass pane cannot forward stops any running roll-over thread and, unless double entry is on,
 * starts BlockRunner on a new thread. In double entry, released keys are matched against keystroke
 * preferences and passed to DoubleEntryBlockRunner. The finished flag is the stop signal the
 * runner polls, and a custom focus policy together with focusLost keeps focus on the glass pane.
 */
package altavia.speech.handi.block;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.KeyStroke;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.event.MouseInputAdapter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Controller for the block system. It listens to the glass pane of the
 * controlled gui and drives the highlighting of the blocks according to
 * the preferences "highlight.click" and "highlight.click.double.entry":
 * - highlight click: a mouse click not forwarded to a component starts
 * the roll-over of the blocks
 * - double entry: the blocks are driven by the keyboard instead
 */
public class BlockController extends MouseInputAdapter implements KeyListener, FocusListener {

    private static final Log LOG = LogFactory.getLog(BlockController.class);

    private transient BlockControlled controlled;

    /**
     * protected accessor for subclasses implementations.
     *
     * @return the controlled gui
     */
    protected BlockControlled getControlled() {
	return this.controlled;
    }

    /**
     * Accepts only the glass pane, so focus traversal cannot move to a real widget; the result of
     * super.accept is discarded.
     */
    private final FocusTraversalPolicy focusPolicy = new LayoutFocusTraversalPolicy() {

	    private static final long serialVersionUID = 1L;

	    @Override
		protected boolean accept(final Component component) {
		super.accept(component);
		final boolean ok = controlled.getGlassPane () == component;
		if(LOG.isDebugEnabled()) {
		    LOG.info((ok ? "accepted" : "refused")+" focus for "+component);
		}
		return ok;
	    }

	    @Override
		public Component getDefaultComponent(final Container component) {
		return super.getDefaultComponent(component);
	    }

	    @Override
		public Component getInitialComponent(final Window component) {
		return super.getInitialComponent(component);
	    }
	};

    /**
     * Policy of the focus cycle root captured on the first setControlled call, and put back when
     * double entry or the glass pane is off.
     */
    private FocusTraversalPolicy defaultFocusPolicy;
    /**
     * The plain runner gets a new thread per click, while the double-entry runner is called
     * directly from key handling.
     */
    private final transient BlockRunner runner = new BlockRunner(this);
    private final transient DoubleEntryBlockRunner doubleEntryRunner = 
	new DoubleEntryBlockRunner(this);
	
    private transient Thread thread;

    // this is to signal the thread that it must stop
    private transient volatile boolean finished = false;

    /**
     * Setting true also drops the thread reference, so mouseClicked has nothing to join
     * afterwards.
     */
    protected final void setFinished(final boolean fin) {
	this.finished = fin;
	if(fin) {
	    LOG.debug("signaled that the block control is finished");
	    this.thread = null;
	}
    }

    protected final boolean isFinished() {
	return this.finished;
    }

    public void setControlled (final BlockControlled controlled) {
	this.controlled = controlled;
	final Component glass = controlled.getGlassPane ();
	if(LOG.isDebugEnabled()) {
	    LOG.info("setting gui with glass "+glass);
	}
	// The default policy is captured only once, so a later call keeps the first one seen.
	if (defaultFocusPolicy == null) {
	    defaultFocusPolicy = 
		glass.getFocusCycleRootAncestor ().getFocusTraversalPolicy ();
	    if(LOG.isDebugEnabled()) {
		LOG.debug("setting default focus policy "+defaultFocusPolicy);
	    }
	}
	
	glass.addMouseListener (this);
	glass.addMouseMotionListener (this);
	glass.addKeyListener (this);
	glass.addFocusListener (this);
	setVisible ();
    }

    /**
     * Reads highlight.click on each call, so a changed preference applies the next time this runs;
     * returns whether the glass pane is now visible.
     */
    public boolean setVisible() {
	final Component glass = controlled.getGlassPane ();
	final Preferences prefs = 
	    Preferences.userNodeForPackage (BlockController.class);
	final boolean visible = 
	    prefs.getBoolean("highlight.click", false);
	glass.setVisible (visible);
	// set glass pane to focusable policy if it's double entry
	if (isDoubleEntry() && visible) {
	    glass.requestFocusInWindow ();
	    if(LOG.isDebugEnabled()) {
		LOG.info("setting double entry focus policy "+defaultFocusPolicy);
	    }
	    glass.getFocusCycleRootAncestor ().setFocusTraversalPolicy (focusPolicy);
	} else {
	    if(LOG.isDebugEnabled()) {
		LOG.info("restoring default focus policy "+defaultFocusPolicy);
	    }
	    glass.getFocusCycleRootAncestor ()
		.setFocusTraversalPolicy (defaultFocusPolicy);
	}
	return visible;
    }


    /**
     * checks if the double entry input preferences is selected
     * or not
     * @return true if double entry is selected
     */
    public boolean isDoubleEntry () {
	final Preferences prefs = Preferences.userNodeForPackage (BlockController.class);
	return prefs.getBoolean("highlight.click.double.entry", false);
    }

    public boolean shouldGrabFocus () {
	final Preferences prefs = Preferences.userNodeForPackage (BlockController.class);
	// True only when both double entry and highlight.click are on, the same case in which
	// setVisible installs the glass-pane focus policy.
	return isDoubleEntry () & prefs.getBoolean("highlight.click", false);
    }

    public void mousePressed(final MouseEvent frameEvent) {
	redispatchMouseEvent (frameEvent);
    }


    public void mouseReleased(final MouseEvent frameEvent) {
	redispatchMouseEvent (frameEvent);
    }


    public void mouseClicked(final MouseEvent me) {
	if(LOG.isDebugEnabled()) {LOG.debug("mouse clicked "+me);}

	// try to redispatch the event
	final boolean redispatched = redispatchMouseEvent (me);
	// Clicks that reach a real component never touch the runner.
	if (redispatched) {
	    LOG.debug("redispatching event, not using the block controller...");
	} else {

	    // stop a running roll-over before starting a new one
	    this.finished = true;

	    // The runner checks finished only after each sleep, so this join can wait for up to one
	    // sleeping.time delay.
	    try {
		if(this.thread != null) {
		    this.thread.join();
		}
	    }
	    catch (InterruptedException e) {
		LOG.warn("thread interrupted "+this.thread.getName(), e);
	    }

	    // Cleared again so the new runner thread does not stop at once.
	    this.finished = false;

	    // disabled with double entry
	    if(isDoubleEntry()) {
		LOG.info("NOT starting block control, as double entry is enabled");
	    } else {
		LOG.info("Starting block control, as double entry is disabled");
		this.thread = new Thread(this.runner);
		thread.start();
		LOG.debug("starting block control");
	    }
	}
    }

    /**
     * The base version forwards nothing, so every click starts the roll-over; subclasses return
     * true when they handed the event to a component.
     */
    protected boolean redispatchMouseEvent (final MouseEvent mouseEvent) {
	return false;
    }

    public void keyPressed(final KeyEvent ev) {
    }
	
    public void keyReleased(final KeyEvent ev) {
	// Only releases are handled, which matches the released keystrokes built in processKey.
	if(isDoubleEntry ()) {
	    
	    if(LOG.isTraceEnabled()) {
		LOG.trace("key released "+ev);
	    }
	    
	    final int keycode = ev.getKeyCode();
	    processKey (keycode);
	    
	} else {
	    LOG.info("NOT starting block control, as double entry is disabled");
	}
    }

    /**
     * Only key codes are compared, so modifiers are ignored; with the defaults, SPACE moves to the
     * next block, ENTER enters it and ESCAPE leaves it, and the change key is tested first if two
     * preferences share a key.
     */
    private void processKey (final int keycode) {
	final Preferences prefs = Preferences.userNodeForPackage (BlockController.class);
	final String enterKey = prefs.get ("double.entry.enter", "released ENTER");
	final String changeKey = prefs.get ("double.entry.change", "released SPACE");
	final String escapeKey = prefs.get ("double.entry.escape", "released ESCAPE");
	final KeyStroke stroke =  KeyStroke.getKeyStroke (changeKey);
	final KeyStroke enterStroke =  KeyStroke.getKeyStroke (enterKey);
	final KeyStroke escapeStroke =  KeyStroke.getKeyStroke (escapeKey);
	if(LOG.isTraceEnabled()) {
	    LOG.trace("processing key "+keycode +" with change key "+changeKey+
		      " and enter key "+enterKey);
	}
	if(keycode == stroke.getKeyCode ()) {
	    if(LOG.isDebugEnabled()) {
		LOG.debug("change key "+changeKey+" typed ");
	    }
	    this.doubleEntryRunner.change ();
	} else if (keycode == enterStroke.getKeyCode ()) {
	    if(LOG.isDebugEnabled()) {
		LOG.debug("enter key "+enterKey+" typed ");
	    }
	    this.doubleEntryRunner.enter ();
	} else if (keycode == escapeStroke.getKeyCode ()) {
	    if(LOG.isDebugEnabled()) {
		LOG.debug("escape key "+escapeKey+" typed ");
	    }
	    this.doubleEntryRunner.escape ();
	}
    }

    public void keyTyped(final KeyEvent event) {}

    public void focusGained (final FocusEvent event) {
	// ignore
    }

    public void focusLost (final FocusEvent event) {
	final Component glass = this.controlled.getGlassPane ();

	LOG.debug("lost focus");
	
	final Component component = event.getOppositeComponent ();
	// In double entry with a visible glass pane, focus is requested back wherever it went.
	if (isDoubleEntry () && glass.isVisible ()) {
	    glass.requestFocus ();
	    LOG.info("requested lost focus for gaining "+component+
		     (component == null ? "" : " "+component.getClass ()));
	}
    }

    /**
     * Builds a new list of sixteen released keystrokes on each call, in array order.
     */
    public static List<KeyStroke> getDoubleEntryStrokes () {
        final String[] stroke =
	    new String[] { "SPACE", "ENTER", "LEFT", "RIGHT", "F", "J", 
			   "1", "2", "3", "4", "5", "6", "7", "8", "9", "ESCAPE" };
	final List<KeyStroke> strokes = new ArrayList<KeyStroke> ();
	for (final String code : stroke) {
	    strokes.add (KeyStroke.getKeyStroke ("released "+code));
	}
	return strokes;
    }

}

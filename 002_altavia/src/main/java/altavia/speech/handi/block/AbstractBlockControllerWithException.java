/*
 * Forwards mouse events from the glass pane of the controlled window to the component underneath
 * it, so the glass pane can catch input while the real widgets still react. findComponent finds
 * the deepest component under the pointer. It searches the menu bar when the point lies above the
 * content pane, and otherwise the content pane, leaving out anything the subclass's checkComponent
 * flags. mouseMoved and mouseExited share the last hovered component to send enter and exit events
 * in pairs, while press and release are re-created in the target's coordinates.
 */
package altavia.speech.handi.block;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractBlockControllerWithException extends BlockController {
    private static final Log LOG = 
	LogFactory.getLog(AbstractBlockControllerWithException.class);

    /**
     * Last component the pointer was reported inside, or null when it is over nothing forwardable;
     * mouseMoved and mouseExited both update it so each synthesized enter can later get its exit.
     */
    private transient Component other;
    
    public void mouseMoved (final MouseEvent me) {
	final Component component = findComponent(me);
	int id = -1;
	
	// entering a new component
	Component buffer = component;
	// Example: the pointer moves from empty space onto a button, so other is null and component is
	// the button; MOUSE_ENTERED goes to the button and the button is remembered.
	if (other == null && component != null) {
	    id = MouseEvent.MOUSE_ENTERED;
	    other = component;
	    if (LOG.isDebugEnabled()) {
		LOG.debug("entering " + component);
	    }
	}
	
	// exiting a component
	else if (other != null && component == null) {
	    // buffer is switched to the old component so the exit event reaches it rather than the
	    // null found under the pointer.
	    id = MouseEvent.MOUSE_EXITED;
	    buffer = other;
	    other = null;
	    if (LOG.isDebugEnabled()) {
		LOG.debug("exiting " + buffer);
	    }
	} 
	
	// switching component
	else if (other != null && component != null) {
	    // Moving inside the same component sends nothing, because buffer is cleared.
	    if(other.equals(component)) {
		buffer = null;
	    } else {
		if (LOG.isDebugEnabled()) {
		    LOG.debug("exiting " + other);
		}
		// The old component gets its exit before the new one gets its enter.
		fireEvent (me, other, MouseEvent.MOUSE_EXITED);
		if (LOG.isDebugEnabled()) {
		    LOG.debug("entering " + component);
		}
		fireEvent (me, component, MouseEvent.MOUSE_ENTERED);
		other = component;
	    }
	}
    
	if(buffer != null) {
	    fireEvent (me, buffer, id);
	}
    }

    /**
     * When the pointer leaves the glass pane itself, the remembered component gets its exit and
     * tracking resets, so the next move produces a fresh enter.
     */
    public void mouseExited (final MouseEvent event) {
	if(other != null) {
	    fireEvent (event, other, MouseEvent.MOUSE_EXITED);
	    other = null;
	}
    }

    /**
     * Copies the event with the given id, converted from glass-pane coordinates to c's; if the
     * converted y is negative, the original point is instead converted from menu-bar coordinates.
     */
    private void fireEvent (final MouseEvent me, final Component c, final int id) {
	Point point = me.getPoint();
	point = SwingUtilities.convertPoint (getControlled().getGlassPane (), point, c);
	if(point.y < 0) {
	    // the component is not in the content pane, aka
	    // probably a menu item of the menu bar
	    point = SwingUtilities.convertPoint (getControlled().getJMenuBar (), 
						 me.getPoint (), 
						 c);
	}
	if(LOG.isDebugEnabled()) {
	    LOG.debug("forwarding event " + id + " to " + c + 
		      " with " + point);
	}
	c.dispatchEvent (new MouseEvent (c, id, me.getWhen (), 
					 me.getModifiers (), 
					 point.x, point.y, me.getClickCount (), 
					 me.isPopupTrigger ()));
    }

    public void mousePressed (final MouseEvent frameEvent) {
	redispatchMouseEvent (frameEvent);
    }


    public void mouseReleased (final MouseEvent frameEvent) {
	redispatchMouseEvent (frameEvent);
    }

    /**
     * Returns null when the pointer is in the menu area but outside the bar, over nothing in the
     * content pane, or over a component that checkComponent flags.
     */
    private Component findComponent (final MouseEvent mouseEvent) {
	final Point point = mouseEvent.getPoint();
	final Container contentPane = getControlled().getContentPane();
	final Component glassPane = getControlled().getGlassPane();
	final JMenuBar menuBar = getControlled().getJMenuBar();
	
	// The Content Pane's coordinate system is different from the
	// grandparent GlassPane's, so we need to convert the point
	final Point p = SwingUtilities.convertPoint(glassPane, point, contentPane);
	Component component = null;
	
	// check if it is the menu bar
	final boolean menubar = p.y < 0;
	if(menubar) {
	    final Point mbPoint = SwingUtilities.convertPoint(glassPane, point, menuBar);
	    if(menuBar.contains (mbPoint)) {
		component = 
		    SwingUtilities.getDeepestComponentAt (menuBar, 
							  mbPoint.x, mbPoint.y);
		LOG.debug("inside the menu bar for "+component);
	    }
	} else {
	    component = SwingUtilities.getDeepestComponentAt (contentPane, 
							      p.x, p.y);
	    if (component != null) {
		// Only content-pane hits are checked; menu-bar hits are returned without calling
		// checkComponent.
		final boolean excluded = checkComponent(component);
		if(excluded) {
		    component = null;
		}
	    }
	}
	return component;
    }

    /**
     * Returning true marks a component as excluded from forwarding in findComponent; focusLost
     * also calls it with the opposite component, which may be null.
     */
    protected abstract boolean checkComponent(final Component component);

    /**
     * Returns true only when a target was found and received a copy with the same id, time,
     * modifiers and click count; BlockController.mouseClicked starts the roll-over only on false.
     */
    protected boolean redispatchMouseEvent (final MouseEvent mouseEvent) {
	boolean def = false;
	Point point = mouseEvent.getPoint();
	
	final Component glassPane = getControlled().getGlassPane();
	final JMenuBar menuBar = getControlled().getJMenuBar();
	final Component component = findComponent (mouseEvent);
	
	if(component != null) {
	    point = SwingUtilities.convertPoint(glassPane, point, component);
	    if(point.y < 0) {
		// check if it is the menu bar
		point = SwingUtilities.convertPoint(menuBar, 
						    mouseEvent.getPoint(), 
						    component);
	    }

	    if(LOG.isDebugEnabled()) {
		LOG.info("forwarding event to " + component + " with " + 
			 point);
	    }
	    component.dispatchEvent (new MouseEvent (component, 
						     mouseEvent.getID (), 
						     mouseEvent.getWhen (), 
						     mouseEvent.getModifiers (), 
						     point.x, point.y, 
						     mouseEvent.getClickCount (), 
						     mouseEvent
						     .isPopupTrigger ()));
	    def = true;
	}
	return def;
    }

    public void focusLost (final FocusEvent event) {
	// only fall back to the default focus handling if the opposite
	// component passes the check
	final Component component = event.getOppositeComponent ();
	final boolean ok = checkComponent (component);
	if (ok) {
	    superFocusLost (event);
	} else {
	    LOG.info("avoiding focus requesting in favor of "+
		     component);
	    
	}
    }

    /**
     * Lets subclasses reach BlockController.focusLost, which pulls focus back to the glass pane in
     * double-entry mode.
     */
    protected void superFocusLost (final FocusEvent event) {
	super.focusLost (event);
    }
}

/*
 * Hover-clicks JList cells. Every mouse move restarts a one-shot timer of tempo.click.list
 * milliseconds, 1000 by default, and exit or press cancels it. When it fires, runClick clicks only
 * on the first time or after the pointer moved far enough from the last click. It selects the cell
 * only if the point lies inside it, then passes the index and value to doAllowedClick when
 * sans.click is on.
 */
package altavia.speech.handi.mouse;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.prefs.Preferences;

import javax.swing.JList;

import altavia.handy.HandyCentral;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HandiMouseListenerList extends MouseAdapter
		implements HandiMouseFlyOverable, MouseMotionListener {
	
	/** commons-logging */
	private static final Log LOG = 
	    LogFactory.getLog(HandiMouseListenerList.class);
	
	private transient Point p2;
	
	private final transient HandiMouseTimer timer = 
	    new HandiMouseTimer(this);
	private final transient JList list;
	private final Preferences preferences;

	public void mouseExited(final MouseEvent me) {
	    super.mouseExited(me);
	    cancelTimer();
	}
	public void mousePressed(final MouseEvent me) {
	    super.mousePressed(me);
	    cancelTimer();
	}
	
	public void mouseMoved(final MouseEvent me) {
	    // Each move cancels the pending click, so a click only fires once the pointer rests for
	    // the full delay.
	    cancelTimer();
		final Preferences prefs = getPreferences();
		final int tempoClick = prefs.getInt("tempo.click.list", 1000);
		if (LOG.isTraceEnabled()) {
		    LOG.trace("tempo list is "+tempoClick+" for "+prefs);
		}
		timer.stop();
		timer.setInitialDelay(tempoClick);
		timer.setDelay(tempoClick);
		timer.setPoint(me.getPoint());
		timer.start();
	}

	private void cancelTimer() {
	    timer.stop();
	}
	
	public void mouseDragged(final MouseEvent me) {
		// Nothing
	}
	
	public HandiMouseListenerList(final JList list) {
	    this(HandyCentral.getHandiPreferences(), list);
	}
	
	protected HandiMouseListenerList(final Preferences prefs, 
	    final JList list) {
	    this.preferences = prefs;
	    this.list = list;
	}

	public final void doClick(final Point point) {
		// locationToIndex returns -1 for an empty list, and otherwise can return a nearby cell,
		// which the bounds check below filters out.
		final int index = list.locationToIndex(point);
		if(index >= 0) {
			// Only click when the point is really over the cell.
			if(list.getCellBounds(index, index).contains(point)) {
				list.setSelectedIndex(index);
				doClick(index, list.getSelectedValue());
			}
		}
	}
	
    public void runClick(final Point point) {
        // p2 is updated only after a click, so a rejected point leaves the reference point
        // unchanged.
        if (p2 == null || checkPoint(point)) {
            doClick(point);
            p2 = point;
        } 
    }
    
    private boolean checkPoint(final Point point) {
        boolean ret = false;
        if (point == null) {
            LOG.error("no point to check for");
        } else {
            // A click needs more than 20 px horizontal or more than 10 px vertical movement. From
            // (100,50), the point (110,58) gives dx 10 and dy 8, so no click; (125,50) gives dx
            // 25, so it clicks.
            ret = Math.abs(p2.x - point.x) > 20;
            if (!ret) {
                ret = Math.abs(p2.y - point.y) > 10;
            }
        }
        return ret;
    }
	
	/**
	 * Handles a click on the selected element of the JList if allowed.
	 * 
	 * @param index index of the selected element.
	 * @param valueSelected Object
	 */
	protected void doClick(final int index, final Object valueSelected) {
		if (readAllowed(getPreferences())) {
			doAllowedClick(index, valueSelected);
		}
	}
	
	protected void doAllowedClick(final int index, 
	    final Object valueSelected) {
	    // can overide this one
	}
	
	protected boolean readAllowed(final Preferences prefs) {
	    return prefs.getBoolean("sans.click", true);
	}
	
	public void runFlash() {
	}
	
	public Preferences getPreferences() {
		return HandyCentral.getFresh(this.preferences);
	}
}

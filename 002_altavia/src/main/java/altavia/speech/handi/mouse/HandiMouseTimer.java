package altavia.speech.handi.mouse;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Timer utilise pour le survol de la souris. Le click est declenche une fois 
 * le delai ecoule.
 */
public class HandiMouseTimer extends Timer implements ActionListener {

	/**
	 * commons-logging
	 */
	private static final Log LOG = LogFactory.getLog(HandiMouseTimer.class);
	
    private static final long serialVersionUID = 1L;
	
	private transient Point p;
	private HandiMouseFlyOverable hoverable;
	
	/**
	 * Add the point where the mouse is.
	 *
	 * @param p Point where is the mouse.
	 */
	public void setPoint(Point p) {
		this.p = p;
	}

	public HandiMouseFlyOverable getOverable() {
		return hoverable;
	}
	
	public void setOverable(final HandiMouseFlyOverable ove) {
	    this.hoverable = ove;
	}

	private final transient TimerFlash flash = new TimerFlash();
	
    /**
	 * Creates a non repeating timer which runs the click and the flash on 
	 * the given overable.
	 */
	public HandiMouseTimer(final HandiMouseFlyOverable ove) {
		// Zero delay until a caller sets one. Fires once per start.
		super(0, null);
		addActionListener(this);
		setRepeats(false);
		if (ove == null) {
		    throw new IllegalArgumentException("Overable shall not be null");
		}
		// The null check runs only after the Timer itself has been built.
		this.hoverable = ove;
	}

	public void actionPerformed(final ActionEvent e) {
	    
		// The flash timer has zero delay, so runFlash runs on a later event dispatch, after
		// runClick.
		flash.start();
		hoverable.runClick(p);
	}
	
	@Override
	public void stop() {
	    // Also cancels a pending flash, so stopping on exit or press suppresses it.
	    super.stop();
	    flash.stop();
	}

	private class TimerFlash extends Timer implements ActionListener {
		
        private static final long serialVersionUID = 1L;

        public TimerFlash() {
			super(0, null);
			setRepeats(false);
			addActionListener(this);
		}
		
		public void actionPerformed(final ActionEvent e) {
		    // Reads hoverable when it fires, so setOverable also redirects the flash.
		    hoverable.runFlash();
		}
	}
}

/*
 * Hover-click listener that clicks the button programmatically when its timer fires and uses the
 * Menu.background default color.
 */
package altavia.speech.handi.mouse;

import java.awt.Point;

import javax.swing.AbstractButton;

public class HandiMouseListenerMenu extends AbstractHandiMouseListener {

	public HandiMouseListenerMenu(final AbstractButton b) {
		super(b);
	}
	
	public void runClick(final Point p) {
		((AbstractButton) getComponent()).doClick();
	}
	
	protected String getColorProperty() {
	    return "Menu.background";
	}
}

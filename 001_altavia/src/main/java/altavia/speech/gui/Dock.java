package altavia.speech.gui;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JPanel;

import altavia.speech.gui.utils.TopDialog;
import altavia.speech.handi.HandiPanel;
import altavia.speech.handi.HandiSplitPane;
import altavia.speech.handi.HandiTabbedPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * custom dockable dialog
 * 
 */
class Dock extends TopDialog implements WindowListener {
	private static final long serialVersionUID = 1L;
	private static final Log LOG =  LogFactory.getLog(Dock.class);

	/** identifier of this dialog, also the name of its preferences node */
	private final String identifier;

	private Dock(Frame frame, String identifier) {
		super(frame);
		this.identifier = identifier;
		this.addWindowListener(this);
		this.setAlwaysOnTop(false);
	}

	/**
	 * @param identifier
	 *            identifier of this dialog
	 */
	Dock(String identifier) {
		this.identifier = identifier;
		this.addWindowListener(this);
		this.setAlwaysOnTop(false);
	}

	/**
	 * @return the identifier
	 */
	public String getId() {
		return identifier;
	}

	/**
	 * getLocationOnScreen throws when the dialog is not showing, so nothing is saved for a hidden
	 * dialog. The on-screen point is stored; the parent-relative one is only logged.
	 */
	public void save() {
		if (this.isVisible()) {
			Dimension d = this.getSize();
			Point p = this.getLocationOnScreen();
			Point p2 = this.getLocation();

			LOG.debug(p2);

			Preferences prefs = getPreferences();
			prefs.putInt("width", d.width);
			prefs.putInt("height", d.height);
			prefs.putInt("x", p.x);
			prefs.putInt("y", p.y);

			try {
				prefs.flush();
			} catch (BackingStoreException e) {
				LOG.error("unable to store user preferences", e);
			}
		}
	}

	/**
	 * Packs the dialog, then restores size and location from the preferences,
	 * falling back to the given dimension and the current location.
	 */
	public void pack(Dimension dimension) {
		// The location is read before super.pack() so the fallback position is the one the dialog
		// had before packing.
		Point p1 = this.getLocation();
		super.pack();
		Preferences prefs = getPreferences();
		// -1 never occurs as a stored size, so reading it back means no width or height was ever
		// persisted.
		int defW = -1;
		int defH = -1;
		int locX = this.getX();
		if(p1!=null) {
			locX =  p1.x;
		}
		
		int locY = this.getY();
		if(p1!=null) {
			locY =  p1.y;
		}
		
		int defW1 = dimension.width;
		int defH1 = dimension.height;

		if ("pictos".equals(identifier)) {
			LOG.trace("processing pictos");
			Gui gui = MainController.getController().getGui();
			if (gui != null) {
				// if no location yet, place the pictos dialog right below the text pane
				if (p1 != null && p1.x == 0 && p1.y == 0) {
					JPanel pane = gui.getTextPane();
					if (pane != null) {
						Point previewLocation = pane.getLocationOnScreen();
						locX = previewLocation.x;
						locY = previewLocation.y + pane.getPreferredSize().height;
						if (LOG.isDebugEnabled())
							LOG.debug("setting pictos dialog to x: " + locX + ", y: " + locY);
					}
				}

				// sane default preferred dimension
				if (prefs.getInt("width", defW) + 1 == 0 && prefs.getInt("height", defH) + 1 == 0) {
					// this dialog is initializing, so default dimension apparently not previously persisted

					Dimension d = this.getSize();
					// Height is at least 100 and width matches the main window, e.g. a
					// 40-pixel-high dialog becomes 100 high.
					defH1 = d.height < 100 ? 100 : d.height;
					defW1 = gui.getSize().width;
				}
			}
		}
		
		// Stored values always win. The computed defaults apply only to keys that were never
		// saved.
		int width = prefs.getInt("width", defW1);
		int height = prefs.getInt("height", defH1);
		int x = prefs.getInt("x", locX);
		int y = prefs.getInt("y", locY);

		this.setSize(width, height);
		this.setLocation(x, y);
	}

	private Preferences getPreferences() {
		// Each identifier gets its own child node under the Gui package node, so dialogs keep
		// separate sizes and positions.
		return Preferences.userNodeForPackage(Gui.class).node(identifier);
	}

	/**
	 * @return the stored visibility flag (<code>true</code> by default). Will return
	 *         <code>false</code> after closing this dialog.
	 */
	boolean isPrefsVisible() {
		return getPreferences().getBoolean("visible", true);
	}

	@Override
	public void windowActivated(WindowEvent e) {
		if (LOG.isTraceEnabled())
			LOG.trace("dialog " + identifier + " activated");

	}

	@Override
	public void windowClosed(WindowEvent e) {
		LOG.info("dialog " + identifier + " closed");

	}

	@Override
	public void windowClosing(WindowEvent e) {
		LOG.info("dialog " + identifier + " closing");
		// Flushed at once so a closed dialog stays hidden on the next start, as read by
		// isPrefsVisible.
		setPrefsVisible(false);
	}

	/**
	 * Stores the visibility flag read by isPrefsVisible.
	 */
	void setPrefsVisible(boolean visible) {
		getPreferences().putBoolean("visible", visible);
		try {
			getPreferences().flush();
		} catch (BackingStoreException e1) {
			LOG.error("unable to store user preferences", e1);
		}
	}

	@Override
	public void windowDeactivated(WindowEvent e) {
		if (LOG.isTraceEnabled())
			LOG.trace("dialog " + identifier + " deactivated");
	}

	@Override
	public void windowDeiconified(WindowEvent e) {

	}

	@Override
	public void windowIconified(WindowEvent e) {
		if (LOG.isTraceEnabled())
			LOG.trace("dialog " + identifier + " iconifed");

	}

	@Override
	public void windowOpened(WindowEvent e) {

	}
	/**
	 * Update the alpha value
	 * @param alpha the alpha value
	 */
	public void setAlpha(float alpha) {
		// The checks are independent; a content pane of none of these types is left unchanged.
		if(getContentPane()instanceof HandiSplitPane)
			((HandiSplitPane)getContentPane()).setAlpha(alpha);
		if(getContentPane()instanceof HandiTabbedPane)
			((HandiTabbedPane)getContentPane()).setAlpha(alpha);
		// The cast through Object lets this check compile whatever HandiPanel's relation to the
		// content pane type.
		if((Object)getContentPane()instanceof HandiPanel)
			((HandiPanel)(Object)getContentPane()).setAlpha(alpha);
	}
	/**
	 * Start / stop transparency mode
	 * @param transluscent whether to set the panes to transparency mode
	 */
	public void setTransluscent(boolean transluscent) {
		if(getContentPane()instanceof HandiSplitPane)
			((HandiSplitPane)getContentPane()).setTranslucent(transluscent);
		if(getContentPane()instanceof HandiTabbedPane)
			((HandiTabbedPane)getContentPane()).setTranslucent(transluscent);
		if((Object)getContentPane()instanceof HandiPanel)
			((HandiPanel)(Object)getContentPane()).setTranslucent(transluscent);
	}
}

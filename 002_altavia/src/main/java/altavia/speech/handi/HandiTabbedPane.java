/*
 * Tabbed pane that takes part in block navigation and can be drawn translucently. Its own mouse
 * listener colours the tab under the pointer with the preferences flyover colour, restores the tab
 * it leaves, and selects the hovered tab on click. getBlocks turns every unselected tab into a
 * TabBlock whose action selects that tab and whose highlight recolours only that tab. Painting
 * uses the same guard and painter round trip as the split pane.
 */
package altavia.speech.handi;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JTabbedPane;

import altavia.handy.HandyCentral;
import altavia.speech.gui.utils.Colors;
import altavia.speech.handi.block.Block;
import altavia.speech.handi.block.BlockController;
import altavia.speech.handi.mouse.AbstractHandiMouseListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HandiTabbedPane extends JTabbedPane implements Block, HandiColor {

	private static final long serialVersionUID = 1L;

	private static final Log LOG = LogFactory.getLog(HandiTabbedPane.class);

	private final boolean fly;

	/**
	 * Registered for both clicks and motion in the constructor; its original colour is the pane's
	 * background as it is when the pane is created.
	 */
	private final transient EcouteurSouris listener = new EcouteurSouris(this);

	private final TransluscencePainter transluscencePainter;

	private final Preferences preferences;

	/**
	 * install an handi tabbed pane using the handi preferences
	 */
	public HandiTabbedPane() {
		this(HandyCentral.getHandiPreferences(), true);
	}

	/**
	 * The public constructor always passes fly true, so the listener's colour change starts at
	 * construction.
	 */
	private HandiTabbedPane(final Preferences prefs, final boolean fly) {
		preferences = prefs;

		addMouseListener(listener);
		addMouseMotionListener(listener);

		this.fly = fly;

		if (fly) {
			listener.initColorChange();
		}

		transluscencePainter = new TransluscencePainter(this);
	}

	public void highlight(final boolean on) {
		listener.highlight(on);
	}

	/**
	 * Example: with three tabs and tab 1 selected, the blocks are for tabs 0 and 2; with no
	 * selection (-1) every tab is included, and with no tabs the list is empty.
	 */
	public List<Block> getBlocks() {
		final List<Block> result = new ArrayList<Block>();
		final int selected = getSelectedIndex();
		final int count = getTabCount();
		for (int i = 0; i < count; i++) {
			if (selected != i) {
				result.add(new TabBlock(i));
			}
		}

		return result;
	}

	@Override
	public String toString() {
		return "tabbed pane";
	}

	public Color getOriginal() {
		return listener.getOriginal();
	}

	public void action() {
		listener.mousePressed(null);
		listener.mouseReleased(null);
		listener.mouseClicked(null);
	}

	@Override
	public void paintComponent(final Graphics g) {
		final Graphics2D graphics = (Graphics2D) g;
		if (ALIASING) {
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			graphics.setRenderingHint(RenderingHints.KEY_RENDERING,
					RenderingHints.VALUE_RENDER_SPEED);
		}
		super.paintComponent(graphics);
	}

	public void changeBackground(final Color color) {
		listener.setOriginal(color);
	}

	public void resetBackground() {
		listener.setOriginal(null);
	}

	public void setAlpha(final float a) {
		transluscencePainter.setAlpha(a);
	}

	public void setTranslucent(final boolean t) {
		transluscencePainter.setTranslucent(t);
	}

	private boolean guard;

	@Override
	public void paint(final Graphics g) {
		if (guard) {
			super.paint(g);
			guard = false;
		} else {
			guard = true;
			transluscencePainter.paint(g);
		}
	}

	public Preferences getPreferences() {
		return HandyCentral.getFresh(preferences);
	}

	private final class TabBlock implements Block {

		/**
		 * Tab position fixed when the block is built; it is not updated if tabs are later added or
		 * removed.
		 */
		private final int index;

		private TabBlock(final int index) {
			super();
			this.index = index;
		}

		public void action() {
			setSelectedIndex(index);
		}

		public List<Block> getBlocks() {
			return Collections.singletonList((Block) this);
		}

		public void highlight(final boolean on) {
			if (LOG.isTraceEnabled()) {
				LOG.trace("highlighting " + index + " : " + on);
			}
			if (on) {
				Color highlight = Colors.getColor(BlockController.class,
						"highlight", Colors.HIGHLIGHT);
				// Compared against the pane's background, not the tab's, before inverting the RGB
				// bits as in the split pane.
				if (highlight.equals(getBackground())) {
					highlight = new Color(~highlight.getRGB());
				}
				setBackgroundAt(index, highlight);
			} else {
				setBackgroundAt(index, getOriginal());
			}
		}

	}

	private static final boolean ALIASING = true;

	private class EcouteurSouris extends AbstractHandiMouseListener implements
			MouseMotionListener {

		/**
		 * Tab under the pointer, or -1 when the pointer is over no tab; runClick reads it, so a
		 * click selects only after a move has found a tab.
		 */
		private int tabIndex = -1;

		public EcouteurSouris(final HandiTabbedPane handiTabbedPane) {
			super(handiTabbedPane);
			setOriginal(HandiTabbedPane.this.getBackground());
		}

		@Override
		protected void setBackground(final Color color) {

		}

		@Override
		public void mouseMoved(final MouseEvent e) {
			// indexAtLocation returns -1 off the tabs, so leaving the tab strip restores the last
			// tab and sets nothing new.
			final int newTabIndex = indexAtLocation(e.getX(), e.getY());

			if (newTabIndex != tabIndex) {
				if (tabIndex != -1) {
					if (LOG.isTraceEnabled()) {
						LOG.trace("setting color of " + tabIndex
								+ " to original");
					}
					setBackgroundAt(tabIndex, getOriginal());
				}
				tabIndex = newTabIndex;
				if (tabIndex != -1) {
					final Color flyover = Colors.getColor(HandiTabbedPane.this.getPreferences(),
							"survol", Colors.FLYOVER);
					setBackgroundAt(newTabIndex, flyover);
				}
				if (LOG.isDebugEnabled()) {
					LOG.debug("moved on " + newTabIndex);
				}
				// Each change of hovered tab reaches the base listener as an exit followed by an
				// entry with the same event.
				mouseExited(e);
				mouseEntered(e);
			}
		}

		public void runClick(final Point point) {
			if (tabIndex != -1) {
				if (LOG.isDebugEnabled()) {
					LOG.debug("click on tab number " + tabIndex);
				}
				setSelectedIndex(tabIndex);
			}

			if (fly) {
				setBackground(getOriginal());
			}
		}
	}
}

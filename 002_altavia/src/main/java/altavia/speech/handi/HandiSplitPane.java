/*
 * Split pane that takes part in block navigation and can be drawn translucently. getMainBlock
 * collects the blocks of whichever sides the divider leaves visible, and getBlocks offers the pane
 * itself as a single SplitBlock that recolours the whole pane. save stores the divider position
 * under the pane's key in a preferences node, and pack restores it or falls back to preferred
 * sizes. Painting goes through TransluscencePainter, and the guard flag sends the painter's call
 * back into this paint and on to JSplitPane.
 */
package altavia.speech.handi;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JSplitPane;

import altavia.handy.HandyCentral;
import altavia.speech.gui.utils.Colors;
import altavia.speech.handi.block.Block;
import altavia.speech.handi.block.BlockComposite;
import altavia.speech.handi.block.BlockController;
import altavia.speech.handi.block.BlockHighlighter;
import altavia.speech.handi.mouse.AbstractHandiMouseListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HandiSplitPane extends JSplitPane implements Block, HandiColor, BlockHighlighter {

	/**
	 * Default passed to getInt so that pack can tell when nothing was saved under this key; a
	 * stored location equal to this value is treated the same way.
	 */
	private static final int MAGIC = -421;

	private static final long serialVersionUID = 1L;

	private static final Log LOG = LogFactory.getLog(HandiSplitPane.class);

	private final boolean fly;

	private String key;

	/**
	 * Holds the pane's original colour for changeBackground, resetBackground and getOriginal;
	 * SplitBlock restores from it. It is not registered as a mouse listener here.
	 */
	private final transient EcouteurSouris listener = new EcouteurSouris(this);

	private final TransluscencePainter transluscencePainter = new TransluscencePainter(this);

	private final Preferences preferences;

	/**
	 * False means the call comes from Swing and must go through the painter; true means the
	 * painter is calling back and the call must reach JSplitPane.
	 */
	private boolean guard;

	public HandiSplitPane(final String key) {
		this(HandyCentral.getHandiPreferences(), key, false);
	}

	public HandiSplitPane(final Class<?> clazz, final String key) {
		this(Preferences.userNodeForPackage(clazz), key, false);
	}

	public HandiSplitPane(final Preferences prefs, final String key, final boolean fly) {
		preferences = prefs;
		setOneTouchExpandable(true);
		setDividerSize(10);
		setContinuousLayout(true);

		this.fly = fly;

		if (fly) {
			listener.initColorChange();
		}

		setKey(key);
		setOpaque(false);
	}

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

	/**
	 * With override true, or when no location is stored, the divider returns to the components'
	 * preferred sizes; otherwise the saved pixel location is applied.
	 */
	public void pack(final boolean override) {
		final Preferences prefs = getPreferences();
		final int value = prefs.getInt(getKey(), MAGIC);
		if (value == MAGIC || override) {
			resetToPreferredSizes();
			revalidate();
		} else {
			setDividerLocation(value);
		}
	}

	private String getKey() {
		return key + "divider.location";
	}

	/**
	 * A flush failure is only logged, so the location may stay in memory without being written.
	 */
	public void save() {
		final Preferences prefs = getPreferences();
		prefs.putInt(getKey(), getDividerLocation());

		try {
			prefs.flush();
		} catch (final BackingStoreException e) {
			LOG.error("unable to store user preferences", e);
		}
	}

	public void highlight(final boolean on) {
		listener.highlight(on);
	}

	public List<Block> getBlocks() {
		final List<Block> result = new ArrayList<Block>();

		result.add(block);

		return result;
	}

	/**
	 * Example for a vertical split 400 pixels high with divider size 10: at 200 both sides are
	 * added, at 390 only the top, at 3 only the bottom; the top test runs for either orientation
	 * because the top component is also the left one.
	 */
	public Block getMainBlock() {
		final BlockComposite composite = new BlockComposite();
		final int location = getDividerLocation();

		if (getOrientation() == VERTICAL_SPLIT && isBottomVisible()) {
			LOG.debug("bottom component visible with location " + location
					+ " and " + maxThreshold(getSize().height) + " as treshold");

			handle(composite, getBottomComponent());
		}

		// JSplitPane returns the same component for bottom and right, so each is taken only for its
		// own orientation, keeping it from being added twice.
		if (getOrientation() == HORIZONTAL_SPLIT && isRightVisible()) {
			LOG.debug("right component visible with location " + location
					+ " and " + maxThreshold(getSize().width) + " as treshold");
			handle(composite, getRightComponent());
		}

		if (isTopVisible()) {
			LOG.debug("top component visible with location " + location
					+ " and " + minThreshold() + " as treshold");
			handle(composite, getTopComponent());
		}

		return composite;
	}

	public boolean isBottomVisible() {
		return getDividerLocation() < maxThreshold(getSize().height);
	}

	public boolean isRightVisible() {
		return getDividerLocation() < maxThreshold(getSize().width);
	}

	/**
	 * A side counts as hidden once the divider is within two divider widths of the far edge.
	 */
	private int maxThreshold(final int size) {
		return size - getDividerSize() * 2;
	}

	public boolean isTopVisible() {
		final int threshold = minThreshold();
		return getDividerLocation() > threshold;
	}

	private int minThreshold() {
		return 4;
	}

	/**
	 * BlockHighlighter is tested first, so a component that is both, such as a nested split pane,
	 * adds its main block (its own visible sides) rather than its getBlocks list. A null main
	 * block is dropped, and any other component is only logged.
	 */
	private void handle(final BlockComposite composite,
			final Component component) {
		if (component instanceof BlockHighlighter) {
			final BlockHighlighter highlighter = (BlockHighlighter) component;
			final Block block = highlighter.getMainBlock();
			if (block != null) {
				composite.addComponent(block);
			}
		} else if (component instanceof Block) {
			final Block block = (Block) component;
			final List<Block> sub = block.getBlocks();
			for (final Block b : sub) {
				composite.addComponent(b);
			}
		} else {
			LOG.error("unhandled component " + component);
		}
	}

	@Override
	public String toString() {
		return "split pane";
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

	public void setAlpha(final float alpha) {
		transluscencePainter.setAlpha(alpha);
	}

	public void setTranslucent(final boolean t) {
		transluscencePainter.setTranslucent(t);
	}

	public float getAlpha() {
		return transluscencePainter.getAlpha();
	}

	public void setKey(final String key) {
		this.key = key;
	}

	public Preferences getPreferences() {
		return HandyCentral.getFresh(preferences);
	}

	private final class SplitBlock implements Block {

		public void action() {
			LOG.info("action on split pane");
		}

		public List<Block> getBlocks() {
			return Collections.singletonList((Block) this);
		}

		public void highlight(final boolean on) {
			if (LOG.isTraceEnabled()) {
				LOG.trace("highlighting : " + on);
			}
			if (on) {
				Color highlight = Colors.getColor(BlockController.class,
						"highlight", Colors.HIGHLIGHT);
				// A highlight equal to the current background would not show, so its RGB bits are
				// inverted: yellow 0xFFFF00 becomes blue 0x0000FF. The int constructor ignores the
				// flipped alpha byte, so the result is opaque.
				if (highlight.equals(getBackground())) {
					highlight = new Color(~highlight.getRGB());
				}
				setBackground(highlight);
			} else {
				setBackground(getOriginal());
			}
		}

	}

	private final SplitBlock block = new SplitBlock();

	private static final boolean ALIASING = true;

	private class EcouteurSouris extends AbstractHandiMouseListener implements
			MouseMotionListener {

		public EcouteurSouris(final HandiSplitPane handiSplitPane) {
			super(handiSplitPane);
			setOriginal(null);
		}

		/**
		 * Empty override, so calls to this hook, including the one in runClick, leave the pane's
		 * colour unchanged.
		 */
		@Override
		protected void setBackground(final Color color) {

		}

		// rien à faire pour le moment
		@Override
		public void mouseExited(final MouseEvent e) {
		}

		public void mouseMoved(final MouseEvent e) {
		}

		public void runClick(final Point point) {
			if (fly) {
				setBackground(getOriginal());
			}

		}
	}
}

/*
 * Paints a component either directly or, when translucent, into an offscreen image that is then
 * drawn onto the target with the chosen alpha.
 */
package altavia.speech.handi;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

public class TransluscencePainter {

	private final JComponent component;

	private boolean translucent;

	/**
	 * Starts at 0, so once translucent is set the component is drawn fully transparent until
	 * setAlpha is called; AlphaComposite rejects values outside 0 to 1.
	 */
	private float alpha;

	private BufferedImage buttonImage;

	public boolean isTranslucent() {
		return translucent;
	}

	public float getAlpha() {
		return alpha;
	}

	public void setAlpha(final float alpha) {
		this.alpha = alpha;
	}

	TransluscencePainter(final JComponent component) {
		this.component = component;
	}

	public void setTranslucent(final boolean t) {
		component.setOpaque(!t);
		translucent = t;
	}

	public void paint(final Graphics g) {
		if (translucent) {
			final int width = component.getWidth();
			final int height = component.getHeight();

			// The image is reused across repaints and rebuilt only when the component's size
			// changes.
			if (buttonImage == null || buttonImage.getWidth() != width
					|| buttonImage.getHeight() != height) {
				final GraphicsConfiguration config = component.getGraphicsConfiguration();
				buttonImage = config.createCompatibleImage(width, height, Transparency.TRANSLUCENT);
			}

			final Graphics2D image = buttonImage.createGraphics();

			image.setClip(g.getClip());
			// Clears the reused image to transparent before repainting, so nothing from the
			// previous frame shows through.
			image.setComposite(AlphaComposite.Clear);
			image.fillRect(0, 0, width, height);
			image.setComposite(AlphaComposite.SrcOver);

			// This call re-enters the host's paint, whose guard flag is now set, so the host's
			// normal painting runs into the image.
			component.paint(image);

			final Graphics2D g2 = (Graphics2D) g;
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
					alpha));
			g2.drawImage(buttonImage, 0, 0, null);

		} else {
			component.paint(g);
		}
	}
}

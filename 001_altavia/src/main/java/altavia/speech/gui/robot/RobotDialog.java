/*
 * Shows a dialog whose content is a single label holding a robot image. Each time the dialog is
 * made visible, it moves down and back in a looping animation, and hiding it stops that animation.
 */
package altavia.speech.gui.robot;

import java.awt.Point;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import altavia.speech.gui.Gui;
import altavia.speech.gui.msgs.GuiMessages;
import altavia.speech.gui.utils.TopDialog;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.interpolation.KeyFrames;
import org.jdesktop.animation.timing.interpolation.KeyValues;
import org.jdesktop.animation.timing.interpolation.PropertySetter;

public class RobotDialog extends TopDialog
 {

	private final static float Y_PERCENT = 20;
	private final static Log LOG = LogFactory.getLog(RobotDialog.class);
	public static final long serialVersionUID = 1L;

	private JLabel imageContainer = null;
	private Animator animation;

	private JLabel getImageComponent()
	{
		// The label is created on the first call and reused after that, so each call returns the
		// same component.
		if (imageContainer == null)
		{
			imageContainer = new JLabel();
			// The image name is resolved relative to this class's package on the classpath.
			ImageIcon icon = new ImageIcon(getClass().getResource("robot3_256.png"));
			imageContainer.setIcon(icon);
		}
		return imageContainer;
	}

	public RobotDialog()
	{
		super();
		initialize();
	}

	public RobotDialog(Gui gui)
	{
		super(gui);
		initialize();
	}

	private void initialize()
	{
		setTitle(GuiMessages.getString("robot.label"));
		setContentPane(getImageComponent());
		pack();
		SwingUtilities.updateComponentTreeUI(this);
	}

	public void setAxis(int axis)
	{
		//DO nothing
	}

	/**
	 * Overrides the default behavior
	 * if set visible == true this dialog
	 * will begin a fun animation :-)
	 * @see javax.swing.JDialog#setVisible(boolean)
	 */
	@Override
	public void setVisible(boolean b)
	{
		// Stops the animation before hiding, so the property setter does not keep moving a dialog
		// that is hidden.
		if (!b && animation != null)
		{
			LOG.debug("stopping animation");
			animation.stop();
		}
		super.setVisible(b);
		if (b)
		{
			// Any earlier animator is stopped before it is replaced, so two animators never drive
			// the location at the same time.
			if (animation != null)
			{
				LOG.debug("stopping old animation");
				animation.stop();
			}
			LOG.debug("starting animation");
			
			Point p1 = getLocation();
			// The lower point keeps x and scales y by 1.2, so y = 200 gives 240. A dialog at y = 0
			// does not move.
			Point p2 = new Point(p1.x, (int)(p1.y * 1.2f));
			
			// The key values go out and back (p1, p2, p1), so each cycle ends where it started and
			// looping shows no jump.
			KeyValues<Point> values = KeyValues.create(p1, p2, p1);
			KeyFrames frames = new KeyFrames(values);
			// Each cycle lasts 1000 ms and repeats up to 10,000,000 times. The PropertySetter
			// calls setLocation with the interpolated Point.
			animation = new Animator(1000, 10000000, Animator.RepeatBehavior.LOOP, new PropertySetter(this,
					"location", frames));
			animation.start();

		}
	}
}

package altavia.speech.gui.utils;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JDialog;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Static helpers for images, cursors and dialog placement; the private constructor blocks
 * instantiation.
 */
public final class GuiUtils {
	private static final Log LOG =LogFactory.getLog(GuiUtils.class);
			
	/**
	 * Base directory for changeCursor(String, Window); while it is null, file names resolve
	 * against the working directory.
	 */
	private static  File dir;
	
	public static void setRootDir(File dir) {
		GuiUtils.dir=dir;
	}
	
	private GuiUtils() {
		
	}
	
	/**
	 * Blocks until the image has loaded or failed. If the wait is interrupted, the image is
	 * returned anyway and may be incomplete.
	 */
	public static Image getImage(URL url,Component tracked){
		Image[] images=new Image[1];
		if (tracked==null) {
			throw new IllegalArgumentException("tracked component for getting image shall not be null");
		}
		try {
			images[0] = Toolkit.getDefaultToolkit().getImage(url);
			// loading of all images
			MediaTracker tracker = new MediaTracker(tracked);
			tracker.addImage(images[0], 0);
			tracker.waitForAll();

		}
		catch (InterruptedException ie) {
			LOG.warn(" getimages : ");
		}
		return images[0];
	}

	public static void changeCursor(Cursor cursor,Window w){
		w.setCursor(cursor);
	}
	
	/**
	 * Returns null and leaves the cursor unchanged when the toolkit is headless or rejects the
	 * hotspot.
	 */
	public static Cursor changeCursor(Image cursor,Window w){
		Cursor custCursor=null;
		try{
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			
			// The hotspot is the image's top-left corner (0,0).
			custCursor = toolkit.createCustomCursor(cursor,
						new Point(),
						"cursor");
			if (custCursor!= null) {
				changeCursor(custCursor,w);
			}
		}catch(HeadlessException  t){
			LOG.warn(t);
		}catch (IndexOutOfBoundsException  t) {
			LOG.warn(t);
		}
		return custCursor;
	}
	
	public static Cursor changeCursor(String filename,Window w) throws MalformedURLException{
		URL url=null;
		return changeCursor(new File(dir,filename),w);
	}
	public static Cursor changeCursor(File file,Window w) throws MalformedURLException{
		Cursor cursor=null;
		if (file.exists()) {
			cursor=changeCursor(GuiUtils.getImage(file.toURI().toURL(),w) ,w);
		}else{
			LOG.warn("file "+file.getAbsolutePath()+" for cursor does not exists");
		}
		return cursor;
	}

	public static void center(java.awt.Window parent, JDialog source) {
		// Example: a parent at x=100 with width 800 and a dialog of width 200 give x = 100 +
		// (800-200)/2 = 400. A dialog larger than the parent gets a negative offset.
		source.setLocation(parent.getX()+(parent.getWidth()-source.getWidth())/2, parent.getY()+(parent.getHeight()-source.getHeight())/ 2);
	}

	
	public static void show(Window parent, JDialog source){
		centerWithMouse(parent,source);
		source.setVisible(true);
	}
	
	public static void centerWithMouse(Window parent, JDialog source){
		// Centering must come first, because the mouse target is computed from the dialog's new
		// location.
		center(parent,source);
		Robot robot;
		try {
			Point loc = source.getLocation();
			Dimension size = source.getSize();
			int x = loc.x + size.width / 2;
			int y = loc.y + size.height / 2;
			// Robot creation can fail on some platforms; the dialog then stays centred and the
			// mouse does not move.
			robot = new Robot();
			robot.mouseMove(x, y);
		} catch (AWTException ex) {
			LogFactory.getLog(GuiUtils.class).warn("unable to move the mouse on top of the dialog box",ex);
		}

	}
	
}

package altavia.speech.gui.utils;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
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
 * 
 * Classe utilitaire d'interface graphique
 * 
 */
public final class GuiUtils {

    private final static Log LOG = LogFactory.getLog(GuiUtils.class);

    /**
     * Répertoire de base de changeCursor(String, Window) ; tant qu'il est nul,
     * les noms de fichier sont relatifs au répertoire courant.
     */
    private static File dir;

    public static void setRootDir(File dir) {
        GuiUtils.dir = dir;
    }

    private GuiUtils() {
    }

    /**
     * Récupère une image selon son URL et faite attendre le composant parent
     * 
     * @param pURL
     *            l'URL sur l'image, ne peut pas être nul
     * @param c
     *            un composant parent, ne peut pas être nul
     * @return l'image correspondante
     * @throws IllegalArgumentException
     *             si c est nul
     */
    public static Image getImage(URL pURL, Component c) {
        Image img[] = new Image[1];

        // Checked first because the MediaTracker below needs a component to track against.
        if (c == null) {
            throw new IllegalArgumentException(
                    "tracked component for getting image shall not be null");
        }
        try {
            img[0] = Toolkit.getDefaultToolkit().getImage(pURL);
            MediaTracker tracker = new MediaTracker(c);
            tracker.addImage(img[0], 0);
            // Blocks the calling thread until the image has loaded or failed; on the event thread
            // the interface stops repainting meanwhile.
            tracker.waitForAll(); // Wait until fully loaded
        } catch (InterruptedException ex) {
            // After an interruption the image may be only partly loaded, yet it is still returned.
            LOG.warn(" getimages : ");
        }

        return img[0];
    }

    /**
     * Réagit le curseur
     * 
     * @param curs
     *            Le curseur demandé
     * @param window
     *            La boite de dialogue
     */
    public static void changeCursor(Cursor curs, Dialog window) {
        window.setCursor(curs);
    }

    /**
     * Réaffiche le curseur
     * 
     * @param curs
     *            Le curseur demandé
     * @param window
     *            La boite de dialogue
     */
    public static void changeCursor(Cursor curs, Frame window) {
        window.setCursor(curs);
    }

    /**
     * Réaffiche le curseur
     * 
     * @param curs
     *            Le curseur demandé
     * @param window
     *            La boite de dialogue
     */
    public static void changeCursor(Cursor curs, Window window) {
        window.setCursor(curs);
    }

    /**
     * 
     * Modifie le curseur à partir d'une image
     * 
     * @param pImage
     *            l'image du curseur
     * @param window
     *            la fenêtre où on modifiera le curseur
     * @return le curseur résultant, nul si l'image n'est pas convertible en
     *         curseur
     */
    public static Cursor changeCursor(final Image pImage, final Window window) {
        Cursor res = null;
        try {
            // Hot spot at (0,0), the top-left of the image. A hot spot outside the image raises
            // IndexOutOfBoundsException, and no display raises HeadlessException.
            res = Toolkit
                    .getDefaultToolkit()
                    .createCustomCursor(
                            pImage,
                            new java.awt.Point(),
                            "cursor");
            // The window keeps its cursor when none was created.
            if (res != null)
                changeCursor(res, window);
        } catch (HeadlessException he) {
            // Both failures are only logged, and null is returned.
            LOG.warn(he);
        } catch (IndexOutOfBoundsException e) {
            LOG.warn(e);
        }
        return res;
    }

    /**
     * 
     * Modifie le curseur à partir d'une image, lèvera une erreur silencieuse si
     * elle ne peut être convertie en curseur
     * 
     * @param pFileImage
     *            le nom de l'image à charger, ce nom ne peut pas être nul et
     *            doit correspondre à une image existente
     * @param window
     *            la fenêtre où on changera le curseur
     * @return le curseur résultant, nul si l'image n'est pas convertible en
     *         curseur
     * @throws MalformedURLException
     */
    public static Cursor changeCursor(final File pFileImage, final Window window)
            throws MalformedURLException {
        Cursor cursor = null;
        // A missing file only logs a warning and returns null; no exception is thrown.
        if (pFileImage.exists()) {
            // The window is the tracking component, so it must not be null here.
            Image image = getImage(
                    pFileImage.toURI().toURL(),
                    window);
            cursor = changeCursor(image, window);
        } else {
            LOG.warn("file " + pFileImage.getAbsolutePath() + " for cursor does not exists");
        }
        return cursor;
    }

    /**
     * Modifie le curseur à partir d'un nom de fichier relatif au répertoire de
     * base
     */
    public static Cursor changeCursor(String filename, Window w) throws MalformedURLException {
        return changeCursor(new File(dir, filename), w);
    }

    /**
     * Centre un dialog par rapport au parent
     * 
     * @param frame
     *            frame parent, ne doit pas être nul
     * @param dialog
     *            dialog à centrer , ne doit pas être nul
     * */
    public static void center(Window frame, JDialog dialog) {
        // Example: frame x=100, width 800, dialog width 200 gives x = 100 + 300 = 400. A dialog
        // wider than the frame lands left of the frame's edge.
        dialog.setLocation(frame.getX() + ((frame.getWidth() - dialog.getWidth()) / 2), frame.getY()
                + ((frame.getHeight() - dialog.getHeight()) / 2));
    }

    /**
     * Montre le dialogue de manière centré
     * 
     * @param frame
     *            le frame parent
     * @param dialog
     *            le dialog montré
     */
    public static void show(Window frame, JDialog dialog) {
        // Centering comes first so the mouse lands on the dialog's final position.
        centerWithMouse(frame, dialog);
        // For a modal dialog this call blocks until it closes, so positioning must be done before
        // it.
        dialog.setVisible(true);
    }

    /**
     * Centre le dialogue puis place la souris en son milieu ; si le Robot ne
     * peut être créé, le dialogue reste centré et la souris ne bouge pas.
     */
    public static void centerWithMouse(Window parent, JDialog source) {
        center(parent, source);
        try {
            Point loc = source.getLocation();
            Dimension size = source.getSize();
            new Robot().mouseMove(loc.x + size.width / 2, loc.y + size.height / 2);
        } catch (AWTException ex) {
            LOG.warn("unable to move the mouse on top of the dialog box", ex);
        }
    }

}

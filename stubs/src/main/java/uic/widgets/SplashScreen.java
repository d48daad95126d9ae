/*
 * Stand-in for the splash screen of an outside widget library that no
 * registry serves: only the members the program calls. It shows the image in
 * an undecorated window centred on the screen until close().
 */
package uic.widgets;

import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

public class SplashScreen {

    private JWindow window;

    /**
     * @param image the picture to show
     * @param closeOnClick whether a click on the picture closes it
     * @throws IOException when the image can't be read
     */
    public SplashScreen(URL image, boolean closeOnClick) throws IOException {
        if (image == null) {
            throw new IOException("no splash image");
        }
        final BufferedImage picture = ImageIO.read(image);
        if (picture == null) {
            throw new IOException("unreadable splash image " + image);
        }
        if (GraphicsEnvironment.isHeadless()) {
            return;
        }
        window = new JWindow();
        JLabel label = new JLabel(new ImageIcon(picture));
        window.getContentPane().add(label);
        if (closeOnClick) {
            label.addMouseListener(new java.awt.event.MouseAdapter() {
                @Override
                public void mouseClicked(java.awt.event.MouseEvent e) {
                    close();
                }
            });
        }
        window.pack();
        window.setLocationRelativeTo(null);
        window.setVisible(true);
    }

    public void close() {
        if (window != null) {
            final JWindow w = window;
            window = null;
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    w.dispose();
                }
            });
        }
    }
}

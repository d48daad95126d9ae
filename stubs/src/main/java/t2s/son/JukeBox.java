/*
 * Stand-in for the t2s library's wav player, which no registry serves: only
 * the members the program calls, playing with javax.sound. Where there is no
 * sound device it logs and plays nothing.
 */
package t2s.son;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JukeBox {

    private static final Log LOG = LogFactory.getLog(JukeBox.class);

    private final String path;

    private Clip clip;

    public JukeBox(String path) {
        this.path = path;
    }

    /**
     * Plays the file once and returns when it has been played.
     */
    public void playSound() {
        final Clip c = open();
        if (c != null) {
            final Object done = new Object();
            c.addLineListener(e -> {
                if (e.getType() == LineEvent.Type.STOP) {
                    synchronized (done) {
                        done.notifyAll();
                    }
                }
            });
            synchronized (done) {
                c.start();
                try {
                    while (c.isOpen() && (c.isRunning() || c.getFramePosition() < c.getFrameLength())) {
                        done.wait(100);
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            c.close();
        }
    }

    /**
     * Plays the file over and over until stop().
     */
    public void loopSound() {
        final Clip c = open();
        if (c != null) {
            c.loop(Clip.LOOP_CONTINUOUSLY);
        }
    }

    public synchronized void stop() {
        if (clip != null) {
            clip.stop();
            clip.close();
            clip = null;
        }
    }

    private synchronized Clip open() {
        stop();
        try {
            AudioInputStream stream = AudioSystem.getAudioInputStream(new File(path));
            try {
                clip = AudioSystem.getClip();
                clip.open(stream);
            } finally {
                stream.close();
            }
        } catch (LineUnavailableException | IllegalArgumentException | SecurityException e) {
            LOG.warn("no sound device to play " + path + ": " + e);
            clip = null;
        } catch (UnsupportedAudioFileException | IOException e) {
            LOG.error("unable to play " + path, e);
            clip = null;
        }
        return clip;
    }
}

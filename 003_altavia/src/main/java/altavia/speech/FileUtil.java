/*
 * Copies single files and whole directory trees on disk. copyDirectory recurses through a tree and
 * copies a file only when the target is missing or not newer than the source. copyFile copies one
 * file after creating the target's missing parent directories. Both pass the actual byte transfer
 * to the private copy method, which streams through a 4 KB buffer and logs each finished copy.
 */
package altavia.speech;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FileUtil
{

    private static final Log LOG = LogFactory.getLog(FileUtil.class);

    /**
     * Buffer size for file overwriting.
     */
    private static final int BUFFER_SIZE = 4 * 1024;

    /**
     * Copies a complete directory and its content to a new location.
     *
     * @param sourceLocation
     *            Directory to copy.
     * @param targetLocation
     *            Location of the new copy.
     * @throws IOException
     */
    public final void copyDirectory(final File sourceLocation, final File targetLocation) throws IOException
    {
        if (sourceLocation.isDirectory())
        {
            // Only directories are tested for a leading dot, so a hidden directory and everything
            // below it is skipped, while a hidden file is still copied.
            if (sourceLocation.getName().startsWith("."))
            {
                return;
            }
            if (!targetLocation.exists())
            {
                targetLocation.mkdir();
            }

            final String[] children = sourceLocation.list();
            for (int i = 0; i < children.length; i++)
            {
                copyDirectory(new File(sourceLocation, children[i]), new File(targetLocation, children[i]));
            }
        }
        else
        {
            if (!sourceLocation.exists())
            {
                LOG.warn("File or directory does not exist.");
            }
            else if (targetLocation.exists())
            {
                // Timestamps make repeated runs incremental: a source modified at 2000 ms over a
                // target at 1500 ms is copied, a target at 2500 ms is left alone, and equal times
                // still copy.
                if (targetLocation.lastModified() <= sourceLocation.lastModified())
                {
                    copy(sourceLocation, targetLocation);
                }
            }
            else
            {
                copy(sourceLocation, targetLocation);
            }
        }
    }

    public void copyFile(File sourceLocation, final File targetLocation) throws FileNotFoundException, IOException
    {
        final File parent = targetLocation.getParentFile();
        // mkdirs creates every missing ancestor, unlike the single-level mkdir used by
        // copyDirectory.
        if (!parent.exists())
        {
            parent.mkdirs();
        }
        if (sourceLocation.exists())
        {
            copy(sourceLocation, targetLocation);
        }
        else
        {
            LOG.warn("no file to copy to " + targetLocation);
        }
    }

    private void copy(File sourceLocation, final File targetLocation) throws FileNotFoundException, IOException
    {
        final InputStream in = new FileInputStream(sourceLocation);
        // Opening the output stream creates or truncates the target, so an existing file is
        // overwritten, never appended to.
        final OutputStream out = new FileOutputStream(targetLocation);

        // Copy the bits from input stream to output stream
        final byte[] buf = new byte[BUFFER_SIZE];
        int len = -1;
        // Each pass writes only the len bytes actually read, so the final partial buffer is not
        // padded; the loop ends when read returns -1.
        while ((len = in.read(buf)) > 0)
        {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
        LOG.info("File copied from " + sourceLocation + " to " + targetLocation);

    }
}

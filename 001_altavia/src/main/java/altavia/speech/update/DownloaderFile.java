package altavia.speech.update;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Classe gestionnaire de telechargement d'un fichier depuis une URL ordinaire.
 */
class DownloaderFile extends Downloader
{

    /**
     * Classe de log.
     */
    private final transient Log log = LogFactory.getLog(DownloaderFile.class);

    /**
     * Construit l'objet avec l'URL a traiter.
     *
     * @param strurl l'URL sous forme de chaine de caracteres.
     * @throws DownloadException si l'URL n'est pas conforme.
     */
    public DownloaderFile(final String strurl) throws DownloadException
    {

        super(strurl);

    }

    /**
     * Telecharge le fichier dans le repertoire temporaire du systeme. Avec le
     * meme nom que dans l'URL.
     *
     * @return le fichier telecharge.
     *
     * @throws DownloadException si le telechargement echoue.
     */
    public File download() throws DownloadException
    {

        return this.download(System.getProperty("java.io.tmpdir"), this.getUrl().getFile());
    }

    /**
     * Telecharge le fichier dans le repertoire output, sous le nom filename.
     *
     * @param output l'emplacement a cibler.
     * @param filename le nom du fichier telecharge.
     *
     * @return le fichier telecharge.
     *
     * @throws DownloadException si le telechargement echoue.
     */
    public File download(final String output, final String filename) throws DownloadException
    {

        // Le fichier doit rester dans le repertoire output.
        if (!this.isInside(output, filename))
        {
            // Checked before any directory is created, so a rejected name leaves nothing on disk.
            throw new DownloadException("file " + filename + " is outside of " + output);
        }

        // Cree la hierarchie du fichier a telecharger.
        final File file = this.createOutput(output, filename);
        // createOutput has already created the parent directories, but the file itself is only
        // created by the FileOutputStream.
        this.log.debug("trying to download file " + this.getUrl().getFile() + " from URL " + this.getUrl()
                + " to dir " + file);

        InputStream in = null;
        OutputStream out = null;
        try
        {

            // Telecharge sur l'URL specifie.
            in = this.getStream();
            this.log.debug("input stream opened");

            out = new BufferedOutputStream(new FileOutputStream(file));

            // Copied 1024 bytes at a time; read returns -1 only at the end of the stream.
            final byte[] buffer = new byte[1024];
            int n = in.read(buffer);
            long total = 0;

            // On parcourt les donnees.
            while (n != -1)
            {
                out.write(buffer, 0, n);
                // total is only counted, never checked against an expected size.
                total += n;
                n = in.read(buffer);
            }
            out.close();
            out = null;
        }
        catch (final IOException e)
        {
            // A failed copy can leave a partial file in place; the exception carries the
            // IOException as its cause.
            throw new DownloadException(e);
        }
        finally
        {
            // Errors while closing here are only logged; on success the try has already closed the
            // destination.
            try
            {
                // On ferme la source.
                if (in != null)
                {
                    in.close();
                }

                // On ferme la destination.
                if (out != null)
                {
                    out.close();
                }
            }
            catch (final IOException ioe)
            {
                this.log.error("unable to close streams for file downloader");
            }

        }

        return file;
    }

    /**
     * Verifie que le fichier reste dans le repertoire output.
     *
     * @param output l'emplacement a cibler.
     * @param filename le nom du fichier telecharge.
     *
     * @return vrai si le fichier est dans le repertoire output.
     *
     * @throws DownloadException si les chemins ne peuvent etre resolus.
     */
    private boolean isInside(final String output, final String filename) throws DownloadException
    {

        try
        {
            // Canonical paths resolve "." and ".." and links, so "out/../x" is compared as its
            // real location.
            final String base = new File(output, ".").getCanonicalPath();
            final String target = new File(output, filename).getCanonicalPath();
            // The trailing separator keeps "/tmp/outside" from matching base "/tmp/out"; a root
            // base already ends with one.
            final String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            // A filename that resolves to output itself, such as ".", is rejected because it does
            // not extend past the prefix.
            return target.startsWith(prefix);
        }
        catch (final IOException e)
        {
            throw new DownloadException(e);
        }
    }

    /**
     * Cree la hierarchie du fichier a telecharger.
     *
     * @param output l'emplacement du fichier telecharge.
     * @param filename le nom du fichier telecharge.
     *
     * @return le fichier cree.
     */
    private File createOutput(final String output, final String filename)
    {

        final File file = new File(output, filename);

        // Parent directories must exist before the FileOutputStream opens the file.
        sourceOutput(file);

        return file;
    }

    /**
     * Cree une source (repertoire parent du fichier).
     *
     * @param file le fichier a sourcer.
     */
    private void sourceOutput(final File file)
    {

        final File parent = file.getParentFile();
        this.log.debug("parent of " + file + " is " + parent);
        if (!parent.exists())
        {
            // Recursion creates the missing ancestors from the top down, so each mkdir finds its
            // own parent present.
            sourceOutput(parent);
            parent.mkdir();
            this.log.debug("created " + parent);
        }
    }

}

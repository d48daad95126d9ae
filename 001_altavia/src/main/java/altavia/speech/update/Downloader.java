package altavia.speech.update;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Classe gestionnaire de telechargement du fichier depuis une URL ordinaire.
 */
class Downloader
{

    /**
     * Classe de log.
     */
    private final transient Log log = LogFactory.getLog(Downloader.class);

    /**
     * L'URL a telecharger.
     */
    private final transient URL url;

    /**
     * Retourne l'URL source a telecharger.
     *
     * @return l'URL source a telecharger.
     */
    public URL getUrl()
    {

        return this.url;
    }

    /**
     * Construit l'objet avec l'URL a traiter.
     *
     * @param strurl l'URL sous forme de chaine de caracteres.
     * @throws DownloadException si l'URL n'est pas conforme.
     */
    public Downloader(final String strurl) throws DownloadException
    {

        URL url = null;
        try
        {
            // Only the syntax is checked here; nothing is opened until getStream.
            url = new URL(strurl);
        }
        catch (final MalformedURLException e)
        {
            // The MalformedURLException is kept as the cause so callers only have to handle
            // DownloadException.
            throw new DownloadException(e);
        }
        this.url = url;
    }

    /**
     * Retourne sous la forme d'un stream l'URL a telecharger.
     *
     * @return un stream d'entree sur l'URL a telecharger.
     *
     * @throws DownloadException si le telechargement echoue.
     */
    public InputStream getStream() throws DownloadException
    {

        // A new connection is opened on every call; the caller owns the returned stream and must
        // close it.
        InputStream in = null;
        try
        {
            // Telecharge sur l'URL specifie.
            final URLConnection uc = this.getUrl().openConnection();
            this.log.debug("connection opened");
            in = uc.getInputStream();
            this.log.debug("input stream opened");

        }
        catch (final IOException e)
        {
            // Failures both when opening the connection and when reading its input stream end up
            // here.
            throw new DownloadException(e);
        }

        return in;
    }

}

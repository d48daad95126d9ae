package altavia.speech.update;

import com.sun.syndication.feed.synd.SyndEntry;
import com.sun.syndication.feed.synd.SyndFeed;
import com.sun.syndication.io.SyndFeedInput;
import com.sun.syndication.io.XmlReader;

import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import altavia.speech.Main;
import altavia.speech.gui.msgs.GuiMessages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Classe de notification de nouvelle version sur le parser de flux RSS.
 */
public class Notifier implements Runnable
{

    /**
     * Classe de log.
     */
    private static final Log LOG = LogFactory.getLog(Notifier.class);

    /**
     * L'URL du fichier XML contenant les informations sur la version.
     */
    private final String url;

    /**
     * Interface de notification a implementer.
     */
    private final Notifiable notify;

    /**
     * Project.
     */
    private final String project;

    /**
     * Le type de version a prendre en compte.
     */
    private final String versionType;

    /**
     * Parsing arrieres.
     */
    private final boolean reverse;

    /**
     * Construit l'objet.
     *
     * @param rss l'URL ou trouver la page d'informations.
     * @param notifiable l'objet a notifier par mise a jour.
     * @param prefix le filtre sur le type de projet a prendre en compte
     * pour decoder le flux rss.
     * @param tag le filtre sur le type de projet a prendre en compte
     * pour decoder le flux rss (supplementaire)
     * @param isReverse parcourt le flux a l'envers.
     */
    public Notifier(final String rss, final Notifiable notifiable,
            final String prefix, final String tag,
            final boolean isReverse)
    {
        this.notify = notifiable;
        this.url = rss;
        this.reverse = isReverse;
        // A tag containing "@" is replaced by a fixed type name; any other tag is used as given.
        this.versionType = tag.contains("@") ? "DonnerLaParole" : tag;
        // A prefix containing "@" or "!" makes the project filter "experimental".
        this.project = prefix.contains("@") || prefix.contains("!")? "experimental" : prefix;
    }

    /**
     * Declenche l'ouverture du popup d'affichage de la nouvelle version.
     *
     * @see Runnable#run()
     */
    public void run()
    {
        LOG.debug("parsing file releases news feeds");
        
        final SyndFeedInput input = new SyndFeedInput();
        try
        {
            final String releaseTime = GuiMessages.getString("release.time");
            Date applicationRelease = null;
            // A release time containing "@" is taken as one year before now; any other value must
            // be milliseconds since the epoch.
            if (releaseTime.contains("@"))
            {
                final Calendar cal = Calendar.getInstance();
                cal.add(Calendar.YEAR, -1);
                applicationRelease = cal.getTime();
                
            }
            else
            {
                // A value that is not a number throws here and is only logged by the catch below;
                // nothing is notified.
                final long released = Long.parseLong(releaseTime);
                applicationRelease = new Date(released);
            }
            
            final URL feedURL = new URL(this.url);
            // Any network or parse failure also ends in the catch below; run never throws out to
            // its thread.
            final SyndFeed feed = input.build(new XmlReader(feedURL));
            
            if (feed == null)
            {
                LOG.error("no feed for " + this.url);
            }
            else
            {
                
                if (LOG.isDebugEnabled())
                {
                    LOG.debug("opened feed for " + this.url);
                }
                
                // On parcours les elements.
                final List entries = feed.getEntries();
                if (this.reverse)
                {
                    // Reverse mode walks the entries from the last one to the first.
                    for (final ListIterator iterator = entries.listIterator(entries.size()); iterator.hasPrevious();)
                    {
                        // Arret au premier element traite.
                        if (processEntry(iterator.previous(), applicationRelease))
                        {
                            // Only the first entry that is accepted and passes the date checks is
                            // processed.
                            break;
                        }
                    }
                }
                else
                {
                    for (final Iterator iter = entries.iterator(); iter.hasNext();)
                    {
                        // Arret au premier element traite.
                        if (processEntry(iter.next(), applicationRelease))
                        {
                            break;
                        }
                    }
                }
            }
        }
        catch (final Exception e)
        {
            // Impossible de recuperer le flux des versions.
            LOG.warn("unable to parse file releases news feeds", e);
        }
    }

    /**
     * @param obj l'entree a traiter.
     * @param release la date minimum de la release.
     * 
     * @return si l'entree a traite.
     */
    private boolean processEntry(final Object obj, final Date release)
    {
        boolean processeEntry = false;
        // Feed entries that are not SyndEntry are skipped and count as not processed.
        if (obj instanceof SyndEntry)
        {
            final SyndEntry entry = (SyndEntry) obj;
            
            String message = entry.getTitle();
            final Date date = entry.getPublishedDate();
            
            if (LOG.isDebugEnabled())
            {
                LOG.debug("got entry " + message + " " + date);
            }
            
            if (!this.reverse)
            {
                // Only forward mode replaces "é" with "e", before the title is matched against the
                // project and the version type.
                message = message.replaceAll("é", "e");
            }
            if (accept(message, entry))
            {
                // The date checks are made only after accept, so accept runs for every entry up to
                // the processed one, even those with rejected dates.
                if (process(date, release))
                {
                    LOG.info("processed entry " + message + " " + date);
                    processReleaseSummary(message, entry);
                    processeEntry = true;
                }
            }
            
        }
        
        return processeEntry;
    }

    /**
     * Accepte l'entree si son titre contient le projet et le type de version.
     *
     * @param message le titre de l'entree.
     * @param entry l'entree.
     * @return vrai si l'entree est acceptee.
     */
    protected boolean accept(final String message, final SyndEntry entry)
    {
        // Plain substring matches: both the project and the version type must appear somewhere in
        // the title.
        return message.contains(this.project) && message.contains(this.versionType);
    }

    /**
     * La date plus 12 heures est passee et posterieure a la derniere release.
     * 
     * @param date la date a controler.<br/>
     * @param release la date de la derniere release.
     *
     * @return la date est valide.
     */
    protected boolean process(final Date date, final Date release)
    {
        
        final Date now = new Date();
        final Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Example: published at 10:00, the entry is valid only after 22:00, and only if the
        // release date is before 22:00.
        cal.add(Calendar.HOUR, 12);
        boolean valid = now.after(cal.getTime());
        
        if (!valid)
        {
            LOG.debug("date found is before the current date +12h! try the next one...");
        }
        
        // The release test is made even when the 12-hour test fails; the result stays false.
        valid &= release.before(cal.getTime());
        
        if (!valid)
        {
            LOG.debug("date found is before the release date! try the next one...");
        }
        
        return valid;
    }

    /**
     * Envoi un message au module popup de notification.
     *
     * @param current le titre de l'entree, terminant par la version.
     * @param message l'entree contenant le nouvel emplacement de la version.
     */
    protected void processReleaseSummary(final String current, final SyndEntry message)
    {

        // La version est le dernier mot du titre.
        final String version = current.substring(current.lastIndexOf(' ') + 1).trim();
        
        final String currentVersion = Main.getCurrentVersion();
        // Only exact equality counts as up to date; any other string, even an older version, is
        // reported as new.
        final boolean upToDate = version.equals(currentVersion);
        if (upToDate)
        {
            LOG.info("version is up-to-date");
        }
        else
        {
            this.notify.newVersion(currentVersion, version);
        }

    }

}

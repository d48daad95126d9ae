package altavia.speech.update;

import com.sun.syndication.feed.synd.SyndCategory;
import com.sun.syndication.feed.synd.SyndContent;
import com.sun.syndication.feed.synd.SyndEntry;

import java.util.List;
import java.util.Locale;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import altavia.speech.gui.Gui;
import altavia.stats.Stats;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Classe de notification de nouveau message sur le parser de flux RSS.
 */
public class MessageNotifier extends Notifier
{

    /**
     * Prefixe des cles de comptage d'affichage.
     */
    private static final String COUNT_PREFIX = "count|";

    /**
     * Classe de log.
     */
    private static final Log LOG = LogFactory.getLog(MessageNotifier.class);

    /**
     * Interface de notification a implementer.
     */
    private final Messager notifiable;

    /**
     * Construit l'objet.
     *
     * @param rss l'URL ou trouver la page d'informations.
     * @param messager l'objet a notifier.
     * @param prefix le filtre sur le type de projet a prendre en compte
     * pour decoder le flux rss.
     * @param tag le filtre sur le type de projet a prendre en compte
     * pour decoder le flux rss (supplementaire)
     */
    public MessageNotifier(final String rss, final Messager messager,
            final String prefix, final String tag)
    {

        // No Notifiable is given: processReleaseSummary is overridden to send to the Messager. The
        // feed is read from its last entry, and titles keep their accents.
        super(rss, null, prefix, tag, true);
        this.notifiable = messager;
    }

    /**
     * Decide si le message doit etre affiche, selon ses categories, la langue
     * et le nombre d'affichages deja faits.
     *
     * @param message le titre du message.
     * @param entry l'entree du message.
     *
     * @return vrai si le message doit etre affiche.
     */
    @Override
    protected boolean accept(final String message, final SyndEntry entry)
    {
        
        final String link = entry.getLink();
        final Preferences prefs = Preferences.userNodeForPackage(Gui.class);
        
        // Defaults to true, so a link never seen before is accepted; processReleaseSummary stores
        // false for an entry without content.
        boolean accepted = prefs.getBoolean(key(link), true);

        // Regarde si la categorie 'fr' ou 'nodisplay' est presente.
        final List cats = entry.getCategories();
        for (final SyndCategory cat : (List<SyndCategory>) cats)
        {
            final String displayTag = cat.getName();
            if ("fr".equals(displayTag))
            {
                // A "fr" category turns acceptance back on, even over a stored false.
                accepted = true;
            }
            if ("nodisplay".equals(displayTag))
            {
                // "nodisplay" wins over any other category and ends the scan.
                accepted = false;
                break;
            }
        }
            
        if (accepted)
        {
            // After the scan, a French default locale accepts only entries that have categories
            // (the "fr" one), and any other locale accepts only entries that have no categories.
            if ("fr".equals(Locale.getDefault().getLanguage()))
            {
                accepted = !cats.isEmpty();
            }
            else
            {
                accepted = cats.isEmpty();
            }
            
            if (accepted)
            {
                final int count = prefs.getInt(key(COUNT_PREFIX + link), 0);
                // Counts 0 to 4 are accepted, so a message is shown at most 5 times;
                // processReleaseSummary increments the count.
                if (count > 4)
                {
                    accepted = false;
                    LOG.info("disappearing message " + link + " was displayed " + count + " times");
                }
                else
                {
                    LOG.info("appearing message " + link + " was displayed " + count + " times");
                    Stats.getStats().addStringItem(Integer.toString(count), "messages", new String[] { key(link) });
                }
            }
        }
        else
        {
            LOG.info("message " + link + " was already displayed");
        }
        
        return accepted;
    }

    /**
     * Envoi un message au module popup de notification.
     *
     * @param current le titre du message.
     * @param message l'entree contenant le message.
     */
    @Override
    protected void processReleaseSummary(final String current, final SyndEntry message)
    {

        final List contents = message.getContents();
        final String link = message.getLink();
        final Preferences prefs = Preferences.userNodeForPackage(Gui.class);
        
        if (contents.isEmpty())
        {
            LOG.warn("no message for " + current);
            // Storing false keeps this link from being accepted again unless it carries a "fr"
            // category.
            prefs.putBoolean(key(link), false);
        } 
        else
        {
            // Only the first content of the entry is shown.
            final SyndContent content = (SyndContent) contents.get(0);
            final String value = content.getValue();
            final String html = "<html>" + value + "</html>";
            LOG.debug("showing message " + html);
            // The Messager gets the same key as accept reads, so it can store a choice for this
            // message.
            this.notifiable.message(current, html, key(link));
            
            final String countKey = key(COUNT_PREFIX + link);
            final int count = prefs.getInt(
                    countKey,
                    0);
            // The count is incremented after the message is sent, and read back below to log the
            // stored value.
            prefs.putInt(countKey, count + 1);
            
            final int value2 = prefs.getInt(countKey, 0);
            if (LOG.isDebugEnabled())
            {
                LOG.debug("appearing message " + link + " was displayed " + value2 + " times");
            }
            
            try
            {
                // flush writes the new count to the backing store now instead of at some later
                // point.
                prefs.flush();
            }
            catch (final BackingStoreException e)
            {
                LOG.error("unable to store count " + value2 + " of " + link, e);
            }
        }

    }
    
    /**
     * Construit une cle de preference de longueur acceptable a partir d'un
     * lien, en gardant la fin du lien et le prefixe de comptage eventuel.
     *
     * @param link le lien, eventuellement prefixe.
     * @return la cle de preference.
     */
    public static String key(final String link)
    {
        String key = link;
        
        int length = 0;
        if (link.startsWith(COUNT_PREFIX))
        {
            // The "count|" prefix is set aside so the trimmed key can keep it.
            length = COUNT_PREFIX.length();
        }
        
        // Preferences.MAX_KEY_LENGTH is 80. A 100-character link keeps its last 79 characters
        // (substring(21)).
        if (link.length() >= Preferences.MAX_KEY_LENGTH)
        {
            // With the prefix: for "count|" plus 94 characters (100 in all), substring(27) keeps
            // 73, then the 6-character prefix brings the key back to 79.
            key = link.substring(link.length()-Preferences.MAX_KEY_LENGTH+1+length, link.length());
        }
        // A short count key keeps the doubled prefix it is stored under while that still fits in a
        // key; a link too long for it keeps a single prefix.
        if (length > 0 && (link.length() >= Preferences.MAX_KEY_LENGTH
                || link.length() + length <= Preferences.MAX_KEY_LENGTH))
        {
            key = COUNT_PREFIX + key;
        }
        return key;
    }

}

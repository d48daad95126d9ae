/*
 * Loads message bundles from .properties files on the file system, choosing the most specific file
 * for a locale. newBundle strips a trailing format suffix from the base name and asks
 * getCandidateLocales for locales from most to least specific. It turns each locale into a file
 * name with toBundleName and loads the first file that exists as a PropertyResourceBundle. Paths
 * go through java.io.File, so relative names depend on the working directory, and the result is
 * null, with an error logged, when no candidate file exists.
 */
package altavia.speech.keyboard;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class MessagesControl {
    /**
     * Shared root locale; toBundleName recognises it by identity, so the root entry must be this
     * very instance to map to the bare base name.
     */
    private static final Locale       ROOT         = new Locale("", "", "");
    private static final Log LOG = LogFactory.getLog(MessagesControl.class);
    /**
     * Only the properties format is offered, whatever the base name.
     */
    public List<String> getFormats(String baseName) {
        if (baseName == null) {
            throw new NullPointerException();
        }
        return Arrays.asList("properties");
    }
    public ResourceBundle newBundle(String baseName, Locale locale, String format, ClassLoader loader,
            boolean reload)
            throws IllegalAccessException, InstantiationException, IOException {

        if ((baseName == null) || (locale == null) || (format == null) || (loader == null)) {
            throw new NullPointerException();
        }
        ResourceBundle bundle = null;
        // Accepts base names that already end in the format, so "messages.properties" with format
        // "properties" becomes "messages".
        if (baseName.endsWith("." + format)) {
            baseName = baseName.substring(0, baseName.length() - format.length() - 1);
        }

        // Use candidate locales to build the bundle name
        List<Locale> candidateLocales = getCandidateLocales("", locale);
        File file = null;
        // For fr_CA this tries messages_fr_CA.properties, then messages_fr.properties, then
        // messages.properties, and stops at the first file that exists.
        for (Locale candidateLocale : candidateLocales) {
            String bundleName = toBundleName(baseName, candidateLocale);
            String filename = bundleName + "." + format;
            file = new File(filename);
            if (file.exists()) {
                // the bundle file to be loaded is now known
                break;
            }
            // Reset on each miss so that a null file after the loop means no candidate matched.
            file = null;
        } // for candidateLocales

        if (file == null) {
            // no bundle file found
            LOG.error("no resource bundle found for " + baseName + " and locale " + locale);
        } else {
            FileInputStream stream = new FileInputStream(file);
            LOG.debug("loading bundle " + file.getAbsolutePath());
            if (stream != null) {
                BufferedInputStream bis = new BufferedInputStream(stream);
                bundle = new PropertyResourceBundle(bis);
                // The bundle reads every entry in its constructor, so the stream can be closed
                // straight after.
                bis.close();
            }
        }
        return bundle;
    }
    /**
     * Most specific first and always ending with ROOT; de_CH_x gives de_CH_x, de_CH, de, ROOT, and
     * a language-only locale gives that locale, then ROOT.
     */
    public List<Locale> getCandidateLocales(String baseName, Locale locale) {
        if (baseName == null) {
            throw new NullPointerException();
        }
        String language = locale.getLanguage();
        String country = locale.getCountry();
        String variant = locale.getVariant();

        List<Locale> locales = new ArrayList<Locale>(4);
        if (variant.length() > 0) {
            locales.add(locale);
        }
        if (country.length() > 0) {
            // Without a variant the caller's own locale object is reused instead of a copy.
            locales.add((locales.size() == 0) ? locale : new Locale(language, country, ""));
        }
        if (language.length() > 0) {
            locales.add((locales.size() == 0) ? locale : new Locale(language, "", ""));
        }
        locales.add(ROOT);
        return locales;
    }
    /**
     * Builds base_language, base_language_country or base_language_country_variant according to
     * the most specific part present.
     */
    public String toBundleName(String baseName, Locale locale) {
        if (locale == ROOT) {
            return baseName;
        }
        String language = locale.getLanguage();
        String country = locale.getCountry();
        String variant = locale.getVariant();

        if ((language == "") && (country == "") && (variant == "")) {
            return baseName;
        }
        StringBuilder sb = new StringBuilder(baseName);
        sb.append('_');
        if (variant != "") {
            sb.append(language).append('_').append(country).append('_').append(variant);
        } else if (country != "") {
            sb.append(language).append('_').append(country);
        } else {
            sb.append(language);
        }
        return sb.toString();
    }

}

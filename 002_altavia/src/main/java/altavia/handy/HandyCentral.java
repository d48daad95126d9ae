/*
 * Holds one process-wide instance that lazily builds the factory supplying this library's
 * preferences node. On the first getFactory call, initFactory reads the system property named by
 * HandyFactory.HANDY_FACTORY_PROPERTY. If that property names a loadable class that directly
 * declares HandyFactory and can be built with a no-argument constructor, that class is used.
 * Otherwise the default factory returns the user node for this package. getHandiPreferences passes
 * the factory's node through getFresh, which rebuilds the node from its root if it has been
 * removed.
 */
package altavia.handy;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * Classe de central de gestion pour la bibliotheque préférences
 * 
 */
public class HandyCentral {

    private static final Log LOG             = LogFactory.getLog(HandyCentral.class);

    private final static HandyCentral central = new HandyCentral();

    private HandyFactory factory;

    private HandyCentral() {

    }

    public static HandyCentral getCentral() {
        return central;
    }

    public HandyFactory getFactory() {
        // Built on first use only, so every later call returns the same factory and later changes
        // to the system property have no effect.
        if (factory == null) factory = initFactory();
        return factory;
    }

    private HandyFactory initFactory() {
        HandyFactory factory = new DefaultHandyFactory();
        // Without the property, the default factory created above is returned unchanged.
        final String factProp = System.getProperty(HandyFactory.HANDY_FACTORY_PROPERTY);
        Class<?> factoryClass = null;
        if (factProp != null) {
            try {
                factoryClass = Class.forName(factProp);
                if (factoryClass != null) {

                    // Only the interfaces the class declares itself are checked, so a class that
                    // inherits HandyFactory from a superclass is rejected and the default is kept.
                    Class<?>[] interf = factoryClass.getInterfaces();

                    boolean implementsFactory = false;
                    for (Class<?> c : interf) {

                        if (HandyFactory.class.equals(c)) {
                            implementsFactory = true;
                            break;
                        }
                    }
                    if (implementsFactory) {
                        factory = (HandyFactory) factoryClass.newInstance();
                    } else {
                        LOG.error(factoryClass + " is not an implementation of HandyFactory interface. Using default factory");
                    }
                }
            } catch (ClassNotFoundException e) {
                LOG.error(
                        "unable to find class "
                                + factProp
                                + ". Have you correctly initialised '"
                                + HandyFactory.HANDY_FACTORY_PROPERTY
                                + "' system property?\n"
                                + "If not, please run application with option -D"
                                + HandyFactory.HANDY_FACTORY_PROPERTY
                                + "=<the name of your HandyFactory class implementation>",
                        e);
            } catch (InstantiationException e) {
                // Each failure is logged and leaves the default factory in place.
                LOG.error("unable to instantiate " + factoryClass + ". Please provide a public default constructor to the class", e);
            } catch (IllegalAccessException e) {

                LOG.error("unable to instantiate " + factoryClass + ". Please provide a public default constructor to the class", e);
            }
        }

        return factory;
    }

    private final class DefaultHandyFactory implements HandyFactory {

        /**
         * @see altavia.handy.HandyFactory#getHandiPreferences()
         */
        public Preferences getHandiPreferences() {

            return Preferences.userNodeForPackage(HandyCentral.class);
        }
    }

    public static HandyFactory getPreferencesFactory() {

        return getCentral().getFactory();
    }

    public static Preferences getHandiPreferences() {
        return getFresh(getPreferencesFactory().getHandiPreferences());
    }

    /**
     * Renvoie le noeud de préférences, recréé depuis la racine s'il a été supprimé.
     */
    public static Preferences getFresh(Preferences preferences) {
        Preferences result = preferences;

        try {
            // An empty relative path asks whether this node itself still exists, which is false
            // once the node has been removed.
            if (!preferences.nodeExists("")) {
                String absolutePath = preferences.absolutePath();

                Preferences node = null;
                // The rebuilt node is taken from the same tree, user or system, as the removed
                // one.
                if (preferences.isUserNode()) {
                    node = Preferences.userRoot();
                } else {
                    node = Preferences.systemRoot();
                }

                // Example: "/altavia/handy" splits into "", "altavia", "handy". node("") returns the
                // same node, and node creates any missing child, giving a new node at the same
                // path.
                String[] splits = absolutePath.split("/");
                if (splits != null) {
                    for (String split : splits) {
                        node = node.node(split);
                    }
                }
                result = node;
            }
        } catch (BackingStoreException e) {
            // On a storage error the given node is returned as it was.
            LOG.error("unable to access " + preferences, e);
        }
        return result;
    }
}

package altavia.stats;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StatsHolder {

    private static final Log LOG = LogFactory.getLog(StatsHolder.class);

    /**
     * One feature per name; null is a valid HashMap key, so a null featureName gets its own
     * feature.
     */
    private final Map<String, StatsFeature> features = new HashMap<String, StatsFeature>();
    
    /**
     * Default constructor
     */
    public StatsHolder() {
    }

    /**
     * Adds an item for a specific object
     * 
     * @param item
     * @param featureName
     * @param subNames
     *            optional sub names, first being most significant
     */
    public void addItem(StatsItem item, String featureName, String... subNames) {
        String key = featureName;
        StatsFeature feature;
        if (this.features.containsKey(key)) {
            feature = this.features.get(key);
        } else {
            feature = new StatsFeature(key);
            this.features.put(key, feature);
        }

        // Null or empty subNames add the item directly to the feature.
        feature.addItem(item, subNames);
        
        if (LOG.isDebugEnabled()) {
            StringBuilder builder = new StringBuilder();
            if (subNames != null) {
                for (String subName : subNames) {
                    builder.append(',');
                    builder.append(subName);
                }
            }
            LOG.debug("added statistic " + item + " for " + featureName +
                    builder.toString());
        }
    }

    /**
     * Gets recorded items
     * 
     * @return the unmodifiable list of all {@link StatsFeature}
     */
    public List<StatsFeature> getFeatures() {
        // A snapshot copy in HashMap order, so the feature order is unspecified.
        return Collections
                .unmodifiableList(new ArrayList<StatsFeature>(this.features.values()));
    }

    /**
     * Adds a StatsFeature...for reconstitution purposes
     * 
     * @param feature
     */
    public void addFeature(StatsFeature feature) {
        // Replaces any feature with the same name, dropping its items.
        this.features.put(feature.getName(), feature);
        
    }
}

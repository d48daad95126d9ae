package altavia.stats;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A named node of the feature tree: its own stamp is its creation time, and its children hold the
 * recorded items.
 */
public class SubStatsItem extends BasicStatsItem {

    private String name;

    private final List<StatsItem> items = new ArrayList<StatsItem>();

    /**
     * Default constructor
     */
    public SubStatsItem() {
    }

    /**
     * Constructor
     * 
     * @param name
     */
    SubStatsItem(String name) {
        // Package-private: code outside the package uses the no-argument constructor and setName.
        setName(name);
    }

    /**
     * Gets the item name
     * 
     * @return
     */
    public String getName() {
        return this.name;
    }

    /**
     * Sets the sub name
     * 
     * @param subName
     */
    public void setName(String subName) {
        this.name = subName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see altavia.stats.BasicStatsItem#toString(java.lang.StringBuilder)
     */
    @Override
    protected void toString(StringBuilder builder) {
        builder.append(",name=");
        builder.append(this.name);
    }

    /**
     * Gets sub items
     * 
     * @return the unmodifiable list of sub items
     */
    public List<StatsItem> getItems() {
        return Collections.unmodifiableList(this.items);
    }

    /**
     * Live list, so StatsFeature can merge by removing the last item.
     */
    List<StatsItem> getRawItems() {
        return this.items;
    }

    public void addItem(StatsItem sub) {
        this.items.add(sub);
    }
}

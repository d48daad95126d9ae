package altavia.stats;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StatsFeature {
    /**
	 * merge threshold in millis (seconds * 1000)
	 */
	private static final int MERGE_THRESHOLD = 1000;

	private static final Log LOG = LogFactory.getLog(StatsFeature.class);

	private String name;

	private final List<StatsItem> items = new ArrayList<StatsItem>();

	/**
	 * Default constructor
	 */
	public StatsFeature() {
	}

	/**
	 * Constructor
	 * 
	 * @param name
	 */
	public StatsFeature(String name) {
		this();
		this.name = name;
	}

	/**
	 * Gets object name...may be null
	 * 
	 * @return
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Adds an item
	 * 
	 * @param item
	 * @return the same return as {@link java.util.Collection#add(Object)}
	 */
	public boolean addItem(StatsItem item) {
		return addItem(item, (String[]) null);
	}

	/**
	 * Adds an item with optional subfeatures to be added too
	 * 
	 * @param item
	 * @param subNames
	 * @return the same return as {@link java.util.Collection#add(Object)}
	 */
	public boolean addItem(StatsItem item, String... subNames) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("adding stat item " + this.name + ' ' + item);
		}
		
		// ret stays false when sub names are given, even though the item is stored.
		boolean ret = false;
		
		if (subNames == null || subNames.length == 0) {
			merge(item, this.items);
			ret = this.items.add(item);
		} else {
			StatsItem totalSub = addItem(item, this.items, subNames);
			// Appended only when the sub item is new; an existing one was updated in place.
			if (!this.items.contains(totalSub)) {
				this.items.add(totalSub);
			}
		}
		
		return ret;
	}

	/**
	 * Drops the last item when the new one comes less than MERGE_THRESHOLD (1000 ms) later, so
	 * rapid repeats count once: stamps 5000 then 5800 keep only the 5800 item. Only the last item
	 * is compared, and an earlier stamp gives a negative difference, which also merges.
	 */
	private void merge(StatsItem item, List<StatsItem> items) {
		if (!items.isEmpty()) {
			long previousStamp = items.get(items.size() -1).getStamp();
			if (item.getStamp() - previousStamp < MERGE_THRESHOLD) {
				// remove previous item in the holder
				items.remove(items.size() -1);
				LOG.info("merging item " + this.name + ' ' + item);
			}
		}
	}

	/**
	 * 
	 * @param item
	 * @param supers
	 * @param subNames
	 * @return {@link SubStatsItem} the modified or created sub item
	 */
	private SubStatsItem addItem(StatsItem item, List<StatsItem> supers,
			String[] subNames) {
		// subNames[0] is matched against the SubStatsItems at this level; plain items are passed
		// over.
		String subName = subNames[0];
		if (LOG.isDebugEnabled()) {
			LOG.debug("adding sub feature " + subName);
		}
		boolean found = false;
		SubStatsItem sub = null;
		for (StatsItem si : supers) {
			if (si instanceof SubStatsItem) {
				sub = (SubStatsItem) si;
				if (sub.getName().equals(subName)) {
					addItem(item, subNames, sub);
					found = true;
					break;
				}
			}
		}

		if (!found) {
			// create new sub
			sub = new SubStatsItem(subName);
			addItem(item, subNames, sub);
		}

		return sub;
	}

	/**
	 * Recurses one level per name: with names a and b, the item ends up in sub b inside sub a.
	 * Each newly created sub is attached to its parent.
	 */
	private void addItem(StatsItem item, String[] subNames, SubStatsItem sub) {
		if (subNames.length == 1) {
			// Uses the raw list because getItems is unmodifiable and merging removes an item.
			merge(item, sub.getRawItems());
			sub.addItem(item);
		} else {
			// remove subName
			String[] newSubNames = new String[subNames.length - 1];
			System.arraycopy(subNames, 1, newSubNames, 0, subNames.length - 1);
			List<StatsItem> items = sub.getItems();
			StatsItem totalSub = addItem(item, items, newSubNames);
			// getItems is read-only here; additions go through sub.addItem.
			if (!items.contains(totalSub)) {
				sub.addItem(totalSub);
			}
		}
	}

	/**
	 * 
	 * @return the unmodifiable list of items
	 */
	public List<StatsItem> getItems() {
		return Collections.unmodifiableList(this.items);
	}

	/**
	 * Sets the feature name
	 * 
	 * @param featureName
	 */
	public void setName(String featureName) {
		this.name = featureName;
	}
}

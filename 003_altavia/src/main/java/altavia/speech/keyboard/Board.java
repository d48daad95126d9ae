package altavia.speech.keyboard;

import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import altavia.speech.keyboard.event.BoardEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Board extends AbstractSupportedItem {
	/**
	 * Generated serial version UID.
	 */
	private static final long serialVersionUID = -3061102795068236059L;
	private String identifier;
	private String reference;
	private String type;
	private int width;
	private int height;
	private String intern;
	private Boolean normalizable;
	private String next;
	/**
	 * the keys should be ordered.
	 */
	private final List<Key> keys = new ArrayList<Key>();
	private final List<Ping> pings = new ArrayList<Ping>();
	private final static Log LOG = LogFactory.getLog(Board.class);
	/**
	 * Maps each running timer to its task so both can be cancelled when the board is hidden.
	 */
	private final transient Map<Timer, TimerTask> timers = new HashMap<Timer, TimerTask>();
	private Board internBoard;

	/**
	 * Returns the identifier of the board.
	 * 
	 * @return the identifier of the board.
	 */
	public String getId() {
		return identifier;
	}

	/**
	 * Defines the identifier of the board.
	 * 
	 * @param id
	 *            the identifier of the board.
	 */
	public void setId(final String id) {
		if (!equals(identifier, id)) {
			final String old = identifier;
			identifier = id;
			firePropertyChange("id", old, id);
		}
	}

	/**
	 * Returns the reference to another board.
	 * 
	 * @return the reference to another board.
	 */
	public String getRef() {
		return reference;
	}

	/**
	 * Defines the reference to another board.
	 * 
	 * @param ref
	 *            the reference to another board.
	 */
	public void setRef(String ref) {
		// An empty ref is stored as null, so "" and null count as the same value and fire no
		// change.
		if ("".equals(ref)) {
			ref = null;
		}
		if (!equals(reference, ref)) {
			final String old = reference;
			reference = ref;
			firePropertyChange("ref", old, ref);
		}
	}

	/**
	 * Returns the normalizable flag.
	 * 
	 * @return the normalizable flag.
	 */
	@Deprecated
	public Boolean getNormalizable() {
		return normalizable;
	}

	/**
	 * Returns <code>true</code> if this board can be normalized.
	 * 
	 * @return <code>true</code> if this board can be normalized.
	 */
	public boolean isNormalizable() {
		// An unset flag means the board can be normalized.
		boolean result = true;
		if (normalizable != null) {
			result = normalizable.booleanValue();
		}
		return result;
	}

	/**
	 * Defines the normalizable flag.
	 * 
	 * @param normalizable
	 *            the normalizable flag.
	 */
	public void setNormalizable(final Boolean normalizable) {
		if (this.normalizable != normalizable) {
			final Boolean old = this.normalizable;
			this.normalizable = normalizable;
			firePropertyChange("normalizable", old, normalizable);
		}
	}

	/**
	 * Defines the intern board.
	 * 
	 * @param intern
	 *            the new intern board.
	 */
	public void setIntern(final String intern) {
		if (this.intern != intern) {
			final String old = this.intern;
			this.intern = intern;
			firePropertyChange("intern", old, intern);
		}
	}

	/**
	 * Returns the intern board.
	 * 
	 * @return the intern board.
	 */
	public String getIntern() {
		return intern;
	}

	/**
	 * Returns the type of the board.
	 * 
	 * @return the type of the board.
	 */
	public String getType() {
		return type;
	}

	/**
	 * Defines the type of the board.
	 * 
	 * @param type
	 *            the type of the board.
	 */
	public void setType(final String type) {
		if (!equals(this.type, type)) {
			final String old = this.type;
			this.type = type;
			firePropertyChange("type", old, type);
		}
	}

	/**
	 * Adds the given key to the board.
	 * 
	 * @param key
	 *            the key to be be added.
	 */
	public void addKey(final Key key) {
		add(key, keys, "key");
	}

	/**
	 * Returns the keys associated to this board.
	 * 
	 * @return the keys associated to this board.
	 */
	public List<Key> getKeys() {
		return keys;
	}

	/**
	 * Returns all items associated to this one.
	 * 
	 * @param list
	 *            the initial list for items. The results are added to this list.
	 * @return the list containing all items associated to this one.
	 */
	@Override
	public List<BoardItem> getChildren(final List<BoardItem> list) {
		// Pings come before keys, and both are appended after whatever the list already holds.
		list.addAll(pings);
		list.addAll(keys);
		return list;
	}

	/**
	 * Retrieves all "children" boards (<em>aka</em> board associated to keys - including keys of this board)
	 * 
	 * @return the list of all "children" boards.
	 */
	public List<Board> retrieveBoards() {
		// Depth-first: each key's board, then that board's own descendants. A board reachable
		// through two keys appears twice. Boards must not reach themselves through keys, or the
		// recursion never ends.
		final List list = new ArrayList();
		for (final Key key : keys) {
			final Board b = key.getBoard();
			if (b != null) {
				list.add(b);
				list.addAll(b.retrieveBoards());
			}
		}
		return list;
	}

	/**
	 * Returns a string representation of this board.
	 * 
	 * @return a string representation of this board.
	 */
	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder(getClass().getSimpleName());
		builder.append('[');
		if (identifier != null) {
			builder.append("id=");
			builder.append(identifier);
			builder.append(',');
		}
		if (reference != null) {
			builder.append("ref=");
			builder.append(reference);
			builder.append(',');
		}
		if (next != null) {
			builder.append("next=");
			builder.append(next);
			builder.append(',');
		}
		if (intern != null) {
			builder.append("intern=");
			builder.append(intern);
			builder.append(',');
		}
		if (type != null) {
			builder.append("type=");
			builder.append(type);
			builder.append(',');
		}
		builder.append("width=");
		builder.append(width);
		builder.append(",height=");
		builder.append(height);
		builder.append(",keys=");
		builder.append(keys.size());
		builder.append(']');
		return builder.toString();
	}

	/**
	 * Returns the width of this board.
	 * 
	 * @return the width of this board.
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * Defines the width of this board.
	 * 
	 * @param width
	 *            the new width.
	 */
	public void setWidth(final int width) {
		// No property change event fires here, and pack overwrites this value.
		this.width = width;
	}

	/**
	 * Returns the height of this board.
	 * 
	 * @return the height of this board.
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * Defines the height of this board.
	 * 
	 * @param height
	 *            the new height.
	 */
	public void setHeight(final int height) {
		this.height = height;
	}

	/**
	 * Merges this board with other board.
	 * 
	 * @param other
	 *            the other board.
	 */
	protected void merge(final Board other) {
		// The other board's Key instances are appended, not copied. Type and next are always taken
		// from the other board, even when null. Id, ref, intern and normalizable are only filled
		// in where this board has none.
		for (final Key key : other.getKeys()) {
			addKey(key);
		}
		setType(other.getType());
		// We do not overcompute values
		if (identifier == null) {
			setId(other.getId());
		}
		if (reference == null) {
			setRef(other.getRef());
		}
		setNext(other.getNext());
		if (intern == null) {
			setIntern(other.getIntern());
		}
		if (normalizable == null) {
			setNormalizable(other.getNormalizable());
		}
	}

	/**
	 * Packs this board.
	 */
	protected void pack() {
		// Width and height become the largest key x and y, not the far edges of the keys. Keys at
		// (2,1) and (5,3) give width 5 and height 3. No keys, or only negative coordinates, give 0
		// by 0.
		int currentWidth = 0;
		int currentHeight = 0;
		for (final Key key : keys) {
			final int keyX = key.getX();
			currentWidth = keyX > currentWidth ? keyX : currentWidth;
			final int keyY = key.getY();
			currentHeight = keyY > currentHeight ? keyY : currentHeight;
		}
		width = currentWidth;
		height = currentHeight;
	}

	/**
	 * Returns the identifier of the next board (following board).
	 * 
	 * @return the identifier of the next board (following board).
	 */
	public String getNext() {
		return next;
	}

	/**
	 * Defines the identifier of the next board (following board).
	 * 
	 * @param next
	 *            the identifier of the next board (following board).
	 */
	public void setNext(String next) {
		// An empty next is stored as null, for the same reason as in setRef.
		if ("".equals(next)) {
			next = null;
		}
		if (!equals(this.next, next)) {
			final String old = this.next;
			this.next = next;
			firePropertyChange("next", old, next);
		}
	}

	/**
	 * Returns the ping definitions.
	 * 
	 * @return the ping definitions.
	 */
	public List<Ping> getPings() {
		return pings;
	}

	/**
	 * Adds a ping definition.
	 * 
	 * @param ping
	 *            the ping definition.
	 */
	public void addPing(final Ping ping) {
		add(ping, pings, "ping");
	}

	/**
	 * Defines this board visible or not.<br>
	 * If this board becomes visible, all ping are started according to their respective delay. If this board is no more visible, all pings
	 * are removed and thus stopped.
	 * 
	 * @param visible
	 *            is this board visible or not.
	 */
	public void setVisible(final boolean visible) {
		if (LOG.isTraceEnabled()) {
			LOG.trace("setting board " + getId() + (visible ? "" : " not") + " visible");
		}
		if (visible) {
			for (final Ping ping : pings) {
				final Timer timer = new Timer();
				final PingTask task = new PingTask(ping);
				// Each ping gets its own Timer and thread, firing at once and then every
				// getDelay() milliseconds. A delay of zero or less makes schedule throw
				// IllegalArgumentException. Calling with true twice, without false in between,
				// doubles the timers for every ping.
				timer.schedule(task, 0, ping.getDelay());
				timers.put(timer, task);
			}
		} else {
			LOG.debug("stop pinging communication ports");
			// Each timer and its task are both cancelled, then the map is cleared, so a later call
			// with true starts from an empty set.
			for (final Timer key : timers.keySet()) {
				key.cancel();
				timers.get(key).cancel();
			}
			timers.clear();
		}
	}

	/**
	 * Adds a set of pings.
	 * 
	 * @param list
	 *            the list of pings.
	 */
	public void addPings(final List<Ping> list) {
		add(list, pings, "ping");
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + (identifier == null ? 0 : identifier.hashCode());
		result = prime * result + (reference == null ? 0 : reference.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final Board other = (Board) obj;
		if (identifier == null) {
			if (other.identifier != null) {
				return false;
			}
		} else if (!identifier.equals(other.identifier)) {
			return false;
		}
		if (reference == null) {
			if (other.reference != null) {
				return false;
			}
		} else if (!reference.equals(other.reference)) {
			return false;
		}
		return true;
	}

	/**
	 * Removes the given key from this board.
	 * 
	 * @param key
	 *            the key.
	 */
	public void removeKey(final Key key) {
		remove(key, keys, "key");
	}

	/**
	 * Removes the given ping from this board.
	 * 
	 * @param ping
	 *            the ping to be removed.
	 */
	public void removePing(final Ping ping) {
		remove(ping, pings, "ping");
	}

	/**
	 * Updates internal text for i18n.<br>
	 * May change id and others.
	 * 
	 * @param key
	 *            the internal resolved key for internal text.
	 */
	@Override
	public void updateText(final String key) {
		// The key is a MessageFormat pattern with {0} standing for the current id. For example,
		// "board.{0}" with id "main" gives "board.main".
		setId(MessageFormat.format(key, getId()));
	}

	/**
	 * Deeply copies this instance.
	 * 
	 * @return a deep copy of this instance.
	 */
	public Board copy() {
		// Fields are assigned directly, so no property change events fire. Keys and pings are
		// copied and re-parented to the copy, while internBoard stays shared with this board.
		final Board other = new Board();
		other.setResource(getResource());
		other.height = height;
		other.identifier = identifier;
		for (final Key key : keys) {
			final Key clone = key.copy();
			clone.setParent(other);
			other.keys.add(clone);
		}
		other.next = next;
		other.intern = intern;
		other.internBoard = internBoard;
		other.normalizable = normalizable;
		// Do not copy timers and actions listeners -- pings are sufficient !
		for (final Ping ping : pings) {
			final Ping clone = ping.copy();
			clone.setParent(other);
			other.pings.add(clone);
		}
		other.reference = reference;
		other.type = type;
		other.width = width;
		return other;
	}

	/**
	 * Gets a new reference to this board.
	 * 
	 * @return a new reference to this board.
	 */
	public Board getNewReference() {
		Board result = null;
		if (identifier != null) {
			// The result carries only a ref. Its id is null, so it does not equal this board.
			result = new Board();
			result.setRef(identifier);
		} else {
			final String message = "trying to get a new reference with an unidentified board";
			LOG.error(message);
			throw new IllegalStateException(message);
		}
		return result;
	}

	@Override
	public void addPropertyChangeListener(final PropertyChangeListener listener) {
		super.addPropertyChangeListener(listener);
		// Reaches only the keys and pings present now.
		for (final Key key : keys) {
			key.addPropertyChangeListener(listener);
		}
		for (final Ping ping : pings) {
			ping.addPropertyChangeListener(listener);
		}
	}

	@Override
	public void removePropertyChangeListener(final PropertyChangeListener listener) {
		super.removePropertyChangeListener(listener);
		for (final Key key : keys) {
			key.removePropertyChangeListener(listener);
		}
		for (final Ping ping : pings) {
			ping.removePropertyChangeListener(listener);
		}
	}

	private final class PingTask extends TimerTask {
		private final Ping ping;

		public PingTask(final Ping ping) {
			this.ping = ping;
		}

		@Override
		public void run() {
			if (LOG.isTraceEnabled()) {
				LOG.trace("pinging communication ports");
			}
			// Runs on the timer's thread, so action listeners are called off the caller's thread.
			Board.this.fireActionListeners(new BoardEvent<Ping>(ping));
		}
	}

	/**
	 * A child of the board can only be a ping or a key.
	 */
	@Override
	public <T extends BoardItem> void removeChild(final T child) {
		// Pings are checked first. Membership follows each item's equals method.
		if (pings.contains(child)) {
			removePing((Ping) child);
		} else if (keys.contains(child)) {
			removeKey((Key) child);
		} else {
			LOG.error("unable to remove " + child + " from " + this);
		}
	}

	/**
	 * A child of the board can only be a ping or a key.
	 */
	@Override
	public <T extends BoardItem> void addChild(final T child) {
		// Any child that is neither a Ping nor a Key is logged and ignored.
		if (child instanceof Ping) {
			addPing((Ping) child);
		} else if (child instanceof Key) {
			addKey((Key) child);
		} else {
			LOG.error("unable to add " + child + " to " + this);
		}
	}

	/**
	 * Sets the resolved board only. The intern name string is left as it is, and no event fires.
	 */
	public void setIntern(final Board newInternBoard) {
		this.internBoard = newInternBoard;
	}

	/**
	 * Returns the resolved intern board.
	 * 
	 * @return the resolved intern board.
	 */
	public Board getInternBoard() {
		return internBoard;
	}
}

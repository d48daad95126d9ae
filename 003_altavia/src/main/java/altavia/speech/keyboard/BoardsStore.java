/*
 * Holds a tree of keyboard content made of boards, pings and nested stores, where a nested store
 * can be loaded from its own XML file. The static getStore methods read a store through
 * KeyboardDAOXML, record its file and then call postRead, which swaps each child placeholder for
 * the store read from its relative path; the loaded child's own postRead handles the stores it
 * includes. Once the tree is built, resolve lists every board, indexes boards by id across the
 * tree, and links references, next boards and intern boards. Setters fire property changes, and
 * listeners are pushed down to the children present at registration time.
 */
package altavia.speech.keyboard;

import com.ibm.icu.text.CharsetDetector;
import com.ibm.icu.text.CharsetMatch;

import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import altavia.speech.gui.utils.MacOs;
import altavia.speech.keyboard.dao.DAOException;
import altavia.speech.keyboard.dao.castor.KeyboardDAOXML;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This object provide a collection of Board. It can link serveral BoardsStore.
 *
 */
public class BoardsStore extends AbstractSupportedItem
{
	private static final long serialVersionUID = 3163757983223757729L;

	private String boardId;
	private String name;

	/**
	 * Path of this store relative to the directory of the including store's file; postRead reads
	 * the real content from it.
	 */
	private String relativeFilePath;

	/**
	 * File this store was read from; child store paths and the image path are resolved against its
	 * parent directory.
	 */
	private File file;

	/**
	 * Id of the board that resolve gives, as intern, to boards of this store that name none.
	 */
	private String intern;

	private static final Log LOG = LogFactory.getLog(BoardsStore.class);

	/**
	 * Every field, including the child lists, feeds the hash, so nested stores are hashed
	 * recursively; a store must not be changed while it is a key in a hash-based collection.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + (this.boardId == null ? 0 : this.boardId.hashCode());
		result = prime * result + (this.boards == null ? 0 : this.boards.hashCode());
		result = prime * result + (this.display == null ? 0 : this.display.hashCode());
		result = prime * result + (this.file == null ? 0 : this.file.hashCode());
		result = prime * result + (this.image == null ? 0 : this.image.hashCode());
		result = prime * result + (this.intern == null ? 0 : this.intern.hashCode());
		result = prime * result + (this.name == null ? 0 : this.name.hashCode());
		result = prime * result + (this.pings == null ? 0 : this.pings.hashCode());
		result = prime * result + (this.relativeFilePath == null ? 0 : this.relativeFilePath.hashCode());
		result = prime * result + (this.stores == null ? 0 : this.stores.hashCode());
		return result;
	}

	/**
	 * Compares the same fields as hashCode, so two stores are equal only when their whole child
	 * trees match; the class check rejects subclasses.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (!super.equals(obj))
		{
			return false;
		}
		if (getClass() != obj.getClass())
		{
			return false;
		}
		final BoardsStore other = (BoardsStore) obj;
		if (this.boardId == null)
		{
			if (other.boardId != null)
			{
				return false;
			}
		}
		else if (!this.boardId.equals(other.boardId))
		{
			return false;
		}
		if (this.boards == null)
		{
			if (other.boards != null)
			{
				return false;
			}
		}
		else if (!this.boards.equals(other.boards))
		{
			return false;
		}
		if (this.display == null)
		{
			if (other.display != null)
			{
				return false;
			}
		}
		else if (!this.display.equals(other.display))
		{
			return false;
		}
		if (this.file == null)
		{
			if (other.file != null)
			{
				return false;
			}
		}
		else if (!this.file.equals(other.file))
		{
			return false;
		}
		if (this.image == null)
		{
			if (other.image != null)
			{
				return false;
			}
		}
		else if (!this.image.equals(other.image))
		{
			return false;
		}
		if (this.intern == null)
		{
			if (other.intern != null)
			{
				return false;
			}
		}
		else if (!this.intern.equals(other.intern))
		{
			return false;
		}
		if (this.name == null)
		{
			if (other.name != null)
			{
				return false;
			}
		}
		else if (!this.name.equals(other.name))
		{
			return false;
		}
		if (this.pings == null)
		{
			if (other.pings != null)
			{
				return false;
			}
		}
		else if (!this.pings.equals(other.pings))
		{
			return false;
		}
		if (this.relativeFilePath == null)
		{
			if (other.relativeFilePath != null)
			{
				return false;
			}
		}
		else if (!this.relativeFilePath.equals(other.relativeFilePath))
		{
			return false;
		}
		if (this.stores == null)
		{
			if (other.stores != null)
			{
				return false;
			}
		}
		else if (!this.stores.equals(other.stores))
		{
			return false;
		}
		return true;
	}

	/**
	 * Only children present when this runs receive the listener; nested stores pass it on to their
	 * own children through this same override.
	 */
	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		super.addPropertyChangeListener(listener);
		for (Board item : this.boards)
		{
			item.addPropertyChangeListener(listener);
		}
		for (Ping item : this.pings)
		{
			item.addPropertyChangeListener(listener);
		}
		for (BoardsStore item : this.stores)
		{
			item.addPropertyChangeListener(listener);
		}
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		super.removePropertyChangeListener(listener);
		for (Board item : this.boards)
		{
			item.removePropertyChangeListener(listener);
		}
		for (Ping item : this.pings)
		{
			item.removePropertyChangeListener(listener);
		}
		for (BoardsStore item : this.stores)
		{
			item.removePropertyChangeListener(listener);
		}
	}

	public void setIntern(String intern)
	{
		this.intern = intern;
	}

	public String getIntern()
	{
		return this.intern;
	}

	/**
	 * Child lists are final and returned directly by their getters, so callers share and can
	 * change them.
	 */
	private final List<Ping> pings = new ArrayList<>();

	private final List<Board> boards = new ArrayList<>();

	private final List<BoardsStore> stores = new ArrayList<>();

	/**
	 * A new store starts as its own store; postRead or an including store re-points it later.
	 */
	public BoardsStore()
	{
		setStore(this);
	}

	/**
	 * Appends children in a fixed order: nested stores first, then pings, then boards.
	 */
	@Override
	public List<BoardItem> getChildren(List<BoardItem> retValue)
	{
		retValue.addAll(this.stores);
		retValue.addAll(this.pings);
		retValue.addAll(this.boards);
		return retValue;
	}

	public final void addBoard(Board board)
	{
		add(board, this.boards, "board");
	}

	public final List<Board> getBoards()
	{
		return this.boards;
	}

	public final void addStore(BoardsStore store)
	{
		add(store, this.stores, "store");
	}

	public final List<BoardsStore> getStores()
	{
		return this.stores;
	}

	public static BoardsStore getStore(File file, File path) throws DAOException, IOException
	{
		// Backslashes become forward slashes, so "C:\kb\main.xml" is stored as "C:/kb/main.xml";
		// this normalized File is what setFile records.
		final String filePath = file.getAbsolutePath().replaceAll("\\\\", "/");
		final File newFile = new File(filePath);
		final BoardsStore retValue = getObject(BoardsStore.class, newFile);
		if (retValue == null)
		{
			LOG.error("no store in " + newFile);
			return null;
		}
		retValue.setFile(newFile);
		retValue.postRead(path);
		return retValue;
	}

	/**
	 * Reads from the given reader; file is only recorded and logged, with no path normalization,
	 * and it closes the reader when reading succeeds.
	 */
	public static BoardsStore getStore(File file, File path, Reader reader) throws DAOException, IOException
	{
		final BoardsStore retValue = getObject(BoardsStore.class, reader);
		if (retValue == null)
		{
			LOG.error("no store in " + file);
			return null;
		}
		retValue.setFile(file);
		retValue.postRead(path);
		return retValue;
	}

	/**
	 * Called once after reading, so child stores are still placeholders that carry only a relative
	 * file path.
	 */
	private void postRead(File path)
	{
		final File parent;
		final File value = getFile();
		// With no recorded file, child paths resolve against the path argument instead.
		if (value == null)
		{
			parent = path;
		}
		else
		{
			parent = value.getParentFile();
		}
		// Replacing in place with remove and add keeps the list size and order unchanged, so the
		// cached count c stays valid.
		for (int i = 0, c = this.stores.size(); i < c; i++)
		{
			final BoardsStore item = this.stores.get(i);
			final String filePath = item.getFilePath();
			try
			{
				// For a parent of "/kb" and a filePath of "sub/extra.xml", this reads
				// "/kb/sub/extra.xml"; the loaded store's own postRead then resolves what it
				// includes.
				final BoardsStore store = getStore(new File(parent, filePath), path);
				if (store != null)
				{
					// getStore only records the absolute file, so the relative path is copied back
					// for later writing and display.
					store.setFilePath(filePath);
					this.stores.remove(i);
					this.stores.add(i, store);
					store.setParent(this);
					// its boards fire to the including store, which holds the listeners
					store.setStore(getStore());
				}
			}
			catch (DAOException e)
			{
				LOG.error("unable to parse file in " + filePath, e);
			}
			catch (IOException e)
			{
				LOG.error("unable to read file " + filePath, e);
			}

		}
		// Runs after the children were re-pointed; if this store is itself included, its including
		// store re-points it after getStore returns.
		setStore(this);
		fetchBoards();
	}

	private void fetchBoards()
	{
		for (BoardsStore boardsStore : this.stores)
		{
			boardsStore.fetchBoards();
		}
	}

	/**
	 * The file's encoding is detected before the XML is parsed.
	 */
	public static <T> T getObject(Class<T> clazz, File file) throws DAOException, IOException
	{
		final Reader reader = createReader(file);
		final T retValue = KeyboardDAOXML.getSingleton().read(clazz, reader);
		reader.close();
		return retValue;
	}

	public static Reader createReader(File file) throws FileNotFoundException, UnsupportedEncodingException
	{
		return createReader(file, getEncoding(file));
	}

	/**
	 * The platform default is ISO-8859-1 on Windows and UTF-8 elsewhere, and it is kept only when
	 * neither detection step yields a name.
	 */
	public static String getEncoding(File file)
	{
		String retValue = "UTF-8";
		if (MacOs.isWindows())
		{
			retValue = "ISO-8859-1";
		}
		CharsetMatch match = null;
		CharsetDetector detector = new CharsetDetector();
		try
		{
			InputStream stream = new BufferedInputStream(new FileInputStream(file));
			detector.setText(stream);
			match = detector.detect();
			stream.close();
		}
		catch (IOException e1)
		{
			LOG.error("unable to detect encoding of " + file, e1);
		}
		// Detection yields no match when the stream could not be read; the XML reader class is
		// then reached by reflection, and any failure there, including a missing class, is logged
		// and the default is kept.
		if (match == null)
		{
			try
			{
				Class<?> cls = Class.forName("com.sun.syndication.io.XmlReader");
				Object data = cls.getConstructor(File.class).newInstance(file);
				retValue = cls.getDeclaredMethod("getEncoding").invoke(data).toString();
				cls.getDeclaredMethod("close").invoke(data);
			}
			catch (Exception e)
			{
				LOG.error("unable to xml read", e);
			}
		}
		else
		{
			// A detector match always wins over the XML reader route.
			retValue = match.getName();
		}
		return retValue;
	}

	/**
	 * enc must be a charset name the JVM supports, or UnsupportedEncodingException is thrown.
	 */
	public static Reader createReader(File file, String enc) throws FileNotFoundException, UnsupportedEncodingException
	{
		FileInputStream input = new FileInputStream(file);
		return new BufferedReader(new InputStreamReader(input, enc));
	}

	public static <T> T getObject(Class<T> clazz, Reader reader) throws DAOException, IOException
	{
		final T retValue = KeyboardDAOXML.getSingleton().read(clazz, reader);
		reader.close();
		return retValue;
	}

	/**
	 * Appends every board of the tree to the caller's list, then links each board in that list,
	 * including boards the caller already held.
	 */
	public final void resolve(List<Board> boards)
	{
		boards.addAll(getAllBoards());
		Map<String, Board> identifiedBoard = getIdentityMaps();
		for (Board board : boards)
		{
			LOG.debug("resolving " + board);
			final String ref = board.getRef();
			if (ref != null)
			{
				// A ref with no matching id is logged and the board is left unmerged.
				if (identifiedBoard.containsKey(ref))
				{
					final Board reference = identifiedBoard.get(ref);
					board.merge(reference);
				}
				else
				{
					LOG.error("unable to retrieve original board of reference " + ref);
				}
			}
			// An unknown next id gives null from the map, so keys without a target stay without
			// one.
			if (board.getNext() != null)
			{
				// Keys without a target board point to the next board.
				final Board next = identifiedBoard.get(board.getNext());
				for (Key key : board.getKeys())
				{
					if (key.getBoard() == null)
					{
						key.setBoard(next);
					}
				}

			}
			// A board without its own intern id inherits this store's, and the resulting id is
			// then looked up; an unknown id passes null to setIntern.
			if (board.getIntern() == null)
			{
				board.setIntern(getIntern());
			}
			if (board.getIntern() != null)
			{
				board.setIntern(identifiedBoard.get(board.getIntern()));
			}

			board.pack();
		}
	}

	/**
	 * Depth first: each board, then the boards it yields through retrieveBoards, then the boards
	 * of each nested store in list order.
	 */
	public List<Board> getAllBoards()
	{
		List<Board> retValue = new ArrayList<>();
		for (Board board : this.boards)
		{
			retValue.add(board);
			retValue.addAll(board.retrieveBoards());
		}
		for (BoardsStore store : this.stores)
		{
			retValue.addAll(store.getAllBoards());
		}
		return retValue;
	}

	public Collection<Board> getIdentifiedBoards()
	{
		return getIdentityMaps().values();
	}

	private Map<String, Board> getIdentityMaps()
	{
		return getIdentityMaps(new HashMap<String, Board>());
	}

	/**
	 * Only boards listed directly in a store are indexed, not those reached through
	 * retrieveBoards; this store's boards are indexed before nested stores.
	 */
	private Map<String, Board> getIdentityMaps(Map<String, Board> map)
	{
		for (Board item : getBoards())
		{
			final String id = item.getId();
			if (id != null)
			{
				// The first board seen keeps the id, so a parent's board shadows a duplicate id in
				// a nested store.
				if (map.containsKey(id))
				{
					LOG.error(id + " is referenced twice");
				}
				else
				{
					map.put(id, item);
				}
			}
		}
		for (BoardsStore item : this.stores)
		{
			item.getIdentityMaps(map);
		}
		return map;
	}

	public final Board getBoard(String boardId)
	{
		return getIdentityMaps().get(boardId);
	}

	/**
	 * With no start id, the first board is returned, so the store then needs at least one board;
	 * an unknown start id returns null.
	 */
	public final Board getBoard()
	{
		Board retValue = null;
		if (this.boardId == null)
		{
			retValue = this.boards.get(0);
		}
		else
		{
			retValue = getIdentityMaps().get(this.boardId);
		}
		return retValue;
	}

	public final String getBoardId()
	{
		return this.boardId;
	}

	public final void setBoardId(String boardId)
	{
		// An empty string is stored as null, so empty and absent ids compare equal and fire no
		// change.
		if ("".equals(boardId))
		{
			boardId = null;
		}
		if (!equals(this.boardId, boardId))
		{
			final String oldvalue = this.boardId;
			this.boardId = boardId;
			firePropertyChange("id", oldvalue, boardId);
		}
	}

	public List<Ping> getPings()
	{
		return this.pings;
	}

	public void addPing(Ping ping)
	{
		add(ping, this.pings, "ping");
	}

	public void setName(String name)
	{
		if ("".equals(name))
		{
			name = null;
		}
		if (!equals(this.name, name))
		{
			final String oldvalue = this.name;
			this.name = name;
			firePropertyChange("name", oldvalue, name);
		}
	}

	public String getName()
	{
		return this.name;
	}

	public String getTranslatedName()
	{
		return getTranslation(this.name);
	}

	private String image;

	/**
	 * Caches are transient, so they are empty after deserialization and rebuilt on first use.
	 */
	private transient BufferedImage cachedImage;

	private transient ImageIcon cachedIcon;

	/**
	 * Clearing both caches makes the next getBufferedImage or getIcon reload from the new path.
	 */
	public void setImage(String value)
	{
		if (!equals(this.image, value))
		{
			final String oldvalue = this.image;
			this.image = value;
			this.cachedIcon = null;
			this.cachedImage = null;
			firePropertyChange("image", oldvalue, value);
		}
	}

	/**
	 * The translated image path is read relative to the store file's directory; with no file or an
	 * empty path, null is returned.
	 */
	public BufferedImage getBufferedImage()
	{
		if (this.cachedImage == null)
		{
			final String value = getTranslation(this.image);
			if (value != null && !"".equals(value))
			{
				final File storeFile = getFile();
				if (storeFile != null)
				{
					try
					{
						this.cachedImage = ImageIO.read(new File(storeFile.getParentFile(), value));
					}
					catch (IOException e)
					{
						// A failed read leaves the cache null, so each later call tries to read
						// again.
						LOG.error("unable to read image from " + value);
					}
				}
			}
		}
		return this.cachedImage;
	}

	public ImageIcon getIcon()
	{
		if (this.cachedIcon == null)
		{
			BufferedImage image = getBufferedImage();
			if (image != null)
			{
				this.cachedIcon = new ImageIcon(image, "");
			}
		}
		return this.cachedIcon;
	}

	public String getImage()
	{
		return this.image;
	}

	public String getTranslatedImage()
	{
		return getTranslation(this.image);
	}

	public void setFilePath(String relativeFilePath)
	{
		if (!equals(this.relativeFilePath, relativeFilePath))
		{
			final String value = this.relativeFilePath;
			this.relativeFilePath = relativeFilePath;
			firePropertyChange("filePath", value, relativeFilePath);
		}
	}

	public String getFilePath()
	{
		return this.relativeFilePath;
	}

	/**
	 * Fires "file" only when the file differs from the current one.
	 */
	public void setFile(File file)
	{
		if (!equals(this.file, file))
		{
			final File value = this.file;
			this.file = file;
			firePropertyChange("file", value, file);
		}
		this.file = file;
	}

	public File getFile()
	{
		return this.file;
	}

	public BoardsStore copy()
	{
		return copy(false);
	}

	/**
	 * The pattern gets the current name as argument 0: "Copy of {0}" with the name "Main" gives
	 * "Copy of Main".
	 */
	public void updateText(String pattern)
	{
		setName(MessageFormat.format(pattern, getName()));
	}

	/**
	 * Boards and pings go into new lists but are the same instances; a deep copy duplicates only
	 * the nested stores, recursively.
	 */
	public BoardsStore copy(boolean deep)
	{
		BoardsStore retValue = new BoardsStore();
		retValue.setResource(getResource());
		retValue.boardId = this.boardId;
		retValue.boards.addAll(this.boards);
		retValue.file = this.file;
		retValue.image = this.image;
		retValue.intern = this.intern;
		retValue.display = this.display;
		retValue.name = this.name;
		retValue.pings.addAll(this.pings);
		retValue.relativeFilePath = this.relativeFilePath;
		if (deep)
		{
			for (BoardsStore store : this.stores)
			{
				retValue.stores.add(store.copy(deep));
			}
		}
		else
		{
			retValue.stores.addAll(this.stores);
		}
		return retValue;
	}

	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append(getClass().getSimpleName());
		builder.append('[');
		builder.append("file=");
		builder.append(this.relativeFilePath);
		builder.append(", start=");
		builder.append(this.boardId);
		builder.append(']');
		return builder.toString();
	}

	/**
	 * Membership uses equals, so a distinct but equal item also matches; lists are checked in the
	 * order boards, pings, stores.
	 */
	@Override
	public <T extends BoardItem> void removeChild(T child)
	{
		if (this.boards.contains(child))
		{
			remove((Board) child, this.boards, "board");
		}
		else if (this.pings.contains(child))
		{
			remove((Ping) child, this.pings, "ping");
		}
		else if (this.stores.contains(child))
		{
			remove((BoardsStore) child, this.stores, "store");
		}
		else
		{
			LOG.error("unable to remove " + child + " from " + this);
		}
	}

	/**
	 * Picks the target list by runtime type; any other item type is logged and ignored.
	 */
	@Override
	public <T extends BoardItem> void addChild(T child)
	{
		if (child instanceof Ping)
		{
			add((Ping) child, this.pings, "ping");
		}
		else if (child instanceof Board)
		{
			add((Board) child, this.boards, "board");
		}
		else if (child instanceof BoardsStore)
		{
			add((BoardsStore) child, this.stores, "store");
		}
		else
		{
			LOG.error("unable to add " + child + " to " + this);
		}
	}

	/**
	 * Kept as a string; isDisplayed is true only for "true" in any case, so a null value reads as
	 * false.
	 */
	private String display = "true";

	public void setDisplayed(boolean displayed)
	{
		setDisplayed(Boolean.toString(displayed));
	}

	@Deprecated
	public void setDisplayed(String displayed)
	{
		this.display = displayed;
	}

	public boolean isDisplayed()
	{
		return Boolean.valueOf(this.display);
	}

	@Deprecated
	public String getDisplayed()
	{
		return this.display;
	}
}

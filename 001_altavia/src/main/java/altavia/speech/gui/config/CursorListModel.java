package altavia.speech.gui.config;

import java.awt.Image;
import java.io.File;
import java.io.FilenameFilter;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import altavia.speech.Main;

import org.apache.commons.logging.LogFactory;

/**
 * so that customizable config panels have a human name, and a file name.
 * file name will be used to save the option.
 * human name will be displayed.
 * @see ImageIcon
 */
class CursorListModel 
extends DefaultComboBoxModel
implements FilenameFilter 
{

  /**
   * the elements are files which names give the images properties,
   * like name...
   */
  private transient List<File> files;
  
  private static final long serialVersionUID = 1L;
  
  /**
   * building, the customizable elements auto-init with the resources
   * wrt the prefix.
   */
  public CursorListModel() {
    // Elements and files are added in step, so model index i always matches files.get(i).
    // listFiles gives no guaranteed order.
    super();
    try {
      files = new ArrayList<File>();
      final File cursorsDir = 
        new File(Main.getConfigDir(), BASE);
      // A missing directory leaves the model empty and only logs a warning.
      if (cursorsDir.exists()) {
        for (final File f : cursorsDir.listFiles(this)) {
          addElement(new ImageIcon(f.toURI().toURL()));
          files.add(f);
        }
      } else {
        LogFactory.getLog(CursorListModel.class).warn("cursors does not exist");
      }
    } catch (MalformedURLException e) {
      LogFactory.getLog(CursorListModel.class).warn("malformed url for cursor " + e);
    }
  }
  
  /**
   * retrieve tha cursor index wher the file name is contained in the parameter.
   * @param theFile file name to retrieve
   * @return index, -1 if not found
   */
  public int getIndex(final String theFile) {
    int ret = -1;
    // Keeps only the part after the last '/' or, failing that, the last '\\'.
    // "cursors/cursor-x.png" becomes "cursor-x.png". A name with no separator is used whole.
    // Matching is exact and case-sensitive.
    int j = theFile.lastIndexOf('/');
    if (j == -1) {
      j = theFile.lastIndexOf('\\');
    }
    j++;
    final String s = theFile.substring(j);
    for (int i = 0; i < files.size(); ++i) {
      if (files.get(i).getName().equals(s)) {
        ret = i;
        break;
      }
    }
    if (ret == -1) {
      LogFactory.getLog(CursorListModel.class).warn("no image file for " + theFile);
    }
    return ret;
  }
  /**
   * @param theIndex index of the element where the thumb is held.
   * @return the thumb image, null if there is none. 
   */
  public Image getImage(final int theIndex) {
    // DefaultComboBoxModel returns null for an out-of-range index, so -1 from getIndex gives a
    // null image.
    final ImageIcon icon = (ImageIcon)getElementAt(theIndex);
    final Image ret = icon == null ? null : icon.getImage();
    if (ret == null) {
      LogFactory.getLog(CursorListModel.class).warn("no image for index " + theIndex);
    }
    return ret;
  }
  /**
   * @param theFile cursor file name to retrieve the image for.
   * @return the thumb image.
   */
  public Image getImage(final String theFile) {
    return getImage(getIndex(theFile));
  }
  /**
   * @param theIndex index of the element
   * @return the element at this index
   */
  public Icon getIcon(final int theIndex) {
    return (ImageIcon)getElementAt(theIndex);
  }
  /**
   * retrieves human name.
   * @param theIndex index of the cursor 
   * @return human name, un-internationalized
   */
  public String getText(final int theIndex) {
    final String str = files.get(theIndex).getName();
    // Drops the "cursor-" prefix and the last four characters, which assumes a three-letter
    // extension: "cursor-x.png" gives "x". A name shorter than 11 characters throws.
    return str.substring("cursor-".length(), str.length() - 4);
  }
  /**
   * retrieves the relative name for this file
   * @param theIndex 
   * @return file name for this image, prefixed with the cursors directory, including extensions
   */
  public String getName(final int theIndex) {
    // Produces the form getIndex accepts, so "cursors/cursor-x.png" maps back to the same index.
    final StringBuffer b = new StringBuffer();
    final File f = files.get(theIndex);
    b.append(BASE);
    b.append('/');
    b.append(f.getName());
    return b.toString();
  }
  
  private URI getURI(final int theIndex) {
    return files.get(theIndex).toURI();
  }
  private URL getURL(final int theIndex) throws MalformedURLException {
    return files.get(theIndex).toURL();
  }
  private static final String BASE = "cursors";
  /**
   * Accepts any name starting with "cursor-", case-sensitive, whatever the directory and whether
   * or not the entry is a file.
   */
  public boolean accept(final File theDir, final String theName) {
    boolean ret = false;
    if (theName.indexOf("cursor-") == 0) {
      ret = true;
    }
    return ret;
  }
}

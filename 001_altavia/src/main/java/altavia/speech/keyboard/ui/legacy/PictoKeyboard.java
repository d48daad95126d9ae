/*
 * Builds a grid of picture buttons from a Properties table and groups them into nested blocks for
 * highlighting. Each key of the form x-y gives a column and a row, and its value names an image
 * file under the root directory followed by the sentence the button carries. The constructor calls
 * run(), which parses the entries into buttons, lays them out with a GridBagLayout and then groups
 * each row into sub-blocks. getMainBlock() hands the resulting composite to the highlighting code.
 */
package altavia.speech.keyboard.ui.legacy;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import altavia.speech.gui.msgs.AccessibilityMessages;
import altavia.speech.handi.block.Block;
import altavia.speech.handi.block.BlockComposite;
import altavia.speech.handi.block.BlockHighlighter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PictoKeyboard extends JPanel implements Runnable, BlockHighlighter {

    private static final long serialVersionUID = 1L;

    private static final Log LOG = LogFactory
            .getLog(PictoKeyboard.class);

    /**
     * Matches keys such as 2-5, where group 1 is the column x and group 2 the row y; any other key
     * is logged and skipped.
     */
    private static final Pattern PATTERN = Pattern
            .compile("([0-9]+)-([0-9]+)");

    private final transient List<PictoButton> buttons;

    private final transient File root;

    private final transient Properties properties;

    /**
     * Largest row number seen by run(); initialize() uses it to flip rows so that higher numbers
     * sit nearer the top.
     */
    private transient int maxY;

    /**
     * Root of the block tree: one composite per row, each holding sub-blocks and single buttons,
     * returned by getMainBlock().
     */
    private final transient BlockComposite rollOvers;

    private final transient ColumnComparator columnComparator = new ColumnComparator();

    /**
     * Preferred number of buttons per sub-block in a row; initializeBlocks() changes it when a row
     * would end with one button left over.
     */
    private static final int BLOCK_SIZE = 3;

    public PictoKeyboard(File root, Properties properties) {
        super();
        this.buttons = new ArrayList<PictoButton>();
        rollOvers = new BlockComposite();
        this.root = root;
        this.properties = properties;
        // run() fills the buttons and the layout on the calling thread, so the panel is complete
        // when the constructor returns.
        run();
        getAccessibleContext().setAccessibleDescription(
                AccessibilityMessages.getString("picto.keyboard.description"));
        getAccessibleContext().setAccessibleName(
                AccessibilityMessages.getString("picto.keyboard.name"));
    }

    public void run() {
        int maxX = 0;

        // Each entry is handled on its own inside try/catch, so a bad key or value is logged and
        // the remaining entries still become buttons.
        for (Enumeration enumeration = properties.keys(); enumeration
                .hasMoreElements();) {
            String key = (String) enumeration.nextElement();
            try {
                Matcher matcher = PATTERN.matcher(key);
                if (matcher.matches()) {
                    int x = Integer.valueOf(matcher.group(1));
                    maxX = x > maxX ? x : maxX;
                    int y = Integer.valueOf(matcher.group(2));
                    maxY = y > maxY ? y : maxY;

                    String value = properties.getProperty(key).trim();

                    // check if there is a space or a tab
                    int indexSpace = value.indexOf(' ');
                    int indexTab = value.indexOf('\t');
                    // Splits at the first space or tab. When both are present, min picks the
                    // earlier one, but it gives -1 when one is missing, so max then takes the one
                    // that was found; for "a.png\thello world" the split is at the tab, index 5.
                    int index = Math.min(indexSpace, indexTab);
                    if (index == -1) {
                        index = Math.max(indexSpace, indexTab);
                    }
                    // A value with no whitespace has an image but no sentence, so no button is
                    // made for it.
                    if (index == -1) {
                        LOG.warn("no sentence for key " + key);
                        continue;
                    }

                    String filename = value.substring(0, index).trim();
                    String sentence = value.substring(index).trim();

                    // The file name is resolved against the root directory and the image is loaded
                    // through its URL.
                    File file = new File(root, filename);
                    try {
                        ImageIcon icon = new ImageIcon(file.toURI().toURL());
                        PictoButton button = new PictoButton(sentence, icon);
                        button.setCoordinateX(x);
                        button.setCoordinateY(y);
                        buttons.add(button);

                        LOG.debug("created picto button for " + sentence
                                + " with icon " + icon + " - x = " + x + " - y = " + y);
                    } catch (MalformedURLException e) {
                        LOG.error("not a valid URL " + file);
                    }
                } else {
                    LOG.warn("not a valid key: " + key);
                }
            } catch (Exception e) {
                LOG.warn("problem while treating key " + key + ":"
                        + properties.getProperty(key), e);
            }
        }

        // Layout comes before grouping; both read the same buttons list built above.
        initialize(maxY - 1);

        initializeBlocks();
    }

    private void initialize(int lastY) {
        GridBagLayout gridBagLayout = new GridBagLayout();
        setLayout(gridBagLayout);
        setSize(new Dimension(422, 219));

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.insets = new Insets(1, 1, 1, 1);

        for (PictoButton button : buttons) {

            constraints.gridx = button.getCoordinateX();
            // inverse Y: start from above
            constraints.gridy = lastY - button.getCoordinateY();

            LOG.debug("adding " + button.getActionCommand() + " with layout "
                    + constraints.gridx + " - " + constraints.gridy);

            gridBagLayout.setConstraints(button, constraints);
            this.add(button);
        }
    }

    private void initializeBlocks() {
        // Rows come from a HashMap, so they are added to rollOvers in the map's iteration order,
        // which is not necessarily sorted by y.
        Map<Integer, List<PictoButton>> map = orderButtons();
        for (Integer key : map.keySet()) {
            BlockComposite composite = new BlockComposite();
            List<PictoButton> line = map.get(key);

            // Sorting by x puts each row's buttons in left-to-right order before they are cut into
            // blocks.
            Collections.sort(line, columnComparator);
            int colSize = line.size();
            int blockSize = BLOCK_SIZE;
            int remainder = colSize % blockSize;
            // When blocks of three would leave one button over, the size is recomputed: 7 buttons
            // give 7/2 = 3, 7 % 3 is still 1, so the size becomes 4, giving one block of 4 and 3
            // singles; 4 buttons give two blocks of 2. A one-button row keeps size 3, so the
            // quotient is 0 and the button goes in alone.
            if (remainder == 1 && colSize != 1) {
                blockSize = colSize / 2;

                // avoid leaving a single item as remainder
                if (colSize % blockSize == 1) {
                    blockSize++;
                }
                remainder = colSize % blockSize;
            }
            int quotient = colSize / blockSize;

            // first some blocks
            for (int i = 0; i < quotient; i++) {
                BlockComposite subComposite = new BlockComposite();
                for (int j = 0; j < blockSize; j++) {
                    subComposite.addComponent(line.get(i * blockSize + j));
                }
                composite.addComponent(subComposite);
            }

            // then some single elements
            for (int i = 0; i < remainder; i++) {
                // Buttons left after the full blocks are added straight to the row composite as
                // singles; 5 buttons give a block of 3 and then 2 singles.
                composite.addComponent(line.get(quotient * blockSize + i));
            }

            rollOvers.addComponent(composite);
        }
    }

    /**
     * Groups the buttons by row number y, keeping the order of the buttons list within each row.
     */
    private Map<Integer, List<PictoButton>> orderButtons() {
        Map<Integer, List<PictoButton>> map = new HashMap<Integer, List<PictoButton>>();

        for (PictoButton button : buttons) {
            Integer line = button.getCoordinateY();
            List<PictoButton> removeMe = null;
            List<PictoButton> list;
            if (map.containsKey(line)) {
                list = map.get(line);
            } else {
                list = new ArrayList<PictoButton>();
                map.put(line, list);
            }
            list.add(button);
        }

        return map;
    }

    /**
     * Orders buttons by column x only, so buttons with the same x compare equal.
     */
    private class ColumnComparator implements Comparator<PictoButton> {

        public int compare(PictoButton o1, PictoButton o2) {
            return Integer.valueOf(o1.getCoordinateX()).compareTo(
                    Integer.valueOf(o2.getCoordinateX()));
        }

    }

    public Block getMainBlock() {
        return rollOvers;
    }
}

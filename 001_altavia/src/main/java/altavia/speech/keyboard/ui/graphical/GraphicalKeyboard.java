package altavia.speech.keyboard.ui.graphical;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import altavia.speech.handi.block.Block;
import altavia.speech.handi.block.BlockComposite;
import altavia.speech.handi.block.BlockHighlighter;
import altavia.speech.keyboard.Board;

/**
 * swing implementation of a keyboard, composite of keys
 * 
 */
public class GraphicalKeyboard extends JPanel implements BlockHighlighter {
	
	private static final long serialVersionUID = 1L;
	
	/** the board the keyboard is based onto */
	private final Board board;
	
	/** the block composite containing the keyboard */
	final BlockComposite composite = new BlockComposite();
	
	/**
	 * default constructor, with the associated board
	 * @param board the board (not modifiable)
	 */
	public GraphicalKeyboard(Board board) {
		super(new GridBagLayout());
		this.board = board;
		this.setName(board.getId());
	}
	
	/**
	 * return the associated board
	 * @return the board
	 */
	public Board getBoard() {
		return board;
	}
	
	public Block getMainBlock() {
		return composite;
	}
	
	/**
	 * method need to be called after all keys have been added to framework
	 */
	public void initBlocks() {
		// Grid positions are 1-based, so gridx 1 and gridy 1 land in blocks[0][0]. A key outside
		// 1..width or 1..height throws, and every child must be a Block. A second call would add
		// every row again.
		final GridBagLayout layout = (GridBagLayout)getLayout();
		final int height = board.getHeight();
		final int width = board.getWidth();
		final Block[][] blocks = new Block[height][];
		for (int i=0;i<height;i++) {
			blocks[i]=new Block[width];
		}
		for (Component c : getComponents()) {
			final GridBagConstraints constraints = layout.getConstraints(c);
			// If two keys share a cell, the later child replaces the earlier one.
			blocks[constraints.gridy-1][constraints.gridx-1] = (Block) c;
		}
		for (int i=0; i<height; i++) {
			final Block[] line = blocks[i];
			List<Block> realLine = new ArrayList<Block>();
			for (int j=0; j<width; j++) {
				final Block current = line[j];
				if (current != null) {
					realLine.add(current);
				}
			}
			// Rows with no key are left out, so the composite only holds non-empty rows, from top
			// to bottom.
			if (!realLine.isEmpty()) {
				final BlockComposite lineComposite = new BlockComposite();
				for (Block b : realLine) {
					lineComposite.addComponent(b);
				}
				composite.addComponent(lineComposite);
			}
		}
	}

	/**
	 * set the keyboard visibility
	 * @param visible the keyboard visibility status
	 */
	public void startVisible(boolean visible) {
		board.setVisible(visible);
	}
}

/*
 * Groups child blocks into one node: highlighting reaches every child, and BlockRunner rolls over
 * the children instead of calling action.
 */
package altavia.speech.handi.block;

import java.util.ArrayList;
import java.util.List;

public class BlockComposite implements Block {

    private final transient List<Block> components = 
	new ArrayList<Block> (0);

    public void addComponent(final Block block) {
	// Adding null does nothing.
	if (block != null) {
	    components.add(block);
	}
    }
    
    public void removeComponent(final Block block) {
	components.remove(block);
    }
    
    public void highlight(final boolean highlight) {
	for (final Block comp : components) {
	    comp.highlight(highlight);
	}
    }
    
    public List<Block> getBlocks() {
	// The live list is returned, so changes made through it change the composite.
	return components;
    }

    /**
     * Empty, because BlockRunner.roll rolls over a composite's children before any action call.
     */
    public void action() {
    }
	
    @Override
	public String toString ()
    {
	// Prints at most the first ten children, so 25 children show only ten; an empty list prints
	// null.
	return "BlockS  [sub="
	    + (components != null && !components.isEmpty () ? components
	       .subList (0, Math.min (components.size (), 10)) : null) + "]";
    }

    /**
     * For a chain root, child, grandchild started at counter 0, the grandchild returns 2, the
     * child 2+1=3 and the root 3+0=3; a child equal to its parent is skipped.
     */
    private int getDepth(final Block comp, final int counter) {
	int max = 0;
	if (comp != null) {
	    final List<Block> children = comp.getBlocks();
	    for (final Block child : children) {
		if (child != null && child != comp) {
		    final int depth = getDepth(child, counter + 1);
		    max = Math.max(max, depth);
		}
	    }
	}
	return max + counter;
    }
}

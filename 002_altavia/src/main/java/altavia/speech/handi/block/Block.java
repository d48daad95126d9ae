/*
 * Node of the block tree that the controller highlights in turn; it reports its child blocks and
 * performs its action when chosen.
 */
package altavia.speech.handi.block;

import java.util.List;

public interface Block {

    void highlight(boolean highlight);
    
    List<Block> getBlocks();

    void action();
}

/*
 * Supplies the root block from which BlockRunner starts a roll-over.
 */
package altavia.speech.handi.block;

public interface BlockHighlighter {

    Block getMainBlock();
}

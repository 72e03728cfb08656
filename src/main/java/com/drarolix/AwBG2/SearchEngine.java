/*
 * Runs a time-limited minimax search with alpha-beta cutoffs over positions that a subclass
 * generates with generateMoves and scores with evaluate. initBuffers must run first: it fills a
 * ring of bufferCount preallocated blocks that acquireBuffer and acquireBoard hand out and
 * releaseBuffer takes back. searchBest scores each top-level move, directly or through
 * searchDepth, and copies the winner into result. searchDepth pairs a minimising level with an
 * inline maximising level below it. Each loop stops expanding once Clock.now() reaches implies,
 * but still releases every child block.
 */
package com.drarolix.AwBG2;

import unnamed.Clock;
import unnamed.NodeList;
import unnamed.Outcome;

public abstract class SearchEngine {
    public SearchEngine() {
        this.implies = 0;
        this.equiv = new SearchSlot[13];
    }
    
    /**
     * Subclass scoring hook; every call in this class passes the side stored by searchBest, so all
     * scores are from that one side's view.
     */
    public abstract int evaluate(ByteBlock position, int side);
    
    public abstract Outcome generateMoves(ByteBlock position, NodeList list, int depth, byte side, boolean detailed);
    
    /**
     * bufferCount must already be above zero, because the pool indices wrap modulo bufferCount and
     * every slot starts filled. boardBased picks Board instances sized columns by rows; otherwise
     * it picks flat blocks of rows*columns bytes.
     */
    public final Outcome initBuffers(final int rows, final int columns, final boolean boardBased) {
        this.rows = rows;
        this.columns = columns;
        this.side = 0;
        this.bestScore = -99999;
        this.nodeCount = 0;
        this.buffers = new ByteBlock[this.bufferCount];
        this.acquireIndex = 0;
        this.releaseIndex = 0;
        for (int i = 0; i < this.bufferCount; ++i) {
            if (boardBased) {
                this.buffers[i] = new Board(this.columns, this.rows);
            }
            else {
                this.buffers[i] = new ByteBlock(this.rows * this.columns);
            }
        }
        return Outcome.SUCCESS;
    }
    
    public final Outcome searchBest(final int depth, final ByteBlock position, final ByteBlock result, final byte side) {
        this.allocCount = 0;
        this.nodeCount = 0;
        this.side = side;
        int best = 0;
        this.bestScore = -99999;
        int now = Clock.now();
        this.implies = Clock.now() + 1000;
        final NodeList list = new NodeList();
        this.generateMoves(position, list, 0, this.side, true);
        final int size = list.size();
        this.nodeCount += size;
        // With a single move there is nothing to compare, so the loop is skipped and index 0 is
        // the choice.
        if (size != 1) {
            for (int j = 0; j < size; ++j) {
                if (now >= this.implies) {
                    break;
                }
                final ByteBlock candidate = (ByteBlock)list.elementAt(j);
                int score;
                if (depth == 0) {
                    score = this.evaluate(candidate, this.side);
                }
                else {
                    // Passing bestScore as alpha lets searchDepth stop expanding replies once one
                    // of them scores at or below the current best.
                    score = this.searchDepth(depth, candidate, this.bestScore, 99999);
                }
                // Replaces the best when the score is higher or differs from it by exactly one; at
                // depth zero an equal score also wins when Clock.random(100) returns at most 20.
                // For example, a best of 50 followed by a score of 49 makes the best 49 at index
                // j.
                if (score > this.bestScore || this.bestScore + 1 == score || this.bestScore - 1 == score || (depth == 0 && score == this.bestScore && Clock.random(100) <= 20)) {
                    best = j;
                    this.bestScore = score;
                }
                now = Clock.now();
            }
        }
        // An empty move list leaves size at 0, so the search returns FAILURE and result is left
        // unchanged.
        if (best != -1 && best < size && list.elementAt(best) != null) {
            final Object element = list.elementAt(best);
            if (element instanceof Board) {
                final Board board = (Board)element;
                final Board target = (Board)result;
                // Board candidates are copied cell by cell over rows by columns; plain blocks copy
                // the candidate's full length.
                for (int k = 0; k < this.rows; ++k) {
                    for (int l = 0; l < this.columns; ++l) {
                        target.cells[k][l] = board.cells[k][l];
                    }
                }
            }
            else if (element instanceof ByteBlock) {
                final ByteBlock block = (ByteBlock)element;
                System.arraycopy(block.data, 0, result.data, 0, block.getLength());
            }
            // Every candidate, the chosen one included, goes back to the pool once its content is
            // in result.
            for (int i = 0; i < size; ++i) {
                this.releaseBuffer((ByteBlock)list.elementAt(i));
            }
            list.removeAllElements();
            return Outcome.SUCCESS;
        }
        return Outcome.FAILURE;
    }
    
    /**
     * Minimising level: each reply lowers beta. The maximising level under it is written inline,
     * and that level recurses two plies lower.
     */
    private int searchDepth(final int depth, final ByteBlock node, final int alpha, int beta) {
        int now = Clock.now();
        if (depth == 0) {
            int score;
            // A leaf equal to the root's best gets a random +1 here, while a leaf at the inline
            // maximising level gets -1, so ties are nudged in opposite directions.
            if ((score = this.evaluate(node, this.side)) == this.bestScore && Clock.random(100) <= 20) {
                ++score;
            }
            return score;
        }
        final NodeList list = new NodeList();
        this.generateMoves(node, list, 0, this.side, false);
        final int size = list.size();
        this.nodeCount += size;
        for (int j = 0; j < size; ++j) {
            // After the deadline or a cutoff (alpha >= beta), the child is not searched, but the
            // loop continues so every child buffer is still released.
            if (now < this.implies) {
                if (alpha < beta) {
                    // the maximising level below this node is expanded here in place
                    final ByteBlock child = (ByteBlock)list.elementAt(j);
                    final int childBeta = beta;
                    int childAlpha = alpha;
                    final int childDepth = depth - 1;
                    int childNow = Clock.now();
                    int childScore;
                    if (childDepth == 0) {
                        int evaluate;
                        if ((evaluate = this.evaluate(child, this.side)) == this.bestScore && Clock.random(100) <= 20) {
                            --evaluate;
                        }
                        childScore = evaluate;
                    }
                    else {
                        final NodeList childList = new NodeList();
                        this.generateMoves(child, childList, 0, this.side, true);
                        final int childSize = childList.size();
                        this.nodeCount += childSize;
                        for (int k = 0; k < childSize; ++k) {
                            if (childNow < this.implies) {
                                if (childAlpha < childBeta) {
                                    final int score = this.searchDepth(childDepth - 1, (ByteBlock)childList.elementAt(k), childAlpha, childBeta);
                                    if (score > childAlpha) {
                                        childAlpha = score;
                                    }
                                }
                                childNow = Clock.now();
                            }
                            this.releaseBuffer((ByteBlock)childList.elementAt(k));
                        }
                        childList.removeAllElements();
                        // A reply with no moves of its own scores evaluate plus 100 per remaining
                        // ply; with childDepth 2 and evaluate 30 that is 230. The same rule
                        // applies to this node below.
                        if (childSize == 0) {
                            childScore = this.evaluate(child, this.side) + childDepth * 100;
                        }
                        else {
                            childScore = childAlpha;
                        }
                    }
                    if (childScore < beta) {
                        beta = childScore;
                    }
                }
                now = Clock.now();
            }
            this.releaseBuffer((ByteBlock)list.elementAt(j));
        }
        list.removeAllElements();
        if (size == 0) {
            return this.evaluate(node, this.side) + depth * 100;
        }
        return beta;
    }
    
    /**
     * Takes the block at acquireIndex, empties that slot, marks the block in use and advances the
     * index with wraparound. It returns null when releaseBuffer has not yet refilled that slot.
     */
    protected final ByteBlock acquireBuffer() {
        ++this.allocCount;
        if (this.buffers[this.acquireIndex] != null) {
            final ByteBlock byteBlock = this.buffers[this.acquireIndex];
            byteBlock.flag = true;
            this.buffers[this.acquireIndex] = null;
            ++this.acquireIndex;
            if (this.acquireIndex >= this.bufferCount) {
                this.acquireIndex = 0;
            }
            return byteBlock;
        }
        return null;
    }
    
    protected final Board acquireBoard() {
        if (this.buffers[this.acquireIndex] != null) {
            final Board board = (Board)this.buffers[this.acquireIndex];
            board.flag = true;
            this.buffers[this.acquireIndex] = null;
            ++this.acquireIndex;
            if (this.acquireIndex >= this.bufferCount) {
                this.acquireIndex = 0;
            }
            // Keeps the peak count of outstanding boards: with 8 slots, acquireIndex 5 and
            // releaseIndex 2, that count is (5-2+8)%8 = 3.
            final int allocCount = (this.acquireIndex - this.releaseIndex + this.bufferCount) % this.bufferCount;
            if (this.allocCount < allocCount) {
                this.allocCount = allocCount;
            }
            return board;
        }
        return null;
    }
    
    /**
     * Puts the block back at releaseIndex and advances that index; if the slot is still filled,
     * the block is not stored.
     */
    private void releaseBuffer(final ByteBlock byteBlock) {
        if (this.buffers[this.releaseIndex] == null) {
            byteBlock.flag = false;
            this.buffers[this.releaseIndex] = byteBlock;
            ++this.releaseIndex;
            if (this.releaseIndex >= this.bufferCount) {
                this.releaseIndex = 0;
            }
        }
    }
    
    private int rows;
    private int columns;
    private byte side;
    private int bestScore;
    private int nodeCount;
    private int allocCount;
    private int releaseIndex;
    private int acquireIndex;
    private ByteBlock[] buffers;
    private int implies;
    private static boolean kind;
    private SearchSlot[] equiv;
    int bufferCount;
}

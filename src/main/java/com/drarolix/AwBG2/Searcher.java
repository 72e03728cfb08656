/*
 * Searches board states within a time budget, with subclasses supplying expand to generate child
 * boards and evaluate to score them. setup() must follow setting capacity, since it fills a
 * ring-buffer pool of that size. takeNode and takeGridNode pop that pool at head, and recycle
 * refills it at tail. search() scores each root move, directly or through searchBranch, then
 * copies the best into target.
 */
package com.drarolix.AwBG2;

import unnamed.ItemList;
import unnamed.Outcome;
import unnamed.Random;

public abstract class Searcher {
	private int deadline = 0;
	private static boolean initialized = false;

	// Pool support
	private BoardData[] buffers;
	int capacity;
	private int head, tail;

	private int width, height;
	private byte player;
	private int bestScore;
	private int nodeCount;
	private int visits;

	private SearchSlot[] slots = new SearchSlot[13];

	/**
	 * trackUpdates picks the node shape: Board objects built as height by width, or flat BoardData
	 * of width * height entries.
	 */
	public final Outcome setup(int width, int height, boolean trackUpdates) {
		this.width = width;
		this.height = height;

		player = 0;
		bestScore = -99999;
		nodeCount = 0;

		buffers = new BoardData[capacity];
		head = tail = 0;
		for (int i = 0; i < capacity; i++) {
			if (trackUpdates) {
				buffers[i] = new Board(height, width);
			}

			else {
				buffers[i] = new BoardData(width * height);
			}
		}
		return Outcome.OK;
	}

	public final Outcome search(final int depth, final BoardData source,
			final BoardData target, final byte player) {
		int n;

		visits = 0;
		nodeCount = 0;
		this.player = player;

		int now;
		bestScore = -99999;

		int count = 0, bestIndex = 0;
		int mx = 0;
		int neg = 99999;
		now = Random.getCentiseconds();
		// Root moves stop being scored once Random.getCentiseconds() passes this deadline, and
		// moves not reached are never chosen.
		deadline = Random.getCentiseconds() + 1000;

		ItemList moves;
		BoardData b;

		moves = new ItemList();
		expand(source, moves, 0, player, true);
		count = moves.size();
		nodeCount += count;

		if (count == 1) {
			mx = 0; // Only 1 legal move available
		}

		else {
			bestIndex = 0;
			for (int i = 0; i < count && now < deadline; i++) {
				b = (BoardData) moves.elementAt(i);
				if (depth == 0) {
					n = evaluate(b, player);
				}

				else {
					n = searchBranch(depth, b, bestScore, neg);
				}

				// A score higher than the best, or within one point of it either way, replaces the
				// best. At depth 0, exact ties are also broken at random.
				if (n > bestScore || bestScore + 1 == n || bestScore - 1 == n
						|| (depth == 0 && n == bestScore && Random.nextInt(100) <= 20)) {

					bestIndex = i;
					bestScore = n;
				}

				now = Random.getCentiseconds();
			}

			mx = bestIndex;
		}

		// With no legal moves, count is 0, so mx = 0 fails the bound check and FAILED is returned.
		if (mx == -1 || mx >= count || moves.elementAt(mx) == null) {
			return Outcome.FAILED;
		}

		else {
			b = (BoardData) moves.elementAt(mx);
			if (b instanceof Board) {
				Board grid = (Board) b;
				Board dest = (Board) target;

				for (int j = 0; j < width; j++) {
					for (int k = 0; k < height; k++) {
						dest.cells[j][k] = grid.cells[j][k];
					}
				}
			}

			else if (b instanceof BoardData) {
				System.arraycopy(b.data, 0, target.data, 0, b.size());
			}

			// Give every generated node back to the pool
			for (count = 0; count < moves.size(); count++) {
				recycle((BoardData) moves.elementAt(count));
			}

			moves.removeAllElements();
			return Outcome.OK;
		}
	}

	public abstract int evaluate(BoardData state, int player);

	public abstract Outcome expand(BoardData state, ItemList moves,
			int depth, byte player, boolean ownMove);

	// Minimising level; the maximising reply level is written inline
	private int searchBranch(final int depth, final BoardData state,
			final int alpha0, int beta) {
		int n;
		int av, now = Random.getCentiseconds();

		// Each call covers two plies. Children of state form a minimising level, and each child's
		// replies (expand with ownMove true) are maximised by recursing with depth - 2. A state
		// without moves scores evaluate + depth * 100.
		if (depth == 0) {
			av = evaluate(state, player);

			// Leaf ties with the root's best score are randomly nudged, up here and down on the
			// reply level, to vary the choice.
			if (av == bestScore && Random.nextInt(100) <= 20) {
				av++;
			}
			return av;
		}

		int v;
		ItemList moves, mvs;
		BoardData b;

		moves = new ItemList();
		expand(state, moves, 0, player, false);

		int num = moves.size();
		nodeCount += num;
		for (int i = 0; i < num; i++) {
			if (now < deadline) {
				// Once a child scores at or below alpha0, beta drops to meet it, and the remaining
				// children are skipped but still returned to the pool.
				if (alpha0 < beta) {
					b = (BoardData) moves.elementAt(i);
					int alpha = alpha0;
					int replyTime = Random.getCentiseconds();
					n = depth - 1;

					if (n == 0) {
						v = evaluate(b, player);
						if (v == bestScore && Random.nextInt(100) <= 20) {
							v--;
						}
					}

					else {
						mvs = new ItemList();
						expand(b, mvs, 0, player, true);
						av = mvs.size();
						nodeCount += av;
						for (int j = 0; j < av; j++) {
							if (replyTime < deadline) {
								int si;
								if (alpha < beta
										&& (si = searchBranch(n - 1, (BoardData) mvs.elementAt(j), alpha, beta)) > alpha) {
									alpha = si;
								}
								replyTime = Random.getCentiseconds();
							}
							recycle((BoardData) mvs.elementAt(j));
						}

						mvs.removeAllElements();

						// A child with no replies scores evaluate plus n * 100 instead of the
						// untouched alpha.
						if (av == 0) {
							v = evaluate(b, player) + n * 100;
						}

						else {
							v = alpha;
						}
					}

					if (v < beta) {
						beta = v;
					}
				}

				now = Random.getCentiseconds();
			}

			recycle((BoardData) moves.elementAt(i));
		}

		moves.removeAllElements();

		if (num == 0) {
			av = evaluate(state, player);

			return av + depth * 100;
		}

		return beta;
	}

	/**
	 * Returns null when the head slot is empty, meaning every pooled node is out.
	 */
	protected final BoardData takeNode() {
		visits++;
		BoardData bd;

		if (buffers[head] != null) {
			bd = buffers[head];
			bd.loaded = true;
			buffers[head] = null;

			head++;

			if (head >= capacity) {
				head = 0;
			}
			return bd;
		}

		return null;
	}

	/**
	 * Casts to Board, so the pool must come from setup with trackUpdates true. It also raises
	 * visits to the number of nodes out: capacity 8, head 3 and tail 6 give (3 - 6 + 8) % 8 = 5.
	 */
	protected final Board takeGridNode() {
		int size;
		Board bd;

		if (buffers[head] != null) {
			bd = (Board) buffers[head];
			bd.loaded = true;
			buffers[head] = null;

			head++;

			if (head >= capacity) {
				head = 0;
			}

			// Track the largest number of nodes in use
			size = (head - tail + capacity) % capacity;
			if (visits < size) {
				visits = size;
			}

			return bd;
		}
		return null;
	}

	/**
	 * Stores the node only if the tail slot is free; otherwise the pool does not keep it.
	 */
	private void recycle(final BoardData bd) {
		if (buffers[tail] == null) {
			bd.loaded = false;
			buffers[tail] = bd;

			tail++;

			if (tail >= capacity) {
				tail = 0;
			}
		}
	}
}// Searcher

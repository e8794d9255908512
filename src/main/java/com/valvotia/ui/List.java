/*
 * Tracks the scroll window and selection of a vertical text list of size items, showing at most
 * visibleCount rows. selectedIndex is the absolute item, selectedRow is its row inside the window,
 * and firstVisible..lastVisible are the items shown. Navigation keeps selectedIndex equal to
 * firstVisible + selectedRow, and all four fields are -1 when the list is empty. selectNext and
 * selectPrevious wrap at the ends, setSize adjusts the window when the count changes, and draw
 * renders from these fields.
 */
package com.valvotia.ui;

import com.game.engine.graphics.Graphics;

public class List {

	int selectedRow;

	int selectedIndex;

	int firstVisible;

	int lastVisible;

	String name;

	String hint;

	int visibleCount;

	int size;

	int listWidth;

	int listHeight;

	/**
	 * A null or empty name becomes a default and a null hint becomes empty; init then puts the
	 * selection at the top.
	 */
	public List(String name, String hint, int visibleCount, int size,
			int listWidth, int listHeight) {
		this.name = name;
		this.hint = hint;
		this.visibleCount = visibleCount;
		this.size = size;
		this.listWidth = listWidth;
		this.listHeight = listHeight;
		if (this.name == null || this.name.length() == 0) {
			this.name = "ListDefaultName";
		}
		if (this.hint == null) {
			this.hint = "";
		}
		init();
	}

	private boolean isScrollable() {
		return size > visibleCount;
	}

	/**
	 * Resets to the top: item 0 is selected in row 0, and the window covers min(size,
	 * visibleCount) items. For example, size 10 with visibleCount 4 shows items 0..3.
	 */
	private void init() {
		if (isEmpty()) {
			selectedRow = -1;
			selectedIndex = -1;
			firstVisible = -1;
			lastVisible = -1;
		} else {
			selectedRow = 0;
			selectedIndex = 0;
			firstVisible = 0;
			lastVisible = size > visibleCount ? visibleCount - 1 : size - 1;
		}
	}

	/**
	 * Adjusts the window after the item count changes. A list that was empty starts at its first
	 * item, and the window of a list that fitted grows with it. Shrinking steps the selection back
	 * by one, so this assumes the count changes by one at a time.
	 */
	public void setSize(int size) {
		boolean wasFitting = false;
		boolean isShrinking = false;
		if (this.size != size) {
			wasFitting = this.size <= visibleCount;
			isShrinking = this.size > size;
			this.size = size;
			// A list that is now empty, or that had no selection because it was empty, restarts
			// from init.
			if (size <= 0 || selectedIndex < 0) {
				init();
			} else if (isShrinking) {
				if (wasFitting) {
					if (selectedIndex > 0) {
						selectedIndex--;
					}
					if (selectedRow > 0) {
						selectedRow--;
					}
					// When every item was already visible, the window simply ends at the new last
					// item.
					lastVisible = size - 1;
					return;
				}
				// In a scrolled list the window and the selection both step back one, so the
				// selected row stays put; at the top nothing moves.
				if (firstVisible != 0) {
					selectedIndex--;
					firstVisible--;
					lastVisible--;
				}
			} else if (wasFitting) {
				lastVisible = size > visibleCount ? visibleCount - 1 : size - 1;
			}
		}
	}

	/**
	 * drawInfo[1] and [2] give the top-left corner, and [3] and [4] the width and height; rows are
	 * one font height apart. An empty list draws a red placeholder centred in the area. Otherwise
	 * the selected row gets a black bar and the selected item red text, with other items in white.
	 * items must hold at least lastVisible + 1 entries.
	 */
	public void draw(Graphics g, String[] items, int[] drawInfo) {
		if (isEmpty()) {
			g.setColor(0xff0000);
			g.drawString("\u7a7a", drawInfo[1] + (drawInfo[3] >> 1), drawInfo[2]
					+ (drawInfo[4] >> 1), 0);
		} else {
			int visible_ = getFirstVisible();
			int last = getLastVisible();
			int rowIdx = 0;
			int selRow = getSelectedRow();
			int selIdx = getSelectedIndex();
			while (visible_ <= last) {
				if (rowIdx == selRow) {
					g.setColor(0x000000);
					g.fillRect(drawInfo[1], drawInfo[2]
							+ g.getFont().getHeight() * rowIdx, drawInfo[3],
							g.getFont().getHeight());
				}
				if (visible_ == selIdx) {
					g.setColor(0xff0000);
				} else {
					g.setColor(0xffffff);
				}
				g.drawString(items[visible_], drawInfo[1], drawInfo[2]
						+ g.getFont().getHeight() * rowIdx, 0);
				rowIdx++;
				visible_++;
			}
		}
	}

	public int getSelectedRow() {
		return selectedRow;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public int getFirstVisible() {
		return firstVisible;
	}

	public int getLastVisible() {
		return lastVisible;
	}

	/**
	 * Moves down one item, scrolling the window when the selection is already on the bottom row;
	 * from the last item it wraps to the top. Returns false only for an empty list.
	 */
	public boolean selectNext() {
		boolean hasSelection = false;
		if (!isEmpty()) {
			if (selectedIndex < size - 1) {
				selectedIndex++;
				if (selectedRow < visibleCount - 1) {
					selectedRow++;
				} else if (isScrollable()) {
					firstVisible++;
					lastVisible++;
				}
			} else {
				selectedIndex = 0;
				selectedRow = 0;
				if (isScrollable()) {
					firstVisible = 0;
					lastVisible = size > visibleCount ? visibleCount - 1
							: size - 1;
				}
			}
			hasSelection = true;
		}
		return hasSelection;
	}

	/**
	 * Moves up one item, scrolling when on the top row; from the first item it wraps to the last.
	 * For example, size 10 with visibleCount 4 ends at index 9 in row 3, showing items 6..9.
	 * Returns false only for an empty list.
	 */
	public boolean selectPrevious() {
		boolean hasSelection;
		if (isEmpty()) {
			hasSelection = false;
		} else {
			if (selectedIndex > 0) {
				selectedIndex--;
				if (selectedRow > 0) {
					selectedRow--;
				} else if (isScrollable()) {
					firstVisible--;
					lastVisible--;
				}
			} else {
				selectedIndex = size - 1;
				selectedRow = size > visibleCount ? visibleCount - 1 : size - 1;
				if (isScrollable()) {
					firstVisible = size - visibleCount;
					lastVisible = size - 1;
				}
			}
			hasSelection = true;
		}
		return hasSelection;
	}

	public int getSize() {
		return size;
	}

	public boolean isEmpty() {
		return size <= 0;
	}
}

package de.gallevan.awt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Hashtable;

/**
 * Places components in the cells of a table. A row or column has a fixed size, a relative weight,
 * both, or neither: the weights share what is left once fixed sizes and lines are taken, and one
 * with neither takes the largest preferred size of its components. A line is the gap before a row
 * or column; the one at index rows (cols) is the gap after the last.
 */
public class TableLayout implements LayoutManager, Serializable {
	private int[] theColWidth, theRowHeight;

	private int[] theColRel, theRowRel;

	private int[] theColLine, theRowLine;

	/** Component to {row, col, rowjoin, coljoin} */
	private Hashtable<Component, int[]> theCells = new Hashtable<Component, int[]>();

	public TableLayout(final int rows, final int cols) {
		theColWidth = new int[cols];
		theRowHeight = new int[rows];
		// -1: no fixed size
		Arrays.fill(theColWidth, -1);
		Arrays.fill(theRowHeight, -1);
		theColRel = new int[cols];
		theRowRel = new int[rows];
		theColLine = new int[cols + 1];
		theRowLine = new int[rows + 1];
	}

	public void addComponent(final Component comp, final int row, final int col) {
		addComponent(comp, row, col, 1, 1);
	}

	public void addComponent(final Component comp, final int row, final int col, final int rowjoin, final int coljoin) {
		theCells.put(comp, new int[] { row, col, rowjoin, coljoin });
	}

	public void setColWidth(final int col, final int width) {
		theColWidth[col] = width;
	}

	public void setRowHeight(final int row, final int height) {
		theRowHeight[row] = height;
	}

	public void setColRel(final int col, final int weight) {
		theColRel[col] = weight;
	}

	public void setRowRel(final int row, final int weight) {
		theRowRel[row] = weight;
	}

	public void setColLine(final int col, final int width) {
		theColLine[col] = width;
	}

	public void setRowLine(final int row, final int height) {
		theRowLine[row] = height;
	}

	@Override
	public void addLayoutComponent(final String name, final Component comp) {
	}

	@Override
	public void removeLayoutComponent(final Component comp) {
		theCells.remove(comp);
	}

	/**
	 * The largest preferred width (axis 1) or height (axis 0) of the components that lie in one
	 * row or column only.
	 */
	private int[] preferred(final Container parent, final int axis, final int n) {
		final int[] pref = new int[n];
		for (final Component comp : parent.getComponents()) {
			final int[] cell = theCells.get(comp);
			if (cell != null && cell[2 + axis] == 1) {
				final Dimension d = comp.getPreferredSize();
				final int i = cell[axis];
				pref[i] = Math.max(pref[i], axis == 0 ? d.height : d.width);
			}
		}
		return pref;
	}

	private static int[] sizes(final int[] fix, final int[] rel, final int[] line, final int[] pref, final int avail) {
		final int[] size = new int[fix.length];
		int left = avail;
		int relsum = 0;
		for (final int l : line) {
			left -= l;
		}
		for (int i = 0; i < size.length; i++) {
			size[i] = fix[i] >= 0 ? fix[i] : rel[i] > 0 ? 0 : pref[i];
			left -= size[i];
			relsum += rel[i];
		}
		for (int i = 0; left > 0 && relsum > 0 && i < size.length; i++) {
			size[i] += left * rel[i] / relsum;
		}
		return size;
	}

	private static int sum(final int[] fix, final int[] line, final int[] pref) {
		int sum = 0;
		for (int i = 0; i < fix.length; i++) {
			sum += fix[i] >= 0 ? fix[i] : pref[i];
		}
		for (final int l : line) {
			sum += l;
		}
		return sum;
	}

	@Override
	public Dimension preferredLayoutSize(final Container parent) {
		final Insets in = parent.getInsets();
		return new Dimension(
				sum(theColWidth, theColLine, preferred(parent, 1, theColWidth.length)) + in.left + in.right,
				sum(theRowHeight, theRowLine, preferred(parent, 0, theRowHeight.length)) + in.top + in.bottom);
	}

	@Override
	public Dimension minimumLayoutSize(final Container parent) {
		final Insets in = parent.getInsets();
		return new Dimension(sum(theColWidth, theColLine, new int[theColWidth.length]) + in.left + in.right,
				sum(theRowHeight, theRowLine, new int[theRowHeight.length]) + in.top + in.bottom);
	}

	/**
	 * The start of each row or column.
	 */
	private static int[] starts(final int[] size, final int[] line, final int start) {
		final int[] pos = new int[size.length];
		int p = start;
		for (int i = 0; i < size.length; i++) {
			p += line[i];
			pos[i] = p;
			p += size[i];
		}
		return pos;
	}

	@Override
	public void layoutContainer(final Container parent) {
		final Insets in = parent.getInsets();
		final int[] colsize = sizes(theColWidth, theColRel, theColLine, preferred(parent, 1, theColWidth.length),
				parent.getWidth() - in.left - in.right);
		final int[] rowsize = sizes(theRowHeight, theRowRel, theRowLine, preferred(parent, 0, theRowHeight.length),
				parent.getHeight() - in.top - in.bottom);
		final int[] x = starts(colsize, theColLine, in.left);
		final int[] y = starts(rowsize, theRowLine, in.top);
		for (final Component comp : parent.getComponents()) {
			final int[] cell = theCells.get(comp);
			if (cell != null) {
				final int lastrow = cell[0] + cell[2] - 1;
				final int lastcol = cell[1] + cell[3] - 1;
				comp.setBounds(x[cell[1]], y[cell[0]], x[lastcol] + colsize[lastcol] - x[cell[1]],
						y[lastrow] + rowsize[lastrow] - y[cell[0]]);
			}
		}
	}
}

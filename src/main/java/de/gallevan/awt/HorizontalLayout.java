/*
 * Places a container's components left to right, each at a fixed pixel width or at a share of the
 * leftover width in proportion to its relative value. The widths are kept in a table keyed by
 * component and filled by setFixWidth, setRelWidth or a named add. layoutContainer reads that
 * table twice: first to sum fixed widths, gaps and relative values, then to assign bounds.
 */
package de.gallevan.awt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;
import java.util.Hashtable;

/*
 ** A Layout Manager, which gives components a 
 ** specific width (e.g. 40, depending on the parameter
 ** in the setFixWidth(Component, int) or
 ** setRelWidth(Component, int) method) and
 ** an arbitrary hight. The horizontal gap between
 ** the components is also arbitrary.
 */
public class HorizontalLayout implements LayoutManager, Serializable {
	/**
	 * Maps each component to its HWidth; a later setter call for the same component replaces the
	 * earlier entry.
	 */
	private Hashtable htable;
	private int hgap;
	private int vgap;
	/**
	 * Zero or less makes components fill the parent's inner height minus both vertical gaps.
	 */
	private int height = 0;

	public HorizontalLayout() {
		htable = new Hashtable();
		hgap = 0;
		vgap = 0;
	}

	public void setHeight(int h) {
		height = h;
	}

	public int getHeight() {
		return height;
	}

	public int getHgap() {
		return hgap;
	}

	public void setHgap(int hgap) {
		this.hgap = hgap;
	}

	public int getVgap() {
		return vgap;
	}

	public void setVgap(int vgap) {
		this.vgap = vgap;
	}

	public void setRelWidth(Component comp, int w) {
		htable.put(comp, new RelativeWidth(w));
	}

	public void setFixWidth(Component comp, int w) {
		htable.put(comp, new FixWidth(w));
	}

	@Override
	public void addLayoutComponent(String name, Component comp) {
		htable.put(comp, new RelativeWidth(10));
	}

	@Override
	public void removeLayoutComponent(Component comp) {
		htable.remove(comp);
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		return new Dimension(10, height);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return new Dimension(1, 1);
	}

	@Override
	public void layoutContainer(Container parent) {
		int ncomponents = parent.getComponentCount();
		int relsum = 0;
		// Starts with one gap before the first component; each component adds one more gap after
		// it.
		int fixlength = hgap;

		for (int i = 0; i < ncomponents; i++) {
			HWidth width = (HWidth) htable.get(parent.getComponent(i));
			// Components with no entry get no bounds but still take up a gap.
			if ((width != null) && width.isFix()) {
				fixlength += width.getValue();
			} else if (width != null) {
				relsum += width.getValue();
			}
			fixlength += hgap;
		}

		Insets insets = parent.getInsets();
		// Only the top and bottom insets are subtracted; the width calculation uses the full
		// parent width.
		int pw = parent.getSize().width;
		int ph = parent.getSize().height - (insets.top + insets.bottom);

		int comp_height;

		if (height <= 0) {
			comp_height = ph - 2 * vgap;
		} else {
			comp_height = height;
		}

		int comp_width;

		int xpos = hgap;
		for (int i = 0; i < ncomponents; i++) {

			HWidth width = (HWidth) htable.get(parent.getComponent(i));
			if ((width != null) && width.isFix()) {
				parent.getComponent(i).setBounds(xpos, vgap, width.getValue(), comp_height);
				xpos += width.getValue();
			} else if (width != null) {
				// Example: with width 500, hgap 5, one fixed 100 and relatives 10 and 30,
				// fixlength is 120 and relsum 40, so the widths are 95 and 285. This branch runs
				// only when relsum is above zero. Integer division can leave a few pixels unused
				// on the right.
				comp_width = (pw - fixlength) * width.getValue() / relsum;
				parent.getComponent(i).setBounds(xpos, vgap, comp_width, comp_height);
				xpos += comp_width;
			}
			xpos += hgap;
		}
	}

	public String toString() {
		return getClass().getName();
	}
}

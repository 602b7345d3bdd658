/*
 * A lightweight container laid out by its own TableLayout, which can be reached through the public
 * field or getTableLayout.
 */
package de.gallevan.awt;

import java.awt.Component;

import javax.swing.JComponent;

public class JTableComponent extends JComponent {
	public TableLayout theLayout;

	public JTableComponent(final int rowcounter, final int colcounter) {
		theLayout = new TableLayout(rowcounter, colcounter);
		setLayout(theLayout);
	}

	public void insertComp(final Component comp, final int row, final int col) {
		insertComp(comp, row, col, 1, 1);
	}

	public void insertComp(final Component comp, final int row, final int col, final int rowjoin, final int coljoin) {
		// Records the cell, and how many rows and columns it spans, with the layout, then adds the
		// component as a child.
		theLayout.addComponent(comp, row, col, rowjoin, coljoin);
		add(comp);
	}

	public TableLayout getTableLayout() {
		return theLayout;
	}
}

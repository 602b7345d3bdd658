/*
 * Lays components out on a grid with thin spacer rows and columns between and around them, and
 * widens each content column to fit its widest component.
 */
package de.gallevan.awt;

import java.awt.Component;

public class GridButton extends JTableComponent {
	int[] theMaxWidth;

	public GridButton(final int rowcounter, final int colcounter) {
		// Example: 2 rows and 3 columns become a 5 by 7 table, where even indices are spacers and
		// odd ones hold components.
		super(rowcounter * 2 + 1, colcounter * 2 + 1);
		theMaxWidth = new int[colcounter];
		for (int i = 0; i <= colcounter * 2 + 1; i += 2) {
			theLayout.setColRel(i, 100);
			theLayout.setColWidth(i, 5);
		}
		for (int i = 0; i <= rowcounter * 2 + 1; i += 2) {
			theLayout.setRowRel(i, 100);
			theLayout.setRowHeight(i, 2);
		}
	}

	public void insertComp(final Component comp, final int row, final int col) {
		insertComp(comp, row * 2 + 1, col * 2 + 1, 1, 1);
		// The stored width only grows, and col must be below colcounter.
		theMaxWidth[col] = Math.max(theMaxWidth[col], comp.getPreferredSize().width);
		theLayout.setColWidth(col * 2 + 1, theMaxWidth[col]);
	}

}

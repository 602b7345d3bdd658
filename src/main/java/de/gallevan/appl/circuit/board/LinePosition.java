/*
 * Pairs a board cell, given as x and y, with the Line it belongs to.
 */
package de.gallevan.appl.circuit.board;

import java.io.Serializable;

public class LinePosition implements Serializable {
	private static final long serialVersionUID = 3178250694485771467L;
	public int theX;
	public int theY;
	public Line theLine;

	public LinePosition(Line line, int x, int y) {
		theLine = line;
		theX = x;
		theY = y;
	}
}

/*
 * A connection from one pin of one part to one pin of another, with an optional ordered list of
 * board cells that the track is forced through. Matching ignores direction: symEquals and
 * isConnect compare both ends in either orientation, using part identity. A bus end is drawn at
 * the bus's own position instead of at a pin. addForcePosition keeps the forced cells ordered
 * along the path from pin 1 to pin 2. setForbidForcePos and resetForbidForcePos set and clear
 * those cells in the board's forbidden grid.
 */
package de.gallevan.appl.circuit.board;

import de.gallevan.appl.circuit.editor.common.HGraphics;

import java.io.Serializable;
import java.util.ArrayList;

public class Line implements Serializable {
	private static final long serialVersionUID = -630943158833392399L;
	public ElectricPart theEP1;
	public int thePin1;
	public ElectricPart theEP2;
	public int thePin2;
	/**
	 * Stays null until the first addForcePosition, and every method treats null as an empty list.
	 */
	public ArrayList<BoardPosition> theForcePositions;

	public Line(ElectricPart ep1, int pin1, ElectricPart ep2, int pin2) {
		theEP1 = ep1;
		thePin1 = pin1;
		theEP2 = ep2;
		thePin2 = pin2;
	}

	public Line() {
	}

	/**
	 * Parts are compared by identity, so a reversed line with swapped pins still counts as equal.
	 */
	public boolean symEquals(Line line) {
		if (line.theEP1 == theEP1 && line.theEP2 == theEP2 && line.thePin1 == thePin1 && line.thePin2 == thePin2) return true;
		if (line.theEP1 == theEP2 && line.theEP2 == theEP1 && line.thePin1 == thePin2 && line.thePin2 == thePin1) return true;
		return false;
	}

	public String toString() {
		return "Line(e1=" + theEP1.getProductName() + theEP1.thePartNo + ", p1=" + thePin1 + ", e2=" + theEP2.getProductName() + theEP2.thePartNo + ", p2=" + thePin2 + forceString() + ")";
	}

	private String forceString() {
		if (theForcePositions == null) return "";
		return ", fl=" + theForcePositions.size();
	}

	/**
	 * The offset of 5 draws through the middle of each 10-unit cell, so cell (2,3) maps to point
	 * (25,35).
	 */
	public void draw(HGraphics g2) {
		int offset = 5;
		int[] pos = new int[2];
		int x1 = 0, y1 = 0;
		if (theEP1.isBus()) {
			pos[0] = theEP1.getXPos();
			pos[1] = theEP1.getYPos();
		} else {
			theEP1.getPinRasterPos(thePin1, pos);
		}
		x1 = pos[0];
		y1 = pos[1];

		if (theEP2.isBus()) {
			pos[0] = theEP2.getXPos();
			pos[1] = theEP2.getYPos();
		} else {
			theEP2.getPinRasterPos(thePin2, pos);
		}

		g2.drawLine(x1 * 10 + offset, y1 * 10 + offset, pos[0] * 10 + offset, pos[1] * 10 + offset);
	}

	public void swap() {
		ElectricPart ep = theEP1;
		theEP1 = theEP2;
		theEP2 = ep;

		int p = thePin1;
		thePin1 = thePin2;
		thePin2 = p;
	}

	/**
	 * True when the lines share at least one part-and-pin endpoint, whichever end of either line
	 * it is.
	 */
	public boolean isConnect(Line line) {
		if (line.theEP1 == theEP1 && line.thePin1 == thePin1) return true;
		if (line.theEP1 == theEP2 && line.thePin1 == thePin2) return true;
		if (line.theEP2 == theEP1 && line.thePin2 == thePin1) return true;
		if (line.theEP2 == theEP2 && line.thePin2 == thePin2) return true;
		return false;
	}

	/**
	 * After the first point, each gap along the path (pin 1 to the first force cell, between
	 * neighbours, last force cell to pin 2) is scored by the sum of the new point's distances to
	 * the gap's two ends. The point goes into the lowest-scoring gap.
	 */
	public void addForcePosition(int x, int y) {
		if (theForcePositions == null) {
			theForcePositions = new ArrayList<BoardPosition>();
		}
		if (theForcePositions.size() == 0) {
			theForcePositions.add(new BoardPosition(x, y));
			return;
		}

		// insert the new position where the detour through it is shortest
		int[] pos = new int[2];
		theEP1.getPinRasterPos(thePin1, pos);
		double len_from = distance(pos, x, y);

		// A huge starting value lets the first gap set the best score.
		double best_len = 10000000000.0;
		int best_i = 0;
		for (int i = 0; i < theForcePositions.size(); i++) {
			BoardPosition bp = theForcePositions.get(i);
			pos[0] = bp.theX;
			pos[1] = bp.theY;

			double len_to = distance(pos, x, y);
			if (best_len > (len_to + len_from)) {
				// Inserting at index i puts the new point just before force position i, in the gap
				// that ends there.
				best_i = i;
				best_len = (len_to + len_from);
			}
			// The distance to this force position becomes the near end of the next gap.
			len_from = len_to;
		}

		// the slot after the last force position leads to pin 2, the track's end
		theEP2.getPinRasterPos(thePin2, pos);
		double len_to = distance(pos, x, y);
		// Example: pin 1 at (0,0), force cell (10,0), pin 2 at (20,0), new point (15,0). The first
		// gap scores 15+5=20 and the final gap 5+5=10, so the point is appended. Ties keep the
		// earlier gap because the test is strict.
		if (best_len > (len_to + len_from)) {
			theForcePositions.add(new BoardPosition(x, y));
			return;
		}
		theForcePositions.add(best_i, new BoardPosition(x, y));
	}

	private double distance(int[] pos, int x, int y) {
		return Math.sqrt((pos[0] - x) * (pos[0] - x) + (pos[1] - y) * (pos[1] - y));
	}

	public boolean isForcePosition(int x, int y) {
		if (theForcePositions == null) return false;
		for (BoardPosition bp : theForcePositions) {
			if (bp.theX == x && bp.theY == y) return true;
		}
		return false;
	}

	/**
	 * Removes only the first matching cell and does nothing when none matches.
	 */
	public void removeForcePosition(int x, int y) {
		if (theForcePositions == null) return;
		for (int i = 0; i < theForcePositions.size(); i++) {
			BoardPosition bp = theForcePositions.get(i);
			if (bp.theX == x && bp.theY == y) {
				theForcePositions.remove(i);
				return;
			}
		}
	}

	/**
	 * Changes the matching cell in place, so its place in the path order is kept.
	 */
	public void moveForcePosition(int xold, int yold, int xnew, int ynew) {
		if (theForcePositions == null) return;
		for (int i = 0; i < theForcePositions.size(); i++) {
			BoardPosition bp = theForcePositions.get(i);
			if (bp.theX == xold && bp.theY == yold) {
				bp.theX = xnew;
				bp.theY = ynew;
				return;
			}
		}
	}

	public boolean hasForcePosition() {
		if (theForcePositions == null) return false;
		if (theForcePositions.size() > 0) return true;
		return false;
	}

	public void moveAllForcePositions(int xdelta, int ydelta) {
		if (theForcePositions == null) return;
		for (BoardPosition bp : theForcePositions) {
			bp.theX += xdelta;
			bp.theY += ydelta;
		}
	}

	/**
	 * theForbidden is indexed [row][column], so each force cell must lie inside the board arrays.
	 */
	public void setForbidForcePos(Board board) {
		if (theForcePositions == null) return;
		for (BoardPosition bp : theForcePositions) {
			board.theForbidden[bp.theY][bp.theX] = true;
		}
	}

	public void resetForbidForcePos(Board board) {
		if (theForcePositions == null) return;
		for (BoardPosition bp : theForcePositions) {
			board.theForbidden[bp.theY][bp.theX] = false;
		}
	}
	/**
	 * Pins are shown 1-based. If building the text throws, a shorter text with only pin 2 is
	 * returned.
	 */
	public String getUserInfo() {
		try {
			return theEP1.getElementInfo() + " pin=" + (thePin1+1) + " to " + theEP2.getElementInfo() + " pin=" + (thePin2+1);
		} catch (Exception exc) {
			return theEP1 + " " + theEP2 + " pin=" + (thePin2+1);
		}
	}
}

/*
 * Places a MetaPart on the board grid at a raster origin, turned by one of four quarter turns, and
 * converts between the part's own unrotated cells and board cells. draw scales raster cells by 10
 * and wraps the MetaPart's drawing in a translate-and-rotate transform. isForbidden maps a board
 * cell back into part cells, and getPinRasterPos maps pin cells forward onto the board. setBoard
 * uses those pin positions and a Transfer to mark the board. setPosition keeps coordinates
 * non-negative by shifting the whole circuit, then flags it for routing and recalibrates.
 */
package de.gallevan.appl.circuit.board;

import de.gallevan.appl.circuit.editor.common.HGraphics;
import de.gallevan.appl.circuit.metapart.MetaPart;

import java.io.Serializable;
import java.util.Hashtable;

public class ElectricPart implements Serializable {
	private static final long serialVersionUID = -3860860884424784327L;
	public MetaPart theMetaPart ;
	public String theValue;
	public Hashtable<String, String> theAttributs = new Hashtable<String, String>();
	private int theXPos;
	private int theYPos;
	public int theDirection;
	public static final int DIRECTION_0 = 0;
	public static final int DIRECTION_90 = 1;
	public static final int DIRECTION_180 = 2;
	public static final int DIRECTION_270 = 3;
	public boolean theShowLineFlag;
	public int thePartNo;

	/**
	 * At 90 and 270 degrees width and height trade places, so a 3x2 MetaPart at DIRECTION_90
	 * covers 2 columns and 3 rows.
	 */
	public int getRasterWidth() {
		if (theDirection == DIRECTION_0 || theDirection == DIRECTION_180) {
			return theMetaPart.getRasterWidth();
		} else {
			return theMetaPart.getRasterHeight();
		}
	}

	public int getRasterHeight() {
		if (theDirection == DIRECTION_0 || theDirection == DIRECTION_180) {
			return theMetaPart.getRasterHeight();
		} else {
			return theMetaPart.getRasterWidth();
		}
	}

	/**
	 * A missing attribute yields an empty string rather than null.
	 */
	public String getAttribut(String name) {
		String val = theAttributs.get(name);
		if (val == null) val = "";
		return val;
	}

	public void draw(HGraphics g) {
		g.setElectricPart(this);

		// calculate the correct origin
		int x = theXPos * 10;
		int y = theYPos * 10;

		// The transform is saved here and restored after drawing, so the rotation does not leak
		// into later drawing.
		g.storeTransform();
		// how to convert the part into world coordinates
		if (theDirection == DIRECTION_0) {
			g.translate(x, y);
		} else if (theDirection == DIRECTION_90) {
			// A quarter turn sends local x downward and local y leftward, so the origin moves
			// right by the part's height to keep the footprint at x..x+H*10.
			g.translate(x + theMetaPart.getRasterHeight() * 10, y);
			g.rotate(Math.PI / 2.0);
		} else if (theDirection == DIRECTION_180) {
			// A half turn flips both axes, so the origin moves to the opposite corner of the
			// footprint.
			g.translate(x + theMetaPart.getRasterWidth() * 10, y + theMetaPart.getRasterHeight() * 10);
			g.rotate(Math.PI);
		} else if (theDirection == DIRECTION_270) {
			// Three quarter turns send local x upward, so the origin moves down by the part's
			// width.
			g.translate(x, y + theMetaPart.getRasterWidth() * 10);
			g.rotate(3.0 * Math.PI / 2.0);
		}

		g.setNormalFont();

		theMetaPart.draw(g);

		g.restoreTransform();

		g.setElectricPart(null);
	}

	/**
	 * Undoes the rotation to find the MetaPart cell. Example: part at (10,10), DIRECTION_90,
	 * MetaPart height 2, board cell (11,12) gives x=1, y=2, then MetaPart cell (2,0);
	 * getPinRasterPos maps (2,0) back to (11,12).
	 */
	public boolean isForbidden(int x, int y) {
		x -= theXPos;
		y -= theYPos;

		switch (theDirection) {
		case DIRECTION_90: {
			int tmp = y;
			y = theMetaPart.getRasterHeight() - x - 1;
			x = tmp;
			break;
		}

		case DIRECTION_180: {
			y = theMetaPart.getRasterHeight() - 1 - y;
			x = theMetaPart.getRasterWidth() - x - 1;
			break;
		}

		case DIRECTION_270: {
			int tmp = y;
			y = x;
			x = theMetaPart.getRasterWidth() - tmp - 1;
			break;
		}
		}

		// Cells outside the rotated footprint are never reported as forbidden by this part.
		if (x < 0 || y < 0) { return false; }
		if (x >= theMetaPart.getRasterWidth() || y >= theMetaPart.getRasterHeight()) { return false; }

		return theMetaPart.isForbidden(x, y);
	}

	/**
	 * Writes the board cell into pos as {x, y} and leaves pos untouched when theMetaPart is null.
	 * Example at DIRECTION_180 with a 3x2 MetaPart: pin cell (0,1) becomes (2,0) before the origin
	 * is added.
	 */
	public void getPinRasterPos(int pin_no, int[] pos) {
		if (theMetaPart == null) { return; }

		theMetaPart.getPinRasterPos(pin_no, pos);

		switch (theDirection) {
		case DIRECTION_90:
			int tmp = pos[0];
			pos[0] = theMetaPart.getRasterHeight() - pos[1] - 1;
			pos[1] = tmp;
			break;

		case DIRECTION_180:
			pos[0] = theMetaPart.getRasterWidth() - pos[0] - 1;
			pos[1] = theMetaPart.getRasterHeight() - pos[1] - 1;
			break;

		case DIRECTION_270:
			tmp = pos[0];
			pos[0] = pos[1];
			pos[1] = theMetaPart.getRasterWidth() - tmp - 1;
			break;
		}

		pos[0] += theXPos;
		pos[1] += theYPos;
	}

	public void setBoard(Board board) {
		int[] pos = new int[2];
		// Marks the cell of each pin. thePinFlag is indexed [row][column].
		for (int i = 0; i < theMetaPart.getPinCounter(); i++) {
			getPinRasterPos(i, pos);
			board.thePinFlag[pos[1]][pos[0]] = true;
		}
		// The Transfer hands fillBoard the same board, rotation and origin, so the MetaPart can
		// mark its own cells in board coordinates.
		Transfer trans = new Transfer();
		trans.theBoard = board;
		trans.theDirection = theDirection;
		trans.theXPos = theXPos;
		trans.theYPos = theYPos;
		theMetaPart.fillBoard(trans);
	}

	public String getValue() {
		return theValue != null ? theValue : "";
	}

	public int getXPos() {
		return theXPos;
	}

	public int getYPos() {
		return theYPos;
	}

	public void setPosition(Circuit c, int xpos, int ypos) {
		// Example: xpos=-3, ypos=7 shifts every part by (3,5) and places this part at (5,7).
		if (xpos < 0 || ypos < 0) {
			c.moveAllParts(xpos < 0 ? -xpos : 5, ypos < 0 ? -ypos : 5);
			xpos = xpos < 0 ? 5 : xpos;
			ypos = ypos < 0 ? 5 : ypos;
		}

		c.theMustRoute = true;
		theXPos = xpos;
		theYPos = ypos;

		c.calibrate();
	}

	/**
	 * Sets the origin without shifting, routing flag or calibration.
	 */
	public void setForcePosition(int xpos, int ypos) {
		theXPos = xpos;
		theYPos = ypos;
	}

	protected void movePosition(int xdelta, int ydelta) {
		theXPos += xdelta;
		theYPos += ydelta;
	}

	/**
	 * Line and PartPin test this and use the part's own position instead of a pin position when it
	 * returns true.
	 */
	public boolean isBus() {
		return false;
	}

	public Bus getBus() {
		return null;
	}

	public String getProductName() {
		return theMetaPart.getProductName();
	}

	/**
	 * The cluster name and part number are joined without a separator.
	 */
	public String getElementInfo() {
		return getProductName() + " " + theMetaPart.getClusterName() + thePartNo;
	}
}

/*
 * Marks one cell of a part's raster as forbidden on the board, after rotating the part-local (x,y)
 * by theDirection and shifting it by the transfer's position.
 */
package de.gallevan.appl.circuit.board;

import de.gallevan.appl.circuit.metapart.MetaPart;

import java.io.Serializable;

// board pins
public class Transfer implements Serializable
{

	private static final long serialVersionUID = -3014173795957109089L;

	Board theBoard;
	int theXPos;
	int theYPos;
	int theDirection;

	public Transfer()
	{
	}

	public void setForbidden(MetaPart mp, int x, int y)
	{

		switch (theDirection)
		{
			case ElectricPart.DIRECTION_0:
				break;
			// A 90° turn maps (x,y) to (height-y-1, x); with height 4, (1,0) becomes (3,1).
			case ElectricPart.DIRECTION_90:
				int tmp = y;
				y = x;
				x = mp.getRasterHeight() - tmp - 1;
				break;
			case ElectricPart.DIRECTION_180:
				x = mp.getRasterWidth() - x - 1;
				y = mp.getRasterHeight() - y - 1;
				break;
			case ElectricPart.DIRECTION_270:
				tmp = y;
				y = mp.getRasterWidth() - x - 1;
				x = tmp;
				break;
		}

		// The forbidden grid is indexed row first, by y and then by x.
		theBoard.theForbidden[y + theYPos][x + theXPos] = true;
	}
}

/*
 * A two-pin capacitor symbol 5 raster units wide and 3 high, drawn at 10 pixels per unit. Its pins
 * sit in the outer columns of row 1, and the columns between them are blocked on the board.
 */
package de.gallevan.appl.circuit.metapart;

import de.gallevan.appl.circuit.board.Transfer;
import de.gallevan.appl.circuit.editor.common.HGraphics;

import java.awt.Color;

public class MPCapacitor extends MetaPart
{
	private static final long serialVersionUID = 9126491543530088504L;
	private int theRasterWidth = 5;

	public void draw(HGraphics g2)
	{
		g2.setColor(Color.BLACK);
		g2.drawString(g2.getValue(), 10, 10 * getRasterHeight());
		if (!g2.theContext.theHideNumberFlag)
		{
			g2.drawString(getClusterName(g2), 10, 9);
		}
		g2.setColor(Color.RED);
		// The two leads stop at x 18 and start at x 22, leaving the gap where the plates are
		// drawn; with width 5 the right lead ends at x 40.
		g2.drawLine(10, 15, 18, 15);
		g2.drawLine(22, 15, 10 * (getRasterWidth() - 1), 15);
		
		g2.drawLine(22, 10, 22, 20);
		g2.drawLine(18, 10, 18, 20);
		
		drawLeftPin(g2, 1);
		drawRightPin(g2, getRasterWidth() - 1, 1);
	}

	public int getRasterHeight()
	{
		return 3;
	}

	public String getClusterName()
	{
		return "C";
	}

	public int getRasterWidth()
	{
		return this.theRasterWidth;
	}

	public String getProductName()
	{
		return "Capacitor";
	}

	public void fillBoard(Transfer trans)
	{
		// With width 5 this blocks columns 1 to 3 in all three rows, so the pin columns 0 and 4
		// stay free; isForbidden tests the same columns and ignores y.
		for (int x = 1; x < getRasterWidth() - 1; x++)
		{
			for (int y = 0; y < getRasterHeight(); y++)
			{
				trans.setForbidden(this, x, y);
			}
		}
	}

	public int getPinCounter()
	{
		return 2;
	}

	public void getPinRasterPos(int pinNo, int[] pos)
	{
		// Pin 1 goes to column 4 and any other number to column 0; row 1 lines up with the leads
		// at y 15.
		if (pinNo == 1)
		{
			pos[0] = getRasterWidth() - 1;
		}
		else
		{
			pos[0] = 0;
		}
		pos[1] = 1;
	}
	public boolean isForbidden(int x, int y)
	{
		if ((x > 0) && (x < getRasterWidth() - 1))
		{
			return true;
		}
		return false;
	}
	public boolean hasValue()
	{
		return true;
	}
	public boolean isSymbol()
	{
		return true;
	}

	public String getGroup()
	{
		return "Capacitor";
	}

}

/*
 * A two-pin inductor symbol 7 raster units wide and 3 high, drawn at 10 pixels per unit. Its pins
 * sit in the outer columns of row 1, and the columns between them are blocked on the board.
 */
package de.gallevan.appl.circuit.metapart;

import de.gallevan.appl.circuit.board.Transfer;
import de.gallevan.appl.circuit.editor.common.HGraphics;

import java.awt.Color;

public class MPInductor extends MetaPart
{
	private static final long serialVersionUID = 560798258571746011L;

	final static int RASTER_WIDTH_MIN = 7;
	
	int theRasterWidth = MPInductor.RASTER_WIDTH_MIN;

	public void draw(HGraphics g2)
	{
		g2.setColor(Color.BLACK);
		g2.drawString(g2.getValue(), 10, 10 * getRasterHeight()-2);
		if (!g2.theContext.theHideNumberFlag)
		{
			g2.drawString(getClusterName(g2), 10, 9);
		}
		
		g2.setColor(Color.RED);

		// Four upper half-circles, each in a 10 by 10 box, run from x 15 to 55 with their ends on
		// the y 15 line.
		g2.drawArc(15,  10, 10, 10, 0, 180);
		g2.drawArc(25,  10, 10, 10, 0, 180);
		g2.drawArc(35,  10, 10, 10, 0, 180);
		g2.drawArc(45,  10, 10, 10, 0, 180);

		
		// With width 7 this joins the last arc at x 55 to x 60.
		g2.drawLine(55,  15, getRasterWidth() * 10 - 10, 15);
		
		drawLeftPin(g2, 1);
		drawRightPin(g2, getRasterWidth() - 1, 1);
	}

	public int getRasterHeight()
	{
		return 3;
	}

	public String getClusterName()
	{
		return "L";
	}

	public int getRasterWidth()
	{
		return this.theRasterWidth ;
	}

	public String getProductName()
	{
		return "Inductor";
	}

	public void fillBoard(Transfer trans)
	{
		// Blocks columns 1 to 5 in all three rows; isForbidden tests the same columns and ignores
		// y.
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
		// Pin 1 goes to column 6 and any other number to column 0; row 1 matches the arcs' base at
		// y 15.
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
}

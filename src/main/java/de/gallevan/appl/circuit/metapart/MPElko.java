/*
 * A two-pin electrolytic capacitor symbol 6 raster units wide and 5 high, drawn at 10 pixels per
 * unit. A "+" marks the left side, and the columns between the pins are blocked on the board.
 */
package de.gallevan.appl.circuit.metapart;

import de.gallevan.appl.circuit.board.Transfer;
import de.gallevan.appl.circuit.editor.common.HGraphics;

import java.awt.Color;

public class MPElko extends MetaPart
{
	private static final long serialVersionUID = -4657561838469039399L;

	final static int RASTER_WIDTH_MIN = 6;

	int theRasterWidth = MPElko.RASTER_WIDTH_MIN;
	
	public void draw(HGraphics g2)
	{
		g2.setColor(Color.BLACK);
		if (!g2.theContext.theHideNumberFlag)
		{
			g2.drawString(getClusterName(g2), 10, 14);
		}
		g2.drawString(g2.getValue(), 10, 10 * getRasterHeight()-2);
		g2.setColor(Color.RED);
		
		// The leads run from x 10 to 28 and from 32 to 50 at y 25, leaving the gap for the plates
		// at x 28 and 32.
		g2.drawLine(10, 25,28, 25);
		g2.drawLine(32, 25, (getRasterWidth() - 1) * 10, 25);
		
		g2.drawLine(32, 17, 32, 33);
		g2.drawLine(28, 17, 28, 33);
		
		g2.setSmallFont();
		// The "+" sits left of the plates, on the side of the pin placed at column 0.
		g2.drawString("+", 20, 23);
		
		
		drawLeftPin(g2, 2);
		drawRightPin(g2, getRasterWidth() - 1, 2);
		// The normal font is restored after the pins so later drawing does not keep the small
		// font.
		g2.setNormalFont();
	}

	public int getRasterHeight()
	{
		return 5;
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
		return "Elko";
	}

	public void fillBoard(Transfer trans)
	{
		// With width 6 this blocks columns 1 to 4 in all five rows; isForbidden tests the same
		// columns and ignores y.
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
		// Pin 1 goes to column 5 and any other number to column 0, both in row 2.
		if (pinNo == 1)
		{
			pos[0] = getRasterWidth() - 1;
		}
		else
		{
			pos[0] = 0;
		}
		pos[1] = 2;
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

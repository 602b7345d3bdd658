/*
 * A two-pin diode symbol 7 raster units wide and 5 high, drawn at 10 pixels per unit. Its pins sit
 * in the outer columns of row 2, and the columns between them are blocked on the board.
 */
package de.gallevan.appl.circuit.metapart;

import de.gallevan.appl.circuit.board.Transfer;
import de.gallevan.appl.circuit.editor.common.HGraphics;

import java.awt.Color;

public class MPDiode extends MetaPart
{
	private static final long serialVersionUID = 9017240349625291326L;
	final static int RASTER_WIDTH_MIN = 7;
	int theRasterWidth = MPDiode.RASTER_WIDTH_MIN;

	public void draw(HGraphics g2)
	{
		g2.setColor(Color.BLACK);
		if (!g2.theContext.theHideNumberFlag)
		{
			g2.drawString(getClusterName(g2), 10, 10);
		}
		g2.drawString(g2.getPart().getValue(), 10, 10 * getRasterHeight());
		g2.setColor(Color.RED);
		// With width 7 the lead runs from x 5 to x 65 at y 25, the pin row.
		g2.drawLine(5, 25, getRasterWidth() * 10 - 5, 25);
		
		// The triangle's base is at x 20 and its tip meets the bar at x 33 on the lead line.
		g2.drawLine(20, 17, 20, 33);
		g2.drawLine(33, 17, 33, 33);
		g2.drawLine(20, 17, 33, 25);
		g2.drawLine(20, 33, 33, 25);
		
		// Called last, so anything a subclass draws here goes on top of the body.
		drawAdditional(g2);
	}

	public void drawAdditional(HGraphics g2)
	{
	}

	public int getRasterHeight()
	{
		return 5;
	}

	public String getClusterName()
	{
		return "D";
	}
	public int getRasterWidth()
	{
		return this.theRasterWidth;
	}

	public String getProductName()
	{
		return "Diode";
	}

	public void fillBoard(Transfer trans)
	{
		// With width 7 this blocks columns 1 to 5 in all five rows; isForbidden tests the same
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
		// Pin 1 goes to column 6 and any other number to column 0, both in row 2.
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
		return "Diode";
	}
}

/*
 * A two-pin electric motor symbol, fixed at 6 raster units wide and 5 high, drawn at 10 pixels per
 * unit. Its pins sit in the outer columns of row 2, and the columns between them are blocked on
 * the board.
 */
package de.gallevan.appl.circuit.metapart;

import de.gallevan.appl.circuit.board.Transfer;
import de.gallevan.appl.circuit.editor.common.HGraphics;

import java.awt.Color;

public class MPElectricMotor extends MetaPart
{
	private static final long serialVersionUID = 2207152210578621997L;


	public void draw(HGraphics g2)
	{
		int theRasterWidth = this.getRasterWidth();
		g2.setColor(Color.BLACK);
		if (!g2.theContext.theHideNumberFlag)
		{
			g2.drawString(getClusterName(g2), 15, 10);
		}
		g2.drawString(g2.getValue(), 15, this.getRasterHeight() * 10 - 3);
		int width = theRasterWidth * 10;
		g2.setColor(Color.RED);
		// With width 60 the body rectangle runs from x 15 to x 45 and from y 20 to y 30.
		g2.drawRect(15, 20, width - 30, 10);
		
		g2.setColor(Color.WHITE);
		// xpos is 60 / 2 - 10 = 20 and ypos is 50 / 2 - 10 = 15, so the 20-pixel circle is centred
		// at (30, 25).
		int xpos = getRasterWidth()*10 / 2 - 10;
		int ypos = getRasterHeight()*10 / 2 - 10;
		// The white fill goes first so the circle covers the middle of the rectangle before the
		// red outline is drawn.
		g2.fillOval(xpos, ypos, 20, 20);
		
		g2.setColor(Color.RED);
		g2.drawOval(xpos, ypos, 20, 20);

		drawRightPin(g2, this.getRasterWidth() - 1, 2);
		drawLeftPin(g2, 0, 2);
	}

	public int getRasterHeight()
	{
		return 5;
	}

	public String getClusterName()
	{
		return "L";
	}

	public int getRasterWidth()
	{
		return 6;
	}

	public String getProductName()
	{
		return "Electric Motor";
	}

	public void fillBoard(Transfer trans)
	{
		// Blocks columns 1 to 4 in all five rows; isForbidden tests the same columns and ignores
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
		// Pin 1 goes to column 5 and any other number to column 0, both in row 2, the y 25 line of
		// the body.
		if (pinNo == 1)
		{
			pos[0] = this.getRasterWidth() - 1;
		}
		else
		{
			pos[0] = 0;
		}
		pos[1] = 2;
	}
	public boolean isForbidden(int x, int y)
	{
		if ((x > 0) && (x < this.getRasterWidth() - 1))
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

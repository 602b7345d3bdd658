/*
 * A one-pin, 1 by 1 part with its pin at (0, 0); it draws nothing, blocks no board cell and has an
 * empty cluster name.
 */
package de.gallevan.appl.circuit.metapart;

import de.gallevan.appl.circuit.board.Transfer;
import de.gallevan.appl.circuit.editor.common.HGraphics;

public class MPForcePoint extends MetaPart
{
	private static final long serialVersionUID = -6681477655128453628L;

	public void draw(HGraphics g2)
	{
	}

	public int getRasterHeight()
	{
		return 1;
	}

	public int getRasterWidth()
	{
		return 1;
	}

	public String getProductName()
	{
		return "ForcePoint";
	}

	/**
	 * Left empty, so the part claims no cell on the board.
	 */
	public void fillBoard(Transfer trans)
	{
	}

	public int getPinCounter()
	{
		return 1;
	}

	public void getPinRasterPos(int pinNo, int[] pos)
	{
		pos[0] = 0;
		pos[1] = 0;
	}

	public String getClusterName()
	{
		return "";
	}

	public boolean isForbidden(int x, int y)
	{
		return false;
	}

	public boolean isSymbol()
	{
		return true;
	}


}

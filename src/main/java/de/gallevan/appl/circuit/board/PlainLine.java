/*
 * A serializable line segment in raster coordinates that is drawn without regard to which pins it
 * touches.
 */
package de.gallevan.appl.circuit.board;

import de.gallevan.appl.circuit.editor.common.HGraphics;

import java.io.Serializable;

// ---------------------------------------------------------------------------
// the line graphic class
//---------------------------------------------------------------------------

// die Linien werden ohne unterscheidung aller Pins eingezeichnet
public class PlainLine implements Serializable
{
	private static final long serialVersionUID = -2369561598829613508L;

	int					theX1;
	int					theY1;
	int					theX2;
	int					theY2;

	public PlainLine()
	{

	}

	public void draw(HGraphics g2)
	{

		int offset = 5;
		// Each raster unit is 10 pixels, and the offset of 5 puts the line through the cell
		// centre; raster (2,3) becomes pixel (25,35).
		g2.drawLine(theX1 * 10 + offset,
				theY1 * 10 + offset,
				theX2 * 10 + offset,
				theY2 * 10 + offset);

	}
}

/*
 * Models a single-row pin strip whose pins lie on the right, in raster column 2, with the count
 * read from the constructor arguments. Columns 0 and 1 are forbidden on the board. Pin index i
 * sits at row 2 + 2i, so a strip of n pins is 3 + 2n rows high.
 */
package de.gallevan.appl.circuit.metapart;

import de.gallevan.appl.circuit.board.Transfer;
import de.gallevan.appl.circuit.editor.common.HGraphics;

import java.awt.Color;

public class MP_LeisteRight extends MetaPart {

	private static final long	serialVersionUID	= -3716090938532490608L;

	/** number of pins */
	int												thePinsNo;

	public MP_LeisteRight(String[] args) {
		// Reads the second argument as the pin count. An array with fewer than two elements, or
		// text that is not an integer, throws an unchecked exception.
		thePinsNo = Integer.parseInt(args[1].trim());
	}

	@Override
	public void draw(HGraphics g2) {
		int raster_width = getRasterWidth();

		g2.setColor(Color.LIGHT_GRAY);
		g2.drawRect(0, 0, raster_width * 10, getRasterHeight() * 10);

		g2.setColor(Color.BLACK);
		if (!g2.theContext.theHideNumberFlag) {
			g2.drawString(getClusterName(g2), 0, 13);
		}
		g2.drawStringTop(g2.getValue(), 0, (getRasterHeight() - 2) * 10 + 2);

		int		width = raster_width * 10;
		g2.setColor(Color.GREEN);
		g2.drawRect(0, 15, width - 15 - 1, (getRasterHeight() - 3) * 10);

		g2.setSmallFont();
		int		midw = getRasterWidth() * 10 / 2;
		for (int i = 0; i < thePinsNo; i++) {
			// Passes number i+1 with position thePinsNo-i-1 at raster column 2, so the labels
			// follow the same numbering as the left strip and the pins match getPinRasterPos.
			drawRightPin(g2, 2, i * 2 + 2, i + 1, thePinsNo - i - 1);

			g2.setColor(Color.GREEN);
			g2.drawOval(midw - 10, 2 * 10 + 5 + 2 * i * 10 - 2, 4, 4);
		}
		g2.setNormalFont();
	}

	@Override
	public int getRasterHeight() {
		return 3 + 2 * thePinsNo;
	}

	@Override
	public String getClusterName() {
		return "K";
	}

	@Override
	public int getRasterWidth() {
		return 3;
	}

	@Override
	public String getProductName() {
		// Unlike the other strips, the product name carries the pin count, for example Leiste
		// (Rechts) 4.
		return "Leiste (Rechts) " + thePinsNo;
	}

	@Override
	public void fillBoard(Transfer trans) {
		for (int x = 0; x < getRasterWidth() - 1; x++) {
			for (int y = 0; y < getRasterHeight(); y++) {
				trans.setForbidden(this, x, y);
			}
		}
	}

	@Override
	public int getPinCounter() {
		return thePinsNo;
	}

	@Override
	public void getPinRasterPos(final int pin_no, int[] pos) {
		pos[0] = 2;
		pos[1] = 2 + 2 * pin_no;
	}

	@Override
	public boolean isForbidden(int x, int y) {
		// columns 0 and 1, as in fillBoard; the pins lie in column 2
		if (x >= 0 && x < getRasterWidth() - 1) {
			return true;
		}
		return false;
	}

	@Override
	public boolean hasValue() {
		return true;
	}
}

/*
 * Models a single-row print socket with a variable pin count, its pins on raster column 0 and its
 * body over columns 1 and 2. A new socket only gets a usable count through copyMetaPart, which
 * requires at least two pins. The height of 3 + 2n rows and the pin rows at 2 + 2i follow from
 * that count.
 */
package de.gallevan.appl.circuit.metapart;

import de.gallevan.appl.circuit.board.Transfer;
import de.gallevan.appl.circuit.editor.common.HGraphics;

import java.awt.Color;

public class MP_Printstecker extends MetaPart {

	private static final long	serialVersionUID	= 932022072662417218L;

	/** number of pins */
	int												thePinsNo;

	/**
	 * thePinsNo stays 0 here, so the part has no pins and a height of 3 until copyMetaPart sets
	 * the count.
	 */
	public MP_Printstecker(String[] args) {
	}

	@Override
	public void draw(HGraphics g2) {
		int raster_width = getRasterWidth();

		g2.setColor(Color.BLACK);
		if (!g2.theContext.theHideNumberFlag) {
			g2.drawString(getClusterName(g2), 15, 13);
		}
		g2.drawStringTop(g2.getValue(), 15, (getRasterHeight() - 2) * 10 + 2);

		int			width = raster_width * 10;
		g2.setColor(Color.GREEN);
		g2.drawRect(15, 15, width - 15 - 1, (getRasterHeight() - 3) * 10);
		int		rd = 2;
		// Draws a thin bar at the right edge, starting at y 25 with a height of (rows - 5) * 10.
		// With 2 pins the part has 7 rows, so the bar is 20 high.
		g2.drawRect(width - rd - 1, 25, rd, (getRasterHeight() - 5) * 10);

		g2.setSmallFont();
		int		midw = getRasterWidth() * 10 / 2;
		for (int i = 0; i < thePinsNo; i++) {
			drawLeftPin(g2, 0, i * 2 + 2, i + 1, thePinsNo - i - 1);

			g2.setColor(Color.GREEN);
			g2.drawOval(midw - 2 + 6, 2 * 10 + 5 + 2 * i * 10 - 2, 4, 4);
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
		return "Print Socket";
	}

	@Override
	public void fillBoard(Transfer trans) {
		// Forbids columns 1 and 2 on every row, matching isForbidden.
		for (int x = 1; x < getRasterWidth(); x++) {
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
		pos[0] = 0;
		pos[1] = 2 + 2 * pin_no;
	}

	@Override
	public boolean isForbidden(int x, int y) {
		if (x > 0 && x < getRasterWidth()) {
			return true;
		}
		return false;
	}

	@Override
	public boolean hasValue() {
		return true;
	}

	@Override
	public String getParameterName() {
		return "Pin Counter";
	}

	@Override
	public MetaPart copyMetaPart(int parameter) throws MPParameterException {

		// Rejects counts below 2.
		if (parameter <= 1) {
			throw new MPParameterException("Parameter must greater as 1!");
		}
		MP_Printstecker mp = new MP_Printstecker(null);
		mp.thePinsNo = parameter;
		return mp;
	}

	@Override
	public boolean isSymbol() {
		return true;
	}
}

/*
 * Models a two-row boxed header whose even pin count is split between left column 0 and right
 * column 5 of a six-column raster. Pins are numbered down the left side and back up the right
 * side, and both getPinRasterPos and the labels in draw follow this order. Columns 1 to 4 are
 * forbidden on the board.
 */
package de.gallevan.appl.circuit.metapart;

import de.gallevan.appl.circuit.board.Transfer;
import de.gallevan.appl.circuit.editor.common.HGraphics;

import java.awt.Color;

public class MP_Wannenstecker extends MetaPart {

	private static final long	serialVersionUID	= 932022072662417218L;

	/** number of pins */
	int												thePinsNo;

	public MP_Wannenstecker(String[] args) {
	}

	/**
	 * Used by copyMetaPart and by subclasses. The count is not checked here.
	 */
	public MP_Wannenstecker(int pin_no) {
		thePinsNo = pin_no;
	}

	@Override
	public void draw(HGraphics g2) {
		int raster_width = getRasterWidth();

		g2.setColor(Color.BLACK);
		if (!g2.theContext.theHideNumberFlag) {
			g2.drawString(getClusterName(g2), 15, 13);
		}
		g2.drawStringTop(g2.getValue(), 15, (getRasterHeight() - 2) * 10 + 2);

		int		width = raster_width * 10;
		g2.setColor(Color.GREEN);
		g2.drawRect(15, 15, width - 2 * 15, (getRasterHeight() - 3) * 10);

		int		rd = 2;
		g2.drawRect(15 + rd, 15 + rd, width - 2 * 15 - 2 * rd, (getRasterHeight() - 3) * 10 - 2 * rd);

		int		mid = getRasterHeight() * 10 / 2;
		g2.drawRect(15 + rd, mid - 10, 5 - rd, 20);
		g2.drawRect(15 + rd, mid - 10 - rd, 5, 20 + 2 * rd);

		g2.setSmallFont();
		int		midw = getRasterWidth() * 10 / 2;
		// Each pass draws one pin pair at the same row 2i+2: left pin i+1 and right pin
		// thePinsNo-i.
		for (int i = 0; i < thePinsNo / 2; i++) {
			drawLeftPin2(g2, 0, i * 2 + 2, i + 1);
			drawRightPin(g2, getRasterWidth() - 1, i * 2 + 2, thePinsNo - i, i);

			g2.setColor(Color.GREEN);
			g2.drawOval(midw - 2 - 5, 2 * 10 + 5 + 2 * i * 10 - 2, 4, 4);
			g2.drawOval(midw - 2 + 5, 2 * 10 + 5 + 2 * i * 10 - 2, 4, 4);
		}
		g2.setNormalFont();
	}

	@Override
	public int getRasterHeight() {
		// Evaluates as 3 + (2 * thePinsNo) / 2, which is 3 + thePinsNo, so 10 pins give 13 rows.
		return 3 + 2 * thePinsNo / 2;
	}

	@Override
	public String getClusterName() {
		return "K";
	}

	@Override
	public int getRasterWidth() {
		return 6;
	}

	@Override
	public String getProductName() {
		return "Boxed Header";
	}

	@Override
	public void fillBoard(Transfer trans) {
		for (int x = 1; x < getRasterWidth() - 1; x++) {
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
	public void getPinRasterPos(int pin_no, int[] pos) {
		// Right-side indexes are mirrored. With 10 pins, index 7 becomes 10 - 7 - 1 = 2 and lands
		// at (5, 6), while index 9 lands at (5, 2).
		if (pin_no >= thePinsNo / 2) {
			pin_no = thePinsNo - pin_no - 1;
			pos[0] = getRasterWidth() - 1;
		} else {
			pos[0] = 0;
		}
		pos[1] = 2 + 2 * pin_no;
	}

	@Override
	public boolean isForbidden(int x, int y) {
		if (x > 0 && x < getRasterWidth() - 1) {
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

		if (parameter <= 1) {
			throw new MPParameterException("Parameter must greater as 1!");
		}
		// Odd counts are refused because the pins are placed in pairs.
		if (parameter % 2 == 1) {
			throw new MPParameterException("Parameter must be even!");
		}
		return new MP_Wannenstecker(parameter);
	}

	@Override
	public boolean isSymbol() {
		return true;
	}
}

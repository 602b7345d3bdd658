/*
 * Models a single-row pin strip whose pin count is set through copyMetaPart, with every pin in
 * raster column 0. Its height, pin positions, forbidden board cells and drawing all derive from
 * thePinsNo. A strip of n pins spans 3 + 2n rows, with the pins two rows apart starting at row 2.
 */
package de.gallevan.appl.circuit.metapart;

import de.gallevan.appl.circuit.board.Transfer;
import de.gallevan.appl.circuit.editor.common.HGraphics;

import java.awt.Color;

public class MP_LeisteLeft extends MetaPart {

	private static final long	serialVersionUID	= 2780292798220726931L;

	/** number of pins */
	int												thePinsNo				= 1;

	/**
	 * Leaves thePinsNo at its default of 1, and args is never read.
	 */
	public MP_LeisteLeft(String[] args) {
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

		g2.setSmallFont();
		int		midw = getRasterWidth() * 10 / 2;
		for (int i = 0; i < thePinsNo; i++) {
			// Labels count from the bottom. Pin index i gets number i+1, drawn at the row of index
			// thePinsNo-i-1, so with 3 pins the label 1 sits at y 64, beside the last pin.
			drawLeistePin(g2, 0, i * 2 + 2, i + 1, thePinsNo - i - 1);

			g2.setColor(Color.GREEN);
			g2.drawOval(midw - 2 + 6, 2 * 10 + 5 + 2 * i * 10 - 2, 4, 4);
		}
		g2.setNormalFont();
	}

	public void drawLeistePin(HGraphics g2, int x_raster, int y_raster, int no, int pos) {
		String pn = Integer.toString(no);
		g2.setColor(Color.DARK_GRAY);
		g2.drawStringRightAlign(pn, 15 - 1, 2 * 10 + 5 + pos * 10 * 2 - 1);

		g2.setColor(Color.RED);
		g2.drawLine(x_raster * 10 + 5, y_raster * 10 + 5, x_raster * 10 + 10 + 5, y_raster * 10 + 5);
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
		return "Pin Strip";
	}

	@Override
	public void fillBoard(Transfer trans) {
		// Forbids columns 1 and 2 on every row and leaves column 0 free for the pins. isForbidden
		// must answer for the same cells.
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

		// Zero or negative counts are rejected, so any strip made here has at least one pin.
		if (parameter <= 0) {
			throw new MPParameterException("Parameter must greater as 0!");
		}
		MP_LeisteLeft mp = new MP_LeisteLeft(null);
		mp.thePinsNo = parameter;
		return mp;
	}

	@Override
	public boolean isSymbol() {
		return true;
	}
}

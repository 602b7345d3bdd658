/*
 * Models a fixed 7 by 4 raster potentiometer with three pins: two ends on row 2 at the outer
 * columns, and a wiper at the top of the middle column. The drawn body, the forbidden board cells
 * and the pin positions all rely on these fixed sizes.
 */
package de.gallevan.appl.circuit.metapart;

import de.gallevan.appl.circuit.board.Transfer;
import de.gallevan.appl.circuit.editor.common.HGraphics;

import java.awt.Color;

public class MP_Potentiometer extends MetaPart {

	private static final long serialVersionUID = 597093396674634219L;

	@Override
	public void draw(HGraphics g2) {
		g2.setColor(Color.BLACK);
		if (!g2.theContext.theHideNumberFlag) {
			g2.drawString(getClusterName(g2), 40, 18);
		}
		// With height 4, the value text sits at y (4 - 1.5) * 10 + 2 = 27, inside the body
		// rectangle that spans y 20 to 30.
		g2.drawStringTop(g2.getValue(), 15, (int) ((getRasterHeight() - 1.5) * 10) + 2);

		int width = getRasterWidth() * 10;
		g2.setColor(Color.RED);
		g2.drawRect(15, 20, width - 2 * 15, 10);

		drawLeftPin(g2, 0, 2);
		drawRightPin(g2, getRasterWidth() - 1, 2);
		g2.drawLine(getRasterWidth() * 10 / 2, 5, getRasterWidth() * 10 / 2, 20);

		drawArrow(g2, getRasterWidth() * 10 / 2, 10);
	}

	private void drawArrow(HGraphics g2, int x, int y) {
		g2.storeTransform();
		g2.translate(x, y);
		g2.rotate(Math.PI / 2.0);
		g2.drawLine(0, 0, 10, 0);
		int[] xp = new int[3];
		int[] yp = new int[3];
		xp[0] = 10;
		yp[0] = 0;
		xp[1] = 2;
		yp[1] = 3;
		xp[2] = 2;
		yp[2] = -4;
		g2.fillPolygon(xp, yp, 3);
		g2.restoreTransform();
	}

	@Override
	public void fillBoard(Transfer trans) {
		// Forbids columns 1 to 5 from row 1 downward, keeping row 0 open for the wiper pin at (3,
		// 0). isForbidden uses the same test.
		for (int x = 1; x < getRasterWidth() - 1; x++) {
			for (int y = 1; y < getRasterHeight(); y++) {
				trans.setForbidden(this, x, y);
			}
		}
	}

	@Override
	public String getClusterName() {
		return "R";
	}

	@Override
	public int getPinCounter() {
		return 3;
	}

	@Override
	public void getPinRasterPos(final int pinNo, int[] pos) {
		// Height 4 and width 7 give (0, 2), (3, 0) and (6, 2). Any other pin number leaves pos
		// unchanged.
		switch (pinNo) {
		case 0: // left pin
			pos[0] = 0;
			pos[1] = getRasterHeight() / 2;
			break;
		case 1: // middle pin
			pos[0] = getRasterWidth() / 2;
			pos[1] = 0;
			break;
		case 2: // right pin
			pos[0] = getRasterWidth() - 1;
			pos[1] = getRasterHeight() / 2;
			break;
		}
	}

	@Override
	public String getProductName() {
		return "Potentiometer";
	}

	@Override
	public int getRasterHeight() {
		return 4;
	}

	@Override
	public int getRasterWidth() {
		return 7;
	}

	@Override
	public boolean isForbidden(int x, int y) {
		if (x > 0 && x < getRasterWidth() - 1 && y > 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean hasValue() {
		return true;
	}

	@Override
	public boolean isSymbol() {
		return true;
	}

	@Override
	public String getGroup() {
		return "Resistor";
	}
}

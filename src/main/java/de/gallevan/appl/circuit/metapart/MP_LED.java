/*
 * Draws an LED as a diode symbol plus two emission arrows, added through the drawAdditional hook.
 * The other overrides mark it as a symbol with a value, placed in the Diode group.
 */
package de.gallevan.appl.circuit.metapart;

import de.gallevan.appl.circuit.editor.common.HGraphics;

public class MP_LED extends MPDiode {
	private static final long	serialVersionUID	= 7578487569140246065L;

	@Override
	public void drawAdditional(HGraphics g2) {
		int xpos = 28;
		int ypos = 18;
		// The second arrow sits 3 units up and to the left, at (25, 15), so the two arrows run in
		// parallel.
		drawArrow(g2, xpos, ypos);
		drawArrow(g2, xpos - 3, ypos - 3);
	}

	private void drawArrow(HGraphics g2, int x, int y) {
		// Saving the transform first and restoring it at the end keeps the translate and rotate
		// from carrying over into later drawing.
		g2.storeTransform();
		g2.translate(x, y);
		g2.rotate(-Math.PI / 4.0);
		g2.drawLine(0, 0, 10, 0);
		int[] xp = new int[3];
		int[] yp = new int[3];
		xp[0] = 10;
		yp[0] = 0;
		xp[1] = 7;
		yp[1] = 2;
		xp[2] = 7;
		yp[2] = -2;
		g2.fillPolygon(xp, yp, 3);
		g2.restoreTransform();
	}

	@Override
	public String getProductName() {
		return "LED";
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
		return "Diode";
	}

}

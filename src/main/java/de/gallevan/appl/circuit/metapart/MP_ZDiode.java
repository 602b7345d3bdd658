/*
 * Marks a Zener diode by adding one short 5-unit line, from (33, 33) to (28, 33), to the diode
 * symbol, and places it in the Diode group.
 */
package de.gallevan.appl.circuit.metapart;

import de.gallevan.appl.circuit.editor.common.HGraphics;

public class MP_ZDiode extends MPDiode {
	private static final long	serialVersionUID	= 5591928961687557020L;

	@Override
	public void drawAdditional(HGraphics g2) {
		g2.drawLine(33, 33, 28, 33);
	}

	@Override
	public String getProductName() {
		return "Zener-Diode";
	}

	@Override
	public boolean hasValue() {
		return true;
	}

	@Override
	public String getGroup() {
		return "Diode";
	}
}

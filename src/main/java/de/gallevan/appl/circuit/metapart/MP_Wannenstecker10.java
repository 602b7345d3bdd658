/*
 * A fixed ten-pin boxed header whose drawing is replaced by the text obsolet at the origin. Its
 * product name includes the pin count.
 */
package de.gallevan.appl.circuit.metapart;

import de.gallevan.appl.circuit.editor.common.HGraphics;

public class MP_Wannenstecker10 extends MP_Wannenstecker {

	private static final long serialVersionUID = 7847841728139175760L;

	public MP_Wannenstecker10() {
		super(10);
	}

	@Override
	public String getProductName() {
		return "Wannenstecker " + thePinsNo + " old";
	}

	@Override
	public void draw(HGraphics g2) {
		g2.drawString("obsolet", 0, 0);
	}
}

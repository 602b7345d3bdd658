/*
 * Identifies one pin of one placed part. Two PartPins are equal when they hold the same part
 * instance and pin number, and equals, hashCode and the static isEqual all follow that rule.
 * drawSplitPin marks the pin with a blue dot, using a bus's own position in place of a pin.
 */
package de.gallevan.appl.circuit.board;

import de.gallevan.appl.circuit.editor.common.HGraphics;

import java.awt.Color;
import java.io.Serializable;

public class PartPin implements Serializable {
	private static final long serialVersionUID = 8545371120807004904L;
	public ElectricPart theElectricPart;
	public int thePin;

	public PartPin(ElectricPart ep, int pin) {
		theElectricPart = ep;
		thePin = pin;
	}

	public PartPin() {
	}

	public static boolean isEqual(PartPin pp1, PartPin pp2) {
		if (pp1.theElectricPart == pp2.theElectricPart && pp1.thePin == pp2.thePin) return true;
		return false;
	}

	public String toString() {
		return "[" + theElectricPart.getProductName() + theElectricPart.thePartNo + ", " + thePin + "]";
	}

	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof PartPin)) return false;
		PartPin pp = (PartPin) obj;
		if (pp.theElectricPart == theElectricPart && pp.thePin == thePin) return true;
		return false;
	}

	public int hashCode() {
		// Uses the same part and pin as equals, so equal pins hash alike; it throws when the part
		// is null.
		return theElectricPart.hashCode() + thePin;
	}

	public void drawSplitPin(HGraphics g2) {
		int[] pos = new int[2];
		if (theElectricPart.isBus()) {
			pos[0] = theElectricPart.getXPos();
			pos[1] = theElectricPart.getYPos();
		} else {
			theElectricPart.getPinRasterPos(thePin, pos);
		}

		g2.setColor(Color.BLUE);
		// The dot fills the pin's cell, so cell (2,3) gives a 10-unit oval at (20,30).
		g2.fillOval(pos[0] * 10, pos[1] * 10, 10, 10);
	}
}

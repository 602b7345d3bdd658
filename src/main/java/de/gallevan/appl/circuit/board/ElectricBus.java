/*
 * Lets a Bus appear as an ElectricPart so lines can end on it: it reports itself as a bus, exposes
 * its Bus, takes its name from the bus, and resets to DIRECTION_0 before every draw.
 */
package de.gallevan.appl.circuit.board;

import de.gallevan.appl.circuit.editor.common.HGraphics;

public class ElectricBus extends ElectricPart {
	private static final long serialVersionUID = 6375504874881520235L;
	public Bus theBus;

	public ElectricBus(Bus bus) {
		theBus = bus;
	}
		
	public boolean isBus() { return true; }
		
	public Bus getBus() { return theBus; }
	
	public String getProductName() {
		return "Bus:"+theBus.theName;
	}

	public void draw(HGraphics g) {
		theDirection = DIRECTION_0;
		super.draw(g);
	}
	
	public String getElementInfo() {
		return getProductName();
	}
}

/*
 * Defines a fixed L6219 part by passing its product name and two numbers to MPIntegratedCircuit,
 * then naming each pin in order.
 */
package de.gallevan.appl.circuit.metapart;

public class MP_L6219 extends MPIntegratedCircuit {

	private static final long serialVersionUID = -224891362714670860L;

	
	public MP_L6219() {
		super("L6219",24,17);
		
		// i advances with each call, so the names fill zero-based pins 0 to 23, matching the 24
		// passed to the superclass.
		int i=0;
		setPinName(i++,"OUT1A");
		setPinName(i++,"OUT2A");
		setPinName(i++,"SENSE2");
		setPinName(i++,"COMP INPUT2");
		setPinName(i++,"OUT2B");
		setPinName(i++,"GND");
		setPinName(i++,"GND");
		setPinName(i++,"I02");
		
		setPinName(i++,"I12");
		setPinName(i++,"PHASE2");
		setPinName(i++,"VREF2");
		setPinName(i++,"RC2");
		setPinName(i++,"Vss (logic)");
		setPinName(i++,"RC1");
		setPinName(i++,"VREF1");
		setPinName(i++,"PHASE1");
		
		setPinName(i++,"I11");
		setPinName(i++,"GND");
		setPinName(i++,"GND");
		setPinName(i++,"I01");
		setPinName(i++,"OUT1B");
		setPinName(i++,"COMP. INPUT1");
		setPinName(i++,"SENSE1");
		setPinName(i++,"Vs");
	}
}

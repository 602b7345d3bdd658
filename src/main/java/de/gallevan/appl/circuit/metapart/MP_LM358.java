/*
 * Describes an eight-pin LM358 integrated circuit by passing its text and size to the superclass
 * and naming each pin.
 */
package de.gallevan.appl.circuit.metapart;

public class MP_LM358 extends MPIntegratedCircuit {

	private static final long serialVersionUID = -2443457511803622840L;

	/**
	 * Init with 8 pins and text "LM358"
	 */
	public MP_LM358() {
		super("LM358", 8, 11);
		// Post-increment assigns the names to pin indexes 0 to 7 in order.
		int i = 0;
		setPinName(i++, "OUT1");
		setPinName(i++, "-IN1");
		setPinName(i++, "+IN1");
		setPinName(i++, "V-");
		setPinName(i++, "+IN2");
		setPinName(i++, "-IN2");
		setPinName(i++, "OUT2");
		setPinName(i++, "V+");
	}
}

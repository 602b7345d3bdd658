/*
 * Describes an eight-pin NE555 timer integrated circuit. The superclass sets its text and size,
 * then the pins are named in index order 0 to 7.
 */
package de.gallevan.appl.circuit.metapart;

public class MP_NE555 extends MPIntegratedCircuit {

	private static final long serialVersionUID = -2443457511803622840L;

	/**
	 * Init with 8 pins and text "NE555"
	 */
	public MP_NE555() {
		super("NE555", 8, 11);
		int i = 0;
		setPinName(i++, "GND");
		setPinName(i++, "Trig");
		setPinName(i++, "Out");
		setPinName(i++, "Reset");
		setPinName(i++, "Ctrl Vol");
		setPinName(i++, "Thres");
		setPinName(i++, "Dis");
		setPinName(i++, "VCC");
	}
}

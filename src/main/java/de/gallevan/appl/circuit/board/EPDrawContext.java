/*
 * Serializable holder of four boolean drawing options, with no behaviour of its own.
 */
package de.gallevan.appl.circuit.board;

import java.io.Serializable;

public class EPDrawContext implements Serializable {
	private static final long serialVersionUID = 2173289250784389571L;
	public boolean theHideNumberFlag;
	public boolean theHidePinDot;
	public boolean theMustReroute;
	public boolean theBWMode;
}

/*
 * Declares a frame type that adds nothing to its superclass, constructed with the arguments 1 and
 * 1.
 */
package de.gallevan.appl.circuit.editor;

import de.gallevan.awt.TomFrame;

public class PartListFrame extends TomFrame {
	public PartListFrame() {
		super(1, 1);
	}
}

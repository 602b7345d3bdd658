/*
 * An HWidth whose value HorizontalLayout uses as a width in pixels.
 */
package de.gallevan.awt;

public class FixWidth extends HWidth {
	FixWidth(int w) {
		value = w;
	}

	boolean isFix() {
		return true;
	}
}

/*
 * Base for one width entry in HorizontalLayout; a subclass sets value and says whether it is
 * fixed.
 */
package de.gallevan.awt;

public abstract class HWidth {
	int value;

	int getValue() {
		return value;
	}

	boolean isRelativ() {
		return false;
	}

	boolean isFix() {
		return false;
	}
}

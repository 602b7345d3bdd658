package de.gallevan.awt;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Ends the program when its window is closed.
 */
public class WindList extends WindowAdapter {
	public void windowClosing(final WindowEvent e) {
		System.exit(0);
	}
}

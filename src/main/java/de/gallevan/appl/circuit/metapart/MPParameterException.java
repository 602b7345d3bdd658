/*
 * Checked exception that keeps its message in the public theMsg field.
 */
package de.gallevan.appl.circuit.metapart;

public class MPParameterException extends Exception {
	public String theMsg;
	
	public MPParameterException(String msg) {
		theMsg = msg;
	}
}

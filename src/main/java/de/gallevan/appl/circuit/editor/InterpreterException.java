package de.gallevan.appl.circuit.editor;

/**
 * Interpreter exception carrying a short error message
 */
public class InterpreterException extends Exception {

	private static final long serialVersionUID = 3308621928241581029L;
	String theShortMsg;

	/**
	 * No message is passed to Exception, so getMessage() returns null.
	 */
	public InterpreterException(String errorMsg) {
		theShortMsg = errorMsg;
	}
}

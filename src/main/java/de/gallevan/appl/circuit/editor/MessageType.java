package de.gallevan.appl.circuit.editor;

/*
 * The message type in the interpreter 
 */
public enum MessageType {
	/**
	 * The kinds of message the interpreter distinguishes.
	 */
	ROUTING,
	LINE_LIMIT
}

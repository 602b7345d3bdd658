package de.gallevan.awt;

/**
 * Reports a throwable caught by the action performers and progress windows on standard error.
 * Callers that want the stack trace print it themselves.
 */
public class ThrowInformer {
	public static void inform(final Throwable exc) {
		System.err.println(exc);
	}
}

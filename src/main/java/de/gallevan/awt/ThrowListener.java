/*
 * Callback that receives a Throwable to be reported.
 */
package de.gallevan.awt;

public interface ThrowListener {
	public void informException(Throwable exc);
}

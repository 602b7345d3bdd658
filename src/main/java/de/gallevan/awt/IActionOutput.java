/*
 * Lets an action source receive an exception that MethodActionPerformer caught while running the
 * method bound to it.
 */
package de.gallevan.awt;

public interface IActionOutput {
	public void printException(Throwable e);

}

/*
 * Declares a single no-argument callback, updateView, for implementers to refresh a display.
 */
package de.gallevan.appl.circuit.board;

public interface BordUpdaterInterface {
   void updateView();
}

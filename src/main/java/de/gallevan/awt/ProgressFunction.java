/*
 * Work that reports progress to a ProgressAdvance, given an extra argument.
 */
package de.gallevan.awt;

public interface ProgressFunction {
  public void performProgress(ProgressAdvance ds,Object event_obj);
}

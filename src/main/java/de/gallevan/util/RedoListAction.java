/*
 * Step that maps a list to its next state; isNewList defaults false.
 */
package de.gallevan.util;

import java.util.List;

public abstract class RedoListAction {
  public abstract List action(List source);
  public boolean isNewList() {return false;}
  
}

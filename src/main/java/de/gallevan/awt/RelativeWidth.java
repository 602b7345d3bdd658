/*
 * An HWidth whose value is marked as relative, since isRelativ returns true.
 */
package de.gallevan.awt;

public class RelativeWidth extends HWidth {

  RelativeWidth(int w) {
    value=w;
  }

  boolean isRelativ() { 
  	return true;
  }

}

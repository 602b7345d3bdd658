/*
 * Finds the nearest Frame at or above a component in its parent chain, or null.
 */
package de.gallevan.awt;

import java.awt.Component;
import java.awt.Frame;

public class TomUtil {

  public static Frame getRootFrame(final Component component_of_frame) {
    Component comp = component_of_frame;
    while (comp != null && !(comp instanceof Frame)) {
      comp = comp.getParent();
    }
    return (Frame) comp;
  }

}

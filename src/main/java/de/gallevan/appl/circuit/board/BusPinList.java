/*
 * Collects BusPin entries built from raw coordinates and forwards forbid and draw to each one in
 * order.
 */
package de.gallevan.appl.circuit.board;

import de.gallevan.appl.circuit.editor.common.HGraphics;

import java.io.Serializable;
import java.util.ArrayList;

public class BusPinList implements Serializable {
   private static final long serialVersionUID = -787803958753193133L;

   public ArrayList<BusPin> theList = new ArrayList<BusPin>();

   /**
    * Creates a new pin on every call, so adding the same cell twice keeps two pins.
    */
   public void add(BusLine busLine, int line_no, int x, int y) {
      theList.add(new BusPin(busLine, line_no, x, y));
   }

   public void forbid(boolean[][] forbidden) {
      for (BusPin pin : theList) {
         pin.forbid(forbidden);
      }
   }

   public void drawBoard(HGraphics g2) {
      for (BusPin pin : theList) {
         pin.drawBoard(g2);
      }
   }
}

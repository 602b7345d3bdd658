/*
 * Keeps a board's bus segments in insertion order and applies per-line operations across them.
 * Drawing and name sizing treat only the first line of each bus name as the name carrier, so order
 * in theBusLines decides where a name appears and which line reserves space for it.
 */
package de.gallevan.appl.circuit.board;

import de.gallevan.appl.circuit.editor.common.HGraphics;

import java.awt.Graphics2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

public class BusLineList implements Serializable {
   private static final long serialVersionUID = -4460007440036466580L;

   public ArrayList<BusLine> theBusLines = new ArrayList<BusLine>();

   /**
    * Draws every segment but each bus name only once, at the first line found with that name.
    */
   public void draw(HGraphics g) {
      HashSet<String> bset = new HashSet<String>();
      if (theBusLines != null) {
         for (BusLine line : theBusLines) {
            line.draw(g);
            boolean first_time = ! bset.contains(line.theBus.theName);
            if (first_time) {
               line.drawName(g);
               bset.add(line.theBus.theName);
            }
         }
      }
   }

   /**
    * Shifts both endpoints of every line by the same delta.
    */
   public void moveAllParts(int xdelta, int ydelta) {
      for (BusLine bl : theBusLines) {
         bl.theToXRaster += xdelta;
         bl.theToYRaster += ydelta;
         bl.theXRaster += xdelta;
         bl.theYRaster += ydelta;
      }
   }

   public boolean isBusLine(int x, int y) {
      for (BusLine line : theBusLines) {
         if (line.isSelect(x, y)) {
            return true;
         }
      }
      return false;
   }

   public void remove(BusLine busline) {
      theBusLines.remove(busline);
   }

   /**
    * Returns the first matching line in list order, or null.
    */
   public BusLine getBusLineAtPos(int x, int y) {
      for (BusLine bl : theBusLines) {
         if (bl.isSelect(x, y)) {
            return bl;
         }
      }
      return null;
   }

   public void add(BusLine busline) {
      theBusLines.add(busline);
   }

   /**
    * Clears the crosses of the allowed bus before setting all others, so a cell shared with
    * another bus ends up forbidden whatever the list order.
    */
   public void setForbidden(boolean[][] forbidden_yx, String allow_bus_name) {
      for (BusLine line : theBusLines) {
         if (allow_bus_name.equals(line.theBus.theName)) {
            line.setForbidden(forbidden_yx, false);
         }
      }
      for (BusLine line : theBusLines) {
         if (! allow_bus_name.equals(line.theBus.theName)) {
            line.setForbidden(forbidden_yx, true);
         }
      }
   }

   public void setForbiddenName(boolean[][] forbidden_yx) {
      for (BusLine line : theBusLines) {
         line.setForbiddenName(forbidden_yx);
      }
   }

   /**
    * Sizes the name only for the first line of each bus and sets 0 on the rest, matching where
    * draw places the name.
    */
   public void calcBusNameRasterLength(Graphics2D g2) {
      HashSet<String> bset = new HashSet<String>();
      if (theBusLines != null) {
         for (BusLine line : theBusLines) {
            boolean first_time = ! bset.contains(line.theBus.theName);
            if (first_time) {
               line.calcBusNameRasterLength(g2);
               bset.add(line.theBus.theName);
            } else {
               line.theNameRasterLength = 0;
            }
         }
      }
   }

   /**
    * Compares by identity, not by name.
    */
   public boolean hasBus(Bus bus) {
      for (BusLine line : theBusLines) {
         if (bus == line.theBus) {
            return true;
         }
      }
      return false;
   }
}

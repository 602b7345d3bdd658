/*
 * Holds a raster cell coordinate for use as a hash key in tables such as the one
 * BusLine.addFieldBusLine fills; equality and hash depend only on the two coordinates.
 */
package de.gallevan.appl.circuit.board;

import java.io.Serializable;

/** Position auf dem Board
 */
public class BoardPosition implements Serializable {
   private static final long serialVersionUID = -3614365355313039772L;

   public int theX;
   public int theY;

   public BoardPosition(int x, int y) {
      theX = x;
      theY = y;
   }

   /**
    * Distinct cells can share a hash: (9999,0) and (0,2) both give 19998, and equals still tells
    * them apart.
    */
   public int hashCode() {
      return 2*theX + 9999*theY;
   }

   public boolean equals(Object obj) {
      if (obj == this) {
         return true;
      }
      if(!(obj instanceof BoardPosition)) {
         return false;
      }
      BoardPosition bp = (BoardPosition)obj;
      if (bp.theX == theX && bp.theY == theY) {
         return true;
      }
      return false;
   }

   public String toString() {
      return "BP("+theX+", "+theY+")";
   }
}

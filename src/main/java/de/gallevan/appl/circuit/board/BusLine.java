/*
 * A straight bus segment on the raster between (theXRaster, theYRaster) and (theToXRaster,
 * theToYRaster), drawn at 10 pixels per raster cell. Besides drawing and hit testing, its methods
 * stamp the segment into caller-owned grids indexed [y][x]: forbidden cells, line levels, part-pin
 * sets and board fields, often on the rows or columns two cells either side of the segment.
 * Endpoints may come in either order; most methods normalize them with min and abs.
 * Orientation-dependent methods handle only horizontal or vertical segments, and a single-cell
 * segment counts as both. Grids must be large enough for offsets of up to two cells.
 */
package de.gallevan.appl.circuit.board;

import de.gallevan.appl.circuit.editor.common.HGraphics;
import de.gallevan.appl.circuit.editor.common.WGraphics;
import de.gallevan.util.ObjectUtil;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.Hashtable;

public class BusLine implements Serializable {
   private static final long serialVersionUID = 3291373794227794263L;

   public Bus theBus;
   public int theXRaster;
   public int theYRaster;
   public int theToXRaster;
   public int theToYRaster;

   /**
    * Raster cells the bus name covers; calcBusNameRasterLength sets it, and 0 means
    * setForbiddenName reserves nothing.
    */
   public int theNameRasterLength;

   /**
    * Fills every cell from one endpoint to the other inclusive; e.g. (2,3)-(5,3) covers x from 20
    * to 59 and y from 30 to 39.
    */
   public void draw(HGraphics g) {
      g.setColor(Color.BLUE);
      g.fillRect(Math.min(theXRaster, theToXRaster)*10, Math.min(theYRaster, theToYRaster)*10,
            (1+Math.abs(theXRaster-theToXRaster))*10, (1+Math.abs(theYRaster-theToYRaster))*10);
   }

   /**
    * Writes the name at the left or top end; a vertical name is rotated a quarter turn about a
    * point one cell right of the segment, and the previous transform is restored. A single-cell
    * segment draws no name.
    */
   public void drawName(HGraphics g) {
      g.setColor(Color.BLUE);
      g.setNormalFont();
      if (theToXRaster != theXRaster) {
         int d = theToXRaster - theXRaster;
         if (d > 0) {
            g.drawString(theBus.theName, theXRaster*10, theYRaster*10);
         } else {
            g.drawString(theBus.theName, theToXRaster*10, theYRaster*10);
         }
      } else if (theToYRaster != theYRaster) {
         int d = theToYRaster - theYRaster;
         g.storeTransform();
         if (d > 0) {
            g.translate( (theXRaster+1)*10, theYRaster*10);
         } else {
            g.translate( (theXRaster+1)*10, theToYRaster*10);
         }
         g.rotate(Math.PI/2);
         g.drawString(theBus.theName, 0, 0);
         g.restoreTransform();
      }
   }

   /**
    * A cell hits only if it lies on the segment's own column or row between the endpoints in
    * either order; a diagonal segment never hits.
    */
   public boolean isSelect(int x, int y) {
      if (theToXRaster == theXRaster) {
         if (x == theToXRaster && inInterval(y, theYRaster, theToYRaster)) {
            return true;
         }
         return false;
      } else if (theToYRaster == theYRaster) {
         if (y == theToYRaster && inInterval(x, theXRaster, theToXRaster)) {
            return true;
         }
         return false;
      } else {
         return false;
      }
   }

   /**
    * Inclusive range test that accepts the limits in either order.
    */
   private static boolean inInterval(int val, int limit_1, int limit_2) {
      if (limit_1 > limit_2) {
         int temp = limit_1;
         limit_1 = limit_2;
         limit_2 = temp;
      }
      if (val >= limit_1 && val <= limit_2) {
         return true;
      }
      return false;
   }

   /**
    * Marks both endpoints with white 8x8 squares inset one pixel inside their cells.
    */
   public void drawSelectionEnd(WGraphics wg) {
      wg.setColor(Color.WHITE);
      wg.fillRect(theXRaster*10+1, theYRaster*10+1, 8, 8);
      wg.fillRect(theToXRaster*10+1, theToYRaster*10+1, 8, 8);
   }

   /**
    * A vertical segment sets five columns, x-2 through x+2, on every covered row; a horizontal one
    * sets five rows. A single-cell segment sets both crosses.
    */
   public void setForbidden(boolean[][] forbidden_yx, boolean forbid) {
      if (theToXRaster == theXRaster) {
         int from = Math.min(theYRaster, theToYRaster);
         int to = from +Math.abs(theYRaster - theToYRaster);
         for (int y = from; y <= to; y++) {
            for (int i = -2; i < 3; i++) {
               forbidden_yx[y][theToXRaster+i] = forbid;
            }
         }
      }
      if (theToYRaster == theYRaster) {
         int from = Math.min(theXRaster, theToXRaster);
         int to = from + Math.abs(theXRaster - theToXRaster);
         for (int x = from; x <= to; x++) {
            for (int i = -2; i < 3; i++) {
               forbidden_yx[theToYRaster+i][x] = forbid;
            }
         }
      }
   }

   /**
    * Sets 1 in every cell of the segment's bounding box, both endpoints included.
    */
   public void setTrackLineLevel(int[][] line_length_yx) {
      int from_y = Math.min(theYRaster, theToYRaster);
      int to_y = from_y + Math.abs(theYRaster - theToYRaster);
      int from_x = Math.min(theXRaster, theToXRaster);
      int to_x = from_x + Math.abs(theXRaster - theToXRaster);
      for (int y = from_y; y <= to_y; y++) {
         for (int x = from_x; x <= to_x; x++) {
            line_length_yx[y][x] = 1;
         }
      }
   }

   /**
    * Stores the same pps reference in every covered cell, so all of those cells share one object.
    */
   public void setPartPinSet(PartPinSet[][] partPinSet, PartPinSet pps) {
      int from_y = Math.min(theYRaster, theToYRaster);
      int to_y = from_y + Math.abs(theYRaster - theToYRaster);
      int from_x = Math.min(theXRaster, theToXRaster);
      int to_x = from_x + Math.abs(theXRaster - theToXRaster);
      for (int y = from_y; y <= to_y; y++) {
         for (int x = from_x; x <= to_x; x++) {
            partPinSet[y][x] = pps;
         }
      }
   }

   /**
    * Writes value only on the lines two cells either side of the segment, never on the segment
    * itself; e.g. a vertical segment at x=10 writes columns 8 and 12.
    */
   public void setBusPins(boolean[][] field_yx, boolean value) {
      if (theToXRaster == theXRaster) {
         int from = Math.min(theYRaster, theToYRaster);
         int to = from +Math.abs(theYRaster - theToYRaster);
         for (int y = from; y <= to; y++) {
            field_yx[y][theToXRaster - 2] = value;
            field_yx[y][theToXRaster + 2] = value;
         }
      }
      if (theToYRaster == theYRaster) {
         int from = Math.min(theXRaster, theToXRaster);
         int to = from + Math.abs(theXRaster - theToXRaster);
         for (int x = from; x <= to; x++) {
            for (int i = -2; i < 3; i++) {
               field_yx[theToYRaster-2][x] = value;
               field_yx[theToYRaster+2][x] = value;
            }
         }
      }
   }

   /**
    * Same pattern as setBusPins with int values: columns x-2 and x+2 for a vertical segment, rows
    * y-2 and y+2 for a horizontal one.
    */
   public void setBoardField(int[][] field_yx, int value) {
      if (theToXRaster == theXRaster) {
         int from = Math.min(theYRaster, theToYRaster);
         int to = from +Math.abs(theYRaster - theToYRaster);
         for (int y = from; y <= to; y++) {
            field_yx[y][theToXRaster - 2] = value;
            field_yx[y][theToXRaster + 2] = value;
         }
      }
      if (theToYRaster == theYRaster) {
         int from = Math.min(theXRaster, theToXRaster);
         int to = from + Math.abs(theXRaster - theToXRaster);
         for (int x = from; x <= to; x++) {
            field_yx[theToYRaster-2][x] = value;
            field_yx[theToYRaster+2][x] = value;
         }
      }
   }

   /**
    * Reserves the cells under the name, theNameRasterLength long: the two rows above a horizontal
    * segment, starting at its left end, or the two columns right of a vertical one, starting at
    * its top end.
    */
   public void setForbiddenName(boolean[][] forbidden_yx) {
      if (theNameRasterLength == 0) {
         return;
      }
      if (theToXRaster != theXRaster) {
         int y = theYRaster;
         int x = theXRaster;
         if (theToXRaster < theXRaster) {
            x = theToXRaster;
         }
         for (int i = 0; i < theNameRasterLength; i++) {
            forbidden_yx[y - 1][x + i] = true;
            forbidden_yx[y - 2][x + i] = true;
         }
      } else if (theToYRaster != theYRaster) {
         int x = theXRaster;
         int y = theYRaster;
         if (theToYRaster < theYRaster) {
            y = theToYRaster;
         }
         for (int i = 0; i < theNameRasterLength; i++) {
            forbidden_yx[y + i][x + 1] = true;
            forbidden_yx[y + i][x + 2] = true;
         }
      }
   }

   /**
    * Maps each side cell, two cells off the segment on both sides, to this line; a later line put
    * at the same position replaces the earlier entry.
    */
   public void addFieldBusLine(Hashtable<BoardPosition, BusLine> table) {
      if (theToXRaster == theXRaster) {
         int from = Math.min(theYRaster, theToYRaster);
         int to = from +Math.abs(theYRaster - theToYRaster);
         for (int y = from; y <= to; y++) {
            table.put(new BoardPosition(theToXRaster - 2, y), this);
            table.put(new BoardPosition(theToXRaster + 2, y), this);
         }
      }
      if (theToYRaster == theYRaster) {
         int from = Math.min(theXRaster, theToXRaster);
         int to = from + Math.abs(theXRaster - theToXRaster);
         for (int x = from; x <= to; x++) {
            table.put(new BoardPosition(x, theToYRaster - 2), this);
            table.put(new BoardPosition(x, theToYRaster + 2), this);
         }
      }
   }

   /**
    * Converts the name's pixel width in the current font to cells, adding one after truncation;
    * e.g. 34 px gives 3+1=4, and 40 px gives 5.
    */
   public void calcBusNameRasterLength(Graphics2D g2) {
      FontMetrics fm = g2.getFontMetrics();
      Rectangle2D r = fm.getStringBounds(theBus.theName, g2);
      theNameRasterLength = (int)(r.getWidth()/10) + 1;
   }

   /**
    * Deep-copies through serialization, then points the copy back at the original Bus so both
    * lines share one bus object.
    */
   public BusLine clone() {
      BusLine copy = null;
      try {
         copy = (BusLine) ObjectUtil.copySerializable(this);
      } catch (Exception e) {
         e.printStackTrace();
      }
      copy.theBus = theBus;
      return copy;
   }

   /**
    * Sets -1 on the side cells two off the segment, but only where partPinSet already holds a set.
    */
   public void resetLength(int[][] lineLength, PartPinSet[][] partPinSet) {
      if (theToXRaster == theXRaster) {
         int from = Math.min(theYRaster, theToYRaster);
         int to = from +Math.abs(theYRaster - theToYRaster);
         for (int y = from; y <= to; y++) {
            if (partPinSet[y][theToXRaster - 2] != null) {
               lineLength[y][theToXRaster - 2] = -1;
            }
            if (partPinSet[y][theToXRaster + 2] != null) {
               lineLength[y][theToXRaster + 2] = -1;
            }
         }
      }
      if (theToYRaster == theYRaster) {
         int from = Math.min(theXRaster, theToXRaster);
         int to = from + Math.abs(theXRaster - theToXRaster);
         for (int x = from; x <= to; x++) {
            if (partPinSet[theToYRaster-2][x] != null) {
               lineLength[theToYRaster-2][x] = -1;
            }
            if (partPinSet[theToYRaster+2][x] != null) {
               lineLength[theToYRaster+2][x] = -1;
            }
         }
      }
   }

   public String getUserInfo() {
      return theBus.theName+" from position "
            +theXRaster+", "+theYRaster+" to "+theToXRaster+", "+theToYRaster;
   }

   /**
    * Turns the segment a quarter turn about its midpoint by swapping its x and y extents; e.g.
    * (2,5)-(6,5) has centre sums 8 and 10 and lengths 4 and 0, giving (4,3)-(4,7). Odd sums are
    * truncated by integer division, and endpoints come out ordered low to high.
    */
   public void rotate() {
      int xcenter = theXRaster + theToXRaster;
      int ycenter = theYRaster + theToYRaster;
      int xlen = Math.abs(theXRaster - theToXRaster);
      int ylen = Math.abs(theYRaster - theToYRaster);
      theXRaster = (xcenter - ylen) / 2;
      theToXRaster = (xcenter + ylen) / 2;
      theYRaster = (ycenter - xlen) / 2;
      theToYRaster = (ycenter + xlen) / 2;
   }
}

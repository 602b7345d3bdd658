/*
 * A pin cell beside a bus line that carries one line of the bus, with theBusLineNo indexing the
 * bus's theLineNames. It can block its cell in a forbidden grid and draw a short red stub toward
 * the bus line, labelled with the line name.
 */
package de.gallevan.appl.circuit.board;

import de.gallevan.appl.circuit.editor.common.HGraphics;

import java.awt.Color;
import java.io.Serializable;

/** Statt im Board die BusPin Position einzutragen, kommen sie in eine separate
 * Liste, denn sie werden nur im BUS gebraucht.
 *
 */
public class BusPin implements Serializable {
   private static final long serialVersionUID = 1787840636891566714L;

   public int theX;
   public int theY;
   public int theBusLineNo;
   public BusLine theBusLine;

   public BusPin(BusLine busLine, int line_no, int x, int y) {
      theBusLine = busLine;
      theBusLineNo = line_no;
      theX = x;
      theY = y;
   }

   /**
    * Indexed [y][x], like the grids BusLine fills.
    */
   public void forbid(boolean[][] forbidden) {
      forbidden[theY][theX] = true;
   }

   /**
    * Picks the direction from the bus line's orientation: beside a vertical line, a pin left of it
    * draws a 15 px stub rightward with the name right-aligned at its end, and a pin right of it
    * draws leftward; beside a horizontal line the stub goes down or up with the name rotated three
    * quarter turns. The 5 px offset starts the stub at the cell centre.
    */
   public void drawBoard(HGraphics g2) {
      if (theBusLine.theToXRaster == theBusLine.theXRaster) {
         g2.setColor(Color.RED);
         g2.setLineNormal();
         if (theX < theBusLine.theToXRaster) {
            int x = 5 + theX*10;
            int y = 5 + theY*10;
            g2.drawLine(x, y, 15 + x, y);
            g2.setColor(Color.BLACK);
            g2.setSmallFont();
            g2.drawStringRightAlign(theBusLine.theBus.theLineNames.get(theBusLineNo), 15+x-1, y-1);
         } else {
            int x = 5 + theX*10;
            int y = 5 + theY*10;
            g2.drawLine(x, y, x - 15, y);
            g2.setColor(Color.BLACK);
            g2.setSmallFont();
            g2.drawString(theBusLine.theBus.theLineNames.get(theBusLineNo), -15+x+1, y-1);
         }
      } else {
         g2.setColor(Color.RED);
         g2.setLineNormal();
         if (theY < theBusLine.theToYRaster) {
            int x = 5 + theX*10;
            int y = 5 + theY*10;
            g2.drawLine(x, y, x, 15 + y);
            g2.setColor(Color.BLACK);
            g2.setSmallFont();
            // Saves the transform so the rotation applies only to this label.
            g2.storeTransform();
            g2.translate(x-1, 15+y-1);
            g2.rotate(3*Math.PI/2);
            g2.drawString(theBusLine.theBus.theLineNames.get(theBusLineNo), 0, 0);
            g2.restoreTransform();
         } else {
            int x = 5 + theX*10;
            int y = 5 + theY*10;
            g2.drawLine(x, y, x, -15 + y);
            g2.setColor(Color.BLACK);
            g2.setSmallFont();
            g2.storeTransform();
            g2.translate(x-1, -15+y+1);
            g2.rotate(3*Math.PI/2);
            g2.drawStringRightAlign(theBusLine.theBus.theLineNames.get(theBusLineNo), 0, 0);
            g2.restoreTransform();
         }
      }
   }
}

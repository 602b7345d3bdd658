/*
 * A one-pin junction point symbol, 3 by 2 raster cells, drawn as a filled dot inside a ring. Its
 * pin sits at column 1 of row 0, while all of row 1 is blocked by both fillBoard and isForbidden.
 */
package de.gallevan.appl.circuit.metapart;

import de.gallevan.appl.circuit.board.Transfer;
import de.gallevan.appl.circuit.editor.common.HGraphics;

import java.awt.Color;

public class MPPoint  extends MetaPart {

   private static final long serialVersionUID = -6681477655128453628L;
   
   @Override
   public void draw(HGraphics g2) {
      g2.setColor(Color.GREEN);      
      // The dot and the ring are both centred at (15,15), the middle of raster column 1.
      g2.fillOval(12, 12, 6, 6);
      g2.drawOval(10,10,10,10);
   }
   
   public int getRasterHeight() {
      return 2;
   }
   
   public int getRasterWidth() {
      return 3;
   }
   
   public String getProductName() {
      return "Point";
   }
   
   @Override
   public void fillBoard(Transfer trans) {
      // Blocks the three cells of row 1, matching isForbidden.
      for (int x=0; x<getRasterWidth(); x++) {
            trans.setForbidden(this, x, 1);
      }
   }
   
   @Override
   public int getPinCounter() {
      return 1;
   }
   
   public void getPinRasterPos(int pinNo, int[] pos) {
      pos[0] = 1;
      pos[1] = 0;     // enter pin not in grid 
   }

	@Override
	public String getClusterName() {
		return "";
	}
   
   @Override
   public boolean isForbidden(int x, int y) {
      if (y == 1) {
         return true;
      } else {
         return false;
      }
   }
   
   /**
    * Flags the part as a symbol.
    */
   public boolean isSymbol() {
		return true;
	}

}

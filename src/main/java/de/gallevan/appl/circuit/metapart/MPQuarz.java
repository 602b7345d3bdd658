/*
 * A two-pin crystal part in a 5 by 5 raster. Its pins sit at columns 0 and 4 of row 2, and columns
 * 1 to 3 of every row are blocked by fillBoard and reported by isForbidden. draw renders the
 * cluster name unless numbers are hidden, then the value along the bottom, the lead lines, two
 * plates and a box between them. It ends by calling drawAdditional, which does nothing here and
 * can be overridden.
 */
package de.gallevan.appl.circuit.metapart;

import de.gallevan.appl.circuit.board.Transfer;
import de.gallevan.appl.circuit.editor.common.HGraphics;

import java.awt.Color;

public class MPQuarz extends MetaPart {
   /**
    * The plates extend DELTA+4=7 pixels above and below mid, so they run from y=18 to y=32.
    */
   static final int DELTA = 3;
   private static final long serialVersionUID = 4158353421802489730L;
   
   @Override
   public void draw(HGraphics g2) {
      g2.setColor(Color.BLACK);
      
      if ( ! g2.theContext.theHideNumberFlag) {
         g2.drawString(getClusterName(g2), 10, 10);
      }
      // The value is drawn at y=10*5=50, the bottom edge of the part.
      g2.drawString(g2.getValue(), 10, 10*getRasterHeight());

      g2.setColor(Color.RED);
      
      g2.drawLine(5, 25, 17, 25);
      g2.drawLine(33, 25, 45, 25);
      int mid = 25;
      
      g2.drawLine(17, mid-DELTA-4, 17, mid+DELTA+4);
      g2.drawLine(33, mid-DELTA-4,33, mid+DELTA+4);
      
      int HEIGHT = 13;
      // The box spans y=12 to 38, taller than the plates beside it.
      g2.drawRect(20, mid-HEIGHT, 10, HEIGHT*2);

      drawAdditional(g2);

   }
   
   public void drawAdditional(HGraphics g2) {
   }

   @Override
   public int getRasterHeight() {
      return 5;
   }

   @Override
   public String getClusterName() {
      return "Q";
   }
   
   @Override
   public int getRasterWidth() {
      return 5;
   }
   
   @Override
   public String getProductName() {
      return "Quarz";
   }

   
   @Override
   public void fillBoard(Transfer trans) {
      for (int x=1; x<getRasterWidth()-1; x++) {
         for (int y=0; y<getRasterHeight(); y++) {
            trans.setForbidden(this, x, y);
         }
      }
   }
   
   @Override
   public int getPinCounter() {
      return 2;
   }
   

   public void getPinRasterPos(int pinNo, int[] pos) {
      // Pin 1 goes to column 4 and any other pin number to column 0, both in row 2.
      if (pinNo == 1) {
         pos[0] = getRasterWidth() - 1;
      } else {
         pos[0] = 0;
      }
      pos[1] = 2;
   }
      
   @Override
   public boolean isForbidden(int x, int y) {
      if (x > 0 && x < getRasterWidth()-1) {
         return true;
      } else {
         return false;
      }
   }
   
   public boolean hasValue() {
      return true;
   }

	public boolean isSymbol() {
		return true;
	}

	
}

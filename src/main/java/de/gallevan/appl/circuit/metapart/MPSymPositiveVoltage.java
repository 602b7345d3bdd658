/*
 * A one-pin positive supply symbol, 3 by 3 raster cells: the value text on top, a circle with a
 * small plus, and a stub down to row 2, where the pin sits at column 1. Rows 0 and 1 are blocked
 * across all three columns by fillBoard and isForbidden, so only row 2 stays free. getGroup places
 * it in the Power group.
 */
package de.gallevan.appl.circuit.metapart;

import de.gallevan.appl.circuit.board.Transfer;
import de.gallevan.appl.circuit.editor.common.HGraphics;

import java.awt.Color;

public class MPSymPositiveVoltage extends MetaPart {

   private static final long serialVersionUID = 7563837377279409887L;

   @Override
   public void draw(HGraphics g2) {
      g2.setColor(Color.BLACK);      
      // The value is drawn at x = 10*3/2-5 = 10 using integer division.
      g2.drawString(g2.getValue(), 10*getRasterWidth()/2-5, 10);

      g2.setColor(Color.RED);      
      g2.drawOval(10, 10, 10, 10);
      // The stub runs from the bottom of the circle at y=20 to y=25, inside row 2 where
      // getPinRasterPos places the pin.
      g2.drawLine(15, 20, 15, 25);
      g2.setSmallFont();
      g2.drawStringCenter("+", 15, 15);
      g2.setNormalFont();
   }
   
   public int getRasterHeight() {
      return 3;
   }
   
   public int getRasterWidth() {
      return 3;
   }
   
   public String getProductName() {
      return "Positive Voltage";
   }
   
   @Override
   public void fillBoard(Transfer trans) {
      // Blocks both upper rows, leaving row 2 open for the pin.
      for (int x=0; x<getRasterWidth(); x++) {
            trans.setForbidden(this, x, 1);
            trans.setForbidden(this, x, 0);
      }
   }
   
   @Override
   public int getPinCounter() {
      return 1;
   }
   
   public void getPinRasterPos(int pinNo, int[] pos) {
      pos[0] = 1;
      pos[1] = 2;     // enter pin  
   }

	@Override
	public String getClusterName() {
		return "";
	}
   
   @Override
   public boolean isForbidden(int x, int y) {
      // Any column counts as forbidden in rows 0 and 1.
      if (y == 1 || y == 0) {
         return true;
      } else {
         return false;
      }
   }
   
   @Override
   public boolean hasValue() {
      return true;
   }

	@Override
	public boolean isSymbol() {
		return true;
	}

	@Override
	public String getGroup() {
		return "Power";
	}

}

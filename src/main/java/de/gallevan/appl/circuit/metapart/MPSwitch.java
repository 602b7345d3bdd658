/*
 * A two-pin switch, 6 by 3 raster cells, drawn as a slanted contact line with the cluster name and
 * value above it and pins at the end columns of row 1. Columns 1 to 4 of every row are blocked by
 * fillBoard and isForbidden, leaving only the pin columns free. getGroup places it in the Switch
 * group.
 */
package de.gallevan.appl.circuit.metapart;

import de.gallevan.appl.circuit.board.Transfer;
import de.gallevan.appl.circuit.editor.common.HGraphics;

import java.awt.Color;

public class MPSwitch extends MetaPart {
   private static final long serialVersionUID = -6386207022865030346L;
   
   @Override
   public void draw(HGraphics g2) {
      int theRasterWidth = getRasterWidth();
      g2.setColor(Color.BLACK);
      if ( ! g2.theContext.theHideNumberFlag) {
         g2.drawString(getClusterName(g2), 15, 9);
      }
      g2.drawStringTop(g2.getValue(), 15, 14);

      int width = (theRasterWidth)*10;
      g2.setColor(Color.RED);
      // For a width of 6 this is a diagonal from (15,15) up to (45,5), which draws the open
      // contact.
      g2.drawLine(15, 15,width-15, 5);
      
      drawLeftPin(g2, 0, 1);
      drawRightPin(g2, getRasterWidth()-1, 1);
       
  	}
   
   public int getRasterHeight() {
      return 3;
   }

   @Override
   public String getClusterName() {
      return "S";
   }
   
   public int getRasterWidth() {
      return 6;
   }
   
   public String getProductName() {
      return "Switch";
   }
   
   
   public void fillBoard(Transfer trans) {
      for (int x=1; x<getRasterWidth()-1; x++) {
         for (int y=0; y<getRasterHeight(); y++) {
            trans.setForbidden(this, x, y);
         }
      }
   }
   
   public int getPinCounter() {
      return 2;
   }
   

   public void getPinRasterPos(int pinNo, int[] pos) {
      // Pin 1 maps to column 5 and any other pin number to column 0, both in row 1.
      if (pinNo == 1) {
         pos[0] = getRasterWidth() - 1;
      } else {
         pos[0] = 0;
      }
      pos[1] = 1;
   }
      
   public boolean isForbidden(int x, int y) {
      // Only columns 0 and 5 are free, in any row.
      if (x > 0 && x < getRasterWidth()-1) {
         return true;
      } else {
         return false;
      }
   }

   
   public boolean hasValue() {
      return true;
   }

   
	@Override
	public boolean isSymbol() {
		return true;
	}


	@Override
	public String getGroup() {
		return "Switch";
	}

}

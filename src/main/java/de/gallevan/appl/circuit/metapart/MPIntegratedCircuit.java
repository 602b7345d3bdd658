/*
 * Describes a dual-row integrated circuit: pins run down the left side from the top and back up
 * the right side, so pin i and pin thePinsNo-1-i share a row. An instance can be built from a JSON
 * object, from a string array, or from a name, pin count and width, and getAsJSONObject and
 * readJSONObject carry the name, subpart name, pin names, width and optional URL. The raster
 * height follows the pin count. draw, getPinRasterPos and isForbidden all share one layout: one
 * pin every second raster row from row 2, with only the two outer columns left free.
 */
package de.gallevan.appl.circuit.metapart;

import de.gallevan.appl.circuit.board.Transfer;
import de.gallevan.appl.circuit.editor.common.HGraphics;

import java.awt.Color;

import org.json.JSONArray;
import org.json.JSONObject;

public class MPIntegratedCircuit extends MPEditable {

	private static final long serialVersionUID = -5991123103950973195L;
	String theProductName;
	int    thePinsNo;
	int theRasterWidth;
	String[] thePinNames;
	
	public MPIntegratedCircuit(JSONObject json) {
		super();
		readJSONObject(json); 
	}

	/**
	 * Reads args[1] as product name, args[2] as raster width and every later entry as a pin name;
	 * args[0] is not read. For example {x, 555, 8, A, B, C, D} gives 4 pins on a width of 8.
	 */
	public MPIntegratedCircuit(String[] args) {
		super();
		theProductName = args[1];
		theRasterWidth = Integer.parseInt(args[2]);
		thePinsNo = args.length - 3;
		thePinNames = new String[thePinsNo];
		System.arraycopy(args, 3, thePinNames, 0, thePinsNo);
	}

	/**
	 * Pin names default to their zero-based index as text, so pins=4 gives "0" to "3".
	 */
	public MPIntegratedCircuit(String product_name, int pins, int raster_width) {
	    super();
		theProductName = product_name;
		thePinNames = new String[pins];
		for (int i=0; i<pins; i++) thePinNames[i] = i+"";
		thePinsNo = pins;
		theRasterWidth = raster_width;
	}

   @Override
   public JSONObject getAsJSONObject() {
      JSONObject jo = new JSONObject();
      JSONArray a = new JSONArray();
      for (String pname : thePinNames) {
         a.put(pname);
      }
      jo.put("name", theProductName);
      jo.put("sname", getSubPartName());
      jo.put("pins", a);
      jo.put("width", theRasterWidth);
      jo.put("class", "de.gallevan.appl.circuit.metapart.MPIntegratedCircuit");
      // The URL is written only when it has non-blank text.
      if (theURL != null && theURL.trim().length()>0) jo.put("url", theURL);
      return jo;
   }
   
   /**
    * name, width and pins are required, since org.json's getString, getInt and getJSONArray throw
    * when a key is missing; sname and url are optional and keep their current values when absent.
    */
   public void readJSONObject(JSONObject json) {
      theProductName = json.getString("name");
      if (json.has("sname")) theSubPartName = json.getString("sname");
      theRasterWidth = json.getInt("width");
      if (json.has("url")) theURL = json.getString("url");
      JSONArray a = json.getJSONArray("pins");
      thePinsNo = a.length();
      thePinNames = new String[thePinsNo];
      for (int i=0; i<a.length(); i++)
         thePinNames[i] = a.getString(i);
   }

   public void setProductName(String productName) {
		theProductName = productName;
	}

	public void setRasterWidth(int rasterWidth) {
		theRasterWidth = rasterWidth;
	}

	public void setPinName(int pin, String name) {
		thePinNames[pin] = name;
	}

	public void draw(HGraphics g2) {
		g2.setColor(Color.BLACK);
		g2.drawString(theProductName + g2.getValue(), 15, 13);
      
      if ( ! g2.theContext.theHideNumberFlag) {
         // The cluster name is right-aligned just below the last pin row, at y=(2+thePinsNo)*10+6.
         g2.drawStringRightAlign(getClusterName(g2), (theRasterWidth-1)*10-1-5, (2+thePinsNo)*10 + 5+1);
      }
      
      int width = (theRasterWidth)*10;
		g2.setColor(Color.GREEN);
		g2.drawRect(15, 15, width-30, (getRasterHeight()-3)*10);
		g2.setColor(Color.DARK_GRAY);
		g2.setSmallFont();
		// Each pass labels left pin i+1 and its opposite right pin thePinsNo-i on the same row, so
		// with 8 pins the top row shows 1 and 8.
		for (int i=0; i<thePinsNo/2; i++) {
         g2.drawStringRightAlign(i+1+"", 14, 25 + 10*i*2-1);
			g2.drawString(thePinsNo-i+"", width-15+1, 25 + 10*i*2-1);
		}
		g2.setNormalFont();
		g2.setColor(Color.RED);
		
		for (int i=0; i<thePinsNo/2; i++) {
			drawLeftPin(g2, 0, i*2 +2);
			drawRightPin(g2, getRasterWidth()-1, i*2 + 2);
		}
		g2.setColor(Color.BLACK);
		
		for (int i=0; i<thePinsNo/2; i++) {
			// Left names are taken from the front of thePinNames and right names from the end,
			// matching the numbering in getPinRasterPos.
			g2.drawString(thePinNames[i], 16, 30 + 10*i*2);
			g2.drawStringRightAlign(thePinNames[thePinsNo-i-1], (theRasterWidth-1)*10-1-5, 30 + 10*i*2);
		}
  	}

	@Override
	public int getRasterHeight() {
		// 3 lines for name, 1st and last  Pin_no
		return 3 + thePinsNo;
	}

	@Override
	public String getClusterName() {
		return "IC";
	}

	@Override
	public int getRasterWidth() {
		return theRasterWidth;
	}

	@Override
	public String getProductName() {
		return theProductName;
	}

	@Override
	public void fillBoard(Transfer trans) {
		// Blocks every inner column of every row, leaving columns 0 and width-1 for connections;
		// this is the same region that isForbidden reports.
		for (int x=1; x<getRasterWidth()-1; x++) {
			for (int y=0; y<getRasterHeight(); y++) {
				trans.setForbidden(this, x, y);
			}
		}
	}

	@Override
	public int getPinCounter() {
		return thePinsNo;
	}

	public void setPinCounter(int pins) {
		// Odd counts round up, so 7 + 7%2 gives 8.
		pins = pins + pins%2;    // even number
		thePinsNo = pins;
   	// Replaces the name array, so earlier pin names are dropped and only the last entry is set, to
   	// an empty string.
   	thePinNames = new String[thePinsNo];
   	thePinNames[thePinsNo-1] = "";
	}

	public String getPinName(int index) {
		return thePinNames[index];
	}
	
	@Override
	public void getPinRasterPos(int pin_no, int[] pos) {
		// Right-side pins count back up from the bottom. With 8 pins, pin 5 maps to index 8-5-1=2,
		// which gives x=width-1 and y=6. Pin 2 gives x=0 and y=6, the same row.
		if (pin_no >= thePinsNo/2) {
			pin_no = thePinsNo - pin_no - 1;  // Verticaler Abstand
			pos[0] = getRasterWidth() - 1;
		} else {
			pos[0] = 0;
		}
		pos[1] = 2 + 2*pin_no; 
	}

	@Override
	public boolean isForbidden(int x, int y) {
		// Only columns 0 and width-1 are free; the height is not checked.
		if (x > 0 && x < getRasterWidth()-1) {
			return true;
		}
		return false;
	}

	@Override
	public void setFilename(String filename) {
		theFilename = filename;
	}
   
   /**
    * Marks the part as carrying a value; draw appends g2.getValue() to the product name.
    */
   public boolean hasValue() {
      return true;
   }

}

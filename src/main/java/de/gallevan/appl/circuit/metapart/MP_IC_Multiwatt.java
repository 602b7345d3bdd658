/*
 * Models an IC whose pins form a single column on the left: pin i sits on row 2+2i, and
 * odd-indexed pins sit one cell further left, at column 0. The product name, width and pin names
 * come from a string array or from JSON. The pin count is the number of names, and the raster
 * height 2n+3 follows from it. draw, getPinRasterPos, fillBoard and isForbidden all use the same
 * row formula.
 */
package de.gallevan.appl.circuit.metapart;

import de.gallevan.appl.circuit.board.Transfer;
import de.gallevan.appl.circuit.editor.common.HGraphics;

import java.awt.Color;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * IC im Multiwatt-Gehäuse; jeder zweite Pin ist um ein Rasterfeld nach links versetzt.
 */
public class MP_IC_Multiwatt extends MPEditable {
	private static final long serialVersionUID = -5991123103950973195L;

	String theProductName;
	int thePinsNo;
	int theRasterWidth;
	String[] thePinNames;

	/**
	 * Konstruktor
	 * 
	 * @param args
	 *            0:Klassenname 1:ProductName 2:Rasterbreite 3:Pinname 4:Pinname
	 */
	public MP_IC_Multiwatt(String[] args) {
		theProductName = args[1];
		theRasterWidth = Integer.parseInt(args[2]);
		// Every argument after the width is a pin name, so the count is the length minus 3; a
		// non-numeric width makes parseInt throw NumberFormatException.
		thePinsNo = args.length - 3;
		thePinNames = new String[thePinsNo];
		System.arraycopy(args, 3, thePinNames, 0, thePinsNo);

	}

	public MP_IC_Multiwatt(JSONObject json) {
		readJSONObject(json);
	}

	/**
	 * Erzeuge JSON-Objekt aus den Daten
	 */
	@Override
	public JSONObject getAsJSONObject() {
		JSONObject jo = new JSONObject();
		JSONArray a = new JSONArray();
		for(String pname:thePinNames)
			a.put(pname);
		jo.put("name", theProductName);
		jo.put("sname", getSubPartName());
		jo.put("pins",a);
		jo.put("width", theRasterWidth);
		jo.put("class", "de.gallevan.appl.circuit.metapart.MP_IC_Multiwatt");
		if(theURL!= null && theURL.trim().length()>0)
			jo.put("url",theURL);
		
		return jo;
	}

	public void readJSONObject(JSONObject json) {
		// Product Name
		theProductName = json.getString("name");
		// Sub-Part Name
		if(json.has("sname"))
			theSubPartName=json.getString("sname");
		// Breite des Symbols
		theRasterWidth = json.getInt("width");
		
		if( json.has("url"))
			theURL = json.getString("url");
		
		// Pins auslesen
		JSONArray a = json.getJSONArray("pins");
		thePinsNo = a.length();
		thePinNames = new String[thePinsNo];
		for(int i=0;i<a.length();i++)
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

	public String getPinName(int i) {
		return thePinNames[i];
	}

	/**
	 * Replaces the names with an array of nulls, so each pin needs setPinName before it is drawn
	 * or serialized.
	 */
	public void setPinCounter(int pins) {
		thePinsNo = pins;
		thePinNames = new String[thePinsNo];
	}


	@Override
	public void draw(HGraphics g) {
		g.setColor(Color.BLACK);
		
		g.drawString(theProductName, 25, 13);
		if(!g.theContext.theHideNumberFlag)
			g.drawStringRightAlign(getClusterName(g),(theRasterWidth-1)*10-1-5,(2+thePinsNo*2)*10+10);
		int width = theRasterWidth * 10;
		g.setColor(Color.GREEN);
		g.drawRect(25, 15, width - 25, (getRasterHeight() - 3) * 10);
		
		g.setColor(Color.DARK_GRAY);
		g.setSmallFont();
		for(int i=0;i<thePinsNo;i++) {
			String pn = Integer.toString(i+1);
			// Each number sits one unit above the center of its pin row: pin 3 (i = 2) on row 6
			// gets y 64.
			g.drawStringRightAlign(pn, 24, (25+i*10*2)-1);
		}

		g.setNormalFont();

		// Pins:		
		g.setColor(Color.RED);
		for(int i=0;i<thePinsNo;i++) {
			// Every pin gets a lead in column 1, and odd-indexed pins also get one in column 0,
			// which reaches their offset connection point.
			drawLeftPin(g, 1, i*2+2);
			if((i&1)==1)
				drawLeftPin(g, 0, i*2+2);
		}

		g.setColor(Color.BLACK);
		// Names
		for(int i=0;i<thePinsNo;i++) {
			g.drawString(thePinNames[i], 26, 25+5+i*10*2);
		}
		
	}

	@Override
	public int getRasterHeight() {
		return thePinsNo * 2 + 3;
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
		// Blocks every cell in column 2 and up, then column 1 on rows 4, 8 and so on. These are
		// the rows of the odd-indexed pins (i = 1 gives row 4), so those pins connect only through
		// column 0.
		for(int y=0;y<getRasterHeight();y++)
			for(int x=2;x<getRasterWidth();x++)
				trans.setForbidden(this,x,y);

		for(int y=4;y<getRasterHeight();y+=4)
			trans.setForbidden(this,1,y);
	}

	@Override
	public int getPinCounter() {
		return thePinsNo;
	}

	@Override
	public void getPinRasterPos(int pin_no, int[] pos) {
		// Example: pin_no 1 gives (0,4) and pin_no 2 gives (1,6).
		if((pin_no&1)==1)
			pos[0] = 0;
		else
			pos[0] = 1;

		pos[1] = 2+2*pin_no;
	}

	@Override
	public boolean isForbidden(int x, int y) {
		if(x>1&&x<getRasterWidth())
			return true;
		// column 1 only on the odd pins' rows, as in fillBoard
		else if(x==1&&y>=4&&y%4==0)
			return true;
		else
			return false;
	}

}

/*
 * Models a three-pin part drawn as a box, with one pin on the left, one in the middle of the
 * bottom edge and one on the right, on a raster seven cells high and, by default, nine wide. The
 * pin names, product name, width, sub-part name and data-sheet link come from a string array or a
 * JSON object, and getAsJSONObject writes them back. draw, fillBoard, isForbidden and
 * getPinRasterPos all derive positions from getRasterWidth and getRasterHeight, so they stay
 * consistent when the width changes.
 */
package de.gallevan.appl.circuit.metapart;

import de.gallevan.appl.circuit.board.Transfer;
import de.gallevan.appl.circuit.editor.common.HGraphics;

import java.awt.Color;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MP_3PIN_IC extends MPEditable {
	private static final long serialVersionUID = -3363913709726147616L;

	public String[] thePinNames = new String[3];
	public String theProductName;
	

	/**
	 * getRasterWidth treats zero as the default width 9, but getAsJSONObject writes the raw 0.
	 */
	int theRasterWidth;

	/**
	 * Konstruktor
	 * 
	 * @param args
	 *            0:Klassenname 1:ProductName 2:Pinname
	 *            1 3:Pinname 2 4:Pinname3
	 */
	public MP_3PIN_IC(String[] args) {
		// args[0] is not read; the array needs at least five entries.
		theProductName = args[1];
		thePinNames[0] = args[2];
		thePinNames[1] = args[3];
		thePinNames[2] = args[4];
		theRasterWidth = 9;
	}

	public MP_3PIN_IC(JSONObject json) {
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
		jo.put("pins",a);
		jo.put("width", theRasterWidth);
		jo.put("sname", getSubPartName());
		jo.put("class", "de.gallevan.appl.circuit.metapart.MP_3PIN_IC");
		// The link is written only when it is non-blank; readJSONObject keeps the previous value
		// when url is absent.
		if(theURL!= null && theURL.trim().length()>0)
			jo.put("url",theURL);
		
		return jo;
	}

	public void readJSONObject(JSONObject json) {
		// Product Name
		theProductName = json.getString("name");
		// Breite des Symbols
		theRasterWidth = json.getInt("width");
		// Sub-Part Name
		if(json.has("sname"))
			theSubPartName = json.getString("sname");
		
		if( json.has("url"))
			theURL = json.getString("url");
		
		
		// Exactly the first three names are read; fewer entries make getString throw, and extra
		// ones are ignored.
		JSONArray a = json.getJSONArray("pins");
		for(int i=0;i<3;i++)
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

	/**
	 * Zeichne das IC im Bildschirm
	 */
	@Override
	public void draw(HGraphics g) {
		g.setColor(Color.BLACK);
		// X of the bottom pin's cell center: for width 9, (9/2)*10+5 = 45, matching column 4 in
		// getPinRasterPos.
		int middle_pin_pos = (getRasterWidth() / 2) * 10 + 5;
		g.drawString(theProductName, 15, 13);
		if(!g.theContext.theHideNumberFlag)
			g.drawStringTop(getClusterName(g), 15, (getRasterHeight() - 2) * 10 + 2);
		int width = getRasterWidth() * 10;
		g.setColor(Color.GREEN);
		// For the fixed height 7, the body spans y 15 to 55, and horizontally from 15 to width-15.
		g.drawRect(15, 15, width - 30, (getRasterHeight() - 3) * 10);
		g.setColor(Color.DARK_GRAY);
		g.setSmallFont();
		g.drawStringRightAlign("1", 14, 10 * getRasterHeight() / 2 - 1);
		g.drawString("3", width - 15 + 1, 10 * getRasterHeight() / 2 - 1);
		g.drawStringTop("2", middle_pin_pos + 2, (int) (10 * (getRasterHeight() - 1.5) - 2));

		// Pins:
		g.setColor(Color.RED);
		drawLeftPin(g, 0, getRasterHeight() / 2);
		drawRightPin(g, getRasterWidth() - 1, getRasterHeight() / 2);
		// At height 7 the bottom lead runs from y 55 to 65, and 65 is the center of row 6, where
		// pin 1 sits.
		g.drawLine(middle_pin_pos, (int) (10 * (getRasterHeight() - 1.5)), middle_pin_pos, (int) (10 * (getRasterHeight() - .5)));

		g.setColor(Color.BLACK);
		g.setNormalFont();
		// At height 7 this is 40, five units below the center of row 3, the row of pins 0 and 2.
		int y = 10 * (getRasterHeight() + 1) / 2;
		g.drawString(thePinNames[0], 16, y);
		g.drawStringRightAlign(thePinNames[2], (getRasterWidth() - 1) * 10 - 1 - 5, y);

		g.storeTransform();
		// Pin 1's name is drawn in a frame rotated a quarter turn counterclockwise, so it reads
		// upward from the top of the bottom lead at y 55.
		g.translate(10 * (getRasterWidth() + 1) / 2, 10 * (getRasterHeight() - 2) + 5);
		g.rotate(-Math.PI / 2);
		g.drawString(thePinNames[1], 0, 0);

		g.restoreTransform();
	}

	/**
	 * Die Pin-Up-Funktion muß das Array mit den Feldern befüllen, die für das IC blockiert werden sollen.
	 */
	@Override
	public void fillBoard(Transfer trans) {
		// Blocks columns 1 to width-2 on rows 0 to 5, leaving the two side pin columns and the
		// bottom pin row free; isForbidden answers true for the same cells. At width 9 that is x 1
		// to 7.
		for (int x = 1; x < getRasterWidth() - 1; x++)
			for (int y = 0; y < getRasterHeight() - 1; y++)
				trans.setForbidden(this, x, y);
	}

	@Override
	public String getClusterName() {
		return "IC";
	}

	@Override
	public int getPinCounter() {
		return 3;
	}

	@Override
	public void getPinRasterPos(int pinNo, int[] pos) {
		// Pin numbers other than 0 to 2 leave pos unchanged.
		switch (pinNo) {
			case 0:
				pos[0] = 0;
				pos[1] = getRasterHeight() / 2;
				break;
			case 1:
				pos[0] = getRasterWidth() / 2;
				pos[1] = getRasterHeight() - 1;
				break;
			case 2:
				pos[0] = getRasterWidth() - 1;
				pos[1] = getRasterHeight() / 2;
				break;
		}
	}

	@Override
	public String getProductName() {
		return theProductName;
	}

	@Override
	public int getRasterHeight() {
		return 7;
	}

	@Override
	public int getRasterWidth() {
		return theRasterWidth == 0 ? 9 : theRasterWidth;
	}

	@Override
	public boolean isForbidden(int x, int y) {
		if (x > 0 && x < getRasterWidth() - 1)
			if (y < getRasterHeight() - 1)
				return true;
		return false;
	}

	public String getPinName(int i) {
		return thePinNames[i];
	}

	public String toSVG(Document doc, Element root) {
		Element line = doc.createElement("line");
		root.appendChild(line);

		return "";
	}

}

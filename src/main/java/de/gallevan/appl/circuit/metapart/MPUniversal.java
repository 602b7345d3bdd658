/*
 * Describes a freely configurable part entirely from a JSON object. The constructor reads the
 * raster size, label texts and positions, a grid of blocked raster cells, drawing instructions and
 * a pin list, and getAsJSONObject writes the same keys back so the object can be read again. The
 * drawing instructions are parsed once, in the constructor, into a DrawerInterpreter, which draw
 * runs after painting the labels and pins. The boolean grid theForbidden is sized by the raster
 * dimensions and shared by fillBoard, isForbidden and serialization, so the raster size must be
 * known before the grid is built.
 */
package de.gallevan.appl.circuit.metapart;

import de.gallevan.appl.circuit.board.Transfer;
import de.gallevan.appl.circuit.editor.DrawerInterpreter;
import de.gallevan.appl.circuit.editor.InterpreterException;
import de.gallevan.appl.circuit.editor.common.HGraphics;
import de.gallevan.appl.circuit.editor.parser.Parser;
import de.gallevan.appl.circuit.editor.parser.ParserException;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class MPUniversal extends MPEditable {

	private static final long serialVersionUID = 475543722101001153L;

	/**
	 * Raster size in cells. draw places a pin at 5 + 10 * cell, the middle of a 10-unit cell.
	 */
	public int           theRasterWidth = 10, theRasterHeight = 10;
	
	public String        theProductName="";
	public boolean       theProdVisibleFlag;
	/**
	 * Stays {0,0} while the product name is hidden, because name_xy is only read when vis_name is
	 * true and only written when the flag is set.
	 */
	public int[]         theProductNamePos = new int[2];
	public boolean       theNoteVisibleFlag;
	/**
	 * Null means the value has no position of its own; draw then appends it to the product name
	 * instead.
	 */
	public int[]         theNotePos;
	/**
	 * Indexed [x][y]; true marks a raster cell that fillBoard reports to the Transfer and that
	 * isForbidden answers true for.
	 */
	public boolean[][]   theForbidden;
	public String        theNumberName="";  // Präfix der Bauteil-Nummer
	public int[]         theNumberPos = new int[2];
	public boolean       thePinNumberVisibleFlag;
	public String        theGroup = ""; // Gruppen-Information
	/**
	 * List order fixes the pin numbers: index i is shown as i+1 and is the pin_no used by
	 * getPinRasterPos.
	 */
	public ArrayList<UniversalPin> thePins = new ArrayList<UniversalPin>();
	
	public DrawerInterpreter theDInterpreter;
	public String theDrawInstruction = "";

	public MPUniversal(JSONObject json) {
		// Rastergröße des Features
		JSONArray pos = json.getJSONArray("raster");
		theRasterWidth = pos.getInt(0);
		theRasterHeight = pos.getInt(1);
		
		// Produktname und Sub-Part Name
		theProductName = json.getString("name");
		// Unlike the fixed-layout parts, sname, numname, url and drawinstr are required keys here;
		// getString throws a JSONException when one is missing.
		theSubPartName = json.getString("sname");
		
		// Bezeichnungsposition:
		theProdVisibleFlag = json.getBoolean("vis_name");
		
		if(json.has("name_xy") && theProdVisibleFlag) {
			pos = json.getJSONArray("name_xy");
			theProductNamePos[0] = pos.getInt(0);
			theProductNamePos[1] = pos.getInt(1);
		}
		
		// Positionen für Wert (Position beim Draw)
		theNoteVisibleFlag = json.getBoolean("vis_note");
		if(json.has("note_xy") ) {
			pos = json.getJSONArray("note_xy");
			theNotePos = new int[2];
			theNotePos[0] = pos.getInt(0);
			theNotePos[1] = pos.getInt(1);
		}
		else {
			theNotePos = null;
		}
				
		if(json.has("grp"))
			theGroup = json.getString("grp");
		else
			theGroup = "";
		
		// Must come after the raster size is read, since the grid is allocated as theRasterWidth
		// by theRasterHeight.
		setForbidden(json);
		
		// Positionen für Bauteil-Bezeichnung (s. getClusterName)
		theNumberName = json.getString("numname");
		if(json.has("num_xy") ) {
			pos = json.getJSONArray("num_xy");
			theNumberPos[0] = pos.getInt(0);
			theNumberPos[1] = pos.getInt(1);
		}
		thePinNumberVisibleFlag = json.getBoolean("vis_pinnum");

		// Zeichenanweisungen des Bauelements
		theDrawInstruction = json.getString("drawinstr");
		Parser p = new Parser();
		try {
			p.parse(theDrawInstruction);
		} catch(ParserException ex) {
			ex.printStackTrace();
		}
		// erzeuge den Interpreter für die Zeichenanweisungen. After a failed parse the tokens end
		// with the error token, which draw reports after drawing what comes before it.
		theDInterpreter = new DrawerInterpreter(p, theDrawInstruction);
		
		// Data sheet link
		theURL = json.getString("url");
		
		// Read pin list
		JSONArray a = json.getJSONArray("pins");
		thePins = new ArrayList<UniversalPin>();
		for(int i=0;i<a.length();i++)
			thePins.add(new UniversalPin(a.getJSONObject(i)));
	}

	/**
	 * Builds the blocked-cell grid from either of two flat lists of x,y pairs. forbidden marks the
	 * listed cells. allowance first blocks every cell and then frees the listed ones, so when both
	 * keys are present allowance decides the result. Pairs outside the raster are skipped, and a
	 * list of odd length makes the last getInt(i+1) throw. Example: a 3x2 raster with allowance
	 * [0,1] leaves only cell (0,1) free.
	 */
	private void setForbidden(JSONObject json) {
		theForbidden = new boolean[theRasterWidth][theRasterHeight];
				
		if( json.has("forbidden")) {
			JSONArray pos = json.getJSONArray("forbidden");
			if(pos != null) {
				for( int i=0; i<pos.length();i+=2) {
					int x = pos.getInt(i);
					int y = pos.getInt(i+1);
					if(x>=0&&y>=0&&x<theRasterWidth&&y<theRasterHeight)
						theForbidden[x][y]=true;
				}
			}
		}
		if( json.has("allowance")) {
			for( int i=0; i<theRasterWidth;i++)
				Arrays.fill(theForbidden[i], true);
			JSONArray pos = json.getJSONArray("allowance");
			if(pos != null) {
				for( int i=0; i<pos.length();i+=2) {
					int x = pos.getInt(i);
					int y = pos.getInt(i+1);
					if(x>=0&&y>=0&&x<theRasterWidth&&y<theRasterHeight)
						theForbidden[x][y]=false;
				}
			}
		}		
	}

	/**
	 * theForbidden and theDInterpreter stay null here, so getAsJSONObject, fillBoard and draw need
	 * them assigned first.
	 */
	public MPUniversal() {
		super();
	}
	
	/**
	 * Writes the keys the JSON constructor reads, plus a class key naming this type. Positions are
	 * written only when they are in use, and grp is emitted only when the product name is hidden.
	 */
	@Override
	public JSONObject getAsJSONObject() {
		JSONObject jo = new JSONObject();
		
		JSONArray pos = new JSONArray();
		pos.put(theRasterWidth);
		pos.put(theRasterHeight);
		jo.put("raster", pos);
		
		jo.put("name", theProductName);
		jo.put("sname", theSubPartName);

		jo.put("vis_name", theProdVisibleFlag);
		if(theProdVisibleFlag) {
			pos = new JSONArray();
			pos.put(theProductNamePos[0]);
			pos.put(theProductNamePos[1]);
			jo.put("name_xy",pos);
		}
		else if(theGroup!=null&&theGroup.length()>0)
			jo.put("grp", theGroup);

		jo.put("vis_note", theNoteVisibleFlag);
		if(theNotePos != null) {
			pos = new JSONArray();
			pos.put(theNotePos[0]);
			pos.put(theNotePos[1]);
			jo.put("note_xy",pos);
		}
		
		// Picks the shorter list. Below half the cells blocked, the blocked ones are listed;
		// otherwise the free ones are listed under allowance, and both forms read back to the same
		// grid. Example: on 10x10, 30 blocked cells give a forbidden list of 60 ints, while 80
		// blocked give an allowance list of 20 pairs. The half uses integer division, so on 3x3
		// the limit is 4 and 4 blocked cells already switch to allowance.
		if(cntForbidden()<theRasterWidth*theRasterHeight/2) {
			pos = new JSONArray();
			for(int x=0;x<theForbidden.length;x++) {
				boolean[] fbx = theForbidden[x];
				for(int y=0;y<fbx.length;y++) {
					if(fbx[y]) {
						pos.put(x);
						pos.put(y);
					}
				}
			}
			jo.put("forbidden",pos);
		}
		else {
			pos = new JSONArray();
			for(int x=0;x<theForbidden.length;x++) {
				boolean[] fbx = theForbidden[x];
				for(int y=0;y<fbx.length;y++) {
					if(!fbx[y]) {
						pos.put(x);
						pos.put(y);
					}
				}
			}
			jo.put("allowance",pos);
		}
		
		jo.put("numname", theNumberName);
		// Matches getClusterName: a blank prefix means no part number is shown, so no position is
		// stored.
		if(theNumberName.trim().length()>0) {
			pos = new JSONArray();
			pos.put(theNumberPos[0]);
			pos.put(theNumberPos[1]);
			jo.put("num_xy",pos);
		}
		
		jo.put("drawinstr", theDrawInstruction);
		
		jo.put("url",theURL);
		jo.put("vis_pinnum", thePinNumberVisibleFlag);
		
		// Pins
		JSONArray pinarray = new JSONArray();
		for(UniversalPin pin : thePins) {
			pinarray.put(pin.getAsJSONObject());
		}
		jo.put("pins",pinarray);
		
		// Class
		jo.put("class", "de.gallevan.appl.circuit.metapart.MPUniversal");
		
		return jo;
	}
	
	/**
	 * Counts the true cells; used only to choose the serialization form.
	 */
	private int cntForbidden() {
		int cnt=0;
		for(int x=0;x<theForbidden.length;x++) {
			boolean[] fbx = theForbidden[x];
			for(int y=0;y<fbx.length;y++)
				if(fbx[y])
					cnt++;
		}
		return cnt;
	}

	@Override
	public void draw(HGraphics g) {
		try {
			int[] pos = new int[2];
			
			// Value text supplied by the graphics context for the instance being drawn.
			String note = g.getValue();
			g.setColor(Color.BLACK);
			if(theProdVisibleFlag && theProductNamePos != null) {
				String prod_name = theProductName;
				// Without a position of its own, the value is shown right after the product name;
				// for example, name "R" and value "10k" give "R10k".
				if(theNoteVisibleFlag && theNotePos==null) 
					prod_name += note;
				g.drawString(prod_name,theProductNamePos[0],theProductNamePos[1]);
			}
			
			// The label is the trimmed prefix plus the instance's part number, and it is skipped
			// when the context asks for numbers to be hidden.
			if(theNumberName.trim().length()>0&& !g.theContext.theHideNumberFlag)
				g.drawString(theNumberName.trim()+g.getPart().thePartNo,theNumberPos[0],theNumberPos[1]);
				
			if(theNoteVisibleFlag && theNotePos != null && g.getValue() != null)
				g.drawString(g.getValue(),theNotePos[0],theNotePos[1]);
			
			// Pin-Numbers:
			g.setSmallFont();
			for(int i=0;i<thePins.size();i++) {
				UniversalPin up = thePins.get(i);
				
				pos[0] = up.theXRaster;
				pos[1] = up.theYRaster;
				// Converts a raster cell to the drawing coordinate of its center: cell (2,3) gives
				// (25,35).
				int xx = 5+pos[0]*10;
				int yy = 5+pos[1]*10;
				int linelen = up.theLineLength;
				String pinname = up.theName;
					
				// Links
				if(up.theDirection==UniversalPin.DIRECTION_LEFT) {
					g.setColor(Color.BLACK);
					if(thePinNumberVisibleFlag) {
						g.setSmallFont();
						g.drawString(""+(i+1),xx+2,yy-2);
					}
					g.setNormalFont();
					// With xx 25 and linelen 20, the lead ends at 45 and the name starts at 49,
					// with its baseline 5 below the pin center.
					g.drawString(pinname,xx+linelen+4, yy+5);
					if(linelen>0) {
						g.setColor(Color.RED);
						g.drawLine(xx, yy, xx+linelen, yy);
					}
				}
				// Rechts
				else if(up.theDirection==UniversalPin.DIRECTION_RIGHT) {
					g.setColor(Color.BLACK);
					if(thePinNumberVisibleFlag) {
						g.setSmallFont();
						String pin = ""+(i+1);
						g.drawStringRightAlign(pin,xx-1,yy-2);
					}
					g.setNormalFont();
					// Right-aligned so the text ends 3 units past the lead end, mirroring the left
					// case.
					g.drawStringRightAlign(pinname,xx-linelen-3, yy+5);
					if(linelen>0) {
						g.setColor(Color.RED);
						g.drawLine(xx, yy, xx-linelen, yy);
					}
				}
				// Unten
				else if( up.theDirection==UniversalPin.DIRECTION_DOWN) {
					g.setColor(Color.BLACK);
					if(thePinNumberVisibleFlag) {
						g.setSmallFont();
						g.drawString(""+(i+1),xx+2,yy+10);
					}
					// The name is drawn in a frame moved to the pin point and turned a quarter
					// turn, so it runs along the vertical lead. Restoring the transform before the
					// lead keeps the line and later pins in unrotated coordinates.
					g.storeTransform();
					g.translate(xx, yy);
					g.rotate(Math.PI/2);
					g.setNormalFont();
					g.drawString(pinname,linelen+3, 5);
					g.restoreTransform();
					if(linelen>0) {
						g.setColor(Color.RED);
						g.drawLine(xx, yy,xx,yy+linelen);
					}
				}
				// Oben
				else if(up.theDirection==UniversalPin.DIRECTION_TOP) {
					g.setColor(Color.BLACK);
					if(thePinNumberVisibleFlag) {
						g.setSmallFont();
						g.drawString(""+(i+1),xx+2,yy-5);
					}
					g.storeTransform();
					g.translate(xx, yy);
					// Three quarter turns make the text run upward, along the lead that goes
					// toward smaller y.
					g.rotate(3*Math.PI/2);
					g.setNormalFont();
					g.drawString(pinname,linelen+3, 5);
					g.restoreTransform();
					if(linelen>0) {
						g.setColor(Color.RED);
						g.drawLine(xx, yy,xx,yy-linelen);
					}
				}
			}
			g.setNormalFont();
			
			
			// Path draw
			g.setColor(Color.BLACK);
			// Drawn last, so the instructions paint over the labels and pins; the catch below only
			// prints the exception.
			theDInterpreter.draw(g);
		}
		catch(InterpreterException ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public int getRasterWidth() {
		return theRasterWidth;
	}

	@Override
	public int getRasterHeight() {
		return theRasterHeight;
	}

	@Override
	public String getClusterName() {
		// A blank prefix yields null; a non-blank one is returned untrimmed, whereas draw trims it
		// for the label.
		if(theNumberName.trim().length()==0)
			return null;
		else
			return theNumberName;
	}

	@Override
	public String getProductName() {
		return theProductName;
	}

	@Override
	public int getPinCounter() {
		return thePins.size();
	}

	@Override
	public void getPinRasterPos(int pin_no, int[] pos) {
		// pin_no is the zero-based index into thePins; a value outside it throws
		// IndexOutOfBoundsException.
		pos[0] = thePins.get(pin_no).theXRaster;
		pos[1] = thePins.get(pin_no).theYRaster;
	}

	@Override
	public void fillBoard(Transfer trans) {
		// The row length is read from column 0, so a zero raster width throws
		// ArrayIndexOutOfBoundsException here.
		int xlen = theForbidden.length;
		int ylen = theForbidden[0].length;
		
		for(int x=0;x<xlen;x++)
			for(int y=0;y<ylen;y++)
				if(theForbidden[x][y])
					trans.setForbidden(this,x,y);
	}
	
	@Override
	public boolean isForbidden(int x, int y) {
		// No range check is made: coordinates outside the raster throw
		// ArrayIndexOutOfBoundsException.
		return theForbidden[x][y];
	}

	@Override
	public boolean hasValue() {
		return theNoteVisibleFlag;
	}
	
	@Override
	public boolean isSymbol() {
		// A part whose product name is hidden counts as a symbol.
		return !theProdVisibleFlag;
	}
	
	@Override
	public String getGroup() {
		return theGroup != null ? theGroup : "";
	}
	

}

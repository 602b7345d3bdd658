/*
 * Describes one pin by name, raster position, direction code and line length, and converts it to
 * and from a JSON object. The JSON keys n, x, y, d and l are the same in the reading constructor
 * and in getAsJSONObject, so an object written by one can be read back by the other.
 */
package de.gallevan.appl.circuit.metapart;

import java.io.Serializable;

import org.json.JSONObject;

public class UniversalPin implements Serializable {
	private static final long serialVersionUID = 1016398589360507769L;

	public String theName = "";
    /**
     * Direction codes stored in theDirection; the default constructor leaves it 0, which is
     * DIRECTION_LEFT.
     */
    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;
    public static final int DIRECTION_TOP = 2;
    public static final int DIRECTION_DOWN = 3;
    
    public int theXRaster;
    public int theYRaster;
    public int theDirection;
    public int theLineLength;
    

    /**
     * Needs all five keys; org.json throws JSONException when one is missing or has the wrong
     * type.
     */
    public UniversalPin(JSONObject json) {
        theName = json.getString("n");
        theXRaster = json.getInt("x");
        theYRaster = json.getInt("y");
        theDirection = json.getInt("d");
        theLineLength = json.getInt("l");
    }

    public UniversalPin() {
        
    }

    public JSONObject getAsJSONObject() {
        JSONObject jo =  new JSONObject();
        jo.put("n",theName);
        jo.put("x", theXRaster);
        jo.put("y", theYRaster);
        jo.put("d", theDirection);
        jo.put("l", theLineLength);

    return jo;
    
    
    }
}

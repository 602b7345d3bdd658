package de.gallevan.util;

import java.io.Serializable;

/**Ein modifiziertes dynamisches und effektives Array zum Bereitstellen von short - Werten
 */
public class ShortArray implements Serializable {
	private static final long serialVersionUID = 322023228120271255L;
	private int size;
	private short[] theArray;

/**Erzeugt ein Array ohne Elemente*/
	public ShortArray() {
    theArray = new short[0];
	}
	
/**Erzeugt ein Array und erfÃ¤hrt in Anzahl Elementen (intern) immer schon die angegebenen vordefinierten Elemente*/
	public ShortArray(int ensure) {
    theArray = new short[ensure];
	}
	
	public ShortArray(short[] array) {
		theArray=array;
		size = array.length;
	}

	public short get(int index) {
		return theArray[index];
	}

	public void put(int index,short value) {
	  if (theArray.length <= index) {
      int new_len = index + 1;
      // Mindestlaenge: zwei Drittel der bisherigen Laenge
      if (new_len < theArray.length*2/3) new_len = theArray.length*2/3;  
	    short[] newarray = new short[new_len];
	    System.arraycopy(theArray,0,newarray,0,theArray.length);
	    theArray = newarray;
	  }
    if (index+1 > size)
      size = index+1;
	  theArray[index] = value;
	  }
	
/**VergrÃ¶ÃŸert das Array so das mindestens max_index Elemente zur VerfÃ¼gung stehen*/
	public void ensure(int max_index) {
	  if (theArray.length <= max_index) {
	    short[] newarray = new short[max_index+1];
	    System.arraycopy(theArray,0,newarray,0,theArray.length);
	    theArray = newarray;
	  }
	}

	public void setSize(int size) {
		ensure(size-1);
		this.size = size;
	}
	
/**Liefert die Gesamtanzahl der vordefinierten Elemente*/	
	public int size() {
		return theArray.length;
	}
  
  /**Die Anzahl tatsÃ¤chlich definierter Elemente */
  public int getEnsureSize() {
    return theArray.length;
  }

	/** liefert ein array zum arbeiten
	 * Das ist allerdings eine Kopie
	 * UB dieser Kopie sollte hinterher ggf. der gesamten Datenstruktur Ã¼bergeben werden
	 */
	public short[] getArray() {
		short[] newarray = new short[theArray.length];
		System.arraycopy(theArray,0,newarray,0,theArray.length);
		return newarray;
	}
}

package de.gallevan.util;

import java.io.Serializable;

/**Ein modifiziertes dynamisches und effektives Array zum Bereitstellen von int - Werten
 */
public class IntArray implements Serializable {
	private static final long serialVersionUID = -7893356583255810238L;
	private int size;
	private int[] theArray;

/**Erzeugt ein Array ohne Elemente*/
	public IntArray() {
    theArray = new int[0];
	}
	
/**Erzeugt ein Array und erfÃ¤hrt in Anzahl Elementen (intern) immer schon die angegebenen vordefinierten Elemente*/
	public IntArray(int ensure) {
    theArray = new int[ensure];
	}
	
	public IntArray(int[] array) {
		theArray=array;
		size = array.length;
	}
	
/**VergrÃ¶ÃŸert das Array so das mindestens max_index Elemente zur VerfÃ¼gung stehen*/
	public void ensure(int max_index) {
	  if (theArray.length <= max_index) {
	    int[] newarray = new int[max_index+1];
	    System.arraycopy(theArray,0,newarray,0,theArray.length);
	    theArray = newarray;
	  }
	}

	public int get(int index) {
	  if (theArray.length <= index) return 0;
		return theArray[index];
	}

	public void put(int index,int value) {
	  if (theArray.length <= index) {
      int new_len = index + 1;
      // Mindestlaenge: zwei Drittel der bisherigen Laenge
      if (new_len < theArray.length*2/3) new_len = theArray.length*2/3;  
	    int[] newarray = new int[new_len];
	    System.arraycopy(theArray,0,newarray,0,theArray.length);
	    theArray = newarray;
	  }
    if (index+1 > size)
      size = index+1;
	  theArray[index] = value;
	}

	public void add(int value) {
		put(size,value);
	}
	
	public void setSize(int size) {
		ensure(size-1);
		this.size = size;
	}
	
  public int size() {
    return size;
  }
  
  /**Die Anzahl tatsÃ¤chlich definierter Elemente */
  public int getEnsureSize() {
    return theArray.length;
  }

	/** liefert die Position eines Elementes  */
	public int searchPosition(int num) {
		for (int i = 0; i < size; i++) {
			if (theArray[i] == num) return i;
		}
		return -1;
		}
	/** liefert ein array zum arbeiten
	 * Das ist allerdings eine Kopie
	 * UB dieser Kopie sollte hinterher ggf. der gesamten Datenstruktur Ã¼bergeben werden
	 */
	public int[] getArray() {
		int[] newarray = new int[size];
		System.arraycopy(theArray,0,newarray,0,size);
		return newarray;
	}
}

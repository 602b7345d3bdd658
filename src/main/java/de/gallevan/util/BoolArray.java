package de.gallevan.util;

import java.io.Serializable;

/**Ein modifiziertes dynamisches und effektives Array zum Bereitstellen von boolean - Werten
 */
public class BoolArray implements Serializable {
	private static final long serialVersionUID = 5026195207621870227L;
	private int size;
	private boolean[] theArray;

/**Erzeugt ein Array ohne Elemente*/
	public BoolArray() {
    theArray = new boolean[0];
	}
	
/**Erzeugt ein Array und erfÃ¤hrt in Anzahl Elementen (intern) immer schon die angegebenen vordefinierten Elemente*/
	public BoolArray(int ensure) {
    theArray = new boolean[ensure];
	}
	
	public BoolArray(boolean[] array) {
		theArray=array;
		size = array.length;
	}
	
/**VergrÃ¶ÃŸert das Array so das mindestens max_index Elemente zur VerfÃ¼gung stehen*/
	public void ensure(int max_index) {
	  if (theArray.length <= max_index) {
	    boolean[] newarray = new boolean[max_index+1];
	    System.arraycopy(theArray,0,newarray,0,theArray.length);
	    theArray = newarray;
	  }
	}

	public boolean get(int index) {
	  if (theArray.length <= index) return false;
		return theArray[index];
	}

	public void put(int index,boolean value) {
	  if (theArray.length <= index) {
      int new_len = index + 1;
      // Mindestlaenge: zwei Drittel der bisherigen Laenge
      if (new_len < theArray.length*2/3) new_len = theArray.length*2/3;  
	    boolean[] newarray = new boolean[new_len];
	    System.arraycopy(theArray,0,newarray,0,theArray.length);
	    theArray = newarray;
	  }
    if (index+1 > size)
      size = index+1;
	  theArray[index] = value;
	}

	public void add(boolean value) {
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

	/** liefert ein array zum arbeiten
	 */
	public boolean[] getArray() {
		boolean[] newarray = new boolean[size];
		System.arraycopy(theArray,0,newarray,0,size);
		return newarray;
	}
}

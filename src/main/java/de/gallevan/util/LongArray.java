package de.gallevan.util;

import java.io.Serializable;

/**Ein modifiziertes dynamisches und effektives Array zum Bereitstellen von Long - Werten
 */
public class LongArray implements Serializable {
	private static final long serialVersionUID = 301104893106437523L;
	private int size;
	private long[] theArray;

/**Erzeugt ein Array ohne Elemente*/
	public LongArray() {
    theArray = new long[0];
	}
	
/**Erzeugt ein Array und erfÃ¤hrt in Anzahl Elementen (intern) immer schon die angegebenen vordefinierten Elemente*/
	public LongArray(int ensure) {
    theArray = new long[ensure];
	}
	
	public LongArray(long[] array) {
		theArray=array;
		size = array.length;
	}
	
/**VergrÃ¶ÃŸert das Array so das mindestens max_index Elemente zur VerfÃ¼gung stehen*/
	public void ensure(int max_index) {
	  if (theArray.length <= max_index) {
	    long[] newarray = new long[max_index+1];
	    System.arraycopy(theArray,0,newarray,0,theArray.length);
	    theArray = newarray;
	  }
	}

	public long get(int index) {
	  if (theArray.length <= index) return 0;
		return theArray[index];
	}

	public void put(int index,long value) {
	  if (theArray.length <= index) {
      int new_len = index + 1;
      // Mindestlaenge: zwei Drittel der bisherigen Laenge
      if (new_len < theArray.length*2/3) new_len = theArray.length*2/3;  
	    long[] newarray = new long[new_len];
	    System.arraycopy(theArray,0,newarray,0,theArray.length);
	    theArray = newarray;
	  }
    if (index+1 > size)
      size = index+1;
	  theArray[index] = value;
	}

	public void add(long value) {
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
	public int searchPosition(long num) {
		for (int i = 0; i < size; i++) {
			if (theArray[i] == num) return i;
		}
		return -1;
		}
	/** liefert ein array zum arbeiten
	 */
	public long[] getArray() {
		long[] newarray = new long[size];
		System.arraycopy(theArray,0,newarray,0,size);
		return newarray;
	}
}

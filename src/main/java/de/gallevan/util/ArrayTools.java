package de.gallevan.util;

public class ArrayTools {

	/** liefert das Maximum eines float-Array */
	public static float max(float[] area) {
		return max(area, area[0]);
	}

	/** liefert das Maximum eines float-Array */
	public static float max(float[] area, float max) {
		for (int i = 0; i < area.length; i++) {
			max = Math.max(max, area[i]);
		}
		return max;
	}

	/** liefert das Maximum eines double-Array, mindestens 0 */
	public static double max(double[] area) {
		return max(area, 0D);
	}

	/** liefert das Maximum eines double-Array */
	public static double max(double[] area, double max) {
		for (int i = 0; i < area.length; i++) {
			max = Math.max(max, area[i]);
		}
		return max;
	}

	public static void mul(float[] area, float factor) {
		for (int i = 0; i < area.length; i++) {
			area[i] *= factor;
		}
	}

	public static void div(float[] area, float divisor) {
		for (int i = 0; i < area.length; i++) {
			area[i] = area[i] / divisor;
		}
	}

	public static void sub(float[] area, float subtractor) {
		for (int i = 0; i < area.length; i++) {
			area[i] -= subtractor;
		}
	}

	/** Addiere den addor zu jedem Array-Element */
	public static void add(float[] area, float addor) {
		for (int i = 0; i < area.length; i++) {
			area[i] += addor;
		}
	}
	
	/** Summiere alle Array-Werte */
	public static float total(float[] area) {
		float sum=0;
		for (int i = 0; i < area.length; i++) {
			sum  += area[i]; 
		}
		return sum;
	}
	
  public static int total(short[] area) {
    int sum=0;
    for (int i = 0; i < area.length; i++) {
      sum  += area[i]; 
    }
    return sum;
  }	
}

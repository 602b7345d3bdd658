package de.gallevan.awt;

/**
 * This callback is handed to a ProgressFunction to report progress and to poll whether the user
 * aborted.
 */
public interface ProgressAdvance {
	
	/** Setzt Label und %-Wert der Progressanzeige. 
	 * Der %-Wert darf max. 100 sein, der FortschritZustand wird entsprechend als %-Wert angezeigt. */
	public void advance(String pinfo, int pind);
	
	/** Setzt Label und %-Wert einer zweiten Progressanzeige. Wird eine zweite Anzeige nicht unterstützt,
	 * dann kann Methode im Interface leer bleiben. */
	public void advance2nd(String pinfo, int pind);
	
	/** Liefert true, wenn der Benutzer den Abbruchbutton gewaehlt hat */
	public boolean isAbort();
}

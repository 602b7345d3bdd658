/*
 * Looks up display text for English strings: trans returns the locale table entry if there is one,
 * else the global entry, else the string itself. Both tables are filled on the first call. The
 * locale table gets German entries only when the default locale's ISO3 language is deu, and its
 * feedback_msg entry then wins over the global one. Keys must match exactly, so strings that
 * differ in case or spacing fall through to the untranslated text.
 */
package de.gallevan.appl.circuit.editor;

import java.util.Hashtable;
import java.util.Locale;

public class Translator {
	static Hashtable<String, String> theTransTable;
	static Hashtable<String, String> theGlobalTransTable;
	public static String trans(String eng_string) {
		// theTransTable doubles as the set-up flag; both tables exist before init fills them.
		if (theTransTable == null) {
			theTransTable = new Hashtable<String, String>();
			theGlobalTransTable = new Hashtable<String, String>();
			init();
		}
		String trans = theTransTable.get(eng_string);
		if (trans == null) {
			String globaltrans = theGlobalTransTable.get(eng_string);
			if (globaltrans == null) {
				return eng_string;
			} else {
				return globaltrans;
			}
		} else {
			return trans;
		}
	}
	private static void init(){	
		//global translation
		theGlobalTransTable.put("feedback_msg", "Send your feedback on feedback@partdb.example, please\nFeedback are very welcome.");
		
		// The locale is read only once, on first use, so a later change of the default locale does
		// not alter the tables.
		if (Locale.getDefault().getISO3Language().equals("deu")) {
			theTransTable.put("Inductor", "Spule");
			theTransTable.put("Resistor", "Widerstand");
			theTransTable.put("Boxed Header", "Wannenstecker");
			theTransTable.put("Capacitor", "Kondensator");
			theTransTable.put("Pin Strip", "Stiftleiste");
			theTransTable.put("Print Socket", "Printleiste");
			theTransTable.put("Switch", "Schalter");
			theTransTable.put("Opener Switch", "Öffner (Schalter)");
			theTransTable.put("Electric Motor", "Elektromotor");
			theTransTable.put("Fuse", "Sicherung");
			theTransTable.put("Odd numbers look like better.", "Ungrade Zahlen sehen besser aus.");
			theTransTable.put("Pin Names", "Pin Namen");
			theTransTable.put("Width", "Breite");
			theTransTable.put("feedback_msg", "Sende dein Feedback bitte an feedback@partdb.example."); //overwrite global text
			theTransTable.put("Changeover Switch", "Umschalter");
			theTransTable.put("Socket", "Buchse");
			theTransTable.put("USB B Socket", "USB B Buchse");
			theTransTable.put("Open Switch", "Schalter (Öffner)");
			theTransTable.put("Earth", "Erde");
			theTransTable.put("Earth, Case", "Erde, Gehäuse");
		}
	}
}

/*
 * Holds one list entry: a product name, an optional sub-part name and a display name that starts
 * as the translated product name. Entries sort by display name, while toString shows the
 * translated product name plus the sub-part name.
 */
package de.gallevan.appl.circuit.editor;

class MetaPartListName implements Comparable<MetaPartListName> {
	String theViewName;
	String theProductName;
	String theSubName;

	MetaPartListName(String productname, String subname) {
		theViewName = Translator.trans(productname);
		theProductName = productname;
		theSubName = subname;
	}

	public void setViewname(String view_name) {
		theViewName = view_name;
	}

	@Override
	public String toString() {
		return Translator.trans(theProductName) + (theSubName != null ? (" " + theSubName) : "");
	}

	@Override
	public int compareTo(MetaPartListName lo) {
		return theViewName.compareTo(lo.theViewName);
	}
}

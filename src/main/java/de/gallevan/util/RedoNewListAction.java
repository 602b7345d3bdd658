package de.gallevan.util;

import java.util.List;
import java.util.Vector;

/** Diese Klasse wird bei der Neuanlage eines Redo/Undo-Managers benötigt 
 * 
 */
public class RedoNewListAction extends RedoListAction {
	private List theList;
	
	public RedoNewListAction(List data) {
		theList = data;
	}
	
	public List action(List source) {
		return new Vector(theList);
	}
	
	public boolean isNewList() {return true;}
}

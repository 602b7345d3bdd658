/*
 * Container that lays out its children left to right in one horizontal BoxLayout row; addComp and
 * removeComp simply add and remove children.
 */
package de.gallevan.awt;

import java.awt.Component;

import javax.swing.BoxLayout;
import javax.swing.JComponent;

public class TComponentRow extends JComponent{

  private BoxLayout theBoxLayout;
	
	public TComponentRow() {
    theBoxLayout=new BoxLayout(this,BoxLayout.X_AXIS);
    setLayout(theBoxLayout);
	}
	
	public void addComp(Component comp) {
    add(comp);
	}
	
	public void removeComp(Component comp) {
    remove(comp);
	}
}

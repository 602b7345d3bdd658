/*
 * Runs the given ProgressFunction in a modal ProgressDialog over the frame, passing the method
 * name as the extra argument.
 */
package de.gallevan.awt;

import javax.swing.JFrame;

public class ProgressPerformer {

	private JFrame theFrame;

	private ProgressFunction thePF;
	
	public ProgressPerformer(JFrame frame,ProgressFunction pf) {
    theFrame=frame;
    thePF=pf;
	}
	
	public void perform(String methodname) {
    new ProgressDialog(theFrame,thePF,methodname);
    Thread.yield();
	}

}

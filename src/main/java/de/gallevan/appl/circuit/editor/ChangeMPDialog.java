/*
 * A modal dialog that lists parts filtered by pin count. Change looks up the preferred variant of
 * the selected product, has the circuit component swap it in, then closes and marks the circuit
 * for rerouting. Because the dialog is made modal and shown in the constructor, the constructor
 * does not return until the dialog is closed.
 */
package de.gallevan.appl.circuit.editor;

import de.gallevan.appl.circuit.metapart.MetaPart;
import de.gallevan.awt.TomDialog;

import java.awt.Point;

import javax.swing.JOptionPane;

public class ChangeMPDialog extends TomDialog
{
	public HobbyCiEditor	theEditor;
	MetaPartListComp		theList;

	public ChangeMPDialog(HobbyCiEditor editor, int pins) throws Exception
	{
		super(editor, "Select a part.", 2, 2);
		theLayout.setColRel(0, 100);
		theLayout.setColRel(1, 100);
		theLayout.setRowRel(0, 100);

		theEditor = editor;
		theList = new MetaPartListComp(editor);

		// remove import button
		theList.theLayout.setRowHeight(1, 0);
		theList.updateList(pins);

		insertComp(theList, 0, 0, 1, 2);
		insertComp(createButton("Change", "change"), 1, 0);
		insertComp(createButton("Cancel", "cancel"), 1, 1);
		setSize(400, 400);
		setModal(true);
		Point p = editor.getLocation();
		int w = editor.getWidth();
		// Places the dialog so its right edge sits at the editor's horizontal centre, 40 pixels
		// below the editor's top.
		setLocation(p.x + w / 2 - getWidth(), p.y + 40);
		setVisible(true);

	}

	public void cancel()
	{
		dispose();
	}

	public void change()
	{
		MetaPartListName selected = theList.theSymbolList.getSelectedValue();
		if (selected == null)
		{
			JOptionPane.showMessageDialog(this, "Please select a part.", "Select a part.", JOptionPane.WARNING_MESSAGE);
			return;
		}

		MetaPart mp = HobbyCiEditor.theMetaParts.getPrefPart(selected.theProductName, HobbyCiEditor.thePreferSubPart);

		theEditor.theCircuitComponent.exchangeMP(mp);
		dispose();

		// again reroute
		theEditor.theCircuitComponent.theCircuit.theMustRoute = true;
		theEditor.theCircuitComponent.repaint();

	}

}

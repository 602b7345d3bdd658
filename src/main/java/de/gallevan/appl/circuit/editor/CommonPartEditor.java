/*
 * An abstract base frame for part editors. It holds the shared product name, datasheet URL and sub
 * name fields, together with the name pair under which the part was loaded. The title gets a
 * trailing " *" while theChangeFlag is set. delete removes the part's file under db/; only if that
 * succeeds does it remove the part from the shared part list, refresh the editor's list and close.
 */
package de.gallevan.appl.circuit.editor;

import de.gallevan.appl.circuit.board.ElectricPart;
import de.gallevan.appl.circuit.metapart.MPEditable;
import de.gallevan.appl.circuit.metapart.MetaPart;
import de.gallevan.awt.LabelTextField;
import de.gallevan.awt.TomFrame;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

public abstract class CommonPartEditor extends TomFrame
{
	LabelTextField		theICName			= new LabelTextField("Product Name:", 100);
	LabelTextField		theURL				= new LabelTextField("Datasheet URL:", 100);
	LabelTextField		theSubName			= new LabelTextField("Sub Name:", 70);

	ElectricPart		theElectricPart;
	String				theOldProductName	= "";
	String				theOldSubName		= "";
	boolean				theChangeFlag		= false;
	protected HobbyCiEditor	theHobbyCiEditor;

	public CommonPartEditor(HobbyCiEditor editor, int row, int col)
	{
		super(row, col);
		theHobbyCiEditor = editor;
	}

	@Override
	public void setTitle(String title)
	{
		// The flag is read only when this is called, so after the flag changes the title must be
		// set again; title "X" with the flag set gives "HobbyCi : PartEditor : X *".
		super.setTitle("HobbyCi : PartEditor : " + title + (theChangeFlag ? " *" : ""));
	}

	public void close()
	{
		dispose();
	}

	public void delete()
	{
		MetaPart mp = HobbyCiEditor.theMetaParts.getPart(theOldProductName, theOldSubName);
		// Parts that are not editable have no file to delete, and nothing happens.
		if (mp instanceof MPEditable)
		{
			MPEditable emp = (MPEditable) mp;
			if (new File("db/" + emp.theFilename).delete())
			{
				HobbyCiEditor.theMetaParts.removePart(theOldProductName, theOldSubName);
				if (theHobbyCiEditor != null)
					theHobbyCiEditor.updateList();
				dispose();
			}
			else
				System.out.println("File not deleted:db/" + emp.theFilename);

		}
	}

	/**
	 * Sends a window-closing event to close(), so closing by the window frame takes the same path
	 * as a subclass's own close().
	 */
	public class MyWindowListener extends WindowAdapter
	{
		@Override
		public void windowClosing(WindowEvent event)
		{
			close();
		}
	}

}

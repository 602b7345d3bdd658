/*
 * A window for creating, editing or deleting a named bus and its list of line names. Given a bus
 * name, it loads that bus from the circuit and shows Save, Delete and Cancel. Without a name, it
 * starts from a blank Bus and shows Create and Cancel. The table shows the bus's line names
 * followed by empty rows for new entries. Create and Save first commit any cell still being
 * edited, then read every non-blank trimmed row in order. The buttons name their handler methods
 * as strings.
 */
package de.gallevan.appl.circuit.editor;

import de.gallevan.appl.circuit.board.Bus;
import de.gallevan.appl.circuit.board.Circuit;
import de.gallevan.awt.JTableComponent;
import de.gallevan.awt.LabelTextField;
import de.gallevan.awt.TomFrame;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class BusManagerFrame extends TomFrame
{

	public LabelTextField	theBusnameField			= new LabelTextField("Bus Name:", 80);
	public JTable			thePortnameTable;

	public JButton			theDeleteButton;
	public JButton			theSaveButton;
	public JButton			theCreateButton;
	private Circuit			theCircuit;
	private Bus				theOldBus;

	public BusManagerFrame(HobbyCiEditor editor, String busname)
	{
		// Three rows in one column: the name field, the line table, and the button bar.
		super(3, 1);
		getTableLayout().setColRel(0, 100);
		getTableLayout().setRowRel(1, 100);
		getTableLayout().setRowHeight(2, 60);
		// A blank bus is the default, so the table can be sized even when no name is given.
		theOldBus = new Bus();
		theCircuit = editor.theCircuitComponent.theCircuit;
		setTitle("Bus Manager");

		if (busname != null)
		{
			theBusnameField.setText(busname);
			theOldBus = theCircuit.theBuses.getBus(busname);
		}

		// Fifty spare rows are added for new entries, so a bus with 3 names gets a 53-row table.
		String[][] linename = new String[theOldBus.theLineNames.size() + 50][1];
		for (int i = 0; i < theOldBus.theLineNames.size(); i++)
		{
			linename[i][0] = theOldBus.theLineNames.get(i);
		}

		thePortnameTable = new JTable(linename,
				new String[]
				{
					"Line Name"
				});

		insertComp(theBusnameField, 0, 0);

		insertComp(new JScrollPane(thePortnameTable), 1, 0);
		setSize(400, Math.max(300, editor.getHeight() - 100));
		setLocationRelativeTo(editor);

		// Save Button
		if (busname != null)
		{
			JTableComponent database_comp = new JTableComponent(3, 7);
			database_comp.getTableLayout().setColWidth(0, 50);
			database_comp.getTableLayout().setColRel(2, 100);
			database_comp.getTableLayout().setColWidth(4, 100);
			database_comp.getTableLayout().setColWidth(6, 50);

			database_comp.insertComp(createButton("Save", "doSave"), 1, 1);
			database_comp.insertComp(createButton("Delete", "doDelete"), 1, 3);
			database_comp.insertComp(createButton("Cancel", "doCancel"), 1, 5);
			insertComp(database_comp, 2, 0);
		}
		else
		{

			JTableComponent database_comp = new JTableComponent(3, 5);
			database_comp.getTableLayout().setColWidth(0, 50);
			database_comp.getTableLayout().setColRel(2, 100);
			database_comp.getTableLayout().setColWidth(4, 50);

			database_comp.insertComp(createButton("Create", "doCreate"), 1, 1);
			database_comp.insertComp(createButton("Cancel", "doCancel"), 1, 3);
			insertComp(database_comp, 2, 0);
		}

		setVisible(true);

	}

	public void doCancel()
	{
		dispose();
	}

	public void doCreate()
	{
		// Commits the value in a cell that is still being edited; otherwise getValueAt would
		// return the old value.
		if (thePortnameTable.getCellEditor() != null)
			thePortnameTable.getCellEditor().stopCellEditing();

		String newname = theBusnameField.getText().trim();

		// no empty name allowed
		if (newname.length() == 0)
		{
			JOptionPane.showMessageDialog(this, "Empty bus name are not alloed!", "Missing name!",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		// Every bus name in the circuit must be unique.
		if (theCircuit.theBuses.getBus(newname) != null)
		{
			// name already exist!
			JOptionPane.showMessageDialog(this, "Bus name already exist! Choose another one.", "Wrong name!",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		Bus bus = new Bus();
		bus.theName = newname;
		// Empty rows and rows of only spaces are skipped, so gaps in the table do not become line
		// names.
		int cnt = thePortnameTable.getRowCount();
		for (int i = 0; i < cnt; i++)
		{
			Object value = thePortnameTable.getValueAt(i, 0);
			if (value != null)
			{
				String linename = value.toString().trim();
				if (linename.length() > 0)
				{
					bus.theLineNames.add(linename);
				}
			}
		}

		theCircuit.theBuses.add(bus);

		dispose();
	}

	public void doDelete()
	{
		// Removes the bus that was loaded for editing, whatever the name field now shows.
		theCircuit.theBuses.remove(theOldBus);
		dispose();
	}

	public void doSave()
	{
		if (thePortnameTable.getCellEditor() != null)
			thePortnameTable.getCellEditor().stopCellEditing();

		String newname = theBusnameField.getText().trim();

		// no empty name allowed
		if (newname.length() == 0)
		{
			JOptionPane.showMessageDialog(this, "Empty bus name are not allowed!", "Missing name!",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		// Refuses only a name that another bus has.
		Bus namesake = theCircuit.theBuses.getBus(newname);
		// Keeping the unchanged name passes, because getBus then returns the edited bus itself.
		if (namesake != null && namesake != theOldBus)
		{
			// name already exist and is not the same like before but used by another bus !
			JOptionPane.showMessageDialog(this, "Bus name already exist! Choose another one.", "Wrong name!",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		// Edits the bus object that is already in the circuit's list, so it is not added again.
		theOldBus.theName = newname;
		// Clears the names and refills them from the table, so rows emptied by the user are
		// dropped.
		theOldBus.theLineNames.clear();
		int cnt = thePortnameTable.getRowCount();
		for (int i = 0; i < cnt; i++)
		{
			Object value = thePortnameTable.getValueAt(i, 0);
			if (value != null)
			{
				String linename = value.toString().trim();
				if (linename.length() > 0)
				{
					theOldBus.theLineNames.add(linename);
				}
			}
		}

		dispose();
	}

}

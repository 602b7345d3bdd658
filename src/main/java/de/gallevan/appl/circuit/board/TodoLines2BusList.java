/*
 * Collects routed lines whose first end is a bus. nextTodoLine hands each one to the first caller
 * that matches its bus, part and pin, and removes it from the list when it is handed out.
 */
package de.gallevan.appl.circuit.board;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * List of Line from Parts to Busses
 * 
 * For routing result!
 * 
 */
public class TodoLines2BusList implements Serializable
{

	private static final long serialVersionUID = 1L;
	private static final Logger	LOG				= Logger.getLogger(TodoLines2BusList.class.getName());
	public ArrayList<Line> theLines;

	public TodoLines2BusList()
	{
		theLines = new ArrayList<Line>();

	}

	/**
	 * A line that has a bus only on its second end is logged and not stored.
	 */
	public void add(Line line)
	{
		if (line.theEP1.isBus())
			theLines.add(line);
		if (line.theEP2.isBus())
			LOG.log(Level.WARNING, "Line is to a Bus, but wrong direction!" + line);
	}

	public void remove(Line line)
	{
		theLines.remove(line);

	}

	public Line nextTodoLine(Bus bus, ElectricPart ep, int pin)
	{
		for (Line line : theLines)
		{
			if (bus == line.theEP1.getBus() && line.theEP2 == ep && line.thePin2 == pin)
			{
				// Returning straight after the removal ends the loop before the iterator is used
				// again.
				theLines.remove(line);
				return line;
			}
		}

		return null;
	}
}

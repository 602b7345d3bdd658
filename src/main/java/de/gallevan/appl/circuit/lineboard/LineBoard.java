/*
 * Stores a line count, a length, and a boolean grid of line_no rows by len_no - 1 columns.
 */
package de.gallevan.appl.circuit.lineboard;

public class LineBoard
{
	int theLineNumber;
	int theLengthNumber;
	public boolean[][] theConnection;
	
	public LineBoard(int line_no,int len_no)
	{
		theLineNumber = line_no;
		theLengthNumber = len_no;
		theConnection = new boolean[line_no][len_no -1];
	}
}

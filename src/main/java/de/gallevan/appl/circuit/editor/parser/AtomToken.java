/*
 * Token for a word or a single semicolon that keeps its exact text in theValue; it has no numeric
 * value, so getIntValue gives 0.
 */
package de.gallevan.appl.circuit.editor.parser;

public class AtomToken extends Token
{
	private static final long serialVersionUID = -5411966072186650026L;
	public String theValue;

	public AtomToken(final String atom, final int pos, final int len)
	{
		theValue = atom;
		thePosition = pos;
		theLength = len;
	}
	
	@Override
	public int getIntValue()
	{
		return 0;
	}

	@Override
	public String getStrValue()
	{
		return theValue;
	}

    @Override
    public String getText()
    {
        return theValue;
    }

}

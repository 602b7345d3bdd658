/*
 * Token for a decimal integer, negated when a minus precedes it; getText prints the current
 * theNumber, so rebuilt text shows any changed value.
 */
package de.gallevan.appl.circuit.editor.parser;

public class IntToken extends Token
{
    private static final long serialVersionUID = -7982133940457128455L;

    public int theNumber;

	@Override
	public int getIntValue()
	{
		return theNumber;
	}

	@Override
	public String getStrValue()
	{
		return null;
	}

	@Override
    public String getText()
    {
	    return Integer.toString(theNumber);
    }

}

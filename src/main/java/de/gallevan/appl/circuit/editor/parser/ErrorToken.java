/*
 * Token recorded where the parser met text it cannot read, holding the offending text and a
 * message; getText returns an empty string, so that text is left out of text rebuilt through
 * getText.
 */
package de.gallevan.appl.circuit.editor.parser;

public class ErrorToken extends Token
{
    private static final long serialVersionUID = 3967334658621510941L;
    
    public String theValue;
	public String theErrorMsg;
	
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

	public String getError() {
		return theErrorMsg;
	}

	@Override
    public String getText()
    {
        return "";
    }

}

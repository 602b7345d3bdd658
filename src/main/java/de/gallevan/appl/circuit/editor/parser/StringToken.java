/*
 * Token for text between double quotes: theValue holds it without the quotes and getText adds them
 * back, so an unterminated string gains a closing quote.
 */
package de.gallevan.appl.circuit.editor.parser;

public class StringToken extends Token
{
    private static final long serialVersionUID = -4860962559797696458L;
    
    
    public String theValue;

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
        return '"'+theValue+'"';
    }

}

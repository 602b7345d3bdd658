/*
 * Checked exception thrown by Parser.parse on unreadable input; its message is kept only in
 * theShortMsg, because none is passed to Exception.
 */
package de.gallevan.appl.circuit.editor.parser;

public class ParserException extends Exception
{

    private static final long serialVersionUID = 3308621928241581029L;

    String theShortMsg;
    
    public ParserException( final String errorMsg)
    {
        theShortMsg = errorMsg;
    }
    
    
}

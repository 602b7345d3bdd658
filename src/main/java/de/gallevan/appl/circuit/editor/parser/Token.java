/*
 * Base of the parser's token kinds: each records where its text starts and how long it is, and
 * offers an integer view, a string view and the text used to rebuild the source.
 */
package de.gallevan.appl.circuit.editor.parser;

import java.io.Serializable;

public abstract class Token implements Serializable
{
    public int thePosition;

    public int theLength;

    public abstract int getIntValue();

    public abstract String getStrValue();

    public String toLogString()
    {
        return getClass().getSimpleName() + ";" + thePosition + ";" + theLength + ";" + getIntValue() + ";" + getStrValue() + ";";
    }

    public abstract String getText() ;

}

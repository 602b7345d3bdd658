/*
 * Splits the text of a drawing script into tokens and keeps the whitespace and #-comments between
 * them as filler strings, so the text can be rebuilt and edited. parse must run first: it fills
 * theFiller and theTokens in turn, starting and ending with a filler, so filler i lies just before
 * token i. Editing helpers then work on these lists: move shifts the coordinates after drawing
 * commands and rebuilds the text, and getFromToArea and getNextCommandPosition map a cursor offset
 * to a coordinate pair or to the next semicolon. Parsing stops with a ParserException at the first
 * unreadable character, after recording an ErrorToken.
 */
package de.gallevan.appl.circuit.editor.parser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class Parser implements Serializable
{
    private static final long serialVersionUID = 6158154984351527623L;

    public ArrayList<Token> theTokens;
    public ArrayList<String> theFiller;
    private String theText;

    public Parser()
    {
    }

    public void parse(final String text) throws ParserException
    {
        // Both lists are replaced on every call; a failed parse leaves tokens up to and including
        // the ErrorToken, with as many fillers as tokens instead of one more.
        theTokens = new ArrayList<Token>();
        theFiller = new ArrayList<String>();

        theText = text;

        Pointer p = new Pointer();
        p.theText = text;

        // The leading filler comes first so that filler 0 is the text before the first token, even
        // when it is empty.
        parseFiller(p);

        final int text_len = text.length();

        // Each token is followed by its filler, which is empty when two tokens touch: '5;' gives a
        // number, an empty filler and a semicolon. Every branch of parseContent advances the index
        // or throws, so the loop ends.
        while (p.theIndex < text_len)
        {
            parseContent(p);
            parseFiller(p);
        }

    }

    private void parseContent(final Pointer p) throws ParserException
    {
        char c;

        // getChar yields 0 at or past the end, which the loops below use as an end marker.
        c = p.getChar();

        if (c == ';')
        {
            theTokens.add(new AtomToken(c+"", p.theIndex, 1));
            p.next();
            return;
        }
        
        // Quoted text runs to the next double quote or to the end of the text; there is no escape,
        // so a string cannot contain a quote.
        if (c == '"')
        {
            p.next();

            c = p.getChar();
            int pos = p.theIndex;

            while ((c != '"') && (c != 0))
            {
                p.next();
                c = p.getChar();
            }

            StringToken s = new StringToken();
            // An empty pair of quotes leaves pos equal to the index and gives an empty value.
            if (pos >= p.theIndex)
            {
                s.theValue = "";
            }
            else
            {
                s.theValue = theText.substring(pos, p.theIndex);
            }
            // Position and length cover only the inside of the quotes, not the quote characters.
            s.theLength = p.theIndex - pos;
            s.thePosition = pos;
            theTokens.add(s);

            // Skips the closing quote; for an unterminated string this puts the index one past the
            // text, which still ends the loop in parse, and parseFiller then adds an empty filler.
            p.next();

        }
        else
        {
            // Words start with a letter and continue over letters and digits, so 'p2x' is one atom
            // while '2x' is a number followed by an atom.
            if (Character.isLetter(c))
            {
                int pos = p.theIndex;

                StringBuffer sb = new StringBuffer();

                c = p.getChar();

                while (Character.isLetterOrDigit(c))
                {
                    sb.append(c);
                    p.next();

                    c = p.getChar();
                }

                AtomToken s = new AtomToken(sb.toString(), pos, p.theIndex - pos);

                theTokens.add(s);
            }
            else
            {
                // A minus directly followed by digits gives a negative number: '-12' yields -12 at
                // the position of the digits with length 2, so the minus sign lies outside the
                // token's range.
                if (c == '-')
                {
                    /* Minus */
                    int pos = p.theIndex;
                    p.next();

                    IntToken it = parseNumber(p);

                    it.theNumber = -it.theNumber;

                    // A minus without digits right after it, as in '- 3', becomes an error
                    // covering just the minus.
                    if (it.theLength == 0)
                    {
                        ErrorToken error = new ErrorToken();
                        error.theErrorMsg = "Minus w/o digits.";
                        error.theValue = theText.substring(pos, p.theIndex);
                        error.thePosition = pos;
                        error.theLength = p.theIndex - pos;
                        theTokens.add(error);

                        throw new ParserException(error.theErrorMsg);
                    }
                    theTokens.add(it);
                }
                else if (Character.isDigit(c))
                {
                    theTokens.add(parseNumber(p));
                }
                else
                {
                    // Any other character, such as ',' or '(', ends parsing; the index is moved
                    // past it before throwing.
                    ErrorToken error = new ErrorToken();
                    error.theErrorMsg = "Invalid character.";
                    error.theValue = theText.substring(p.theIndex, p.theIndex + 1);
                    error.thePosition = p.theIndex;
                    error.theLength = 1;
                    theTokens.add(error);
                    p.theIndex++;

                    throw new ParserException(error.theErrorMsg);
                }
            }
        }
    }

    private IntToken parseNumber(final Pointer p) throws ParserException
    {
        IntToken it;
        int num;

        num = 0;
        int pos = p.theIndex;

        char c = p.getChar();

        while (Character.isDigit(c))
        {
            // '123' accumulates 0, 1, 12, 123; the int has no bound check, so very long digit runs
            // wrap around.
            num = 10 * num + c - '0';
            p.next();
            c = p.getChar();
        }

        it = new IntToken();
        it.theNumber = num;
        it.theLength = p.theIndex - pos;
        it.thePosition = pos;

        return it;
    }

    /**
     * Consumes a run of spaces, tabs, newlines and #-comments and appends it as one filler; when
     * the next character starts a token, or the text is used up, it appends an empty filler, so
     * each call adds exactly one. A carriage return is not filler and reaches parseContent as an
     * invalid character.
     */
    private void parseFiller(final Pointer p)
    {
        int pos = p.theIndex;

        if (pos >= theText.length())
        {
            theFiller.add("");
        }
        else
        {
            int poslauf = pos;

            char c = theText.charAt(poslauf);

            if ((c != ' ') && (c != '\t') && (c != '\n') && (c != '#'))
            {
                theFiller.add("");
            }
            else
            {
                while ((poslauf < theText.length()) && ((c == ' ') || (c == '\t') || (c == '\n') || (c == '#')))
                {
                    // A comment is skipped up to its newline, and the increment below then
                    // consumes the newline itself.
                    if (c == '#')
                    {
                        poslauf++;
                        // Past the end getNextChar returns a space, so in these loops the length
                        // checks, not the character, stop the scan.
                        c = getNextChar(theText, poslauf);
                        while ((poslauf < theText.length()) && (c != '\n'))
                        {
                            poslauf++;
                            c = getNextChar(theText, poslauf);
                        }
                    }
                    poslauf++;

                    c = getNextChar(theText, poslauf);
                }
                // a comment at the end of the text may move past its end
                if (poslauf > theText.length())
                {
                    poslauf = theText.length();
                }
                // The filler keeps the exact original characters, comments included, so rebuilt
                // text reproduces them.
                theFiller.add(theText.substring(p.theIndex, poslauf));
                p.theIndex = poslauf;
            }
        }
    }

    static char getNextChar(final String str, final int pos)
    {
        if (pos >= str.length())
        {
            return ' ';
        }
        return str.charAt(pos);
    }

    /**
     * Rebuilds the text from tokens and fillers: numbers are printed from their value, so '007'
     * comes back as '7', atoms appear as stored, and every other token is wrapped in quotes, error
     * tokens included.
     */
    String getText()
    {
        StringBuffer sb = new StringBuffer();

        if (theFiller == null)
            return "";

        if (theFiller.get(0) != null)
        {
            sb.append(theFiller.get(0));
        }

        for (int i = 0; i < theTokens.size(); i++)
        {

            Token t = theTokens.get(i);

            if (t instanceof IntToken)
            {
                sb.append(t.getIntValue());
            }
            else if (t instanceof AtomToken)
            {
                sb.append(t.getStrValue());
            }
            else
            {
                sb.append('"').append(t.getStrValue()).append('"');
            }

            // the filler after token i is theFiller[i+1]
            if (theFiller.size() > i + 1)
            {
                if (theFiller.get(i + 1) != null)
                {
                    sb.append(theFiller.get(i + 1));
                }
            }
        }
        return sb.toString();
    }

    /**
     * Read position shared by the parsing methods, which move it with next or set theIndex
     * directly; getChar returns 0 at or past the end instead of throwing.
     */
    @SuppressWarnings("unused")
    class Pointer
    {
        int theIndex;
        String theText;

        public char nextChar()
        {
            if (theIndex >= theText.length())
                return 0;
            char c = theText.charAt(theIndex);
            theIndex++;
            return c;
        }

        public void next()
        {
            theIndex++;
        }

        public char getChar()
        {
            if (theIndex >= theText.length())
                return 0;
            char c = theText.charAt(theIndex);
            return c;
        }
    }

    public int[] getFromToArea(final int curpos)
    {
        int i;

        i = 0;
        while ((i < theTokens.size() - 1) && (theTokens.get(i).thePosition < curpos || !(theTokens.get(i) instanceof IntToken)))
        {
            i++;
        }

        if (i >= theTokens.size() - 1)
        {
            return null;
        }

        if (!(theTokens.get(i + 1) instanceof IntToken))
        {
            return null;
        }

        int ret[] = new int[2];
        ret[0] = theTokens.get(i).thePosition;
        ret[1] = theTokens.get(i + 1).thePosition + theTokens.get(i + 1).theLength;

        return ret;
    }

    /**
     * Same search as getFromToArea, also returning the two values; for its example this gives
     * [5,10,10,20].
     */
    public int[] getFromToAreaNum(final int curpos)
    {
        int i;

        i = 0;
        while ((i < theTokens.size() - 1) && (theTokens.get(i).thePosition < curpos || !(theTokens.get(i) instanceof IntToken)))
        {
            i++;
        }

        if (i >= theTokens.size() - 1)
        {
            return null;
        }

        if (!(theTokens.get(i + 1) instanceof IntToken))
        {
            return null;
        }

        int ret[] = new int[4];

        ret[0] = theTokens.get(i).thePosition;
        ret[1] = theTokens.get(i + 1).thePosition + theTokens.get(i + 1).theLength;
        ret[2] = theTokens.get(i).getIntValue();
        ret[3] = theTokens.get(i + 1).getIntValue();

        return ret;
    }

    /**
     * Returns the offset just after the first semicolon atom that starts at or after curpos, or
     * the text length when none follows; before any parse it returns 0.
     */
    public int getNextCommandPosition(final int curpos)
    {
        if( theTokens == null ) {
            return 0;
        }
        int i = 0;
        while( checkNextCommand(i, curpos) ) {
            i++;
        }
        if( i >= theTokens.size() ) {
            return theText.length();
        }
        return theTokens.get(i).thePosition+1;
    }

    private boolean checkNextCommand(final int i, final int curpos)
    {
        if(i >= theTokens.size() ) {
            return false;
        }
        final Token t = theTokens.get(i);
        // A quoted ";" is a StringToken and so does not count as a separator.
        if(t.thePosition >= curpos && ";".equals(t.getStrValue()) && (t instanceof AtomToken) ) {
            return false;
        }
        return true;
    }

    /**
     * parse stops at its first error, so there is at most one ErrorToken, the last token.
     */
    public boolean hasErrorToken()
    {
        if( theTokens == null ) {
            return false;
        }
        Iterator<Token> iterator = theTokens.iterator();
        while( iterator.hasNext() ) {
            if( iterator.next() instanceof ErrorToken ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shifts coordinates inside the tokens and returns the text rebuilt from them; the tokens stay
     * shifted, so a second call adds the deltas again. If an error token is present the stored
     * text is returned unchanged.
     */
    public String move(final int xdelta, final int ydelta)
    {
        if( theTokens == null ) {
            return "";
        }
        if( hasErrorToken() ) {
            return theText;
        }
        int pointer = 0;
        while( theFiller.size() > pointer || theTokens.size() > pointer) {
            if( theTokens.size() > pointer && theTokens.get(pointer) != null && theTokens.get(pointer) instanceof AtomToken) {
                String command = theTokens.get(pointer).getStrValue();
                // The four integers after these commands are shifted as two x,y pairs, so 'rect 10
                // 20 30 40' moved by (5,1) becomes 'rect 15 21 35 41'; changeInt leaves missing or
                // non-integer arguments alone.
                if( command.equals("line") || command.equals("rect") || command.equals("oval") || command.equals("frect") || command.equals("foval") || command.equals("arc") ) {
                    changeInt(pointer+1, xdelta);
                    changeInt(pointer+2, ydelta);
                    changeInt(pointer+3, xdelta);
                    changeInt(pointer+4, ydelta);
                    pointer+=4;
                }
                // Only the first two integers after text are shifted; the two tokens after them
                // are skipped unchanged.
                if( command.equals("text") ) {
                    changeInt(pointer+1, xdelta);
                    changeInt(pointer+2, ydelta);
                    pointer+=4;
                }
                // Polygon commands take any number of x,y pairs; shifting goes on while both
                // tokens of the next pair are integers, so an odd trailing integer stays as it is.
                if( command.equals("polygon") || command.equals("polyline") || command.equals("fpolygon") || command.equals("fpolyline") ) {
                    while( isInt(pointer+1) && isInt(pointer+2) ) {
                        changeInt(pointer+1, xdelta);
                        changeInt(pointer+2, ydelta);
                        pointer+=2;
                    }
                }
            }
            // Also steps over the command token itself or any other token.
            pointer++;
        }

        return getTokentext();
    }

    private void changeInt(final int pointer, final int delta)
    {
        if( isInt(pointer) ) {
            IntToken it = (IntToken) theTokens.get(pointer);
            it.theNumber += delta;
        }
    }

    private boolean isInt(final int pointer)
    {
        if( theTokens.size() > pointer && theTokens.get(pointer) != null && theTokens.get(pointer) instanceof IntToken ) {
            return true;
        }
        return false;
    }

    /**
     * Interleaves filler i and token i, keeping the original spacing and comments; it uses each
     * token's getText, so strings regain their quotes and numbers show their shifted values.
     */
    private String getTokentext()
    {
        StringBuffer sb = new StringBuffer();
        int pointer = 0;

        while( theFiller.size() > pointer || theTokens.size() > pointer) {
            if( theFiller.size() > pointer && theFiller.get(pointer) != null) {
                sb.append(theFiller.get(pointer));
            }

            if( theTokens.size() > pointer && theTokens.get(pointer) != null) {
                sb.append(theTokens.get(pointer).getText());
            }
            pointer++;
        }
        return sb.toString();
    }
}

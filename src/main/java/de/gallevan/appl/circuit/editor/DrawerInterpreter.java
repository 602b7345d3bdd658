/*
 * Interprets a parser's token list as a small drawing language and renders it through an
 * HGraphics. draw walks the tokens with a one-element int array used as a shared cursor: each
 * keyword atom picks a handler that pulls its operands through readInteger, readString or
 * readRectData, and then a ";" atom must follow. Rectangle-style commands share the theRectData
 * buffer, which readRectData fills just before it is read. Polygon commands go through DrawPoly
 * subclasses, which count the following integers first and then read them as x/y pairs. Any
 * malformed input ends in an InterpreterException whose message carries an HTML excerpt of the
 * source marking the failing position.
 */
package de.gallevan.appl.circuit.editor;

import de.gallevan.appl.circuit.editor.common.HGraphics;
import de.gallevan.appl.circuit.editor.parser.AtomToken;
import de.gallevan.appl.circuit.editor.parser.ErrorToken;
import de.gallevan.appl.circuit.editor.parser.IntToken;
import de.gallevan.appl.circuit.editor.parser.Parser;
import de.gallevan.appl.circuit.editor.parser.StringToken;
import de.gallevan.appl.circuit.editor.parser.Token;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;

public class DrawerInterpreter implements Serializable
{
    private static final long serialVersionUID = -6683600400458759721L;
    private Parser theParser;
    private String theText;
    /**
     * Scratch buffer holding x, y, width and height from the latest readRectData call; it is
     * overwritten by each rectangle, oval or arc command.
     */
    private int[]theRectData=new int[4];

    public DrawerInterpreter(Parser p,String text){
        theParser=p;
        theText=text;
    }

    public void draw(HGraphics g2) throws InterpreterException
    {
        // Reads the parser's token list directly, so draw must run after the parser has produced
        // its tokens; a null list draws nothing.
        ArrayList<Token> tokens=theParser.theTokens;

        if (tokens==null)
            return;

        // The cursor is wrapped in an array so every helper can advance the same position and draw
        // continues after the operands that were consumed.
        int[]pointer=new int[1];

        for (;;){
            if (pointer[0]>=tokens.size())
                return;

            Token token=tokens.get(pointer[0]);
            // A null entry ends drawing quietly, the same as reaching the end of the list.
            if (token==null) return;
            if (token instanceof AtomToken){
                AtomToken instr=(AtomToken)token;
                // The keyword is consumed before dispatch, so each handler starts at its first
                // operand.
                pointer[0]++;
                if (instr.theValue.equals("line")){
                    interpretLine(pointer,g2);
                }else if (instr.theValue.equals("red")){
                    g2.setColor(Color.RED);
                } else if (instr.theValue.equals("white")){
                    g2.setColor(Color.WHITE);
                } else if (instr.theValue.equals("green")){
                    g2.setColor(Color.GREEN);
                } else if (instr.theValue.equals("black")){
                    g2.setColor(Color.BLACK);
                } else if (instr.theValue.equals("rect")){
                    interpretRect(pointer,g2);
                } else if (instr.theValue.equals("oval")){
                    interpretOval(pointer,g2);
                } else if (instr.theValue.equals("polygon")){
                    // The polygon handlers are inner classes and read through this interpreter's
                    // cursor helpers and token list.
                    new DrawPolygon().interpret(pointer, g2);
                } else if (instr.theValue.equals("polyline")){
                    new DrawPolyline().interpret(pointer, g2);
                } else if (instr.theValue.equals("frect")){
                    interpretFillRect(pointer,g2);
                } else if (instr.theValue.equals("foval")){
                    interpretFillOval(pointer, g2);
                } else if (instr.theValue.equals("fpolygon")){
                    new FillPolygon().interpret(pointer, g2);
                } else if (instr.theValue.equals("fpolyline")){
                    new FillPolygon().interpret(pointer, g2);
                } else if (instr.theValue.equals("arc")){
                    interpretDrawArc(pointer, g2);            
                } else if (instr.theValue.equals("text")){
                    interpretText(pointer, g2);
                } else {
                    // Only the atoms listed above are accepted; any other atom aborts the whole
                    // drawing.
                    throw new InterpreterException("Invalid instruction on pos:"+token.thePosition+"<br>"+createErrorText(theText, token.thePosition));
                }
            } else if (token instanceof ErrorToken){
                ErrorToken err=(ErrorToken)token;
                throw new InterpreterException("Parser Error on pos:"+err.thePosition+" with "+err.theErrorMsg+"<br>"+createErrorText(theText, token.thePosition));
            } else {
                throw new InterpreterException("No instruction on pos:"+token.thePosition+"<br>"+createErrorText(theText, token.thePosition));
            }
            // Every instruction, including the bare colour keywords, must be followed by a ";"
            // atom.
            mustAtom(pointer, ";");
        }
    }

    private void interpretText(int[] pointer,HGraphics g) throws InterpreterException
    {
        // The transform is saved before translate and rotate and restored afterwards, so the
        // rotation does not carry over to later commands.
        g.storeTransform();
        
        int x=readInteger(pointer);
        int y=readInteger(pointer);
        String text=readString(pointer);
        // The operand is an angle in degrees, converted to radians and subtracted from 2π; for
        // example 90 gives 2π − π/2 = 3π/2.
        double degree=Math.PI*2-(readInteger(pointer) / 180.0 * Math.PI);
        g.translate(x, y);
        g.rotate(degree);
        g.drawString(text,0,0);

        g.restoreTransform();
    }

    private void interpretLine(int[] pointer,HGraphics g)
            throws InterpreterException
    {
        int x=readInteger(pointer);
        int y=readInteger(pointer);
        int xx=readInteger(pointer);
        int yy=readInteger(pointer);
        g.drawLine(x, y, xx, yy);
    }

    /**
     * Counts consecutive IntToken entries from the current position without consuming them. A null
     * or non-integer token or the end of the list ends the count.
     */
    private int getIntCounter(int [] pointer) throws InterpreterException
    {
        // Throws when the cursor is already past the last token, so a polygon keyword at the very
        // end of the input is reported as unfinished.
        if (theParser.theTokens.size()<=pointer[0]) throw new InterpreterException("Instruction not finish.");
        
        int p=pointer[0];
        boolean search=true;
        while(search && p<theParser.theTokens.size()){
            Token token=theParser.theTokens.get(p);
            if (token==null) {
                search=false;
            }else if (token instanceof IntToken){
                p++;
            }else{
                search=false;
            }
        }
        // For example, with the cursor on "10 20 30 40 ;" the scan stops at ";" and returns 4.
        return p-pointer[0];
    }

    private void interpretRect(int[] pointer,HGraphics g)
            throws InterpreterException
    {
        readRectData(pointer);
        int[]rd=theRectData;

        g.drawRect(rd[0], rd[1], rd[2], rd[3]);
    }

    private void interpretOval(int[]pointer,HGraphics g)
    throws InterpreterException
    {
    readRectData(pointer);
    int[]rd=theRectData;
    g.drawOval(rd[0], rd[1], rd[2], rd[3]);
    }
    
    private void interpretFillRect(int[]pointer,HGraphics g) throws InterpreterException
    {
        readRectData(pointer);
        int[]rd=theRectData;
        g.fillRect(rd[0], rd[1], rd[2], rd[3]);
    }

    private void interpretFillOval(int[]pointer,HGraphics g) throws InterpreterException
    {
        readRectData(pointer);
        int[]rd=theRectData;
        g.fillOval(rd[0], rd[1], rd[2], rd[3]);
    }

    private void interpretDrawArc(int[]pointer,HGraphics g) throws InterpreterException
    {
        readRectData(pointer);
        int[]rd=theRectData;
        int start_angle=readInteger(pointer);
        int end_angle=readInteger(pointer);
        g.drawArc(rd[0], rd[1], rd[2], rd[3],start_angle,end_angle);
    }
    
    /**
     * Accepts two corners in any order and swaps coordinates so the first corner is top-left; for
     * example 30 40 10 5 gives x=10, y=5, width=20 and height=35, so width and height are never
     * negative.
     */
    private void readRectData(int[] pointer) throws InterpreterException
    {
        int x=readInteger(pointer);
        int y=readInteger(pointer);
        int xx=readInteger(pointer);
        int yy=readInteger(pointer);
        if (x>xx){
            int temp=xx;
            xx=x;
            x=temp;
        }
        if (y>yy){
            int temp=yy;
            yy=y;
            y=temp;
        }
        theRectData[0]=x;
        theRectData[1]=y;
        theRectData[2]=xx-x;
        theRectData[3]=yy-y;
    }

    /**
     * The token is consumed before its text is compared, but a mismatch still throws, so the
     * cursor position no longer matters at that point.
     */
    private void mustAtom(int[] pointer, String value)
            throws InterpreterException
    {
        if (theParser.theTokens.size()<=pointer[0]) throw new InterpreterException("Instruction not finish.");
        
        Token token=theParser.theTokens.get(pointer[0]);
        if (token==null)
            throw new InterpreterException("Instruction not finish.");
        if (!(token instanceof AtomToken))
            throw new InterpreterException("Missing '"+value+"' on pos:"+token.thePosition+"<br>"+createErrorText(theText, token.thePosition));
        pointer[0]++;
        if (!value.equals(token.getStrValue())){
            throw new InterpreterException("Missing '"+value+"' on pos:"+token.thePosition+"<br>"+createErrorText(theText, token.thePosition));
        }
    }

    /**
     * Each reader has the same checks: past the end or a null token means the instruction is
     * unfinished, and a token of the wrong type is reported with its position.
     */
    private int readInteger(int[] pointer)
            throws InterpreterException
    {
        if (theParser.theTokens.size()<=pointer[0]) throw new InterpreterException("Instruction not finish.");
        
        Token token=theParser.theTokens.get(pointer[0]);
        if (token==null)
            throw new InterpreterException("Instruction not finish.");
        if (!(token instanceof IntToken))
            throw new InterpreterException("Missing number on pos:"+token.thePosition+"<br>"+createErrorText(theText, token.thePosition));
        pointer[0]++;
        return token.getIntValue();
    }
    
    private String readString(int[] pointer)
            throws InterpreterException
    {
        if (theParser.theTokens.size()<=pointer[0]) throw new InterpreterException("Instruction not finish.");
        
        Token token=theParser.theTokens.get(pointer[0]);
        if (token==null)
            throw new InterpreterException("Instruction not finish.");
        if (!(token instanceof StringToken))
            throw new InterpreterException("Missing string on pos:"+token.thePosition+"<br>"+createErrorText(theText, token.thePosition));
        pointer[0]++;
        return token.getStrValue();
    }


   
    /**
     * Builds an excerpt of up to 20 characters on each side of pos and inserts a red font tag at
     * pos; for example pos 5 in a 50-character text gives characters 0 to 4, the tag, then
     * characters 5 to 24.
     */
    public static String createErrorText(String text,int pos)
    {
        int from=pos-20;
        if (from<0) from=0;
        int to=pos+20;
        if (to>text.length()) to=text.length();
        return text.substring(from,pos)+"<font color=\"#FF0000\">"+text.substring(pos,to);
    }
    
    /**
     * Common reader for the point-list commands, where subclasses only choose which HGraphics call
     * receives the coordinate arrays.
     */
    abstract class DrawPoly
    {
        abstract void drawPoly(HGraphics g,int[] x,int[] y);
        
        public void interpret(int [] pointer, HGraphics g) throws InterpreterException
        {
            // The integers are counted before any are consumed, so an odd count fails before the
            // cursor moves; for example 6 integers give 3 points, and 0 integers give empty
            // arrays.
            int len=getIntCounter(pointer);
            if (len %2==1) throw new InterpreterException("Odd number of parameter.");
            len/=2;
            int[]x=new int[len];
            int[]y=new int[len];
            for (int i=0;i<len;i++){
                x[i]=readInteger(pointer);
                y[i]=readInteger(pointer);
            }
            drawPoly(g,x,y);
        }
    }
    
    class DrawPolyline extends DrawPoly
    {
        void drawPoly(HGraphics g, int[] x, int[] y)
        {
            g.drawPolyline(x, y, x.length);
        }
        
    }
    
    class DrawPolygon extends DrawPoly
    {
        void drawPoly(HGraphics g, int[] x, int[] y)
        {
            g.drawPolygon(x, y, x.length);
        }
    }
    
    class FillPolygon extends DrawPoly
    {
        void drawPoly(HGraphics g, int[] x, int[] y)
        {
            g.fillPolygon(x, y, x.length);
        }
    }

}

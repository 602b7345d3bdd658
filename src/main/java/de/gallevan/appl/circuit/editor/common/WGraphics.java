/*
 * Implements the abstract drawing surface on top of a Java2D Graphics2D, mostly by forwarding each
 * call unchanged. It adds three behaviours: text of a part turned by 180 degrees is drawn flipped
 * within its own box, a black-and-white mode maps each colour to a grey level, and transforms are
 * saved on a stack. Fonts and strokes are derived once in the constructor from the Graphics2D's
 * state at that moment, so setNormalFont and setLineNormal return to that initial state. The
 * string helpers all end in drawString and so share its rotation handling.
 */
package de.gallevan.appl.circuit.editor.common;

import de.gallevan.appl.circuit.board.EPDrawContext;
import de.gallevan.appl.circuit.board.ElectricPart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Stack;

public class WGraphics extends HGraphics
{
    /**
     * LIFO store for storeTransform and restoreTransform; a restore without a matching store pops
     * an empty stack.
     */
    private Stack<AffineTransform> theTransStack = new Stack<AffineTransform>();

    private Graphics2D theGraphics;

    private Font theNormalFont;
    private Font theSmallFont;

    /**
     * Stroke in effect when this wrapper was built; setLineNormal goes back to it.
     */
    private Stroke theOrigStroke;

    private BasicStroke theThickLineStroke;
    private BasicStroke theBusLineStroke;

    public WGraphics( Graphics2D g, EPDrawContext context, ElectricPart ep)
    {
        theContext = context;
        theOrigStroke = g.getStroke();
        theElectricPart = ep;
        theGraphics = g;
        theNormalFont = g.getFont();
        // The small font is three quarters of the initial size, e.g. 12pt gives 9pt.
        theSmallFont = theNormalFont.deriveFont(theNormalFont.getSize2D() * 0.75f);
        // Widths are in user space, so they scale along with any transform that has been applied.
        theThickLineStroke = new BasicStroke(2.0f);
        theBusLineStroke = new BasicStroke(4.0f);
    }

    @Override
    public void drawLine( final int x1, final int y1, final int x2, final int y2)
    {
        theGraphics.drawLine(x1, y1, x2, y2);
    }

    @Override
    public void drawString( final String str, final int x, final int y)
    {
        // direction 2: text is drawn rotated by 180 degrees
        if(theElectricPart != null && theElectricPart.theDirection == ElectricPart.DIRECTION_180) {
            AffineTransform orig = theGraphics.getTransform();
            FontMetrics fm = theGraphics.getFontMetrics();
            Rectangle2D r = fm.getStringBounds(str, theGraphics);

            // Rotating by PI flips the text so it runs leftwards and upwards from the origin;
            // putting the origin at the string's right end and up by ascent minus descent makes
            // the flipped text cover the same box it would unrotated. For width 30, ascent 10,
            // descent 3 and call point (5,20) the origin becomes (35,13), and the glyphs span x
            // 5..35 and y 10..23, as plain text at (5,20) would.
            theGraphics.translate(x + r.getWidth(), y - (fm.getAscent() - fm.getDescent()));
            theGraphics.rotate(Math.PI);
            theGraphics.drawString(str, 0, 0);
            // Restores the saved transform so the temporary translate and rotate do not leak into
            // later drawing.
            theGraphics.setTransform(orig);
        } else {
            theGraphics.drawString(str, x, y);
        }
    }

    @Override
    public void drawStringRightAlign( final String str, final int right, final int y)
    {
        FontMetrics fm = theGraphics.getFontMetrics();
        Rectangle2D r = fm.getStringBounds(str, theGraphics);
        // Moves the start left by the string width; the width is truncated to int, so the text can
        // end up to a pixel away from the given right edge.
        drawString( str,  right-(int)r.getWidth(), y);
    }

    @Override
    public void setColor( final Color pset)
    {
        // In black-and-white mode a colour becomes grey at the level of its smallest channel: any
        // colour with a zero channel, such as red (255,0,0), becomes black, while (200,180,220)
        // becomes grey 180. The resulting colours are opaque, so alpha is dropped in this mode.
        if( theContext.theBWMode ) {
            int min = Math.min(Math.min(pset.getRed(), pset.getGreen()), pset.getBlue());
            if( min == 0 ) {
                theGraphics.setColor(Color.BLACK);
            } else {
                theGraphics.setColor(new Color( min, min, min));
            }
        } else {
            theGraphics.setColor(pset);
        }
    }

    @Override
    public void drawRect( final int p1x, final int p1y, final int sizex, final int sizey)
    {
        theGraphics.drawRect(p1x, p1y, sizex, sizey);
    }

    @Override
    public void drawStringTop( final String str, final int x, final int y)
    {
        FontMetrics fm = theGraphics.getFontMetrics();
        Rectangle2D r = fm.getStringBounds(str, theGraphics);
        // Moves the baseline down by the height of the string's bounds, so the text hangs below y
        // instead of sitting on it.
        drawString( str, x, y + (int)r.getHeight());
    }

    @Override
    public void drawStringCenter( final String str, final int x, final int y)
    {
        FontMetrics fm = theGraphics.getFontMetrics();
        Rectangle2D r = fm.getStringBounds(str, theGraphics);
        // Bounds are relative to the baseline start, so subtracting their centre puts the text's
        // centre at (x,y). For bounds (0,-10,40,13) the centre is (20,-3.5); (int) truncates it to
        // -3, and text centred at (100,50) starts at (80,53).
        drawString( str, x - (int)r.getCenterX(), y - (int)r.getCenterY());
    }

    @Override
    public void setNormalFont()
    {
        theGraphics.setFont(theNormalFont);
    }

    @Override
    public void setSmallFont()
    {
        theGraphics.setFont(theSmallFont);
    }

    @Override
    public void setFontSize( final int size)
    {
        // size counts tenths of the initial font size, so 10 keeps it and 5 halves it; the derived
        // font is not stored, and setNormalFont still returns to the initial one.
        Font font = theNormalFont.deriveFont(theNormalFont.getSize2D() * size * 0.1f);
        theGraphics.setFont(font);
    }

    @Override
    public void storeTransform()
    {
        theTransStack.push(theGraphics.getTransform());
    }

    @Override
    public void restoreTransform()
    {
        // Throws EmptyStackException when no transform is stored.
        final AffineTransform tr = theTransStack.pop();
        theGraphics.setTransform(tr);
    }

    @Override
    public void rotate( final double dir)
    {
        theGraphics.rotate(dir);
    }

    @Override
    public void translate( final int dx, final int dy)
    {
        theGraphics.translate(dx, dy);
    }

    @Override
    public void fillRect(final int p1x, final int p1y, final int sizex, final int sizey)
    {
        theGraphics.fillRect(p1x, p1y, sizex, sizey);
    }

    @Override
    public void fillPolygon(final int[] xPoints, final int[] yPoints, final int nPoints)
    {
        theGraphics.fillPolygon(xPoints, yPoints, nPoints);
    }

    @Override
    public void drawPolygon(final int[] xPoints, final int[] yPoints, final int nPoints)
    {
        theGraphics.drawPolygon(xPoints, yPoints, nPoints);
    }

    @Override
    public void drawPolyline(final int[] xPoints, final int[] yPoints, final int nPoints)
    {
        theGraphics.drawPolyline(xPoints, yPoints, nPoints);
    }

    @Override
    public void drawOval(final int p1x, final int p1y, final int sizex, final int sizey)
    {
        theGraphics.drawOval(p1x, p1y, sizex, sizey);
    }

    @Override
    public void fillOval(final int p1x, final int p1y, final int sizex, final int sizey)
    {
        theGraphics.fillOval(p1x, p1y, sizex, sizey);
    }

    @Override
    public void drawArc(final int p1x, final int p1y, final int sizex, final int sizey, final int startAngle, final int arcangle)
    {
        theGraphics.drawArc(p1x, p1y, sizex, sizey, startAngle, arcangle);
    }

    @Override
    public void setLineNormal()
    {
        theGraphics.setStroke(theOrigStroke);
    }

    @Override
    public void setLineThick()
    {
        theGraphics.setStroke(theThickLineStroke);
    }

    @Override
    public void setBusLine()
    {
        // Sets the colour through setColor, so black-and-white mode applies to it; setLineNormal
        // resets only the stroke, not this blue.
        theGraphics.setStroke(theBusLineStroke);
        setColor(Color.BLUE);
    }
}

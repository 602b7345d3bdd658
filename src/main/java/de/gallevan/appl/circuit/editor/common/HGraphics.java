/*
 * Declares the drawing calls that a part's rendering code makes, so that it draws through one
 * abstract surface which also carries the draw context and the part being drawn. Subclasses map
 * each call onto a concrete backend. Setters such as setLineThick, setSmallFont or setColor change
 * state that later draw calls keep using until it is set again. Transform changes from rotate and
 * translate add up, so callers bracket them with storeTransform and restoreTransform.
 */
package de.gallevan.appl.circuit.editor.common;

import de.gallevan.appl.circuit.board.EPDrawContext;
import de.gallevan.appl.circuit.board.ElectricPart;

import java.awt.Color;

public abstract class HGraphics
{
    /**
     * Public so rendering code can read settings of the current draw context; WGraphics reads its
     * black-and-white flag in setColor.
     */
    public EPDrawContext theContext;

    protected ElectricPart theElectricPart;

    public HGraphics() {
    }

    public void setElectricPart(ElectricPart e) {
        theElectricPart = e;
    }

    public ElectricPart getPart() {
        return theElectricPart;
    }

    /**
     * Delegates to the current part, so it throws NullPointerException when no part has been set.
     */
    public String getValue() {
        return theElectricPart.getValue();
    }

    abstract public void setLineNormal();
    abstract public void setLineThick();
    abstract public void setBusLine();
    abstract public void drawLine( int x1, int y1, int x2, int y2);
    abstract public void drawString( String str, int x, int y);
    abstract public void drawStringTop( String str, int x, int y);
    abstract public void drawStringRightAlign( String str, int right, int y);
    abstract public void setColor( Color c);
    abstract public void drawRect( int p1x, int p1y, int sizex, int sizey);
    abstract public void setNormalFont();
    abstract public void setSmallFont();
    abstract public void setFontSize(int size);
    abstract public void storeTransform();
    abstract public void restoreTransform();
    /**
     * WGraphics passes the angle straight to Graphics2D.rotate, so there it is in radians.
     */
    abstract public void rotate( double dir);
    abstract public void translate( int dx, int dy);
    abstract public void fillRect(final int p1x, final int p1y, final int sizex, final int sizey);
    abstract public void fillPolygon(final int[] xPoints, final int[] yPoints, final int nPoints);
    abstract public void drawPolygon(final int[] xPoints, final int[] yPoints, final int nPoints);
    abstract public void drawPolyline(final int[] xPoints, final int[] yPoints, final int nPoints);
    abstract public void drawOval(final int p1x, final int p1y, final int sizex, final int sizey);
    abstract public void fillOval(final int p1x, final int p1y, final int sizex, final int sizey);
    abstract public void drawArc(final int p1x, final int p1y, final int sizex, final int sizey, final int startAngle, final int arcangle); 

	abstract public void drawStringCenter(String str, int x, int y);


}

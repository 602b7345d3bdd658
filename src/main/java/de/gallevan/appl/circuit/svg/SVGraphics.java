/*
 * Implements HGraphics by recording each drawing call as an element in an SVG DOM document, not as
 * pixels. The constructor builds the svg root with its size and a default text style, and every
 * draw call appends one element that carries a copy of the current colour, line style, font and
 * transform string. setColor, the line and font setters, translate and rotate therefore affect
 * only later calls. storeTransform and restoreTransform must come in pairs, and save writes the
 * finished document to a file.
 */
package de.gallevan.appl.circuit.svg;

import de.gallevan.appl.circuit.board.EPDrawContext;
import de.gallevan.appl.circuit.board.ElectricPart;
import de.gallevan.appl.circuit.editor.common.HGraphics;

import java.awt.Color;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.Stack;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SVGraphics extends HGraphics {
    /**
     * Saved transform strings; each restoreTransform pops the one pushed by the matching
     * storeTransform.
     */
    private Stack<String> theTransStack = new Stack<>();
    private Document theDocument;
    private Element theSVGEle;
    private String theColor;
    /**
     * Space-separated SVG transform list; translate and rotate append to it in call order, and it
     * is copied into every element as it stands at that moment.
     */
    private String theTransform = "";
    /**
     * The current stroke style, replaced by one of the three presets below through setLineNormal,
     * setLineThick or setBusLine.
     */
    private String theLineThickness = "stroke-width:1px; ";
    private String theNormalLine = "stroke-width:1px; ";
    private String theThickLine = "stroke-width:2px; ";
    private String theBusLine = "stroke-width:4px; ";
    /**
     * Used to move text baselines; it must match the size in theFont, and the default 10 matches
     * the stylesheet.
     */
    private int theFontHeight = 10;
    /**
     * Inline CSS added to text styles; when it is empty, the 10px size from the stylesheet
     * applies.
     */
    private String theFont = "";
    

    public SVGraphics(int width, int height, boolean view_pindots, boolean bw_mode) throws ParserConfigurationException {
        super();
        theContext = new EPDrawContext();
        // theContext is inherited from HGraphics; the pin-dot flag is stored inverted, as a hide
        // flag.
        theContext.theHidePinDot = !view_pindots;
        theContext.theBWMode = bw_mode;

        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
        

        theDocument = docBuilder.newDocument();
        Element svg_ele = theDocument.createElement("svg");
        theDocument.appendChild(svg_ele);
        svg_ele.setAttribute("xmlns", "http://www.w3.org/2000/svg");
        svg_ele.setAttribute("version", "1.1");
        svg_ele.setAttribute("baseProfile", "full");
        svg_ele.setAttribute("width", width + "px");
        svg_ele.setAttribute("height", height + "px");
        // The viewBox uses the same numbers as width and height, so one user unit is one pixel.
        svg_ele.setAttribute("viewBox", "0 0 " + width + " " + height);
        theSVGEle = svg_ele;
        
        Element defs_ele = theDocument.createElement("defs");
        theSVGEle.appendChild(defs_ele);
        Element style_ele = theDocument.createElement("style");
        defs_ele.appendChild(style_ele);
        style_ele.setAttribute("type","text/css");
        // Default font for every text element; setSmallFont and setFontSize override it per
        // element through an inline style.
        style_ele.appendChild(theDocument.createCDATASection("text {font-family:Verdana,sans-serif;font-size:10px;}"));
        

    }

    /**
     * Serialises the DOM through a default Transformer, with no output properties set.
     */
    public void save(File file) throws TransformerException {
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
        DOMSource source = new DOMSource(theDocument);
        StreamResult result = new StreamResult(file);
        // Save the DOM document to a file using transformer
        
        transformer.transform(source, result);
        
        
    }

    

    @Override
    public void drawLine(int x1, int y1,int x2,int y2) {
        // Each call adds a new element; the transform attribute is written even when it is empty.
        Element ele = theDocument.createElement("line");
        theSVGEle.appendChild(ele);
        ele.setAttribute("x1", Integer.toString(x1));
        ele.setAttribute("y1", Integer.toString(y1));
        ele.setAttribute("x2", Integer.toString(x2));
        ele.setAttribute("y2", Integer.toString(y2));
        ele.setAttribute("transform",theTransform);
        ele.setAttribute("style", "stroke:" + theColor + "; "+ theLineThickness);
            
        
    }

    @Override
    public void drawString(String text, int x, int y) {
        // When theElectricPart.theDirection is 2, the text is turned 180° about (x, y), with the
        // transform saved and restored around it.
        if (theElectricPart != null && theElectricPart.theDirection == ElectricPart.DIRECTION_180) {
            storeTransform();
            this.translate(x,y);
            this.rotate(3.141592653589793);
            // After the 180 degree turn, text right-aligned at local y fontHeight-2 ends up that
            // far above y and extends to the right of x, as unrotated text would.
            drawStringRightAlignSub(text,0,theFontHeight-2);
            restoreTransform();
        } else {    
            Element ele = theDocument.createElement("text");
            theSVGEle.appendChild(ele);
            ele.setAttribute("x", Integer.toString(x));
            // The baseline is moved up by one pixel.
            ele.setAttribute("y", Integer.toString(y - 1));
            ele.setAttribute("transform",theTransform);
            ele.setAttribute("style", "fill:" + theColor +";"+ theFont);
            ele.appendChild(theDocument.createTextNode(text));    
        }
    }

    /**
     * Left-aligned text with no check for a rotated part, so the rotated branch of
     * drawStringRightAlign can use it without recursing.
     */
    private void drawStringSub(String text, int x, int y) {
        Element ele = theDocument.createElement("text");
        theSVGEle.appendChild(ele);
        ele.setAttribute("x", Integer.toString(x));
        ele.setAttribute("y", Integer.toString(y - 1));
        ele.setAttribute("transform",theTransform);
        ele.setAttribute("style", "fill:" + theColor +";"+ theFont);
        ele.appendChild(theDocument.createTextNode(text));    
    }
    
    @Override
    public void drawStringTop(String text, int x, int y) {
        if (theElectricPart != null && theElectricPart.theDirection == ElectricPart.DIRECTION_180) {
            storeTransform();
            this.translate(x,y);
            this.rotate(3.141592653589793);
            // Local y -4 lands 4 pixels below y after the turn, matching the unrotated text
            // hanging below the anchor.
            drawStringRightAlignSub(text,0,-(4));
            restoreTransform();
        } else {    
            Element ele = theDocument.createElement("text");
            theSVGEle.appendChild(ele);
            ele.setAttribute("x", Integer.toString(x));
            // The baseline is placed a font height plus 2 below y so the text hangs below it; with
            // font 10 and y 20 the baseline is at 32.
            ele.setAttribute("y", Integer.toString(2 + y+theFontHeight));
            ele.setAttribute("transform",theTransform);
            ele.setAttribute("style", "fill:" + theColor +";"+ theFont);
            ele.appendChild(theDocument.createTextNode(text));    
        }
    }

    
        @Override
    public void drawStringRightAlign(String text, int x, int y) {
        if (theElectricPart != null && theElectricPart.theDirection == ElectricPart.DIRECTION_180) {
            storeTransform();
            this.translate(x,y);
            this.rotate(3.141592653589793);
            // Left-aligned text turned 180 degrees runs leftwards from x, so it still ends at x as
            // right-aligned text does.
            drawStringSub(text,0,theFontHeight-1);
            restoreTransform();
        } else {    
            Element ele = theDocument.createElement("text");
            theSVGEle.appendChild(ele);
            ele.setAttribute("x", Integer.toString(x));
            ele.setAttribute("y", Integer.toString(y));
            ele.setAttribute("text-anchor","end");
            ele.setAttribute("transform",theTransform);
            ele.setAttribute("style", "fill:" + theColor +";"+ theFont);
            ele.appendChild(theDocument.createTextNode(text)); 
            
        }
    }
    
    /**
     * Right-aligned text with no rotation check, used by the rotated branches of drawString and
     * drawStringTop.
     */
    public void drawStringRightAlignSub(String text, int x, int y) {
        Element ele = theDocument.createElement("text");
        theSVGEle.appendChild(ele);
        ele.setAttribute("x", Integer.toString(x));
        ele.setAttribute("y", Integer.toString(y));
        ele.setAttribute("text-anchor","end");
        ele.setAttribute("transform",theTransform);
        ele.setAttribute("style", "fill:" + theColor +";"+ theFont);
        ele.appendChild(theDocument.createTextNode(text));    
    }

        @Override
    public void drawStringCenter(String text, int x, int y) {
        Element ele = theDocument.createElement("text");
        theSVGEle.appendChild(ele);
        ele.setAttribute("x", Integer.toString(x));
        // Half a font height is added to the baseline to centre the text roughly on y; rotated
        // parts get no special handling here.
        ele.setAttribute("y", Integer.toString(y + theFontHeight /2));
        ele.setAttribute("text-anchor","middle");
        ele.setAttribute("transform",theTransform);
        ele.setAttribute("style", "fill:" + theColor +";"+ theFont);
        ele.appendChild(theDocument.createTextNode(text));    
    }

    @Override
    public void setColor(Color color) {
        // In black-and-white mode the darkest channel becomes the grey level: red (255,0,0) gives
        // black, light grey (192,192,192) stays as it is. Alpha is dropped in both modes.
        if (theContext.theBWMode) {
            int min = Math.min(Math.min(color.getRed(),color.getGreen()),color.getBlue());
            theColor = "rgb(" + min + "," + min + "," + min + ")";
        } else {
            theColor = "rgb(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + ")";
        }
    }
    
    @Override
    public void drawRect(int x, int y, int width, int height){
        Element ele = theDocument.createElement("rect");
        theSVGEle.appendChild(ele);
        ele.setAttribute("x", Integer.toString(x));
        ele.setAttribute("y", Integer.toString(y));
        ele.setAttribute("width", Integer.toString(width));
        ele.setAttribute("height", Integer.toString(height));
        ele.setAttribute("transform",theTransform);
        ele.setAttribute("fill", "none");
        ele.setAttribute("style", "stroke:" + theColor + "; "+ theLineThickness);        
    }

    @Override
    public void setNormalFont() {
        // An empty font style lets the stylesheet's 10px apply, which matches the height set here.
        theFont = "";
        theFontHeight = 10;
    }
    
    @Override
    public void setSmallFont() {
        
        theFont = "font-size:7px; ";
        theFontHeight = 7;
    }

    @Override
    public void setFontSize(int size) {
        
        theFont = "font-size:" + size + "px; ";
        theFontHeight = size;
    }

    @Override
    public void storeTransform() {
        theTransStack.push(theTransform);
    }

    @Override
    public void restoreTransform() {
        // Throws EmptyStackException when no storeTransform came before.
        theTransform = theTransStack.pop();
    }

    @Override
    public void rotate(double rad) {
        // Radians are rounded to whole degrees, so PI gives 180 and 0.01 radians gives 1.
        theTransform += " rotate(" + Math.round(rad / (3.141592653589793) * 180.0) + ")";
    }

    @Override
    public void translate(int x, int y) {
        theTransform += " translate(" + x + " " + y +  ")";
    }

    /**
     * Fill and stroke share one colour, so the filled shape reaches half a stroke width beyond its
     * bounds.
     */
    @Override
    public void fillRect(int x, int y, int width, int height) {
        Element ele = theDocument.createElement("rect");
        theSVGEle.appendChild(ele);
        ele.setAttribute("x", Integer.toString(x));
        ele.setAttribute("y", Integer.toString(y));
        ele.setAttribute("width", Integer.toString(width));
        ele.setAttribute("height", Integer.toString(height));
        ele.setAttribute("transform",theTransform);
        ele.setAttribute("fill", theColor);
        ele.setAttribute("style", "stroke:" +  theColor + "; "+ theLineThickness);
    }

    @Override
    public void fillPolygon(int[] xp, int[] yp, int len) {
        if (len == 0) {
            return;
        }
        // Points are written as "x y" pairs joined by commas; xp {0,10,5} and yp {0,0,8} give "0
        // 0,10 0,5 8". Only the first len entries are read, and a len larger than the arrays
        // throws.
        StringBuffer sb = new StringBuffer(xp[0] + " " + yp[0]);
        for(int i=1; i< len; i++) {
            sb.append("," + xp[i] + " " + yp[i]);
        }
        Element ele = theDocument.createElement("polygon");
        theSVGEle.appendChild(ele);
        ele.setAttribute("points", sb.toString());
        ele.setAttribute("transform",theTransform);
        ele.setAttribute("fill", theColor);
        ele.setAttribute("style", "stroke:" + theColor + "; "+ theLineThickness);
    }
    
    /**
     * The same points as fillPolygon, but the outline is closed and not filled.
     */
    @Override
    public void drawPolygon(int[] xp, int[] yp, int len) {
        if (len == 0) {
            return;
        }
        StringBuffer sb = new StringBuffer(xp[0] + " " + yp[0]);
        for(int i=1; i< len; i++) {
            sb.append("," + xp[i] + " " + yp[i]);
        }
        Element ele = theDocument.createElement("polygon");
        theSVGEle.appendChild(ele);
        ele.setAttribute("points", sb.toString());
        ele.setAttribute("transform",theTransform);
        ele.setAttribute("fill", "none");
        ele.setAttribute("style", "stroke:" + theColor + "; "+ theLineThickness);
    }
    
    /**
     * Unlike drawPolygon, the last point is not joined back to the first.
     */
    @Override
    public void drawPolyline(int[] xp, int[] yp, int len) {
        if (len == 0) {
            return;
        }
        StringBuffer sb = new StringBuffer(xp[0] + " " + yp[0]);
        for(int i=1; i< len; i++) {
            sb.append("," + xp[i] + " " + yp[i]);
        }
        Element ele = theDocument.createElement("polyline");
        theSVGEle.appendChild(ele);
        ele.setAttribute("points", sb.toString());
        ele.setAttribute("transform",theTransform);
        ele.setAttribute("fill", "none");
        ele.setAttribute("style", "stroke:" + theColor + "; "+ theLineThickness);
    }
    
    @Override
    public void drawOval(int x, int y, int width, int height) {
        Element ele = theDocument.createElement("ellipse");
        theSVGEle.appendChild(ele);
        // The centre and radii use integer division, so an odd width of 5 gives rx 2.
        ele.setAttribute("cx", Integer.toString(x + width / 2));
        ele.setAttribute("cy", Integer.toString(y + height / 2));
        ele.setAttribute("rx", Integer.toString(width /2));
        ele.setAttribute("ry", Integer.toString(height /2));
        ele.setAttribute("transform",theTransform);
        ele.setAttribute("fill", "none");
        ele.setAttribute("style", "stroke:" + theColor + "; "+ theLineThickness);
    }
    
    @Override
    public void fillOval(int x, int y, int width, int height) {
        Element ele = theDocument.createElement("ellipse");
        theSVGEle.appendChild(ele);
        ele.setAttribute("cx", Integer.toString(x + width / 2));
        ele.setAttribute("cy", Integer.toString(y + height / 2));
        ele.setAttribute("rx", Integer.toString(width /2));
        ele.setAttribute("ry", Integer.toString(height /2));
        ele.setAttribute("transform",theTransform);
        ele.setAttribute("fill", theColor);
        // The filled ellipse takes only the stroke width here, with no stroke colour.
        ele.setAttribute("style", theLineThickness);
    }

    @Override
    public void drawArc(int x, int y, int width, int height,int a1,int a2 ) {
        // a1 and a2 are the start angle and extent in degrees, following AWT's counterclockwise
        // convention.
        Arc2D arc = new Arc2D.Float(x, y, width, height, a1, a2,Arc2D.OPEN);
        double ext = arc.getAngleExtent();
        // A zero width or height collapses the arc to a straight line across its box.
        if (width==0 || height==0) {
            drawLine((int)arc.getX(),(int)arc.getY(),(int)arc.getX()+width,(int)arc.getY()+height);
            return;
        }
        // A full turn or more cannot be written as a single SVG arc, so the whole ellipse is
        // drawn.
        if (ext >= 360.0 || ext <= -360.0) {
            drawOval((int)arc.getX(),(int)arc.getY(),width,height);
            return;
        }
        StringBuffer d = new StringBuffer(70);
        Point2D startPt = arc.getStartPoint();
        Point2D endPt = arc.getEndPoint();

        // For box 0,0,20,20 with a1 0 and a2 90 the path is "M20 10 A10 10 0 0 0 10 0";
        // coordinates are truncated to int.
        d.append("M");
        d.append((int)startPt.getX());
        d.append(" ");
        d.append((int)startPt.getY());
        d.append(" ");
        d.append("A");
        d.append(width/2);
        d.append(" ");
        d.append(height/2);
        d.append(" 0 ");
        // large-arc flag, then sweep flag
        if (ext > 0) {
            if (ext > 180) {
                d.append('1');
            } else {
                d.append('0');
            }
            d.append(" 0");
        } else {
            if (ext < -180) {
                d.append('1');
            } else {
                d.append('0');
            }
            d.append(" ");
            d.append('1');
        }
        d.append(" ");
        d.append((int)endPt.getX());
        d.append(" ");
        d.append((int)endPt.getY());
        Element ele = theDocument.createElement("path");
        theSVGEle.appendChild(ele);
        ele.setAttribute("d", d.toString());
        ele.setAttribute("transform",theTransform);
        ele.setAttribute("fill", "none");
        ele.setAttribute("style", "stroke:" + theColor + "; "+ theLineThickness);
                    
    }
    
    @Override
    public void setLineNormal() {
        theLineThickness = theNormalLine;
    }

    @Override
    public void setLineThick() {
        theLineThickness = theThickLine;
    }

    @Override
    public void setBusLine() {
        // Also replaces the current colour with blue, which comes out black in black-and-white
        // mode.
        theLineThickness = theBusLine;
        this.setColor(Color.BLUE);
    }

    
    
}

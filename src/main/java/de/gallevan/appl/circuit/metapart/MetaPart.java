/*
 * Abstract base for part types laid out on a 10-pixel grid: subclasses report size, pins and names
 * in raster units, and the shared helpers turn those into pixel drawing on an HGraphics or
 * Graphics2D. drawPinNumber walks the pins through getPinCounter, getPinDirection and
 * getPinRasterPos, so those three must agree for every index below the count. The numbered pin
 * helpers draw a dark grey label first and then a red stub, which leaves the colour set to red.
 * The non-abstract defaults (null parameter name and copy, empty URL, SVG text and group) apply
 * wherever a subclass does not override them.
 */
package de.gallevan.appl.circuit.metapart;

import de.gallevan.appl.circuit.board.Transfer;
import de.gallevan.appl.circuit.editor.common.HGraphics;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.net.URLEncoder;

import org.w3c.dom.Document;

public abstract class MetaPart implements Serializable {

	/**
	 * Pixels per raster cell; every raster coordinate is multiplied by this, so raster 3 means
	 * pixel 30.
	 */
	public static final int RASTER = 10;
	private static final long serialVersionUID = 7300495887328963813L;

	/**
	 * Direction codes returned by getPinDirection; drawPinNumber labels only LEFT and RIGHT pins,
	 * and drawString rotates only for UP.
	 */
	public static final int PIN_LEFT = 0;
	public static final int PIN_RIGHT = 1;
	public static final int PIN_UP = 2;
	public static final int PIN_DOWN = 3;
	
	public abstract void draw(HGraphics g);
	public abstract int getRasterWidth();
	public abstract int getRasterHeight();
	public abstract String getClusterName();
	public abstract String getProductName();
	public String getParameterName() { return null; }
	public MetaPart copyMetaPart(int parameter) throws MPParameterException { return null; }
	public abstract int getPinCounter();
	public abstract void getPinRasterPos(int pin_no, int[] pos);
	public int getPinDirection(int pin_no) { return PIN_LEFT; };
	public boolean isSymbol() { return false; };
    /**
     * Appends the part number of the part the graphics context belongs to, so a cluster name "IC"
     * with part number 3 gives "IC3".
     */
    public String getClusterName(HGraphics g) { return getClusterName() + g.getPart().thePartNo; }
	public abstract void fillBoard(Transfer transfer);
	public abstract boolean isForbidden(int x, int y);
	/**
	 * Outlines the whole part area, so a part 4 by 3 rasters wide gets a 40 by 30 pixel rectangle.
	 */
	public final void drawBorder(Graphics2D g2) {
		g2.setColor(Color.LIGHT_GRAY);
		g2.drawRect(0, 0, getRasterWidth()*RASTER, getRasterHeight()*RASTER);
	}
    

	/**
	 * Draws a 10-pixel stub from x 5 to 15 across the vertical centre of the row, so row 2 gives y
	 * 25.
	 */
	public void drawLeftPin(HGraphics g2,int y_raster) {
		g2.drawLine(5,y_raster*RASTER+RASTER/2,15,y_raster*RASTER+RASTER/2);
	}
	
	/**
	 * The stub runs from the centre of cell x_raster one raster to the right, so cell (0,1) gives
	 * (5,15) to (15,15).
	 */
	public void drawLeftPin(HGraphics g2,int x_raster, int y_raster) {
		g2.drawLine(RASTER/2+x_raster*RASTER,y_raster*RASTER+RASTER/2,x_raster*RASTER+RASTER+RASTER/2,y_raster*RASTER+RASTER/2);
	}
	
	public void drawLeftPin2(HGraphics g2,int x_raster, int y_raster,int no) {
		String pn = Integer.toString(no);
		g2.setColor(Color.DARK_GRAY);
		// The label position ignores both raster arguments and assumes pins spaced two rasters
		// apart, counted from 1: no 1 sits at y 24 and no 2 at y 44, right-aligned at x 14.
		g2.drawStringRightAlign(pn, RASTER+RASTER/2-1,5+RASTER*2+(no-1)*2*RASTER-1);

		g2.setColor(Color.RED);
		g2.drawLine(RASTER/2+x_raster*RASTER,y_raster*RASTER+RASTER/2,x_raster*RASTER+RASTER+RASTER/2,y_raster*RASTER+RASTER/2);
	}
	
	public void drawLeftPin(HGraphics g2,int x_raster, int y_raster, int no, int pos) {
		String pn = Integer.toString(no);
		g2.setColor(Color.DARK_GRAY);
		// Same layout as drawLeftPin2, but the row comes from the zero-based pos, so pos 0 gives y
		// 24 whatever the pin number is.
		g2.drawStringRightAlign(pn, RASTER+RASTER/2-1,5+RASTER*2+pos*2*RASTER-1);

		g2.setColor(Color.RED);
		g2.drawLine(RASTER/2+x_raster*RASTER,y_raster*RASTER+RASTER/2,x_raster*RASTER+RASTER+RASTER/2,y_raster*RASTER+RASTER/2);
	}
	
	
	public void drawRightPin(HGraphics g2,int x_raster, int y_raster) {
		// The stub runs from the cell centre one raster to the left, from x*10+5 to x*10-5.
		g2.drawLine(RASTER/2+x_raster*RASTER,y_raster*RASTER+RASTER/2,x_raster*RASTER-RASTER/2,y_raster*RASTER+RASTER/2);
	}
	
	public void drawRightPin(HGraphics g2,int x_raster, int y_raster, int no, int pos) {
		String pn = Integer.toString(no);
		g2.setColor(Color.DARK_GRAY);
		// The label is left-aligned 14 pixels inside the right edge, so a part 6 rasters wide puts
		// it at x 46.
		g2.drawString(pn,getRasterWidth()*RASTER-RASTER-RASTER/2+1,5+RASTER*2+pos*2*RASTER-1);

		g2.setColor(Color.RED);
		g2.drawLine(RASTER/2+x_raster*RASTER,y_raster*RASTER+RASTER/2,x_raster*RASTER-RASTER/2,y_raster*RASTER+RASTER/2);
	}
	
    public boolean hasValue() { return false; };
    
	/**
	 * Labels each pin with its one-based number in a font shrunk to 75 percent; only the font is
	 * restored afterwards, and the colour stays magenta.
	 */
	public void drawPinNumber(Graphics2D g2) {
		Font f = g2.getFont();
		Font f_save = g2.getFont();
		g2.setFont(f.deriveFont(f.getSize2D()*0.75F));
		int pincnt = this.getPinCounter();
		int pos[] = new int[2]; 
		g2.setColor(Color.MAGENTA);
		for (int i = 0;i<pincnt;i++) {
			int pindirection = getPinDirection(i);
			this.getPinRasterPos(i,pos);
			String pn = Integer.toString(i+1);
			
			switch (pindirection) {
			case PIN_LEFT:
				Rectangle2D r = g2.getFontMetrics().getStringBounds(pn,g2);
				// The label's right edge ends at pos[0]*10+14, because its measured width is
				// subtracted, and its baseline is at pos[1]*10+4.
				g2.drawString(pn,pos[0]*RASTER+RASTER-(int)r.getWidth()-1+RASTER/2,pos[1]*RASTER+RASTER/2-1);
				break;
			case PIN_RIGHT:
				// Right-side labels start at pos[0]*10-4 and need no width measurement; pins with
				// UP or DOWN direction fall through the switch without a label.
				g2.drawString(pn,pos[0]*RASTER-RASTER+RASTER/2+1,pos[1]*RASTER+RASTER/2-1);
				break;
			}
		}
		g2.setFont(f_save);
	}

	/**
	 * For PIN_UP the text is rotated 180 degrees about a point shifted right by the text width, so
	 * the upside-down text covers roughly the box plain text would; the saved transform is put
	 * back afterwards.
	 */
	protected void drawString(Graphics2D g2, String text, int x, int y, int direction) {
		if (direction == PIN_UP) {
			AffineTransform orig = g2.getTransform();

			FontMetrics fm = g2.getFontMetrics();
			Rectangle2D r = fm.getStringBounds(text,g2);
			g2.translate(x+r.getWidth(), y-(fm.getAscent()-fm.getDescent()));
			g2.rotate(Math.PI);
			g2.drawString(text, 0, 0);
			g2.setTransform(orig);
		} else {
			g2.drawString(text, x, y);
		}
	}
	
    /**
     * Builds a web search URL for the product name followed by " pdf datasheet", encoded once and
     * placed both in the query and in the fragment.
     */
    public String getURLDatasheet() {
    	return "https://www.google.com/?q=" + URLEncoder.encode(getProductName()+" pdf datasheet") + "&gws_rd=ssl#q=" +
    			URLEncoder.encode(getProductName()+" pdf datasheet"); }
    public String getURL() { return ""; };
    public String getSubPartName() { return "Standard"; };
	public String toSVG(Document doc) { return ""; }
	public String getGroup() { return ""; };

		
}

/*
 * Draws a red arrow inside a 200 by 200 component whose centre sits on a chosen point, and main
 * animates that arrow across a frame. setArrowPosition moves the component and stores the point.
 * paint compares that point with the parent's centre to pick one of four directions. Live and
 * DrawThread feed it new points over time.
 */
package de.gallevan.awt;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class ArrowComponent extends Component {
	private int theXPos;
	private int theYPos;
	public Image img;

	private ImageIcon imgicon;

	public ArrowComponent() {
		setSize(200, 200);
		imgicon=new ImageIcon("/DSCF0516.JPG");
		System.out.println(imgicon);
		System.out.println(imgicon.getIconHeight());
		// The image is loaded from a fixed path and kept in the public img field; paint does not
		// draw it.
		img=imgicon.getImage();
	}

	public void setArrowPosition(int x, int y) {
		// Subtracting 100, half the fixed size, puts the component's centre on (x, y).
		setLocation(x - 100, y - 100);
		theXPos = x;
		theYPos = y;
	}

	public void paint(Graphics g) {
		Container parent = getParent();

		g.setColor(Color.RED);
		BasicStroke bs = new BasicStroke(3f);
		Graphics2D g2d = (Graphics2D) g;
		g2d.setStroke(bs);

		// the arrow points from the centre towards the quadrant of the parent it is placed in
		if (parent.getWidth() / 2 > theXPos) {
			if (parent.getHeight() / 2 > theYPos) {
				// Example: at (210, 200) in a parent about 800 square, both values lie below half,
				// so the long line runs to (200, 200) and the two 30-pixel ticks meet at the
				// centre.
				g.drawLine(100, 100, 200, 200);
				g.drawLine(100, 100, 100, 130);
				g.drawLine(100, 100, 130, 100);
			} else {
				g.drawLine(100, 100, 200, 0);
				g.drawLine(100, 100, 100, 70);
				g.drawLine(100, 100, 130, 100);
			}
		} else {
			if (parent.getHeight() / 2 > theYPos) {
				g.drawLine(100, 100, 0, 200);
				g.drawLine(100, 100, 100, 130);
				g.drawLine(100, 100, 70, 100);
			} else {
				g.drawLine(100, 100, 0, 0);
				g.drawLine(100, 100, 100, 70);
				g.drawLine(100, 100, 70, 100);
			}
		}
	}

	public static void main(String args[]) {

		JFrame frame = new JFrame();
		frame.addWindowListener(new WindList());
		frame.setSize(800, 800);

		ArrowComponent ac1 = new ArrowComponent();

		frame.add(ac1);
        ac1.setArrowPosition(210, 200);

		frame.setVisible(true);
		
		frame.add(new PicComponent());

		// Live moves the arrow from (10, 10) to (700, 700) on its own thread while this method
		// returns.
		Live l = new Live();
		l.theAC = ac1;
		l.xstart = 10;
		l.ystart = 10;
		l.xend = 700;
		l.yend = 700;
		l.start();
	}
}

/*
 * Component of 800 by 600 pixels that paints an icon loaded from a file path at offset (-100,
 * -100). main shows a frame with an ArrowComponent and runs two Live threads in turn, joining
 * each.
 */
package de.gallevan.awt;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * Ein Component, das ein Bild zeichnet.
 */

class PicComponent extends Component {

  private int theXPos, theYPos;
  public Image img;
  private ImageIcon imgicon;

  public PicComponent() {
    setSize(800, 600);
    imgicon = new ImageIcon("/DSCF0516.JPG");
  }

  /**
   * For (210, 200) the component moves to (110, 100), so (x, y) sits 100 pixels inside its
   * top-left corner.
   */
  public void setArrowPosition(int x, int y) {
    setLocation(x - 100, y - 100);
    theXPos = x;
    theYPos = y;
  }

  public void paint(Graphics g) {
    imgicon.paintIcon(getParent(), g, -100, -100);
  }
  
  public static void main(String[] args) throws InterruptedException {
    JFrame frame = new JFrame();
    frame.addWindowListener(new WindList());
    frame.setSize(800, 800);

    ArrowComponent ac1 = new ArrowComponent();
    frame.add(ac1);
    ac1.setArrowPosition(210, 200);

    frame.setVisible(true);

    Live l;
    l = new Live();
    l.theAC = ac1;
    l.xstart = 10;
    l.ystart = 10;
    l.xend = 700;
    l.yend = 700;
    l.start();
    // the second move starts where the first ends
    l.join();
    l = new Live();
    l.theAC = ac1;
    l.xstart = 700;
    l.ystart = 700;
    l.xend = 700;
    l.yend = 200;
    l.start();
    l.join();
  }

}

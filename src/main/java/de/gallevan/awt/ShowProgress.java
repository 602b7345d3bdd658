/*
 * Shows a small AWT frame with a bar whose filled width follows percent values sent through a
 * pipe. Callers write values with setPerCent; run reads them on this thread, stores each in the
 * frame and repaints, until end closes the output side and read returns -1, after which the frame
 * is disposed.
 */
package de.gallevan.awt;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

public class ShowProgress extends Thread {

  PipedInputStream theIS;

  PipedOutputStream theOS;

  ProgressFrame theFrame;

  public ShowProgress() throws IOException {
    theIS = new PipedInputStream();
    theOS = new PipedOutputStream(theIS);
  }

  public void run() {
    try {
      theFrame = new ProgressFrame();
      int c = theIS.read();
      while (c >= 0) {
        System.out.print(" ic=" + c);
        theFrame.thePerCent = c;
        theFrame.repaint();
        c = theIS.read();
      }
      theIS.close();
    } catch (Exception exc) {
      ThrowInformer.inform(exc);
    }
    theFrame.dispose();
  }

  public void setPerCent(int c) throws IOException {
    // Only the low eight bits of c are written, so 300 arrives as 44.
    theOS.write(c);
    theOS.flush();
  }

  public void end() throws IOException {
    theOS.close();
  }

  class ProgressFrame extends Frame {
    int thePerCent;

    ProgressFrame() {
      setSize(220, 100);
      setVisible(true);
    }

    public void paint(Graphics g) {
      g.setColor(Color.white);
      g.fillRect(0, 0, 220, 100);
      g.setColor(Color.black);
      g.drawRect(10, 10, 200, 20);
      // Two pixels per percent: 50 fills 100 pixels of the 200-pixel outline.
      g.fillRect(10, 10, this.thePerCent * 2, 20);
    }
  }

}

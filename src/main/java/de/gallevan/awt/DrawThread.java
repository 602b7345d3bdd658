/*
 * A Runnable posted to the Swing event queue that moves the arrow to one stored point and repaints
 * it there.
 */
package de.gallevan.awt;

class DrawThread extends Thread {
	int xx;
	int yy;
	ArrowComponent theAC;
	
	DrawThread(int x, int y, ArrowComponent ac) {
		xx = x;
		yy = y;
		theAC = ac;
	}

	public void run() {
		theAC.setArrowPosition(xx, yy);
		theAC.repaint();
	}

}

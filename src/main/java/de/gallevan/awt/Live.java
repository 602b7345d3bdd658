/*
 * A thread that moves the arrow in a straight line from start to end, posting each position to the
 * Swing event queue.
 */
package de.gallevan.awt;

import javax.swing.SwingUtilities;

class Live extends Thread {
	ArrowComponent theAC;
	int xstart;
	int ystart;
	int xend;
	int yend;

	public void run() {
		final int xd = xend - xstart;
		final int yd = yend - ystart;

		// The longer axis sets the step count, e.g. 690 for (10,10) to (700,700), so the run lasts
		// 690 times 4 ms. If start equals end, step is 0, the loop never runs and no division
		// happens.
		final int step = Math.max(Math.abs(xd), Math.abs(yd));
		
		final long time=System.currentTimeMillis();

		// moves the arrow one step every 4 milliseconds
		while (time+step*4>System.currentTimeMillis()) {
			// The position comes from elapsed time rather than a counter, so a late wakeup skips
			// steps instead of slowing the motion.
			final int st=(int)((System.currentTimeMillis()-time)/4L);
			SwingUtilities.invokeLater(new DrawThread(xstart + xd * st / step, ystart
					+ yd * st / step, theAC));
			try {
				sleep(20);
			} catch (final InterruptedException e) {
				// An interruption is printed and the animation goes on.
				e.printStackTrace();
			}
		}
		// the last step lands on the end
		SwingUtilities.invokeLater(new DrawThread(xend, yend, theAC));

	}

}

/*
 * Checks the layout managers against numbers worked out by hand, and the progress helpers across
 * threads. The table and horizontal layouts are given fixed and relative sizes, laid out directly,
 * and their component bounds compared. ShowProgress, and a menu method that takes a
 * ProgressAdvance, do their work behind a progress window. That window must be gone once the work
 * ends, including work that ends early or throws.
 */
package de.gallevan.awt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class AwtToolkitTest {

	/**
	 * A label whose only role is its preferred size, which the layouts read.
	 */
	private static JComponent sized(int w, int h) {
		JLabel l = new JLabel();
		l.setPreferredSize(new Dimension(w, h));
		return l;
	}

	@Test
	public void tableLayoutPlacesByTheRules() {
		JTableComponent table = new JTableComponent(3, 3);
		TableLayout layout = table.getTableLayout();
		// Lines of 5 pixels sit at column borders 0 and 3, the outer edges. Columns 0 and 1 have
		// fixed widths of 50 and 30, columns 1 and 2 share the free space 100 to 300, and row 2 is
		// forced to height 0.
		layout.setColLine(0, 5);
		layout.setColLine(3, 5);
		layout.setColWidth(0, 50);
		layout.setColWidth(1, 30);
		layout.setColRel(1, 100);
		layout.setColRel(2, 300);
		layout.setRowRel(1, 100);
		layout.setRowHeight(2, 0);
		Component top = sized(10, 20);
		Component right = sized(70, 10);
		Component hidden = sized(10, 10);
		// top takes row 0 across columns 0 and 1, and right sits in row 1, column 2. hidden is
		// added to the panel first and then placed in row 2 through the layout.
		table.insertComp(top, 0, 0, 1, 2);
		table.insertComp(right, 1, 2);
		table.add(hidden);
		layout.addComponent(hidden, 2, 0);

		// fixed 50 + 30 + 0, lines 10; rows: 20 (preferred) + 10 (preferred of row 1) + 0
		assertEquals(new Dimension(5 + 50 + 30 + 70 + 5, 20 + 10), table.getPreferredSize());

		table.setSize(500, 200);
		table.doLayout();
		// 410 pixels are left: column 1 gets 30 + 102, column 2 gets 307
		assertEquals(new Rectangle(5, 0, 50 + 132, 20), top.getBounds());
		// right's height is the 180 pixels below row 0, and its x is the sum of the line and
		// columns before it. Cutting 102.5 and 307.5 down to whole pixels leaves one pixel of the
		// 500 unused.
		assertEquals(new Rectangle(5 + 50 + 132, 20, 307, 180), right.getBounds());
		// Row 2 was set to height 0, so its component gets no height.
		assertEquals(0, hidden.getHeight());
	}

	@Test
	public void horizontalLayoutSharesTheRelativeWidths() {
		JPanel panel = new JPanel();
		HorizontalLayout layout = new HorizontalLayout();
		panel.setLayout(layout);
		Component a = sized(1, 1), b = sized(1, 1), c = sized(1, 1);
		panel.add(a);
		panel.add(b);
		panel.add(c);
		layout.setRelWidth(a, 10);
		layout.setRelWidth(b, 30);
		// c keeps 100 fixed pixels, and the other 400 split 10 to 30, giving 100 and 300.
		layout.setFixWidth(c, 100);
		panel.setSize(500, 40);
		panel.doLayout();
		assertEquals(100, a.getWidth());
		assertEquals(300, b.getWidth());
		assertEquals(400, c.getX());
		assertEquals(100, c.getWidth());

		// gaps: hgap before, between and after the components, vgap above and below
		layout.setHgap(6);
		layout.setVgap(4);
		panel.doLayout();
		assertEquals(6, a.getX());
		assertEquals(4, a.getY());
		// Height 40 minus 4 above and 4 below.
		assertEquals(32, a.getHeight());
		assertEquals(a.getX() + a.getWidth() + 6, b.getX());
		assertEquals(b.getX() + b.getWidth() + 6, c.getX());
		// Four gaps of 6 are taken from the width, so the last component ends 6 pixels before the
		// right edge.
		assertEquals(500 - 6, c.getX() + c.getWidth());
	}

	@Test
	public void showProgressEndsWithItsStream() throws Exception {
		ShowProgress sp = new ShowProgress();
		// ShowProgress runs as a thread; end lets it finish, and join waits up to 10 seconds for
		// that.
		sp.start();
		sp.setPerCent(10);
		sp.setPerCent(50);
		sp.setPerCent(100);
		sp.end();
		sp.join(10000);
		assertFalse(sp.isAlive());
		assertEquals(100, sp.theFrame.thePerCent);
		assertFalse(sp.theFrame.isDisplayable());
	}

	/**
	 * A frame whose menu item calls work. The volatile fields carry what the worker thread saw
	 * back to the test thread.
	 */
	public static class WorkFrame extends TomFrame {
		volatile ProgressAdvance theAdvance;
		/**
		 * Starts true, so the assert below fails unless work ran and found itself off the event
		 * thread.
		 */
		volatile boolean theOnEventThread = true;
		JMenuItem theItem;

		public WorkFrame() {
			super(1, 1);
			createMenu("Work");
			theItem = createMenuItem("Work", "work");
		}

		public void work(ProgressAdvance pa) {
			pa.advance("half", 50);
			theAdvance = pa;
			theOnEventThread = SwingUtilities.isEventDispatchThread();
		}
	}

	@Test
	public void progressMethodRunsInsideAProgressDialog() throws Exception {
		// An array holds the frame, because the lambda cannot assign to a local variable.
		WorkFrame[] frame = new WorkFrame[1];
		SwingUtilities.invokeAndWait(() -> {
			frame[0] = new WorkFrame();
			frame[0].theItem.doClick();
		});
		// the modal dialog has closed when doClick returns
		assertTrue(frame[0].theAdvance instanceof ProgressDialog);
		ProgressDialog dialog = (ProgressDialog) frame[0].theAdvance;
		assertFalse(dialog.isDisplayable());
		assertEquals(50, dialog.theProgress.getValue());
		assertEquals("half", dialog.theLabel.getText());
		assertFalse(frame[0].theOnEventThread);
		SwingUtilities.invokeAndWait(() -> frame[0].dispose());
	}

	/** Runs a ProgressDialog's constructor on a thread of its own; true when it returns in time. */
	private static boolean returnsInTime(Runnable construction) throws Exception {
		// Joins for at most 5 seconds; a constructor that blocks longer leaves the thread alive,
		// and the result is false.
		Thread t = new Thread(construction);
		t.start();
		t.join(5000);
		return !t.isAlive();
	}

	@Test
	public void progressDialogClosesAfterAnyEndOfItsWork() throws Exception {
		// work that has ended, and its dialog disposed, before the constructor shows the dialog
		CountDownLatch disposed = new CountDownLatch(1);
		// setDefaultCloseOperation waits up to a second for dispose, so the empty work can finish
		// and dispose the dialog before the constructor goes on; the constructor must still
		// return.
		assertTrue(returnsInTime(() -> new ProgressDialog(null, (pa, obj) -> { }, null) {
			public void setDefaultCloseOperation(int operation) {
				try {
					disposed.await(1, TimeUnit.SECONDS);
				} catch (InterruptedException exc) {
				}
				super.setDefaultCloseOperation(operation);
			}

			public void dispose() {
				super.dispose();
				disposed.countDown();
			}
		}));
		// work that throws
		assertTrue(returnsInTime(() -> new ProgressDialog(null, (pa, obj) -> {
			throw new IllegalStateException("work failed");
		}, null)));
	}
}

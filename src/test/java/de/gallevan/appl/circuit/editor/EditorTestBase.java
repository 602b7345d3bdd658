package de.gallevan.appl.circuit.editor;

import static org.junit.Assert.fail;

import de.gallevan.appl.circuit.board.Circuit;
import de.gallevan.appl.circuit.board.ElectricPart;
import de.gallevan.appl.circuit.board.Line;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;

/**
 * Starts the editor as its main does, in the test's own working folder (target/test-run), and
 * drives it on the event thread.
 */
public abstract class EditorTestBase {
	static {
		// the tests close windows; the last editor window closed would end the test JVM
		HobbyCiEditor.theOpenWindowsCounter++;
		// MouseEvent's class set-up takes the toolkit's lock: done before any window is shown, it
		// cannot meet the toolkit thread's first crossing event (a JDK deadlock)
		try {
			Class.forName(MouseEvent.class.getName());
		} catch (ClassNotFoundException exc) {
			throw new AssertionError(exc);
		}
	}

	protected HobbyCiEditor theEditor;

	protected CircuitComponent theCC;

	public interface Action {
		void run() throws Exception;
	}

	@Before
	public void startEditor() throws Exception {
		clean(new File("db"));
		new File("hobbyci.pref").delete();
		// the last download is less than a day old, so the start fetches nothing
		Properties props = new Properties();
		props.setProperty("last_timestamp", "" + System.currentTimeMillis());
		props.store(new FileOutputStream("hobbyci.ini"), null);
		beforeStart();
		theEditor = startMain();
		theCC = theEditor.theCircuitComponent;
	}

	/** Files the start must find are written here. */
	protected void beforeStart() throws Exception {
	}

	static void clean(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	/** Runs HobbyCiEditor.main and returns the window it opened. */
	static HobbyCiEditor startMain() throws Exception {
		List<Frame> before = Arrays.asList(Frame.getFrames());
		onEdt(() -> HobbyCiEditor.main(new String[0]));
		for (Frame f : Frame.getFrames()) {
			if (f instanceof HobbyCiEditor && !before.contains(f)) {
				return (HobbyCiEditor) f;
			}
		}
		throw new AssertionError("no editor window");
	}

	@After
	public void closeWindows() throws Exception {
		onEdt(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}

	static void onEdt(Action action) throws Exception {
		Exception[] exc = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				action.run();
			} catch (Exception e) {
				exc[0] = e;
			}
		});
		if (exc[0] != null) {
			throw exc[0];
		}
	}

	static void waitFor(BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(50);
		}
	}

	/** Sends a mouse event to the canvas, as a click at pixel x, y does. */
	void mouse(int id, int x, int y, int clicks, boolean shift) throws Exception {
		onEdt(() -> theCC.dispatchEvent(new MouseEvent(theCC, id, System.currentTimeMillis(),
				shift ? InputEvent.SHIFT_DOWN_MASK : 0, x, y, clicks, false, MouseEvent.BUTTON1)));
	}

	void click(int x, int y) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, x, y, 1, false);
		mouse(MouseEvent.MOUSE_RELEASED, x, y, 1, false);
		mouse(MouseEvent.MOUSE_CLICKED, x, y, 1, false);
	}

	void doubleClick(int x, int y) throws Exception {
		click(x, y);
		mouse(MouseEvent.MOUSE_PRESSED, x, y, 2, false);
		mouse(MouseEvent.MOUSE_RELEASED, x, y, 2, false);
		mouse(MouseEvent.MOUSE_CLICKED, x, y, 2, false);
	}

	/** Selects a product in the part list, after a search. */
	void select(String search, String product) throws Exception {
		onEdt(() -> {
			MetaPartListComp list = theEditor.theListComp;
			list.theSearchField.setText(search);
			for (int i = 0; i < list.theSymbolList.getModel().getSize(); i++) {
				if (list.theSymbolList.getModel().getElementAt(i).theProductName.equals(product)) {
					list.theSymbolList.setSelectedIndex(i);
				}
			}
		});
	}

	/** Places a part of the part list at raster x, y, as the editor's addPart does. */
	ElectricPart place(String product, int x, int y) throws Exception {
		ElectricPart ep = new ElectricPart();
		onEdt(() -> {
			ep.theMetaPart = HobbyCiEditor.theMetaParts.getPrefPart(product, HobbyCiEditor.thePreferSubPart);
			ep.setPosition(theCC.theCircuit, x, y);
			theCC.addPart(ep);
		});
		return ep;
	}

	/** The pixel at the centre of a pin. */
	static int[] pinPixel(ElectricPart ep, int pin) {
		int[] pos = new int[2];
		ep.getPinRasterPos(pin, pos);
		return new int[] { pos[0] * 10 + 5, pos[1] * 10 + 5 };
	}

	void connect(ElectricPart ep1, int pin1, ElectricPart ep2, int pin2) throws Exception {
		int[] p1 = pinPixel(ep1, pin1);
		int[] p2 = pinPixel(ep2, pin2);
		click(p1[0], p1[1]);
		click(p2[0], p2[1]);
	}

	/** Waits until the routing thread has laid a track for each line. */
	void waitRouted() throws Exception {
		Circuit c = theCC.theCircuit;
		waitFor(() -> !c.theMustRoute && !c.theRoutingFlag
				&& c.theLineList.theLines.stream().allMatch(l -> trackCells(l) > 0));
	}

	/** How many cells of the board carry the line's track. */
	int trackCells(Line line) {
		return trackCell(line, Integer.MAX_VALUE)[2];
	}

	/** The pixel at the centre of the n-th cell of the line's track, and the count of cells. */
	int[] trackCell(Line line, int n) {
		int[] found = new int[3];
		for (int y = 0; y < 200; y++) {
			for (int x = 0; x < 200; x++) {
				if (theCC.theCircuit.theBoard.getLine(x, y) == line && found[2]++ == n) {
					return new int[] { x * 10 + 5, y * 10 + 5, n };
				}
			}
		}
		return found;
	}

	String messageLine() {
		JLabel label = find(theEditor, JLabel.class, l -> l.getText().startsWith(HobbyCiEditor.MESSAGE_HEAD));
		return label.getText();
	}

	/** The showing window of that class. */
	static <T extends Window> T window(Class<T> type) {
		for (Window w : Window.getWindows()) {
			if (type.isInstance(w) && w.isShowing()) {
				return type.cast(w);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	JMenuItem menuItem(String text) {
		for (int i = 0; i < theEditor.getJMenuBar().getMenuCount(); i++) {
			for (Component c : theEditor.getJMenuBar().getMenu(i).getMenuComponents()) {
				if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(text)) {
					return (JMenuItem) c;
				}
			}
		}
		throw new AssertionError(text);
	}

	static <T extends Component> T find(Container root, Class<T> type, Function<T, Boolean> match) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && match.apply(type.cast(c))) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T found = find((Container) c, type, match);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Answers the next modal dialog that opens: the action runs on the event thread with the
	 * dialog; what it returns completes the future.
	 */
	static <T> CompletableFuture<T> answer(Function<JDialog, T> action) {
		CompletableFuture<T> result = new CompletableFuture<T>();
		Thread t = new Thread(() -> {
			try {
				while (!result.isDone()) {
					for (Window w : Window.getWindows()) {
						if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal()) {
							SwingUtilities.invokeAndWait(() -> result.complete(action.apply((JDialog) w)));
							return;
						}
					}
					Thread.sleep(50);
				}
			} catch (Exception exc) {
				result.completeExceptionally(exc);
			}
		});
		t.setDaemon(true);
		t.start();
		return result;
	}

	/** Answers the next option pane with the value (null: OK) and returns its message. */
	static CompletableFuture<Object> answerPane(Object input) {
		return answer(dialog -> {
			JOptionPane pane = find(dialog, JOptionPane.class, p -> true);
			if (input != null) {
				pane.setInputValue(input);
			}
			pane.setValue(JOptionPane.OK_OPTION);
			return pane.getMessage();
		});
	}
}

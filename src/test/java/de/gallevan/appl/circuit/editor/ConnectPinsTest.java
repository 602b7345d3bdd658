/*
 * Checks that two clicks on pins create one Line and that the routing thread lays its track across
 * board cells from pin to pin. It also checks that the pin popup's remove action deletes that
 * line. The second test checks that, in split mode, a click pair starting at an already connected
 * pin moves that connection to the new pin instead of adding a second line.
 */
package de.gallevan.appl.circuit.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.gallevan.appl.circuit.board.ElectricPart;
import de.gallevan.appl.circuit.board.Line;

import org.junit.Test;

/** Job 3: connect pins; the routing thread lays the track on the board. */
public class ConnectPinsTest extends EditorTestBase {

	@Test
	public void clickOnTwoPinsRoutesALine() throws Exception {
		ElectricPart r1 = place("Resistor", 10, 10);
		ElectricPart r2 = place("Resistor", 20, 14);
		connect(r1, 1, r2, 0);

		assertEquals(1, theCC.theCircuit.theLineList.size());
		Line line = theCC.theCircuit.theLineList.theLines.get(0);
		// Board cells are read only after waitRouted, since the track is laid on another thread.
		waitRouted();
		// the track runs from pin to pin: both pin cells are on it
		assertSame(line, theCC.theCircuit.theBoard.getLine(15, 11));
		// Parts at raster 10, 10 and 20, 14 put r1's pin 1 on cell 15, 11 and r2's pin 0 on cell
		// 20, 15.
		assertSame(line, theCC.theCircuit.theBoard.getLine(20, 15));
		assertTrue(trackCells(line) >= 9);
		assertEquals(0, theCC.theCircuit.theBoard.getWrongLine().size());
		assertEquals("Message:", messageLine());

		// pin popup: Remove Pin Connection
		int[] p = pinPixel(r2, 0);
		onEdt(() -> {
			// The pin under the pixel is selected first, as opening the popup would do, so
			// removePin has a pin to act on.
			theCC.isPinSelected(p[0], p[1]);
			theCC.removePin();
		});
		assertEquals(0, theCC.theCircuit.theLineList.size());
	}

	@Test
	public void splitModeMovesAConnection() throws Exception {
		ElectricPart r1 = place("Resistor", 10, 10);
		ElectricPart r2 = place("Resistor", 20, 10);
		ElectricPart r3 = place("Resistor", 20, 20);
		connect(r1, 1, r2, 0);
		onEdt(menuItem("Split Lines Mode")::doClick);
		connect(r2, 0, r3, 0);

		assertEquals(1, theCC.theCircuit.theLineList.size());
		Line line = theCC.theCircuit.theLineList.theLines.get(0);
		assertTrue(line.isConnect(new Line(r3, 0, r3, 0)));
		assertTrue(line.isConnect(new Line(r2, 0, r2, 0)));
		waitRouted();
	}
}

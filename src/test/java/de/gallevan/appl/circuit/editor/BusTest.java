/*
 * Takes one bus through its whole life in the editor. It creates bus DATA with ports D0 and D1,
 * places a bar for it on the canvas, joins a resistor pin to D1 after one cancelled choice,
 * rotates the bar, renames the bus to ADDR and removes the bar. Each editor step runs on the event
 * thread through onEdt, and each modal question is answered by a future set up before the action
 * that opens it.
 */
package de.gallevan.appl.circuit.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.gallevan.appl.circuit.board.Bus;
import de.gallevan.appl.circuit.board.BusLine;
import de.gallevan.appl.circuit.board.ElectricPart;
import de.gallevan.appl.circuit.board.Line;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.swing.JOptionPane;

import org.junit.Test;

/** Job 6: create and manage buses, place bus lines and join pins to them. */
public class BusTest extends EditorTestBase {

	@Test
	public void busFromCreateToRename() throws Exception {
		onEdt(theEditor::createBus);
		onEdt(() -> {
			BusManagerFrame frame = window(BusManagerFrame.class);
			frame.theBusnameField.setText("DATA");
			frame.thePortnameTable.setValueAt("D0", 0, 0);
			frame.thePortnameTable.setValueAt("D1", 1, 0);
			frame.doCreate();
		});
		Bus bus = theCC.theCircuit.theBuses.getBus("DATA");
		assertEquals(List.of("D0", "D1"), bus.theLineNames);

		// right-click on the empty canvas: "Add Bus: DATA"
		theCC.theXSelect = 100;
		theCC.theYSelect = 300;
		// AddBusAL places the bar at the selection point set just above: with the selection at
		// pixel 100, 300, the bar's far end is expected at raster column 15.
		onEdt(() -> theEditor.new AddBusAL(bus).actionPerformed(null));
		BusLine busline = theCC.theCircuit.theBusLines.theBusLines.get(0);
		assertEquals(15, busline.theToXRaster);

		ElectricPart r1 = place("Resistor", 10, 10);
		int[] p = pinPixel(r1, 0);
		// Cancel in the bus line selection connects nothing
		CompletableFuture<Object> cancelled = answer(dialog -> {
			find(dialog, JOptionPane.class, pane -> true).setValue(JOptionPane.CANCEL_OPTION);
			return null;
		});
		click(p[0], p[1]);
		// Pixel 125, 305 lies in raster cell 12, 30 (10 pixels per cell), on the bar just placed.
		click(125, 305);
		cancelled.get();
		assertEquals(0, theCC.theCircuit.theLineList.size());

		CompletableFuture<Object> choice = answerPane("D1");
		click(p[0], p[1]);
		click(125, 305);
		assertEquals("Select Bus Line", choice.get());
		Line line = theCC.theCircuit.theLineList.theLines.get(0);
		// Port index 1 is D1, the value fed to the selection pane.
		assertTrue(line.isConnect(new Line(bus.theEP, 1, bus.theEP, 1)));
		waitRouted();
		assertEquals(0, theCC.theCircuit.theBoard.getWrongBusLineList().size());
		assertEquals(0, theCC.theCircuit.theBoard.getWrongLine().size());

		// bus line popup: Rotate
		theCC.theSelectedBusLine = busline;
		onEdt(theEditor::rotateBusLine);
		assertEquals(busline.theXRaster, busline.theToXRaster);

		// Bus > Manage: rename
		answerPane("DATA");
		onEdt(theEditor::manageBus);
		onEdt(() -> {
			BusManagerFrame frame = window(BusManagerFrame.class);
			frame.theBusnameField.setText("ADDR");
			frame.doSave();
		});
		// A rename keeps the same Bus object and only changes the name it is found under.
		assertSame(bus, theCC.theCircuit.theBuses.getBus("ADDR"));
		assertNull(theCC.theCircuit.theBuses.getBus("DATA"));

		// bus line popup: Remove; the line to the bus goes with the bus's last line
		theCC.theSelectedBusLine = busline;
		onEdt(theEditor::removeBusLine);
		assertEquals(0, theCC.theCircuit.theBusLines.theBusLines.size());
		assertEquals(0, theCC.theCircuit.theLineList.size());
	}
}

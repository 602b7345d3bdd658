package de.gallevan.appl.circuit.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.gallevan.appl.circuit.board.BoardPosition;
import de.gallevan.appl.circuit.board.ElectricPart;
import de.gallevan.appl.circuit.board.Line;

import java.awt.event.MouseEvent;
import java.util.List;

import org.junit.Test;

/** Job 5: the line popup, force points and the Special menu. */
public class LineActionsTest extends EditorTestBase {

	void popupAt(int x, int y) {
		theCC.theXSelect = x;
		theCC.theYSelect = y;
	}

	@Test
	public void workOnLines() throws Exception {
		ElectricPart r1 = place("Resistor", 10, 10);
		ElectricPart r2 = place("Resistor", 20, 10);
		ElectricPart r3 = place("Resistor", 10, 20);
		connect(r1, 1, r2, 0);
		connect(r1, 0, r3, 0);
		List<Line> lines = theCC.theCircuit.theLineList.theLines;
		Line l1 = lines.get(0);
		Line l2 = lines.get(1);
		waitRouted();
		assertSame(l1, theCC.theCircuit.theBoard.getLine(17, 11));

		popupAt(175, 115);
		onEdt(theEditor::lastLine);
		assertEquals(List.of(l2, l1), theCC.theCircuit.theLineList.theLines);
		onEdt(theEditor::firstLine);
		assertEquals(List.of(l1, l2), theCC.theCircuit.theLineList.theLines);
		// the reorder reroutes: the track is back on the board before it is clicked
		waitRouted();

		// a double-click on a track sets a force point, which the track then passes
		doubleClick(175, 115);
		assertTrue(l1.isForcePosition(17, 11));
		waitRouted();
		// drag the force point one row down
		mouse(MouseEvent.MOUSE_PRESSED, 175, 115, 1, false);
		mouse(MouseEvent.MOUSE_RELEASED, 175, 125, 1, false);
		assertTrue(l1.isForcePosition(17, 12));
		waitRouted();
		assertSame(l1, theCC.theCircuit.theBoard.getLine(17, 12));

		onEdt(theEditor::moveLastLineAtFirst);
		assertEquals(List.of(l2, l1), theCC.theCircuit.theLineList.theLines);
		onEdt(theEditor::removeLastLine);
		assertEquals(List.of(l2), theCC.theCircuit.theLineList.theLines);

		waitRouted();
		int[] p = trackCell(l2, 1);
		popupAt(p[0], p[1]);
		onEdt(theEditor::removeLine);
		assertEquals(0, theCC.theCircuit.theLineList.size());
	}

	@Test
	public void nextLineFollowsTheMarkedLine() throws Exception {
		for (int y = 10; y <= 40; y += 10) {
			connect(place("Resistor", 10, y), 1, place("Resistor", 20, y), 0);
		}
		List<Line> lines = List.copyOf(theCC.theCircuit.theLineList.theLines);
		waitRouted();
		// Mark Line on the second line, then Next Line on the first, which stands before it
		int[] p = trackCell(lines.get(1), 1);
		popupAt(p[0], p[1]);
		onEdt(theEditor::markLine);
		p = trackCell(lines.get(0), 1);
		popupAt(p[0], p[1]);
		onEdt(theEditor::nextLine);
		assertEquals(List.of(lines.get(1), lines.get(0), lines.get(2), lines.get(3)),
				theCC.theCircuit.theLineList.theLines);
	}

	@Test
	public void forcePointsAreOrderedAlongTheTrack() throws Exception {
		ElectricPart r1 = place("Resistor", 10, 10);
		ElectricPart r2 = place("Resistor", 30, 10);
		Line line = new Line(r1, 1, r2, 0);
		// pin 1 at (15, 11), pin 2 at (30, 11)
		line.addForcePosition(20, 15);
		line.addForcePosition(28, 15);
		line.addForcePosition(17, 15);
		assertEquals(List.of(new BoardPosition(17, 15), new BoardPosition(20, 15), new BoardPosition(28, 15)),
				line.theForcePositions);
		assertFalse(line.isForcePosition(15, 11));
	}
}

/*
 * Drives a placed part through mouse and key events dispatched on the event thread, checking the
 * part and the circuit's lines after each step. The helpers turn a character into a KEY_TYPED
 * event and a drag into a press, one drag and a release. Positions are in pixels, ten to a grid
 * cell, as the asserts show. The second test checks that clicks on pin cells select nothing while
 * clicks on body cells select the part.
 */
package de.gallevan.appl.circuit.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.gallevan.appl.circuit.board.ElectricPart;
import de.gallevan.appl.circuit.board.Line;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.swing.ListModel;

import org.junit.Test;

/** Job 4: select, drag, rotate, transfer, duplicate, swap pins, value and delete placed parts. */
public class PartActionsTest extends EditorTestBase {

	/**
	 * KEY_TYPED events carry the character with keyCode VK_UNDEFINED, as AWT requires for typed
	 * events; no modifiers are set.
	 */
	void key(char c) throws Exception {
		onEdt(() -> theCC.dispatchEvent(new KeyEvent(theCC, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
				KeyEvent.VK_UNDEFINED, c)));
	}

	/**
	 * Button 1 is pressed at the start, dragged straight to the end point and released there, with
	 * no steps in between.
	 */
	void drag(int x, int y, int tox, int toy) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, x, y, 1, false);
		mouse(MouseEvent.MOUSE_DRAGGED, tox, toy, 1, false);
		mouse(MouseEvent.MOUSE_RELEASED, tox, toy, 1, false);
	}

	@Test
	public void workOnAPlacedPart() throws Exception {
		ElectricPart r1 = place("Resistor", 10, 10);
		ElectricPart r2 = place("Resistor", 20, 10);
		connect(r1, 1, r2, 0);

		// Pixel (130, 105) is cell (13, 10), three cells into r1, which was placed at cell (10,
		// 10).
		click(130, 105);
		assertSame(r1, theCC.getSelectedEP());
		onEdt(() -> theEditor.theValueInput.setText("4k7"));
		assertEquals("4k7", r1.theValue);

		// a drag of one cell to the left, then of three
		drag(130, 105, 120, 105);
		// 130 to 120 pixels is one cell, so x goes from 10 to 9; the next drag of 30 pixels takes
		// it to 6.
		assertEquals(9, r1.getXPos());
		drag(120, 105, 90, 105);
		assertEquals(6, r1.getXPos());

		// After the moves r1 starts at cell 6, so pixel 90 lies on it; 'r' then turns its
		// direction from 0 to 1.
		click(90, 105);
		key('r');
		assertEquals(1, r1.theDirection);

		// r1's pin 1 was wired to r2; after the swap, the first line is expected at r1's pin 0.
		onEdt(theEditor::swapPins);
		Line line = theCC.theCircuit.theLineList.theLines.get(0);
		assertTrue(line.isConnect(new Line(r1, 0, r1, 0)));

		// Transfer: the dialog offers the parts with 2 pins, its search too
		CompletableFuture<List<String>> offered = answer(dialog -> {
			// Typing into the search narrows the list before the names are read, so only the
			// matching parts are collected. Fuse is selected, and change applies it to r1.
			ChangeMPDialog change = (ChangeMPDialog) dialog;
			change.theList.theSearchField.setText("e");
			List<String> names = new ArrayList<String>();
			ListModel<MetaPartListName> model = change.theList.theSymbolList.getModel();
			for (int i = 0; i < model.getSize(); i++) {
				names.add(model.getElementAt(i).theProductName);
				if (model.getElementAt(i).theProductName.equals("Fuse")) {
					change.theList.theSymbolList.setSelectedIndex(i);
				}
			}
			change.change();
			return names;
		});
		key('t');
		assertTrue(offered.get().contains("Fuse"));
		for (String name : offered.get()) {
			// Every offered part has the two pins of the resistor it replaces.
			assertEquals(name, 2, HobbyCiEditor.theMetaParts.getPrefPart(name, HobbyCiEditor.thePreferSubPart).getPinCounter());
		}
		assertEquals("Fuse", r1.getProductName());

		// 2.5 cells right of r2's left edge, on its body, so r2 is selected.
		click(r2.getXPos() * 10 + 25, 105);
		onEdt(theEditor::duplicatePart);
		assertEquals(3, theCC.theCircuit.theParts.size());
		ElectricPart copy = theCC.getSelectedEP();
		// The copy lands two cells right of r2 and comes with a line at its pin 0.
		assertEquals(r2.getXPos() + 2, copy.getXPos());
		assertTrue(theCC.theCircuit.theLineList.existLine(copy, 0));

		// Character 127 is the delete character; it removes the selected copy together with its
		// line, while r2's own line stays.
		key((char) 127);
		assertEquals(2, theCC.theCircuit.theParts.size());
		assertFalse(theCC.theCircuit.theLineList.existLine(copy, 0));
		assertTrue(theCC.theCircuit.theLineList.existLine(r2, 0));
	}

	@Test
	public void aClickSelectsAPartOnItsBodyNotOnItsPins() throws Exception {
		// Multiwatt: pins in columns 0 and 1; column 1 is body on the odd pins' rows only
		ElectricPart ic = place("L298", 10, 10);
		// right pin strip: pins in column 2, body in columns 0 and 1
		ElectricPart strip = place("Leiste (Rechts) 2", 30, 10);
		for (ElectricPart ep : List.of(ic, strip)) {
			// pinPixel gives the pixel of the part's pin 0; a click there must select nothing.
			int[] pin = pinPixel(ep, 0);
			click(pin[0], pin[1]);
			assertNull(theCC.getSelectedEP());
			// a click on the empty canvas lets the pin go
			click(5, 5);
		}
		// Pixel (115, 145) is cell (11, 14), column 1 and row 4 of the IC, which must count as
		// body. Pixel (305, 125) is in column 0 of the strip, a body column.
		click(115, 145);
		assertSame(ic, theCC.getSelectedEP());
		click(305, 125);
		assertSame(strip, theCC.getSelectedEP());
	}
}

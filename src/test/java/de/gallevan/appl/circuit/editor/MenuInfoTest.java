/*
 * Drives the editor's Parts List, Resort Partnumbers and Info menu actions on the event thread and
 * checks what they show. Each message text is caught through a future that is armed before the
 * action runs. The last test switches the default locale to German and then restores it, clearing
 * the translation table both times.
 */
package de.gallevan.appl.circuit.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.gallevan.appl.circuit.board.ElectricPart;

import java.awt.Frame;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import javax.swing.JTextArea;

import org.junit.Test;

/** Jobs 9, 10 and 12: Parts List, Resort Partnumbers and the Info menu. */
public class MenuInfoTest extends EditorTestBase {

	@Test
	public void partsListCountsByNameAndValue() throws Exception {
		// Two 4k7 resistors, one 1k and a capacitor with no value. Equal name and value join into
		// one counted line, ordered as asserted below, and a part with no value ends its line with
		// a space.
		place("Resistor", 10, 10).theValue = "4k7";
		place("Resistor", 20, 10).theValue = "4k7";
		place("Resistor", 30, 10).theValue = "1k";
		place("Capacitor", 10, 20);
		onEdt(theEditor::showPartsList);
		JTextArea text = null;
		// If no showing frame has this title, text stays null and the assertion below fails with a
		// NullPointerException.
		for (Frame f : Frame.getFrames()) {
			if (f.isShowing() && f.getTitle().equals("Part Lists")) {
				text = find(f, JTextArea.class, t -> true);
			}
		}
		assertEquals("1 : C Capacitor \n1 : R Resistor 1k\n2 : R Resistor 4k7\n", text.getText());
	}

	@Test
	public void resortNumbersByPosition() throws Exception {
		ElectricPart right = place("Resistor", 30, 10);
		ElectricPart low = place("Resistor", 10, 20);
		ElectricPart left = place("Resistor", 10, 10);
		// Numbers follow position: row 10 comes before row 20, and within row 10, x 10 comes
		// before x 30. The part numbered 1 also becomes the first in the circuit's list.
		onEdt(theEditor::resortPartnumbers);
		assertEquals(1, left.thePartNo);
		assertEquals(2, right.thePartNo);
		assertEquals(3, low.thePartNo);
		assertEquals(left, theCC.theCircuit.theParts.get(0));
	}

	/**
	 * The pane answer is armed before the action, so the message the action opens is caught; get
	 * blocks until that message has been seen.
	 */
	Object shown(Action action) throws Exception {
		CompletableFuture<Object> msg = answerPane(null);
		onEdt(action);
		return msg.get();
	}

	@Test
	public void infoMenu() throws Exception {
		assertTrue(shown(theEditor::tipPart).toString().startsWith("With 'r' key you can rotate the part."));
		assertEquals("No remote metaparts loaded.", shown(theEditor::remoteStatus));
		assertTrue(shown(theEditor::about).toString().startsWith("HobbyCi\n\nVersion: "));
		assertTrue(shown(theEditor::aboutLibs).toString().startsWith("json.jar"));
		assertTrue(shown(theEditor::feedback).toString().startsWith("Send your feedback"));

		Locale locale = Locale.getDefault();
		try {
			Locale.setDefault(Locale.GERMANY);
			// Cleared so that the next translation is read for the German locale instead of the
			// cached table.
			Translator.theTransTable = null;
			assertTrue(shown(theEditor::feedback).toString().startsWith("Sende dein Feedback"));
			assertEquals("Widerstand", Translator.trans("Resistor"));
		} finally {
			// Restored in finally, so a failed assertion still leaves later tests in the default
			// locale with no German table cached.
			Locale.setDefault(locale);
			Translator.theTransTable = null;
		}
	}
}

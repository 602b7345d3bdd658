/*
 * Opens the part editors through the editor's menu actions, fills their fields on the event thread
 * and saves. It then checks the part list in memory, the list component and the .json files under
 * db/. fillNewPart gives a part two pins, a forbidden cell and a drawing that parses. The first
 * test saves four parts, drops the in-memory list and restarts the editor to see them read back.
 * The other tests edit a listed part with undo and run the part editor through its own main.
 */
package de.gallevan.appl.circuit.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.gallevan.appl.circuit.metapart.MPEditable;
import de.gallevan.appl.circuit.metapart.MPUniversal;
import de.gallevan.appl.circuit.metapart.MP_3PIN_IC;
import de.gallevan.appl.circuit.metapart.MP_IC_Multiwatt;
import de.gallevan.appl.circuit.metapart.MetaPart;

import de.gallevan.awt.LabelTextField;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.ListModel;

import org.junit.Test;

/** Job 11: the part editors save parts that the list shows at once and after a restart. */
public class PartEditorsTest extends EditorTestBase {

	/**
	 * Raster of 6 by 3 cells. Pin a sits at (0, 1) with a 10 pixel line, pin b at (5, 1) with the
	 * second direction. Cell (2, 1) is forbidden, and the drawing is the same valid text the first
	 * test restores.
	 */
	static void fillNewPart(PartEditor pe, String name) {
		pe.theICName.setText(name);
		pe.theRasterSize.setText("6 3");
		pe.theNumberName.setText("B");
		pe.theNumberPosition.setText("15 9");
		pe.theNoteVisible.setSelected(true);
		pe.theNotePosition.setText("30 9");
		pe.thePinEditor.theNames.get(0).setText("a");
		pe.thePinEditor.thePosition.get(0).setText("0 1");
		pe.thePinEditor.theLineLen.get(0).setText("10");
		pe.thePinEditor.theNames.get(1).setText("b");
		pe.thePinEditor.thePosition.get(1).setText("5 1");
		pe.thePinEditor.theDirection.get(1).setSelectedIndex(1);
		pe.theForbiddens.add(new int[] { 2, 1 });
		pe.theVectorEditor.theText.setText("red; rect 15 10 45 20; arc 20 10 40 20 0 180;");
	}

	/**
	 * Reads the product names in the order the main list component shows them.
	 */
	List<String> listed() {
		List<String> names = new ArrayList<String>();
		ListModel<MetaPartListName> model = theEditor.theListComp.theSymbolList.getModel();
		for (int i = 0; i < model.getSize(); i++) {
			names.add(model.getElementAt(i).theProductName);
		}
		return names;
	}

	@Test
	public void newPartIsListedAndSaved() throws Exception {
		onEdt(theEditor::newPart);
		PartEditor pe = window(PartEditor.class);
		onEdt(() -> {
			fillNewPart(pe, "Buzzer");
			// a statement whose numbers end the text is reported, not drawn
			pe.theVectorEditor.theText.setText("red; polyline 0 0 10 10");
			// Painting parses the drawing, and that is when the unfinished polyline shows up in
			// the error output.
			pe.theViewPart.paintImmediately(0, 0, 100, 100);
			assertTrue(pe.theVectorEditor.theErrorOutput.getText().contains("Instruction not finish."));
			// The valid text is set back, so the move below works on known numbers.
			pe.theVectorEditor.theText.setText("red; rect 15 10 45 20; arc 20 10 40 20 0 180;");
			pe.theViewPart.paintImmediately(0, 0, 100, 100);
			// Edit > Move All Right moves every drawing instruction by a cell
			pe.moveAllRight();
			// Pixel x values grow by 10: rect 15 to 25 and 45 to 55, arc 20 to 30 and 40 to 50.
			// The arc angles 0 and 180 stay, and pin a moves from cell 0 to 1.
			assertEquals("red; rect 25 10 55 20; arc 30 10 50 20 0 180;", pe.theVectorEditor.theText.getText());
			assertEquals("1 1", pe.thePinEditor.thePosition.get(0).getText());
			pe.save();
		});
		MPUniversal mp = (MPUniversal) HobbyCiEditor.theMetaParts.getPart("Buzzer", "User Defined");
		assertEquals(2, mp.getPinCounter());
		assertTrue(listed().contains("Buzzer"));
		// The file name is taken from the saved part and looked up under db/, relative to the
		// working directory.
		assertTrue(new File("db/" + mp.getFilename()).exists());

		// the IC editors
		onEdt(theEditor::newIC);
		onEdt(() -> {
			ICEditor ice = window(ICEditor.class);
			// typed as a user types: the width typed over, then the name key by key
			JTextField width = find(ice, LabelTextField.class, l -> l.getJLabel().getText().startsWith(Translator.trans("Width")))
					.getJTextField();
			// selectAll followed by replaceSelection replaces the whole width, so the saved raster
			// width is 8, as checked after the save.
			width.selectAll();
			width.replaceSelection("8");
			// Each replaceSelection inserts one character at the caret, so the name builds up to
			// LM393.
			for (char c : "LM393".toCharArray()) {
				ice.theICName.getJTextField().replaceSelection("" + c);
			}
			ice.save();
		});
		assertEquals(8, HobbyCiEditor.theMetaParts.getPart("LM393", "").getRasterWidth());
		onEdt(theEditor::newIC3Pin);
		onEdt(() -> {
			IC3PinEditor ice = window(IC3PinEditor.class);
			ice.theICName.setText("LM7905");
			ice.save();
		});
		onEdt(theEditor::newICMultiwatt);
		onEdt(() -> {
			ICMultiwattEditor ice = window(ICMultiwattEditor.class);
			ice.theICName.setText("L6203");
			ice.save();
		});
		assertTrue(HobbyCiEditor.theMetaParts.getPart("LM7905", "") instanceof MP_3PIN_IC);
		assertTrue(HobbyCiEditor.theMetaParts.getPart("L6203", "") instanceof MP_IC_Multiwatt);
		// Exactly four .json files, one for each part saved in this test, so db/ must hold none
		// before it.
		assertEquals(4, new File("db").list((dir, name) -> name.endsWith(".json")).length);

		// after a restart the saved parts are read from db/
		HobbyCiEditor.theMetaParts = new PartList();
		closeWindows();
		theEditor = startMain();
		assertTrue(listed().containsAll(List.of("Buzzer", "LM393", "LM7905", "L6203")));
		MetaPart buzzer = HobbyCiEditor.theMetaParts.getPart("Buzzer", "User Defined");
		assertEquals(2, buzzer.getPinCounter());
	}

	@Test
	public void listPopupEditsAPart() throws Exception {
		// Selects Fuse in the list, so editPart opens it with its stored fields.
		select("", "Fuse");
		onEdt(theEditor::editPart);
		PartEditor pe = window(PartEditor.class);
		assertEquals("Fuse", pe.theICName.getText());
		assertEquals("0 1", pe.thePinEditor.thePosition.get(0).getText());
		onEdt(() -> {
			// Undo takes back an edit of the draw instructions
			String drawing = pe.theVectorEditor.theText.getText();
			pe.theVectorEditor.theText.append("red;");
			// undo takes back the appended instruction, leaving the text as it was loaded.
			pe.undo();
			assertEquals(drawing, pe.theVectorEditor.theText.getText());
			pe.theURL.setText("http://datasheet.example/fuse.pdf");
			pe.save();
		});
		// The URL stays on the part in memory, and saving has given the part a file name.
		MPEditable fuse = (MPEditable) HobbyCiEditor.theMetaParts.getPart("Fuse", "Standard");
		assertEquals("http://datasheet.example/fuse.pdf", fuse.getURLDatasheet());
		assertNotNull(fuse.getFilename());
	}

	@Test
	public void partEditorOnItsOwn() throws Exception {
		// PartEditor is started through its own main, without the editor's menu.
		onEdt(() -> PartEditor.main(new String[0]));
		PartEditor pe = window(PartEditor.class);
		onEdt(() -> {
			fillNewPart(pe, "Relay");
			pe.save();
		});
		// Saving closes the standalone editor, so its window is no longer displayable.
		assertTrue(!pe.isDisplayable());
		MPEditable relay = (MPEditable) HobbyCiEditor.theMetaParts.getPart("Relay", "User Defined");
		assertTrue(new File("db/" + relay.getFilename()).exists());
	}
}

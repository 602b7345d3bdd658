/*
 * Checks what the editor shows right after it starts. It expects five menus and a part list fed
 * from the bundled part lists, the standard parts and the parts saved in the db folder, plus a
 * part preference read from hobbyci.pref. beforeStart writes those files before main runs, so the
 * start finds them. A second test makes sure a part whose drawing does not parse still turns up in
 * a search and can be painted without an exception.
 */
package de.gallevan.appl.circuit.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.gallevan.appl.circuit.metapart.MPIntegratedCircuit;
import de.gallevan.appl.circuit.metapart.MPUniversal;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JList;
import javax.swing.ListModel;

import org.json.JSONObject;
import org.junit.Test;

/** Job 1: the start. */
public class EditorStartTest extends EditorTestBase {

	@Override
	protected void beforeStart() throws Exception {
		// a part saved by the IC editor
		MPIntegratedCircuit ic = new MPIntegratedCircuit("CD4011", 14, 9);
		// save stores the part in the db folder, where the start picks it up as a user part.
		ic.save();
		Hashtable<String, String> pref = new Hashtable<String, String>();
		pref.put("CD4011", "User Defined");
		// The preference file is a serialized Hashtable from product name to preferred sub-part
		// label, read back into HobbyCiEditor.thePreferSubPart.
		ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream("hobbyci.pref"));
		oos.writeObject(pref);
		oos.close();
		// a part whose draw instructions do not parse, made from the Fuse of standard_mp.txt
		JSONObject js = new JSONObject(new BufferedReader(new InputStreamReader(
				HobbyCiEditor.class.getResourceAsStream("/de/gallevan/appl/circuit/standard_mp.txt"))).readLine());
		// The new name keeps the copy apart from the Fuse it is made from, so a search finds only
		// the copy.
		js.put("name", "Broken");
		js.put("drawinstr", "red; rect 15 10 45 20; @");
		new MPUniversal(js).save();
	}

	@Test
	public void windowShowsMenusAndPartList() throws Exception {
		List<String> menus = new ArrayList<String>();
		for (int i = 0; i < theEditor.getJMenuBar().getMenuCount(); i++) {
			menus.add(theEditor.getJMenuBar().getMenu(i).getText());
		}
		assertEquals(List.of("File", "Tools", "Special", "Bus", "Info"), menus);

		List<String> names = new ArrayList<String>();
		ListModel<MetaPartListName> model = theEditor.theListComp.theSymbolList.getModel();
		for (int i = 0; i < model.getSize(); i++) {
			names.add(model.getElementAt(i).theProductName);
		}
		assertTrue(names.contains("Resistor")); // partlist.txt
		assertTrue(names.contains("L298")); // partlist.txt, built from its arguments
		assertTrue(names.contains("Fuse")); // standard_mp.txt
		assertTrue(names.contains("CD4011")); // db/*.json
		// thePreferSubPart is static, so the value checked here is the one main loaded from
		// hobbyci.pref.
		assertEquals("User Defined", HobbyCiEditor.thePreferSubPart.get("CD4011"));
		assertEquals("Message:", messageLine());
		assertTrue(theEditor.isShowing());
	}

	@Test
	public void aPartWhoseDrawingDoesNotParseIsListedAndDrawn() throws Exception {
		onEdt(() -> {
			// the list draws the parts when "Symbols" is checked
			theEditor.theListComp.theSymbolCB.doClick();
			theEditor.theListComp.theSearchField.setText("Broken");
			JList<MetaPartListName> list = theEditor.theListComp.theSymbolList;
			assertEquals(1, list.getModel().getSize());
			// paintImmediately draws at once instead of queuing a repaint, so any exception from
			// the broken drawing surfaces inside onEdt and fails the test.
			list.paintImmediately(0, 0, list.getWidth(), list.getHeight());
		});
	}
}

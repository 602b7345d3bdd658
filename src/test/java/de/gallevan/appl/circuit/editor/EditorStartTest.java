package de.gallevan.appl.circuit.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.gallevan.appl.circuit.metapart.MPIntegratedCircuit;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.ListModel;

import org.junit.Test;

/** Job 1: the start. */
public class EditorStartTest extends EditorTestBase {

	@Override
	protected void beforeStart() throws Exception {
		// a part saved by the IC editor
		MPIntegratedCircuit ic = new MPIntegratedCircuit("CD4011", 14, 9);
		ic.save();
		Hashtable<String, String> pref = new Hashtable<String, String>();
		pref.put("CD4011", "User Defined");
		ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream("hobbyci.pref"));
		oos.writeObject(pref);
		oos.close();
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
		assertEquals("User Defined", HobbyCiEditor.thePreferSubPart.get("CD4011"));
		assertEquals("Message:", messageLine());
		assertTrue(theEditor.isShowing());
	}
}

/*
 * Covers the file commands: saving a circuit and reading it back as load does, importing it below
 * the current circuit, opening a second window, and quitting after a confirmation. It also checks
 * that closing the last window ends the program, which is run in a separate process through
 * CloseFirstWindow. read sets the editor's object filter and calls the same validation as load and
 * import, so the tests see the circuit those commands would.
 */
package de.gallevan.appl.circuit.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.gallevan.appl.circuit.board.Circuit;
import de.gallevan.appl.circuit.board.ElectricPart;
import de.gallevan.appl.circuit.board.Line;
import de.gallevan.awt.CloseFirstWindow;

import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.concurrent.CompletableFuture;

import org.junit.Test;

/** Job 7: New, Save, Load, Import and Quit. */
public class FilesTest extends EditorTestBase {

	static Circuit read(File file) throws Exception {
		// as load and importCircuit read a file
		ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file));
		// The filter must be set before readObject, since it decides which classes the stream may
		// create.
		ois.setObjectInputFilter(HobbyCiEditor.CIRCUIT_FILTER);
		Circuit circuit = (Circuit) ois.readObject();
		ois.close();
		circuit.nullPointerValidate();
		return circuit;
	}

	@Test
	public void saveLoadAndImport() throws Exception {
		ElectricPart r1 = place("Resistor", 10, 10);
		ElectricPart r2 = place("Resistor", 20, 10);
		connect(r1, 1, r2, 0);
		Line line = theCC.theCircuit.theLineList.theLines.get(0);
		// A force point at 17, 13 shows whether such points survive both save and import.
		line.addForcePosition(17, 13);

		File file = new File("saved.obj");
		file.delete();
		// Setting the file name directly gives save a target, so it writes to saved.obj.
		theEditor.theFilename = file.getAbsolutePath();
		onEdt(theEditor::save);
		assertTrue(file.exists());
		assertEquals("HobbyCi : " + file.getAbsolutePath(), theEditor.getTitle());

		Circuit loaded = read(file);
		assertEquals(2, loaded.theParts.size());
		assertEquals(1, loaded.theLineList.size());
		assertTrue(loaded.theLineList.theLines.get(0).isForcePosition(17, 13));

		// Import puts the file's circuit below the current one, force points too
		int ydelta = (theCC.theCircuit.getPreferredDim().height - 100) / 10;
		theCC.theCircuit.importCircuit(read(file));
		assertEquals(4, theCC.theCircuit.theParts.size());
		assertEquals(10 + ydelta, theCC.theCircuit.theParts.get(2).getYPos());
		Line imported = theCC.theCircuit.theLineList.theLines.get(1);
		assertTrue(imported.isForcePosition(17, 13 + ydelta));
		// The line already in the circuit keeps its force point unshifted.
		assertTrue(line.isForcePosition(17, 13));
	}

	@Test
	public void newWindowAndQuit() throws Exception {
		onEdt(theEditor::newCircuit);
		int editors = 0;
		for (Frame f : Frame.getFrames()) {
			editors += f instanceof HobbyCiEditor && f.isShowing() ? 1 : 0;
		}
		assertEquals(2, editors);

		place("Resistor", 10, 10);
		// Answers YES to the quit-without-saving question, which comes up because a part was
		// placed in this editor.
		CompletableFuture<Object> asked = answer(dialog -> {
			javax.swing.JOptionPane pane = find(dialog, javax.swing.JOptionPane.class, p -> true);
			pane.setValue(javax.swing.JOptionPane.YES_OPTION);
			return pane.getMessage();
		});
		onEdt(theEditor::quit);
		assertEquals("Do you want to quit without saving?", asked.get());
		// A window that is no longer displayable has been disposed, so quit closed this editor.
		assertFalse(theEditor.isDisplayable());
	}

	@Test
	public void closingTheLastWindowEndsTheProgram() throws Exception {
		String[] result = CloseFirstWindow.run(HobbyCiEditor.class.getName(), 3000, new File("quit"));
		// result[0] must be the exit code 0; result[1] serves as the failure message.
		assertEquals(result[0], "0", result[1]);
		// The program must leave its hobbyci.ini in the quit folder given to run.
		assertTrue(new File("quit/hobbyci.ini").exists());
	}
}

package de.gallevan.appl.circuit.editor;

import static org.junit.Assert.assertEquals;

import de.gallevan.appl.circuit.board.ElectricPart;

import java.util.concurrent.CompletableFuture;

import org.junit.Test;

/** Job 2: place parts from the part list by a double-click on the canvas. */
public class PlacePartTest extends EditorTestBase {

	@Test
	public void doubleClickPlacesTheSelectedPart() throws Exception {
		// the search keeps the parts that match, * as wildcard
		onEdt(() -> theEditor.theListComp.theSearchField.setText("res*or"));
		assertEquals(1, theEditor.theListComp.theSymbolList.getModel().getSize());
		assertEquals("Resistor", theEditor.theListComp.theSymbolList.getModel().getElementAt(0).theProductName);

		// the only part left in the list is taken without a selection
		doubleClick(200, 150);
		assertEquals(1, theCC.theCircuit.theParts.size());
		ElectricPart ep = theCC.theCircuit.theParts.get(0);
		assertEquals("Resistor", ep.getProductName());
		// centred on the click: 200 / 10 - 6 / 2, 150 / 10 - 3 / 2
		assertEquals(17, ep.getXPos());
		assertEquals(14, ep.getYPos());
	}

	@Test
	public void parameterMustBeANumber() throws Exception {
		select("", "Pin Strip");
		CompletableFuture<Object> input = answerPane("six");
		CompletableFuture<Object> error = input.thenCompose(msg -> answerPane(null));
		doubleClick(200, 150);
		assertEquals("Please input parameter Pin Counter: ", input.get());
		assertEquals("Enter a number please!", error.get());

		select("", "Pin Strip");
		answerPane("4");
		doubleClick(400, 150);
		ElectricPart ep = theCC.theCircuit.theParts.get(theCC.theCircuit.theParts.size() - 1);
		assertEquals(4, ep.theMetaPart.getPinCounter());
	}
}

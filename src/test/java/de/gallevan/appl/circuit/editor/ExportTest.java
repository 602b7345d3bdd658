/*
 * Builds a small circuit by hand: two connected resistors, a bus DATA with one port, a bar for it
 * and a line from a resistor pin to the bus. It then renders the circuit the way the two export
 * commands do, as a PNG at double scale and as SVG text. Both outputs are read back from disk to
 * check the bar's blue colour and the bus and part labels.
 */
package de.gallevan.appl.circuit.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.gallevan.appl.circuit.board.Bus;
import de.gallevan.appl.circuit.board.BusLine;
import de.gallevan.appl.circuit.board.ElectricPart;
import de.gallevan.appl.circuit.board.PartPin;
import de.gallevan.appl.circuit.svg.SVGraphics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;

/** Job 8: Export As Image and Export As SVG, as the two menu methods do it past their file dialog. */
public class ExportTest extends EditorTestBase {

	@Test
	public void imageAndSvgOfACircuitWithABus() throws Exception {
		ElectricPart r1 = place("Resistor", 10, 10);
		ElectricPart r2 = place("Resistor", 20, 10);
		connect(r1, 1, r2, 0);
		Bus bus = new Bus();
		bus.theName = "DATA";
		bus.theLineNames.add("D0");
		theCC.theCircuit.theBuses.add(bus);
		BusLine busline = new BusLine();
		busline.theBus = bus;
		busline.theXRaster = 10;
		busline.theYRaster = 20;
		busline.theToXRaster = 15;
		busline.theToYRaster = 20;
		theCC.theCircuit.add(busline);
		// changeLine joins r1's pin 0 to port 0 of the bus part, the only port, D0.
		theCC.theCircuit.changeLine(new PartPin(r1, 0), new PartPin(bus.theEP, 0));
		waitRouted();

		// exportImage
		Dimension d = theCC.theCircuit.getPreferredDim();
		// The image is twice the preferred size less 100 pixels each way; the checked pixel at
		// 250, 410 still lies inside it.
		BufferedImage image = new BufferedImage(2 * d.width - 100, 2 * d.height - 100, BufferedImage.TYPE_INT_RGB);
		onEdt(() -> {
			Graphics2D g2d = image.createGraphics();
			g2d.scale(2.0, 2.0);
			g2d.setBackground(Color.WHITE);
			g2d.clearRect(0, 0, image.getWidth(), image.getHeight());
			// Deselecting first keeps any selection highlight out of the exported picture.
			theCC.deselectLine();
			theCC.paintCircuitComp(g2d);
			g2d.dispose();
		});
		File png = new File("export.png");
		// Writing the file and reading it back checks the encoded PNG, not just the image in
		// memory; PNG is lossless, so the exact blue survives.
		ImageIO.write(image, "png", png);
		BufferedImage back = ImageIO.read(png);
		// the bus bar is blue, at raster (12, 20) scaled by 2
		assertEquals(Color.BLUE.getRGB(), back.getRGB(2 * 125, 2 * 205));

		// exportSVG
		SVGraphics g = new SVGraphics(d.width, d.height, true, false);
		theCC.theCircuit.drawForce(g);
		File svg = new File("export.svg");
		g.save(svg);
		String text = Files.readString(svg.toPath());
		assertTrue(text.contains("<rect fill=\"rgb(0,0,255)\" height=\"10\""));
		assertTrue(text.contains(">DATA</text>"));
		assertTrue(text.contains(">R1</text>"));
	}
}

package de.gallevan.awt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/** Job 16: the moving-arrow window; closing it ends the program. */
public class ArrowWindowTest {

	@Test
	public void arrowMovesAndClosingEndsTheProgram() throws Exception {
		String[] result = CloseFirstWindow.run(ArrowComponent.class.getName(), 4000, new File("arrow"));
		assertEquals(result[0], "0", result[1]);
		// the arrow's tip went from (10, 10) towards (700, 700); the component lies 100 up and left
		String[] pos = result[0].replaceAll("(?s).*first component at (\\d+) (\\d+).*", "$1 $2").split(" ");
		assertTrue(result[0], Integer.parseInt(pos[0]) > 550 && Integer.parseInt(pos[1]) > 550);
	}
}

package de.gallevan.awt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/** Job 16: the moving-arrow windows; closing one ends the program. */
public class ArrowWindowTest {

	@Test
	public void arrowMovesAndClosingEndsTheProgram() throws Exception {
		String[] result = CloseFirstWindow.run(ArrowComponent.class.getName(), 4000, new File("arrow"));
		assertEquals(result[0], "0", result[1]);
		// the arrow's tip went from (10, 10) towards (700, 700); the component lies 100 up and left
		String[] pos = result[0].replaceAll("(?s).*first component at (\\d+) (\\d+).*", "$1 $2").split(" ");
		assertTrue(result[0], Integer.parseInt(pos[0]) > 550 && Integer.parseInt(pos[1]) > 550);
	}

	@Test
	public void picComponentMovesDownThenUp() throws Exception {
		String[] result = CloseFirstWindow.run(PicComponent.class.getName(), 1500, new File("arrow"));
		assertEquals(result[0], "0", result[1]);
		// after the diagonal to (700, 700) the tip went up to (700, 200) and stays there
		assertTrue(result[0], result[0].contains("first component at 600 100"));
	}
}

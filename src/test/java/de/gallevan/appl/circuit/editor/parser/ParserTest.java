package de.gallevan.appl.circuit.editor.parser;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 11: the draw instructions are rebuilt from their tokens with their own spacing. */
public class ParserTest {

	@Test
	public void textIsRebuiltWithItsFiller() throws Exception {
		String text = " red;  rect 1 2 3 4; # a note\ntext 5 6 \"a\" 0;\n";
		Parser parser = new Parser();
		parser.parse(text);
		assertEquals(text, parser.getText());
	}
}

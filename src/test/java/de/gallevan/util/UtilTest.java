/*
 * Exercises the growable primitive arrays, the undo list manager and small string, copy and stream
 * helpers, each against values worked out by hand.
 */
package de.gallevan.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import de.gallevan.io.ReadUtil;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class UtilTest {

	@Test
	public void arraysGrowAndFind() {
		// put past the end grows the array to index 4 and fills indexes 2 and 3 with 0;
		// searchPosition gives the index of 3, here 4.
		IntArray ia = new IntArray();
		ia.add(7);
		ia.add(9);
		ia.put(4, 3);
		assertEquals(5, ia.size());
		assertEquals(0, ia.get(2));
		assertEquals(4, ia.searchPosition(3));
		assertArrayEquals(new int[] { 7, 9, 0, 0, 3 }, ia.getArray());
		// put(2, true) on an empty BoolArray gives length 3, with the gaps false.
		BoolArray ba = new BoolArray();
		ba.put(2, true);
		assertArrayEquals(new boolean[] { false, false, true }, ba.getArray());
		assertEquals(6, ArrayTools.total(new short[] { 1, 2, 3 }));
	}

	@Test
	public void setSizeGrowsKeepsAndShrinks() {
		// Growing keeps 7 and 9 and fills with zeros, setting the same size again changes nothing,
		// and shrinking to 1 keeps only the first element.
		IntArray ia = new IntArray(new int[] { 7, 9 });
		ia.setSize(4);
		assertArrayEquals(new int[] { 7, 9, 0, 0 }, ia.getArray());
		ia.setSize(4);
		assertEquals(4, ia.size());
		ia.setSize(1);
		assertArrayEquals(new int[] { 7 }, ia.getArray());
		LongArray la = new LongArray(new long[] { 7, 9 });
		la.setSize(3);
		assertArrayEquals(new long[] { 7, 9, 0 }, la.getArray());
		la.setSize(3);
		assertEquals(3, la.size());
		BoolArray ba = new BoolArray(new boolean[] { true });
		ba.setSize(2);
		assertArrayEquals(new boolean[] { true, false }, ba.getArray());
		ba.setSize(2);
		assertEquals(2, ba.size());
		ShortArray sa = new ShortArray(new short[] { 4, 5, 6 });
		sa.setSize(1);
		assertArrayEquals(new short[] { 4, 5, 6 }, sa.getArray());
		sa.setSize(2);
		assertArrayEquals(new short[] { 4, 5, 6 }, sa.getArray());
	}

	/** Adds one element; the caller has applied it before addAction. */
	static class AddAction extends RedoListAction {
		/**
		 * The element this action appends when it is replayed.
		 */
		String theValue;

		AddAction(String value) {
			theValue = value;
		}

		/**
		 * Appends to the given list and returns that same list.
		 */
		public List action(List source) {
			source.add(theValue);
			return source;
		}
	}

	@Test
	public void undoAndRedoWalkTheActions() {
		// The manager starts from [a]; each add is applied to the data first and then recorded.
		List data = new ArrayList(Arrays.asList("a"));
		UndoListManager um = new UndoListManager(data);
		data.add("b");
		um.addAction(new AddAction("b"));
		data.add("c");
		um.addAction(new AddAction("c"));

		// Each undo steps back one action and each redo steps forward. A redo past the last action
		// returns the list unchanged, and undo still works after it.
		assertEquals(Arrays.asList("a", "b"), um.undo());
		assertEquals(Arrays.asList("a"), um.undo());
		assertEquals(Arrays.asList("a", "b"), um.redo());
		assertEquals(Arrays.asList("a", "b", "c"), um.redo());
		assertEquals(Arrays.asList("a", "b", "c"), um.redo());
		assertEquals(Arrays.asList("a", "b"), um.undo());
	}

	@Test
	public void stringsCopiesAndStreams() throws Exception {
		// 7 padded with zeros to 3 digits.
		assertEquals("007", GallevanStringUtil.getTableNumber(7, 3));
		// The plus sign is replaced as plain text, not as a regular expression.
		assertEquals("a-b-c", GallevanStringUtil.replaceAll("a+b+c", "+", "-"));
		// Two separators in a row give an empty string between them.
		assertEquals(Arrays.asList("a", "", "b"), GallevanStringUtil.splitString("a;;b", ';'));

		ArrayList<int[]> list = new ArrayList<int[]>();
		list.add(new int[] { 1, 2 });
		// The copy is deep: the inner array is a new object with equal contents.
		ArrayList<int[]> copy = (ArrayList<int[]>) ObjectUtil.copySerializable(list);
		assertNotSame(list.get(0), copy.get(0));
		assertArrayEquals(list.get(0), copy.get(0));

		byte[] buffer = new byte[3];
		// Reads exactly the buffer's 3 bytes and leaves the fourth in the stream.
		ReadUtil.readFully(new ByteArrayInputStream(new byte[] { 4, 5, 6, 7 }), buffer);
		assertArrayEquals(new byte[] { 4, 5, 6 }, buffer);
	}
}

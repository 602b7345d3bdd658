/*
 * An ordered list of Lines in which position matters: several methods move a line to the front, to
 * the back or directly after another line. Lines match by symEquals, so a line and its reverse
 * count as the same. allConnectPins follows lines transitively to gather every pin joined to a
 * starting pin. validateLines drops bus-to-bus lines and bus ends with a negative pin, and
 * reorients the rest.
 */
package de.gallevan.appl.circuit.board;

import java.io.Serializable;
import java.util.ArrayList;

public class LineList implements Serializable {
	private static final long serialVersionUID = -7611541816133975209L;
	public ArrayList<Line> theLines;

	public LineList() {
		theLines = new ArrayList<Line>();
	}

	/**
	 * The end of the list is the top. On an empty list both removeTop and getTop throw
	 * IndexOutOfBoundsException.
	 */
	public void removeTop() {
		theLines.remove(theLines.size() - 1);
	}

	public int size() {
		return theLines.size();
	}

	public Line getTop() {
		return theLines.get(theLines.size() - 1);
	}

	public void add(Line line) {
		theLines.add(line);
	}

	/**
	 * The argument, not the stored matching line, ends up at index 0.
	 */
	public boolean firstLine(Line line) {
		for (int i = 0; i < theLines.size(); i++) {
			if (line.symEquals(theLines.get(i))) {
				theLines.remove(i);
				theLines.add(0, line);
				return true;
			}
		}
		return false;
	}

	/**
	 * Moves the last line to the front and throws on an empty list.
	 */
	public boolean lastLineAtFirst() {
		Line line = theLines.get(theLines.size() - 1);
		theLines.remove(line);
		theLines.add(0, line);
		return true;
	}

	/**
	 * Rebuilds the list without any matching line and appends the last match found, so several
	 * matches collapse into one stored instance at the end.
	 */
	public boolean lastLine(Line line) {
		ArrayList<Line> nlines = new ArrayList<Line>();

		boolean flag = false;
		Line ml = null;
		for (int i = 0; i < theLines.size(); i++) {
			if (line.symEquals(theLines.get(i))) {
				System.out.println("line moved!" + i);
				ml = theLines.get(i);
				flag = true;
			} else {
				nlines.add(theLines.get(i));
			}
		}

		if (flag) {
			nlines.add(ml);
			theLines = nlines;
		}
		return flag;
	}

	/**
	 * Flips pin 0 and pin 1 on every line end at ep, so pin 1 becomes 0 and pin 0 becomes 1.
	 */
	public boolean swapPins(ElectricPart ep) {
		for (Line line : theLines) {
			if (line.theEP1 == ep) {
				line.thePin1 = (1 - line.thePin1);
			}

			if (line.theEP2 == ep) {
				line.thePin2 = (1 - line.thePin2);
			}
		}
		return true;
	}

	/**
	 * Repeats passes over all lines until a pass adds no pin. Example: lines A0-B1 and B1-C0
	 * starting from A0; the first pass adds B1 and then C0, because the set grows during the pass,
	 * and the second pass adds nothing. The test object is reused as a probe.
	 */
	public PartPinSet allConnectPins(PartPin pp) {
		PartPinSet ppins = new PartPinSet();
		ppins.add(pp);

		int len = 0;
		PartPin test = new PartPin();
		while (ppins.theSet.size() != len) {
			len = ppins.theSet.size();

			for (Line line : theLines) {
				test.theElectricPart = line.theEP1;
				test.thePin = line.thePin1;
				if (ppins.contain(test)) {
					PartPin newppin = new PartPin(line.theEP2, line.thePin2);
					ppins.add(newppin);
					// The other end is now in the set, so checking end 2 would add nothing new.
					continue;
				}

				test.theElectricPart = line.theEP2;
				test.thePin = line.thePin2;
				if (ppins.contain(test)) {
					PartPin newppin = new PartPin(line.theEP1, line.thePin1);
					ppins.add(newppin);
				}
			}
		}

		return ppins;
	}

	/**
	 * Removes only the first match in either direction and returns true even when nothing matched.
	 */
	public boolean removeLine(Line line) {
		for (int i = 0; i < theLines.size(); i++) {
			if (line.symEquals(theLines.get(i))) {
				theLines.remove(i);
				return true;
			}
		}
		return true;
	}

	/**
	 * Brings an existing matching line to the front, or inserts a new one there. Returns false
	 * only when both ends are the same pin.
	 */
	public boolean changeFirstLine(PartPin from_pp, PartPin to_pp) {
		if (PartPin.isEqual(from_pp, to_pp)) return false;

		Line line = new Line(from_pp.theElectricPart, from_pp.thePin, to_pp.theElectricPart, to_pp.thePin);
		for (int i = 0; i < theLines.size(); i++) {
			if (line.symEquals(theLines.get(i))) {
				Line l = theLines.get(i);
				theLines.remove(i);
				theLines.add(0, l);
				return true;
			}
		}
		theLines.add(0, line);

		return true;
	}

	/**
	 * Ignores a line from a pin to itself and a line already present in either direction; new
	 * lines go to the front.
	 */
	public void addLine(PartPin from_pp, PartPin to_pp) {
		if (PartPin.isEqual(from_pp, to_pp)) return;

		Line line = new Line(from_pp.theElectricPart, from_pp.thePin, to_pp.theElectricPart, to_pp.thePin);
		for (int i = 0; i < theLines.size(); i++) {
			if (line.symEquals(theLines.get(i))) return;
		}
		theLines.add(0, line);
	}

	public void validateLines() {
		ArrayList<Line> lines = new ArrayList<Line>(theLines);

		// Iterates over a copy so removals from theLines do not disturb the loop.
		for (Line line : lines) {
			if (line.theEP1.isBus() && line.theEP2.isBus()) {
				theLines.remove(line);
			} else if (line.theEP1.isBus() && line.thePin1 < 0) {
				theLines.remove(line);
			} else if (line.theEP2.isBus() && line.thePin2 < 0) {
				theLines.remove(line);
			} else if (line.theEP2.isBus() && !line.theEP1.isBus()) {
				// sorgt dafür daß alle Busse immer am Pin1 sitzen
				line.swap();
			}
		}
	}

	/**
	 * Works as a toggle: an existing line in either direction is removed, otherwise the new line
	 * is appended at the end.
	 */
	public boolean changeLine(PartPin from_pp, PartPin to_pp) {
		if (PartPin.isEqual(from_pp, to_pp)) return false;

		Line line = new Line(from_pp.theElectricPart, from_pp.thePin, to_pp.theElectricPart, to_pp.thePin);
		for (int i = 0; i < theLines.size(); i++) {
			if (line.symEquals(theLines.get(i))) {
				theLines.remove(i);
				return true;
			}
		}
		theLines.add(line);

		return true;
	}

	public void moveAllForcePosition(int xdelta, int ydelta) {
		for (Line line : theLines) {
			line.moveAllForcePositions(xdelta, ydelta);
		}
	}

	public void setForbidForcePos(Board board) {
		for (Line line : theLines) {
			line.setForbidForcePos(board);
		}
	}

	public boolean existLine(ElectricPart ep, int pin) {
		for (Line line : theLines) {
			if (line.theEP1 == ep && line.thePin1 == pin) return true;
			if (line.theEP2 == ep && line.thePin2 == pin) return true;
		}
		return false;
	}

	/**
	 * Moves next_line to sit directly after base_line. Nothing is moved, and false is returned,
	 * when base_line is missing or is the last or second-to-last entry.
	 */
	public boolean setLineOrder(Line base_line, Line next_line) {
		int index = theLines.indexOf(base_line);
		if (index < 0) return false;
		if (index + 1 < theLines.size() - 1) {
			if (theLines.get(index + 1) != next_line) {
				theLines.remove(next_line);
				// base_line has moved down by one when next_line stood before it
				theLines.add(theLines.indexOf(base_line) + 1, next_line);
				return true;
			}
		}
		return false;
	}
}

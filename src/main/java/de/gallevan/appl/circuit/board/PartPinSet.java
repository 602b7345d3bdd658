/*
 * A list-backed set of PartPins that rejects duplicates by part identity and pin number, using
 * linear scans. Besides adding, testing and removing pins, it merges sets, tests disjointness,
 * extracts bus pins and checks that no forbidden line joins two of its members.
 */
package de.gallevan.appl.circuit.board;

import java.io.Serializable;
import java.util.ArrayList;

public class PartPinSet implements Serializable {
	private static final long serialVersionUID = -6691544422068405030L;
	public ArrayList<PartPin> theSet = new ArrayList<PartPin>();

	public PartPinSet() {
	}

	/**
	 * Returns true when the pin was already present and nothing was added, and false when it was
	 * newly added.
	 */
	public boolean add(PartPin pp) {
		for (PartPin set_pp : theSet) {
			if (PartPin.isEqual(pp, set_pp)) return true;
		}
		theSet.add(pp);
		return false;
	}

	public boolean contain(PartPin pp) {
		for (PartPin set_pp : theSet) {
			if (PartPin.isEqual(pp, set_pp)) return true;
		}
		return false;
	}

	/**
	 * Fails when any listed line has both its ends in this set; a null list counts as valid.
	 */
	public boolean validSet(ArrayList<Line> error_lines) {
		if (error_lines != null) {
			PartPin test = new PartPin();
			for (Line line : error_lines) {
				test.theElectricPart = line.theEP1;
				test.thePin = line.thePin1;
				if (contain(test)) {
					test.theElectricPart = line.theEP2;
					test.thePin = line.thePin2;
					if (contain(test)) return false;
				}
			}
		}
		return true;
	}

	public void including(PartPinSet pps) {
		for (PartPin pp : pps.theSet) {
			add(pp);
		}
	}

	public String toString() {
		StringBuffer sb = new StringBuffer("PartPinSet(");
		for (PartPin pp : theSet) {
			sb.append(pp).append(", ");
		}
		sb.append(")");
		return sb.toString();
	}

	public PartPinSet getBusSubset() {
		PartPinSet subset = new PartPinSet();
		for (PartPin set_pp : theSet) {
			// Adds directly to theSet, since the members are already unique.
			if (set_pp.theElectricPart.isBus()) subset.theSet.add(set_pp);
		}
		return subset;
	}

	public int size() {
		return theSet.size();
	}

	public void remove(PartPin pp) {
		for (int i = 0; i < theSet.size(); i++) {
			if (PartPin.isEqual(pp, theSet.get(i))) {
				theSet.remove(i);
				return;
			}
		}
	}

	/**
	 * True when no pin of pps is in this set; an empty set on either side gives true.
	 */
	public boolean isDisjoint(PartPinSet pps) {
		for (PartPin pp : pps.theSet) {
			if (contain(pp)) return false;
		}
		return true;
	}
}

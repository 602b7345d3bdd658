/*
 * Groups part pins into connected sets, where each Line joins two pins. insertRelation finds the
 * set holding each end of the line. It then creates a new set, extends one existing set, or merges
 * two sets by copying the from-set into the to-set and dropping the from-set. getPartPinSet
 * searches the list in order and returns the first set that contains the pin. When forbidden lines
 * are given, a merge whose combined pins fail validSet is recorded in errorlines, but the merge
 * still happens.
 */
package de.gallevan.appl.circuit.board;

import java.io.Serializable;
import java.util.ArrayList;

public class PartPinSetList implements Serializable

{

	private static final long serialVersionUID = -1216710128725494810L;

	public ArrayList<PartPinSet> theList;

	public PartPinSetList()
	{
		theList = new ArrayList<PartPinSet>();

	}

	public PartPinSet getPartPinSet(PartPin pp)
	{
		for (PartPinSet pps : theList)
		{
			if (pps.contain(pp))
				return pps;
		}
		return null;
	}

	/**
	 * Removes the old set and adds the new one only if it is not already listed, so exchanging
	 * into a set that is already present leaves a single copy.
	 */
	public void exchange(PartPinSet old_set, PartPinSet new_set)
	{
		theList.remove(old_set);
		if (!theList.contains(new_set))
		{
			theList.add(new_set);
		}
	}

	public void add(PartPinSet newppset)
	{
		theList.add(newppset);

	}

	public void remove(PartPinSet pps)
	{
		theList.remove(pps);

	}

	public void insertRelation(Line line)
	{
		insertRelation(line, null, null);
	}

	/**
	 * errorlines must be non-null whenever forbidden is non-empty, because a failed check adds to
	 * it.
	 */
	public void insertRelation(Line line, ArrayList<Line> forbidden, ArrayList<Line> errorlines)
	{

		PartPin from_pp = new PartPin(line.theEP1, line.thePin1);
		PartPin to_pp = new PartPin(line.theEP2, line.thePin2);

		PartPinSet from_pps = getPartPinSet(from_pp);
		PartPinSet to_pps = getPartPinSet(to_pp);

		// CASE 0

		if (to_pps == null && from_pps == null)
		{
			PartPinSet newppset = new PartPinSet();
			newppset.add(from_pp);
			newppset.add(to_pp);
			add(newppset);
		}

		// CASE 1
		else if (to_pps == null && from_pps != null)
		{
			// TO pin not in any pinset but from pin is
			from_pps.add(to_pp);
		}

		// CASE 2
		else if (to_pps != null && from_pps == null)
		{
			// FROM pin not in any pinset but to pin is

			to_pps.add(from_pp);

		}
		else
		{
			// already inside
			if (to_pps == from_pps)
				return;

			// CASE 3
			if (forbidden != null)
				checkErrorLineRoute(line, to_pps, from_pps, forbidden, errorlines);

			/*
			 * If A-B and C-D and B-C-> A-B-C-D
			 */
			// make union
			for (PartPin ins_pp : from_pps.theSet)
				to_pps.add(ins_pp);
			// The from-set was emptied into the to-set; if it stayed listed, its pins would be
			// found in two sets.
			remove(from_pps);
		}
	}

	public void checkErrorLineRoute(Line line, PartPinSet toset, PartPinSet fromset, ArrayList<Line> forbidden,
			ArrayList<Line> errorlines)
	{
		if (forbidden == null || forbidden.size() <= 0)
			return;
		PartPinSet pps = new PartPinSet();
		for (PartPin pp : toset.theSet)
			pps.theSet.add(pp);
		for (PartPin pp : fromset.theSet)
			pps.theSet.add(pp);
		if ((pps.validSet(forbidden) == false))
		{
			System.err.println("error:" + line);
			errorlines.add(line);
		}
	}
}

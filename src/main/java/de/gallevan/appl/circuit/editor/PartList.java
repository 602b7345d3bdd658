/*
 * Stores meta parts in a two-level table keyed by product name, then by sub-part name, and keeps a
 * sorted set of the non-empty group names it has seen. Lookups resolve a variant with fallbacks: a
 * product with a single variant returns it whatever is asked; otherwise the requested or preferred
 * name is tried, then Standard, then any variant. The list methods build fresh, sorted lists of
 * product names, symbol entries or variant names; getAll returns every stored part unsorted.
 * Hashtable rejects null keys, so product and sub-part names must not be null.
 */
package de.gallevan.appl.circuit.editor;

import de.gallevan.appl.circuit.metapart.MetaPart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeSet;

public class PartList {
	private Hashtable<String, Hashtable<String, MetaPart>> theMetaParts = new Hashtable<String, Hashtable<String, MetaPart>>();
	private TreeSet<String> theGroupnames = new TreeSet<String>();

	/**
	 * Keys come from the part itself, so a part with the same product and sub-part name replaces
	 * the earlier one.
	 */
	public void addPart(MetaPart mp) {
		String prodname = mp.getProductName();
		String subname = mp.getSubPartName();
		if (mp.getGroup().length() > 0) {
			theGroupnames.add(mp.getGroup());
		}

		Hashtable<String, MetaPart> sub_table = theMetaParts.get(prodname);
		if (sub_table == null) {
			sub_table = new Hashtable<String, MetaPart>();
			theMetaParts.put(prodname, sub_table);
		}
		sub_table.put(subname, mp);
	}

	/**
	 * Stores under the given names instead of the part's own, and records no group.
	 */
	public void addPart(MetaPart mp, String prodname, String subname) {
		System.out.println("add mp:" + prodname + "," + subname + ".");
		Hashtable<String, MetaPart> sub_table = theMetaParts.get(prodname);
		if (sub_table == null) {
			sub_table = new Hashtable<String, MetaPart>();
			theMetaParts.put(prodname, sub_table);
		}
		sub_table.put(subname, mp);
	}

	/**
	 * Removing the last variant drops the product, so getPart and getPrefPart then return null for
	 * it.
	 */
	public void removePart(String prodname, String subname) {
		Hashtable<String, MetaPart> sub_table = theMetaParts.get(prodname);
		if (sub_table == null) {
			return;
		}
		sub_table.remove(subname);
		if (sub_table.entrySet().size() == 0) {
			theMetaParts.remove(prodname);
		}
	}

	/**
	 * Example: with the variants Standard and SMD, asking for DIL returns Standard.
	 */
	public MetaPart getPart(String prodname, String subname) {
		Hashtable<String, MetaPart> sub_table = theMetaParts.get(prodname);
		if (sub_table == null) {
			return null;
		}
		Set<Entry<String, MetaPart>> set = sub_table.entrySet();
		if (set.size() == 1) { // There is only one MetaPart stored for this product name
			return set.iterator().next().getValue();
		}
		MetaPart mp = sub_table.get(subname);
		if (mp != null) {
			return mp;
		}
		mp = sub_table.get("Standard");
		if (mp != null) {
			return mp;
		}
		// Hashtable order is unspecified, so which variant comes back here is not defined.
		return sub_table.values().iterator().next();
	}

	/**
	 * Unlike getPart, there is no fallback: the exact sub-part name must be stored, and a null
	 * name gives false.
	 */
	public boolean hasPart(String prodname, String subname) {
		Hashtable<String, MetaPart> sub_table = theMetaParts.get(prodname);
		if (sub_table == null) {
			return false;
		}
		if (subname != null && sub_table.containsKey(subname)) {
			return true;
		}
		return false;
	}

	/**
	 * Same fallbacks as getPart, but the variant name comes from pref_sub, keyed by product name,
	 * and defaults to Standard.
	 */
	public MetaPart getPrefPart(String prodname, Hashtable<String, String> pref_sub) {
		Hashtable<String, MetaPart> sub_table = theMetaParts.get(prodname);
		if (sub_table == null) {
			return null;
		}
		Set<Entry<String, MetaPart>> set = sub_table.entrySet();
		if (set.size() == 1) { // There is only one MetaPart stored for this product name
			return set.iterator().next().getValue();
		}
		String subname = pref_sub.get(prodname);
		if (subname == null) {
			subname = "Standard";
		}
		MetaPart mp = sub_table.get(subname);
		if (mp != null) {
			return mp;
		}
		mp = sub_table.get("Standard");
		if (mp != null) {
			return mp;
		}
		return sub_table.values().iterator().next();
	}

	public ArrayList<String> getSubNames(String prodname) {
		Hashtable<String, MetaPart> sub_table = theMetaParts.get(prodname);
		ArrayList<String> al = new ArrayList<String>();
		if (sub_table == null) {
			return al;
		}
		Set<Entry<String, MetaPart>> set = sub_table.entrySet();
		for (Entry<String, MetaPart> ent : set) {
			al.add(ent.getKey());
		}
		Collections.sort(al);
		return al;
	}

	public ArrayList<MetaPartListName> getProdnames() {
		ArrayList<MetaPartListName> al = new ArrayList<MetaPartListName>();
		Set<Entry<String, Hashtable<String, MetaPart>>> set = theMetaParts.entrySet();
		for (Entry<String, Hashtable<String, MetaPart>> ent : set) {
			MetaPartListName name = new MetaPartListName(ent.getKey(), null);
			al.add(name);
		}
		Collections.sort(al);
		return al;
	}

	/**
	 * Every symbol variant makes its own entry, so a product with several symbol variants appears
	 * several times. The view name is the group followed by the translated product name, so the
	 * list sorts by group. Parts without a group get a prefix of tildes, which sort after letters
	 * and digits and so put those parts last.
	 */
	public ArrayList<MetaPartListName> getSymbolnames() {
		ArrayList<MetaPartListName> al = new ArrayList<MetaPartListName>();
		Set<Entry<String, Hashtable<String, MetaPart>>> set = theMetaParts.entrySet();
		MetaPartListName name;
		for (Entry<String, Hashtable<String, MetaPart>> ent : set) {
			Hashtable<String, MetaPart> ht = ent.getValue();
			for (MetaPart mp : ht.values()) {
				if (mp.isSymbol()) {
					name = new MetaPartListName(mp.getProductName(), null);
					if (mp.getGroup().length() > 0) {
						name.setViewname(mp.getGroup() + " - " + Translator.trans(mp.getProductName()));
					} else {
						name.setViewname("~~~~~~~~~~ - " + Translator.trans(mp.getProductName()));
					}
					al.add(name);
				}
			}
		}
		Collections.sort(al);
		return al;
	}

	public ArrayList<MetaPart> getAll() {
		ArrayList<MetaPart> al = new ArrayList<MetaPart>();
		Set<Entry<String, Hashtable<String, MetaPart>>> set = theMetaParts.entrySet();
		for (Entry<String, Hashtable<String, MetaPart>> ent : set) {
			Set<Entry<String, MetaPart>> mp_set = ent.getValue().entrySet();
			for (Entry<String, MetaPart> mp_entry : mp_set) {
				al.add(mp_entry.getValue());
			}
		}
		return al;
	}

	/**
	 * Returns a sorted array of group names.
	 * 
	 * @return groupnames
	 */
	public String[] getGroupNames() {
		return theGroupnames.toArray(new String[0]);
	}

}

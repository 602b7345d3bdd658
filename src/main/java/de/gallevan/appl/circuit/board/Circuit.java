/*
 * Holds a circuit's parts, the pin-to-pin lines between them, forbidden lines, buses and bus
 * lines, together with the Board they are routed on. Most editing methods change these
 * collections, then clear theSaveFlag and set theMustRoute; the LineList-based edits do so only
 * when the list reports a change. route() sizes and resets the board from getPreferredDim, places
 * the parts, routes bus lines, records error lines, reorders lines with ensureGroupSequence and
 * then routes each line in list order. draw numbers parts per cluster while drawing them, and
 * drawForce waits until no routing is running, reroutes, then draws the board.
 */
package de.gallevan.appl.circuit.board;

import de.gallevan.appl.circuit.editor.common.HGraphics;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class Circuit implements Serializable {
	private static final long serialVersionUID = 8333420871536331656L;
	/**
	 * The order of this list decides the cluster numbers that draw and drawForce assign.
	 */
	public ArrayList<ElectricPart> theParts;
	/**
	 * Only read by nullPointerValidate, which moves it into a new LineList when that field is null
	 * and then nulls it.
	 */
	private ArrayList<Line> theLines;
	public LineList theLineList;
	/**
	 * Filled by Board.calcErrorLines and toggled by changeForbiddenLine; it can be null after
	 * deserialization, so several methods recreate it before use.
	 */
	public ArrayList<Line> theForbiddenLines;
	/**
	 * Maps a cluster name to a one-element array used as a mutable counter; cleared at the start
	 * of each draw.
	 */
	public Hashtable<String, int[]> theCluster2No;
	public BusMap theBuses;
	public BusLineList theBusLines;
	public Board theBoard;
	/**
	 * The "&= !change" updates clear this flag only when an edit reports a change and never set
	 * it.
	 */
	public boolean theSaveFlag;
	public boolean theMustRoute;	// Der Schaltplan wurde soweit geändert, dass neu gerouted werden muss
	/**
	 * True while route() runs; volatile so the sleep loop in drawForce sees a value written by a
	 * routing call on another thread.
	 */
	public volatile boolean theRoutingFlag;
	/**
	 * When positive, route stops after this many lines; zero or less routes every line.
	 */
	public int theShowLineLimit;
	
	public Circuit() {
		theParts = new ArrayList<ElectricPart>();
		theLines = new ArrayList<Line>();
		theLineList = new LineList();
		theForbiddenLines = new ArrayList<Line>();
		theCluster2No = new Hashtable<String, int[]>();
		theBuses = new BusMap();
		theBusLines = new BusLineList();
		theBoard = new Board();
	}
	
	/**
	 * Recreates fields that deserialization left null, wraps a bare line list into a new LineList,
	 * and forces a full reroute with no line limit.
	 */
	public void nullPointerValidate() {
		if (theBuses == null) { theBuses = new BusMap(); }
		if (theBusLines == null) { theBusLines = new BusLineList(); }
		if (theLineList == null) { 
			theLineList = new LineList();
			theLineList.theLines = theLines;
			theLines = null;
		}
		theShowLineLimit = 0;
		theMustRoute = true;
	}
	
	public void draw(HGraphics g) {
		if (theForbiddenLines == null) {
			theForbiddenLines = new ArrayList<Line>();
		}
		theBusLines.draw(g);
		// Clearing first restarts numbering on each draw, so two parts of cluster "R" get 1 and 2
		// in theParts order.
		theCluster2No.clear();
		for (ElectricPart ep : theParts) {
			ep.thePartNo = getNextClusterNo(ep);
			ep.draw(g);
		}
		theBoard.drawBoard(g);
	}
	
	public void drawForce(HGraphics g) {
		theBusLines.draw(g);
		theCluster2No.clear();
		for (ElectricPart ep : theParts) {
			ep.thePartNo = getNextClusterNo(ep);
			ep.draw(g);
		}
		// Polls every 100 ms until a running route() finishes, so this routing does not start on a
		// board being routed; an interrupt is printed and the wait goes on.
		while (theRoutingFlag) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		route(new NoUpdater());
		theBoard.drawBoard(g);
	}
	
	/**
	 * Empty updater for drawForce, which draws the board only after routing has finished.
	 */
	class NoUpdater implements BordUpdaterInterface {
		public void updateView() {
			// nothing to do
		}
	}
	
	public void route(BordUpdaterInterface updater) {
		theLineList.validateLines();
		theRoutingFlag = true;
		Dimension dim = getPreferredDim();
		// The preferred size is in pixels at 10 per raster cell, so 560x310 gives a 56x31 board.
		theBoard.setBoardSize(dim.width / 10, dim.height / 10);
		theBoard.reset();
		for (ElectricPart ep : theParts) {
			ep.setBoard(theBoard);
		}
		// Marks every line's forbidden and forced positions before routing; each line's own marks
		// are cleared just before that line is routed.
		theLineList.setForbidForcePos(theBoard);
			
		// routing Bus lines
		theBoard.routeInnerBusLines(theBuses,theBusLines);
		
		// report Errors
		theBoard.calcErrorLines(theLineList.theLines,theForbiddenLines);
		theBoard.calcPPS(theLineList.theLines);
		// Reordering happens before the copy, so lines are routed in the adjusted order.
		ensureGroupSequence();
		ArrayList<Line> lines = new ArrayList<Line>(theLineList.theLines);
		// The view is refreshed at most about every 500 ms during routing and once more at the
		// end.
		long upt_time = System.currentTimeMillis() + 500;
		int show_cnt = 0;
		for (Line line : lines) {
			line.resetForbidForcePos(theBoard);
			theBoard.routeLine(line);
			if (upt_time < System.currentTimeMillis()) {
				updater.updateView();
				upt_time = System.currentTimeMillis() + 500;
			}
			show_cnt++;
			// Example: a limit of 3 stops after the third routed line.
			if (theShowLineLimit > 0 && theShowLineLimit <= show_cnt) {
				break;
			}
		}
		updater.updateView();
		theRoutingFlag = false;
	}
	
	private void ensureGroupSequence() {
		// Each pass moves at most one line, so this repeats until a pass moves nothing.
		while (ensureGroupSequenceSub()) {
			// Es wurden etwas umsortiert
		}
	}
	
	/**
	 * Walks lines in list order while building pin groups from the lines seen so far. A line whose
	 * two ends lie in two different known groups is moved directly behind the first earlier line
	 * it connects to, and true is returned so the scan restarts. Example: with lines A, B, C,
	 * where C bridges two groups and connects to A, the list becomes A, C, B.
	 */
	private boolean ensureGroupSequenceSub() {
		PartPinSetList pps_list = new PartPinSetList(); 
		ArrayList<Line> lines = theLineList.theLines;		
		for(int i = 0 ; i < lines.size(); i++) {
			Line line = lines.get(i);
			PartPinSet pps1 = pps_list.getPartPinSet(new PartPin(line.theEP1,line.thePin1));
			PartPinSet pps2 = pps_list.getPartPinSet(new PartPin(line.theEP2,line.thePin2));
			if ((pps1 != null) && (pps2 != null) && (pps1 != pps2)) {
				// Es liegt eine Kreuzverbindung vor (Austausch möglich ?)
				for(int j = 0 ; j < i; j++) {
					Line source_line = lines.get(j);
					if (source_line.isConnect(line)) {
						lines.remove(i);
						// Since j is below i, index j+1 is still valid after the removal.
						lines.add(j+1,line);
						return true;
					}
				}
			}
			pps_list.insertRelation(line);
		}
		return false;
	}
	
	/**
	 * Returns 0 for parts without a cluster name; otherwise 1 on the first call for that cluster
	 * since the last clear, 2 on the second, and so on.
	 */
	public int getNextClusterNo(ElectricPart ep) {
		String cname = ep.theMetaPart.getClusterName();
		if (cname == null) {
			return 0;
		}
		int[] no = theCluster2No.get(ep.theMetaPart.getClusterName());
		if (no == null) {
			no = new int[1];
			no[0] = 1;
			theCluster2No.put(ep.theMetaPart.getClusterName(), no);
		} else {
			no[0]++;
		}
		return no[0];
	}
	
	/**
	 * @return die bevorzugte Größe für die Darstellungsfläche (Gesamter verfügbarer Raum für die Schaltung)
	 */
	public Dimension getPreferredDim() {
		// The minimum is 200x200 pixels. Each part extends by its larger raster side, and every
		// bus line end counts, all scaled by 10 plus a 200-pixel margin. Example: a part at raster
		// (30,5) with size 4x6 gives x = (30+6)*10+200 = 560 and y = (5+6)*10+200 = 310.
		int x = 200;
		int y = 200;
		for (ElectricPart ep : theParts) {
			int add = Math.max(ep.theMetaPart.getRasterHeight(), ep.theMetaPart.getRasterWidth());
			x = Math.max(x, (ep.getXPos() + add) * 10 + 200);
			y = Math.max(y, (ep.getYPos() + add) * 10 + 200);
		}
		for (BusLine line : theBusLines.theBusLines) {
			x = Math.max(x, line.theXRaster * 10 + 200);
			y = Math.max(y, line.theYRaster * 10 + 200);
			x = Math.max(x, line.theToXRaster * 10 + 200);
			y = Math.max(y, line.theToYRaster * 10 + 200);
		}
		return new Dimension(x,y);
	}

	public PartPin getPartPinPosition(int x, int y) {
		// Converts pixels to raster cells at 10 pixels per cell.
		return getPartPin(x / 10, y / 10);
	}

	/**
	 * Part pins are checked first, in theParts order, then the bus pins from the board's last
	 * routing; the first match wins and null means none. A bus pin is returned as the bus's part
	 * with its bus line number as the pin.
	 */
	public PartPin getPartPin(int x, int y) {
		int[] pos = new int[2];
		for (ElectricPart ep : theParts) {
			int len = ep.theMetaPart.getPinCounter();
			for (int i = 0; i < len; i++) {
				ep.getPinRasterPos(i, pos);
				if ((pos[0] == x) && (pos[1] == y)) {
					return new PartPin(ep,i);
				}
			}
		}
		if (theBoard.theBusPinList != null) {
			Iterator<BusPin> iterator = theBoard.theBusPinList.theList.iterator();
			while (iterator.hasNext()) {
				BusPin pin = iterator.next();
				if ((x == pin.theX) && (y == pin.theY)) {
					return new PartPin(pin.theBusLine.theBus.theEP, pin.theBusLineNo);
				}
			}
		}
		return null;
	}
	
	/**
	 * Wenn bereits eine Verbindung vorhanden ist, wird diese ausgetauscht
	 * @param from_pp
	 * @param to_pp
	 */
	public void changeLine(PartPin from_pp,PartPin to_pp) {
		boolean change = theLineList.changeLine(from_pp, to_pp);
		// Both flags keep their values when the list reports no change.
		theSaveFlag &= ! change;
		theMustRoute |= change;
	}
	
	public void changeFirstLine(PartPin from_pp, PartPin to_pp) {
		boolean change = theLineList.changeFirstLine(from_pp, to_pp);
		theSaveFlag &= ! change;
		theMustRoute |= change;
	}
	
	/**
	 * Toggles a forbidden line: a symmetric match is removed and a reroute is requested, otherwise
	 * the line is added without one. The same pin at both ends does nothing; any other call clears
	 * the save flag.
	 */
	public void changeForbiddenLine(PartPin pp,PartPin to_pp) {
		if (PartPin.isEqual(pp,to_pp)) { return; }
		theSaveFlag = false;
		// pruefen auf vorhandensein
		Line line = new Line(pp.theElectricPart,pp.thePin,to_pp.theElectricPart,to_pp.thePin);
		if (theForbiddenLines == null) { theForbiddenLines = new ArrayList<Line>(); }
		for(int i=0;i<theForbiddenLines.size();i++) {
			if (line.symEquals(theForbiddenLines.get(i))) {
				theMustRoute = true;
				theForbiddenLines.remove(i);
				return;
			}
		}
		theForbiddenLines.add(line);
	}
	
	public void removeLine(Line line) {
		// A forbidden line matching the removed line is dropped too.
		boolean change = theLineList.removeLine(line);
		removeErrorLine(line);
		theSaveFlag &= !change;
		theMustRoute |= change;
	}
	
	/**
	 * x and y are board raster cells. A cell with no line does nothing. Unless the cell's pin set
	 * has exactly two pins, the net had more members, so the pin groups on both sides of the cut
	 * are rebuilt, any remaining lines between them are removed, and each group is reconnected
	 * internally.
	 */
	public void cutLine(int x, int y) { 
		Line line = theBoard.theLines[y][x]; 
		if (line == null) { return; } 
		PartPinSet pps = theBoard.thePartPinSet[y][x]; 
		theLineList.removeLine(line); 
		removeErrorLine(line); 
		if ((pps == null) || (pps.size() != 2)) { 
			PartPinSet pps1 = theBoard.selectPinGroup(this, new PartPin(line.theEP1, line.thePin1), x, y);
			PartPinSet pps2 = theBoard.selectPinGroup(this, new PartPin(line.theEP2, line.thePin2), x, y);
			removeLinesBetweenPPS(pps1,pps2);
			addGroupLine(pps1);
			addGroupLine(pps2);
		} 
		theSaveFlag = false;
		theMustRoute = true;
	}
	
	private void removeLinesBetweenPPS(PartPinSet pps1, PartPinSet pps2) {
		// Iterates over a copy because removeLine changes the list.
		for (Line line : new ArrayList<Line>(theLineList.theLines)) {
			PartPin pp1 = new PartPin(line.theEP1,line.thePin1);
			PartPin pp2 = new PartPin(line.theEP2,line.thePin2);
			if ((pps1.contain(pp1) && pps2.contain(pp2)) || (pps1.contain(pp2) && pps2.contain(pp1))) {
				theLineList.removeLine(line);
			}
		}
	}
	
	/**
	 * Rebuilds the pin groups from all lines on each round, because every added line changes them.
	 * Each round links pin 0 of pps to the first later pin not in its group, and it stops when a
	 * round adds nothing. A pin with no lines has a null group and counts as unconnected. The
	 * non-bus pin becomes the line's first end; if both are buses, that pin is skipped. pps must
	 * not be empty.
	 */
	private void addGroupLine(PartPinSet pps) {
		boolean add_line_flag = true;
		while (add_line_flag) {
			add_line_flag = false;
			PartPinSetList pps_list = getPPSList();
			PartPin pp0 = pps.theSet.get(0);
			PartPinSet pps0 = pps_list.getPartPinSet(pp0);
			for (int i = 1; i < pps.theSet.size(); i++) {
				PartPin pp_i = pps.theSet.get(i);
				PartPinSet pps_i = pps_list.getPartPinSet(pp_i);
				if ((pps0 != pps_i) || (pps0 == null) || (pps_i == null)) {
					if (!pp_i.theElectricPart.isBus()) {
						theLineList.addLine(pp0, pp_i);
						add_line_flag = true;
						break;
					} else if (!pp0.theElectricPart.isBus()) {
						theLineList.addLine(pp_i, pp0);
						add_line_flag = true;
						break;
					}
				}
			}
		}
	}
	
	private PartPinSetList getPPSList() {
		 PartPinSetList ret = new PartPinSetList();
		 for (Line line : theLineList.theLines) {
			 ret.insertRelation(line);
		 }
		 return ret;
	}

	public void removeErrorLine(Line line) { 
		if (theForbiddenLines != null) { 
			for (int i = 0; i < theForbiddenLines.size(); i++) { 
				if (line.symEquals(theForbiddenLines.get(i))) { 
					theForbiddenLines.remove(i); 
					return; 
				} 
			} 
		} 
	}	
	
	/**
	 * Repeats passes over the lines, adding the far end of any line with one end in the set, until
	 * a pass leaves the size unchanged.
	 */
	private PartPinSet allConnectPins(ArrayList<Line> lines,PartPin pp) {
		PartPinSet ppins = new PartPinSet();
		ppins.add(pp);
		int len = 0;
		// One probe object is reused for every membership test.
		PartPin test = new PartPin();
		while (ppins.theSet.size() != len) {
			len = ppins.theSet.size();
			for (Line line : lines) {
				test.theElectricPart = line.theEP1;
				test.thePin = line.thePin1;
				if (ppins.contain(test)) {
					PartPin newppin = new PartPin(line.theEP2,line.thePin2);
					ppins.add(newppin);
				} else {
					test.theElectricPart = line.theEP2;
					test.thePin = line.thePin2;
					if (ppins.contain(test)) {
						PartPin newppin = new PartPin(line.theEP1,line.thePin1);
						ppins.add(newppin);
					}
				}
			}
		}
		return ppins;
	}
	
	/**
	 * Detaches pp from its net while keeping the other pins connected. First it tries to remove a
	 * pp line to every pin of the net. Then, for each remaining pair that is no longer reachable,
	 * it adds a line and recomputes reachability. Example: with A-P, P-B and P-C, and the set
	 * listing A, B, C in that order, removing P adds B-A and then C-A.
	 */
	public void removePin(PartPin pp) {
		PartPinSet p_set = theLineList.allConnectPins(pp);
		Line line = new Line();
		line.theEP1 = pp.theElectricPart;
		line.thePin1 = pp.thePin;
		for(PartPin pin : p_set.theSet) {
			line.theEP2 = pin.theElectricPart;
			line.thePin2 = pin.thePin;
			removeLine(line);
		}
		for(int i = 0;i<p_set.theSet.size();i++) {
			PartPin from_pin = p_set.theSet.get(i);
			if (from_pin != pp) {
				PartPinSet p_set_sub = theLineList.allConnectPins(from_pin);
				for(int j=i+1;j<p_set.theSet.size();j++) {
					PartPin to_pin = p_set.theSet.get(j);
					if ((to_pin != pp) && (!p_set_sub.contain(to_pin))) {
						line = new Line(to_pin.theElectricPart, to_pin.thePin, from_pin.theElectricPart, from_pin.thePin);
						theLineList.add(line);
						p_set_sub = theLineList.allConnectPins(from_pin);
						theMustRoute = true;
					}
				}
			}
		}
	}
	
	/**
	 * The deltas are in raster cells; forced line positions move with the parts.
	 */
	public void moveAllParts(int xdelta,int ydelta) {
		for (ElectricPart ep : theParts) {
			ep.movePosition(xdelta, ydelta);
		}
		theBusLines.moveAllParts(xdelta,ydelta);
		theLineList.moveAllForcePosition(xdelta, ydelta);
		theMustRoute = true;
	}
	
	public void delete(ElectricPart selectedMP) {
		theSaveFlag = false;
		// Iterates over an array copy because removePin changes the line list; removePin
		// reconnects the part's neighbours before the part goes.
		for (Line line : theLineList.theLines.toArray(new Line[0])) {
			if (line.theEP1 == selectedMP) {
				removePin(new PartPin(line.theEP1,line.thePin1));
			} else if (line.theEP2 == selectedMP) {
				removePin(new PartPin(line.theEP2,line.thePin2));
			}
		}
		theParts.remove(selectedMP);
		// Drops any lines still touching the deleted part.
		ArrayList<Line> replines = new ArrayList<Line>();
		for (Line line : theLineList.theLines) {
			if ((line.theEP1 != selectedMP) && (line.theEP2 != selectedMP)) {
				replines.add(line);
			}
		}
		theLineList.theLines = replines;
		theMustRoute = true;
	}

	public void exchangePart(ElectricPart draggedMP, ElectricPart source) {
		theSaveFlag = false;
		// A line with draggedMP at both ends has only its first end changed.
		for (Line line : theLineList.theLines) {
			if (line.theEP1 == draggedMP) {
				line.theEP1 = source;
			} else if (line.theEP2 == draggedMP) {
				line.theEP2 = source;
			}
		}
		theParts.remove(draggedMP);
		theSaveFlag = false;
		theMustRoute = true;
	}
	
	public void addPart(ElectricPart ep) {
		theSaveFlag = false;
		theParts.add(ep);
		theMustRoute = true;
	}
	
	public void firstLine(Line line) {
		boolean change = theLineList.firstLine(line);
		theSaveFlag &= ! change;
		theMustRoute |= change;
	}

	public void setLineOrder(Line base_line, Line next_line) { 
		boolean change = theLineList.setLineOrder(base_line,next_line); 
		theSaveFlag &= ! change; 
		theMustRoute |= change; 
	}
	
	public void lastLineAtFirst() { 
		boolean change = theLineList.lastLineAtFirst();
		theSaveFlag &= ! change;
		theMustRoute |= change; 
	} 
	
	public void lastLine(Line line) {
		boolean change = theLineList.lastLine(line); 
		theSaveFlag &= ! change;
		theMustRoute |= change;
	}
	
	/**
	 * Shifts everything so the smallest raster coordinate becomes 10 on both axes, but only when
	 * either minimum lies outside 3..30. Example: minima x=2 and y=12 give moveAllParts(8, -2).
	 */
	public void calibrate() {
		theSaveFlag = false;
		int minx = Integer.MAX_VALUE;
		int miny = Integer.MAX_VALUE;
		for (ElectricPart ep : theParts) {
			minx = Math.min(minx, ep.getXPos());
			miny = Math.min(miny, ep.getYPos());
		}
		for (BusLine bl : theBusLines.theBusLines) {
			minx = Math.min(minx, bl.theXRaster);
			miny = Math.min(miny, bl.theYRaster);
			minx = Math.min(minx, bl.theToXRaster);
			miny = Math.min(miny, bl.theToYRaster);
		}
		if ((minx < 3) || (minx > 30) || (miny < 3) || (miny > 30)) {
			moveAllParts(10 - minx,10 - miny);
		}
	}
	
	public void swapPins(ElectricPart ep) {
		boolean change = theLineList.swapPins(ep);
		theSaveFlag &= ! change;
		theMustRoute |= change;
	}

	public void add(BusLine line) {
		theBusLines.add(line);
		theMustRoute = true;
	}

	public void calcBusNameRasterLength(Graphics2D g2) {
		if (theBusLines != null) {
			theBusLines.calcBusNameRasterLength(g2); 
		}
	}

	public void setAsChanged() {
		theSaveFlag = false;
		theMustRoute = true;
	}

	public void removeBusLine(BusLine selectedBusLine) {
		theBusLines.remove(selectedBusLine);
		// After the bus's last bus line is removed, lines to that bus are replaced by a chain that
		// joins their far ends pairwise in list order. Example: P1-bus, X, P2-bus, P3-bus become
		// X, P1-P2, P2-P3.
		if (!theBusLines.hasBus(selectedBusLine.theBus)) {
			ElectricPart ep = null;
			int pin = 0;
			ArrayList<Line> linelist = new ArrayList<Line>();
			for (Line line : theLineList.theLines) {
				if (ep == null) {
					if (line.theEP1.getBus() == selectedBusLine.theBus) {
						ep = line.theEP2;
						pin = line.thePin2;
					} else if (line.theEP2.getBus() == selectedBusLine.theBus) {
						ep = line.theEP1;
						pin = line.thePin1;
					} else {
						linelist.add(line);
					}
				} else {
					if (line.theEP1.getBus() == selectedBusLine.theBus) {
						linelist.add(new Line(ep,pin,line.theEP2,line.thePin2));
						ep = line.theEP2;
						pin = line.thePin2;
					} else if (line.theEP2.getBus() == selectedBusLine.theBus) {
						linelist.add(new Line(ep,pin,line.theEP1,line.thePin1));
						ep = line.theEP1;
						pin = line.thePin1;
					} else {
						linelist.add(line);
					}
				}
			}
			theLineList.theLines = linelist;
		}
		theMustRoute = true;
	}

	public void rotateBusLine(BusLine selectedBusLine) {
		selectedBusLine.rotate();
		theMustRoute = true;
	}

	public void importCircuit(Circuit circuit) {
		Dimension d = getPreferredDim();
		// Places the imported circuit below this one; a preferred height of 560 gives ydelta =
		// (560-100)/10 = 46 raster cells.
		int ydelta = (d.height - 100) / 10;
		for (Bus bus : circuit.theBuses.theBuses) {
			theBuses.add(bus);
			// The imported objects are added and moved as they are, so the source circuit's parts
			// shift too.
			bus.theEP.movePosition(0, ydelta);
		}
		for (ElectricPart ep : circuit.theParts) {
			theParts.add(ep);
			ep.movePosition(0, ydelta);
		}
		circuit.theLineList.moveAllForcePosition(0, ydelta);
		for (Line line : circuit.theLineList.theLines) {
			theLineList.add(line);
		}
		for (BusLine line : circuit.theBusLines.theBusLines) {
			line.theToYRaster += ydelta;
			line.theYRaster += ydelta;
			theBusLines.add(line);
		}
		setAsChanged();
	}

	/**
	 * Sorts parts top to bottom, treating Y values within 3 raster units as one row ordered by X;
	 * for example, y=10 and y=8 share a row. It then numbers the parts from 1 per cluster name,
	 * and parts without a cluster share the empty-name counter.
	 */
	public void resortPartnumbers() {
		// sort elements
		for(int i = 0 ; i < theParts.size()-1; i++) {
			for(int j = i+1 ; j < theParts.size(); j++) {
				ElectricPart pi = theParts.get(i);
				ElectricPart pj = theParts.get(j);
				if (((pi.getYPos() - 3) > pj.getYPos()) || (Math.abs(pi.getYPos() - pj.getYPos()) <= 3 && (pi.getXPos() > pj.getXPos()))) {
					theParts.set(i, pj);
					theParts.set(j, pi);
				}
			}
		}
		// set number
		Hashtable<String,Integer> partcnt = new Hashtable<String, Integer>();
		for (ElectricPart part : theParts) {
			String clustername = part.theMetaPart.getClusterName();
			if (clustername == null) {
				clustername = "";
			}
			Integer cnt = partcnt.get(clustername);
			if (cnt == null) {
				partcnt.put(clustername, Integer.valueOf(1));
				part.thePartNo = 1;
			} else {
				partcnt.put(clustername, Integer.valueOf(cnt + 1));
				part.thePartNo = cnt + 1;
			}
		}
		setAsChanged();

	}
	
}

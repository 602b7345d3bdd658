/*
 * Routes connections on a square grid and draws the result. Every per-cell array is indexed [y][x]
 * and has a forbidden frame around the usable area. Routing floods and then walks back: the net
 * being extended is seeded at level 1 in theLineLength, routing spreads rising levels along
 * straight rays until they meet a cell of the target pin set, and reroute walks from that cell
 * down the levels, writing thePartPinSet, theXPartPinSet, theYPartPinSet and theLines on the way.
 * join then merges the two pin sets in every grid, so later routes see the whole net as one set
 * object. setBoardSize and reset must run before routing, and the bus routes also need calcPPS and
 * routeInnerBusLines to have built theTodoLines and theBusConnectionSet.
 */
package de.gallevan.appl.circuit.board;

import de.gallevan.appl.circuit.editor.common.HGraphics;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;

public class Board implements Serializable
{

  private static final long serialVersionUID = 2651385549442270273L;

  /**
   * Bit flags combined in theShowLineFlag. X_LINE and Y_LINE mark the horizontal or vertical
   * segment leaving a cell as part of theShowPinSet, and GREEN_LINE marks the cell as lying on
   * theShowLine. For example 5 means a highlighted horizontal segment drawn green.
   */
  private static final byte NO_LINE   = 0;
  private static final byte X_LINE    = 1;
  private static final byte Y_LINE    = 2;
  private static final byte GREEN_LINE    = 4;

  /**
   * Lines whose route failed. reset replaces the list, routing methods append to it through
   * getWrongLine, and drawBoard paints its lines blue.
   */
  private ArrayList<Line> theWrongLine = new ArrayList<>();

  /**
   * Grid width and height including the forbidden frame, one more than the values passed to
   * setBoardSize.
   */
  int theXSize;
  int theYSize;
  /**
   * Cells drawn with a junction dot; routeDirection and checkDirection also treat a dotted cell
   * owned by another set as a blocker.
   */
  boolean[][] theDot;
  /**
   * Cells routing must not enter; setBoardSize and reset set the outer frame here.
   */
  boolean[][] theForbidden;
  /**
   * Cells where a ray crossed a foreign track; routeLevelOne and routeLevel start no new rays from
   * them, so a route cannot turn onto another net's track.
   */
  boolean[][] theNoRecalc;
  /**
   * Cells treated as pins; routeLine2Bus sets it where a route meets a bus, and routing blocks
   * such a cell unless it is seeded or belongs to the target set.
   */
  boolean[][] thePinFlag;
  /**
   * Empty cells next to a forbidden cell, where routeDirection charges one extra level.
   */
  boolean[][] theNastyFlag;
  /**
   * Pin set owning each cell, written at routed pins, on bus line cells and on every cell a route
   * passes.
   */
  public PartPinSet[][] thePartPinSet;
  /**
   * Owner of the horizontal segment from (x,y) to (x+1,y); theYPartPinSet likewise holds the
   * vertical segment from (x,y) to (x,y+1).
   */
  PartPinSet[][] theXPartPinSet;
  PartPinSet[][] theYPartPinSet;
  /**
   * Highlight bits per cell, rebuilt by calcShowLines before each draw.
   */
  byte[][] theShowLineFlag;
  /**
   * Visited cells of the last selectPinGroup call.
   */
  boolean[][] theTrackFlag;
  /**
   * Line that routed through each cell; null for routes made between bus lines, where reroute gets
   * no Line.
   */
  Line[][] theLines;

  /**
   * Routing cost per cell: 0 means unvisited, -1 means blocked, and a positive value is the flood
   * level reached. Cells a walk has passed are negated.
   */
  int[][] theLineLength;
  /**
   * Cells that are pins of a bus; when routeDirection reaches one, all other bus pins become
   * reachable two levels later.
   */
  boolean[][] theBusPinFlag;

  /**
   * Best goal cell of the last flood as {x, y}, with its level in theTargetLength;
   * Integer.MAX_VALUE there means no goal was reached.
   */
  int[] theTargetRoutePos = new int[2];
  int[] theWrongPos = new int[2];
  int theTargetLength;
  public PartPinSet theShowPinSet;
  public Line theShowLine;
  public Line theMarkLine;
  /**
   * True while theShowLineFlag is known to be all NO_LINE, which lets calcShowLines skip clearing
   * it.
   */
  private boolean theEmptyLineFlag;
  /**
   * Highest level written by routeDirection; routing recomputes it between wavefront rounds to
   * decide when the flood ends.
   */
  int theMaxLevel = 0;
  /**
   * Pin sets of routed nets; routeLine looks pins up here, and join swaps a merged set out of it.
   */
  public PartPinSetList thePPSList = new PartPinSetList();
  public PartPinSetList thePrePPSList = new PartPinSetList();
  public ArrayList<Line> theErrorLines;
  public ArrayList<PlainLine> thePlainWrong;

  public BusLineList theBusLineList = new BusLineList();
  public HashSet<PartPinSet> theBusPPS = new HashSet<PartPinSet>();
  /**
   * Maps each pin of a net containing bus pins to that net's bus subset, built by calcPPS.
   */
  public Hashtable<PartPin, PartPinSet> thePin2BusPins = new Hashtable<> ();
  public BusPinList theBusPinList;
  /**
   * Board cell to the bus line covering it, filled by routeInnerBusLines and read in routeLine2Bus
   * to find the bus a route ended on.
   */
  public Hashtable<BoardPosition, BusLine> theField2BusLine = new Hashtable<> ();
  /**
   * Bus connections already routed, so routeLine2Bus handles each combination of bus, connection
   * number and pin only once.
   */
  public HashSet<BusConnection> theBusConnectionSet;
  public TodoLines2BusList theTodoLines;
  /**
   * Segment positions written by reroute, each tagged with its Line; calcShowLines scans them to
   * colour theShowLine.
   */
  private ArrayList<LinePosition> theXLines;
  private ArrayList<LinePosition> theYLines;
  public PartPin theSplitPartPin;
  /**
   * Lines with forced intermediate positions, whose positions drawMiddleDots shows.
   */
  private ArrayList<Line> theForceLines;
  /**
   * Pin positions that checkDotPin found inside a straight run, drawn as extra dots.
   */
  private ArrayList<BoardPosition> theDotList;
  private ArrayList<BusLine> theWrongBusLineList;

  //------------------------------------------------------------------------------------------------------
  //------------------------------------------------------------------------------------------------------
  //------------------------------------------------------------------------------------------------------

  public void calcErrorLines(ArrayList<Line> lines, ArrayList<Line> forbidden)
  {
    // A new list is created on each call, so errors from earlier calls are dropped. For every
    // line, insertRelation receives the forbidden lines and theErrorLines. The scratch
    // PartPinSetList is not kept after the loop.
    theErrorLines = new ArrayList<>();
    PartPinSetList set_list = new PartPinSetList();
    for (Line line : lines)
    {
      set_list.insertRelation(line, forbidden, theErrorLines);
    }
  }

  //------------------------------------------------------------------------------------------------------
  //------------------------------------------------------------------------------------------------------
  //------------------------------------------------------------------------------------------------------

  public void calcPPS(ArrayList<Line> lines)
  {
    // Fresh structures on each call: every line is related into thePrePPSList and queued in
    // theTodoLines, and routeLine2Bus removes a line from theTodoLines once it claims it.
    thePrePPSList = new PartPinSetList();
    theTodoLines = new TodoLines2BusList();

    for (Line line : lines)
    {
      thePrePPSList.insertRelation(line);
      theTodoLines.add(line);
    }

    // Cleared first so pins from an earlier call keep no stale entries. A pin is mapped only when
    // its set has at least one bus pin, and all pins of that set share one subset object.
    thePin2BusPins.clear();
    for (PartPinSet set : thePrePPSList.theList)
    {
      PartPinSet pps_bus = set.getBusSubset();
      if (pps_bus.size() > 0)
      {
        for (PartPin pp : set.theSet)
        {
          thePin2BusPins.put(pp, pps_bus);
        }
      }
    }
  }

  //------------------------------------------------------------------------------------------------------
  //------------------------------------------------------------------------------------------------------
  //------------------------------------------------------------------------------------------------------

  public void drawBoard(HGraphics g2)
  {
    // An empty Line lets calcShowLines get past its null check. This fresh object matches no
    // recorded segment, so nothing turns green, but the flag grid is marked dirty and cleared on
    // the next draw.
    if (theShowLine == null)
    {
      theShowLine = new Line();
    }
    Color dark_green = new Color(0,170,0);
    Color dark_red = new Color(128,0,0);
    Color mark_color = new Color(128,128,0);

    g2.setColor(Color.RED);

    // When pin dots are hidden, junction dots that isCrossline detects are still drawn.
    boolean show_pin_dot = g2.theContext.theHidePinDot == false;
    calcShowLines();
    if (theSplitPartPin != null)
    {
      theSplitPartPin.drawSplitPin(g2);
    }

    // Cell (x, y) maps to the pixel centre (5+10x, 5+10y); for example cell (3, 2) is centred at
    // (35, 25), and its horizontal segment runs to (45, 25).
    for (int x = 0; x < theXSize; x++)
      for (int y = 0; y < theYSize; y++)
      {
        // A pin cell without a dot gets a small grey cross reaching 2 px from the centre.
        if (!theDot[y][x] && thePinFlag[y][x])
        {
          g2.setColor(Color.GRAY);
          int xx = 5+x*10;
          int yy = 5+y*10;
          g2.setLineNormal();
          g2.drawLine(xx-2,yy-2,xx+2,yy+2);
          g2.drawLine(xx-2,yy+2,xx+2,yy-2);
        }
        else if (theDot[y][x] && (show_pin_dot || isCrossline(y, x)))
        {
          // Dots of bus nets are drawn as 10 px blue discs; other dots are drawn as 6 px discs
          // through drawDot.
          if (thePartPinSet[y][x] != null && theBusPPS.contains(thePartPinSet[y][x]))
          {
            g2.setColor(Color.BLUE);
            g2.fillOval(5+x*10-5, y*10+5-5, 10, 10);
          }
          else
          {
            // Grey marks a plain pin dot, while junction dots keep the red set earlier.
            if (!isCrossline(y,x) && show_pin_dot)
            {
              g2.setColor(Color.GRAY);
            }
            drawDot(g2, y, x);
          }
        }
        // Colour is reset so a grey or blue dot does not carry over into the segment drawing.
        g2.setColor(Color.RED);


        // A highlighted segment needs its X_LINE bit. GREEN_LINE is stored once per cell, so it
        // colours whichever highlighted segments start at this cell.
        if ((theShowLineFlag[y][x] & X_LINE) > 0)
        {
          g2.setLineThick();
          if ((theShowLineFlag[y][x] & GREEN_LINE) > 0)
          {
            g2.setColor(dark_green);
          }
          else
          {
            g2.setColor(dark_red);
          }
        }
        else if (theXPartPinSet[y][x] != null && theBusPPS.contains(theXPartPinSet[y][x]))
        {
          g2.setBusLine();
        }
        else
        {
          g2.setLineNormal();
          g2.setColor(Color.RED);
        }
        // The marked line overrides every other style for both segments of the cell, matched per
        // cell through theLines.
        if (theMarkLine != null && theLines[y][x] == theMarkLine)
        {
          g2.setColor(mark_color);
          g2.setLineThick();
        }

        // A segment is drawn only where a pin set owns it, using the style chosen above.
        if (theXPartPinSet[y][x] != null)
        {
          g2.drawLine(5+x*10,y*10+5,5+(x+1)*10,y*10+5);
        }



        if ((theShowLineFlag[y][x] & Y_LINE) > 0)
        {
          g2.setLineThick();
          if ((theShowLineFlag[y][x] & GREEN_LINE) > 0)
          {
            g2.setColor(dark_green);
          }
          else
          {
            g2.setColor(dark_red);
          }
        }
        else if (theYPartPinSet[y][x] != null && theBusPPS.contains(theYPartPinSet[y][x]))
        {
          g2.setBusLine();
        }
        else
        {
          g2.setLineNormal();
          g2.setColor(Color.RED);
        }
        if (theMarkLine != null && theLines[y][x] == theMarkLine)
        {
          g2.setColor(mark_color);
          g2.setLineThick();
        }

        if (theYPartPinSet[y][x] != null)
        {
          g2.drawLine(5+x*10,y*10+5,5+x*10,(y+1)*10+5);
        }

        // Width is reset so the next cell starts from normal width.
        g2.setLineNormal();

      }
    // Overlays are drawn after the grid so they paint on top: forced positions, inline pin dots,
    // bus pins, then failed lines in blue and error lines in orange.
    drawMiddleDots(g2);
    drawDotList(g2);
    if (theBusPinList != null)
    {
      theBusPinList.drawBoard(g2);
    }

    theWrongPos = new int[2];

    g2.setLineThick();
    g2.setColor(Color.BLUE);
    for (Line line : getWrongLine())
    {
      line.draw(g2);
    }
    if (thePlainWrong != null)
    {
      for (PlainLine line : thePlainWrong)
      {
        line.draw(g2);
      }
    }

    if (theErrorLines != null)
    {
      for (Line line : theErrorLines)
      {
        g2.setColor(Color.ORANGE);
        line.draw(g2);
      }
    }
    g2.setLineNormal();
  }

  //------------------------------------------------------------------------------------------------------

  private void drawDotList(HGraphics g2)
  {
    g2.setColor(Color.RED);
    // theDotList stays null until reset creates it.
    if (theDotList == null)
    {
      return;
    }
    for (BoardPosition bp : theDotList)
    {
      drawDot(g2, bp.theY, bp.theX);
    }
  }

  //------------------------------------------------------------------------------------------------------

  private void drawDot(HGraphics g2, int y, int x)
  {
    // 6 px disc centred on the cell centre (5+10x, 5+10y).
    g2.fillOval(5+x*10-3, y*10+5-3, 6, 6);

  }

  private void drawMiddleDots(HGraphics g2)
  {
    // Forced positions are hidden together with pin dots; otherwise every forced position of each
    // line in theForceLines is drawn green.
    if (g2.theContext.theHidePinDot)
    {
      return;
    }
    g2.setColor(Color.GREEN);
    if (theForceLines == null)
    {
      return;
    }
    for (Line line : theForceLines)
    {
      for (BoardPosition bp : line.theForcePositions)
      {
        drawDot(g2, bp.theY, bp.theX);
      }
    }
  }

  //------------------------------------------------------------------------------------------------------

  private void calcShowLines()
  {
    // Created here if reset has not yet created it.
    if (theShowLineFlag == null)
    {
      theShowLineFlag = new byte[theYSize][theXSize];
    }
    // Clearing is skipped while the grid is known to be empty; the flag is set back to false
    // whenever something may have been marked.
    if (!theEmptyLineFlag)
    {
      for (int y = 0; y < theYSize; y++)
      {
        Arrays.fill(theShowLineFlag[y], NO_LINE);
        theEmptyLineFlag = true;
      }
    }

    // Each segment owned by the selected net gets its direction bit.
    if (theShowPinSet != null)
    {
      theEmptyLineFlag = false;
      for (int x = 0; x < theXSize; x++)
        for (int y = 0; y < theYSize; y++)
        {
          if (theXPartPinSet[y][x] == theShowPinSet)
          {
            theShowLineFlag[y][x] |= X_LINE;
          }
          if (theYPartPinSet[y][x] == theShowPinSet)
          {
            theShowLineFlag[y][x] |= Y_LINE;
          }
        }
    }
    if (theShowLine == null)
    {
      return;
    }
    if (theXLines == null)
    {
      return;
    }
    // From here on the grid counts as dirty even if no position matches, so the next call clears
    // it.
    theEmptyLineFlag = false;
    {
      for (LinePosition lp :  theXLines)
      {
        // Identity comparison: a cell turns green only for segments routed for exactly this Line
        // object. theYLines is created together with theXLines in reset, so checking theXLines
        // alone is enough.
        if (lp.theLine == theShowLine)
        {
          theShowLineFlag[lp.theY][lp.theX] |= GREEN_LINE;
        }
      }

      for (LinePosition lp :  theYLines)
      {
        if (lp.theLine == theShowLine)
        {
          theShowLineFlag[lp.theY][lp.theX] |= GREEN_LINE;
        }
      }
    }

  }

  //------------------------------------------------------------------------------------------------------

  private boolean isCrossline(int y, int x)
  {
    // True only when the cell has a horizontal segment on at least one side and a vertical segment
    // on at least one side, that is, where a horizontal and a vertical track meet. A straight run
    // or a dead end gives false. The method reads x-1 and y-1, so both must be at least 1.
    if ((theXPartPinSet[y][x] == null && theXPartPinSet[y][x-1] == null) ||
        (theYPartPinSet[y][x] == null && theYPartPinSet[y-1][x] == null)
      )
    {
      return false;
    }
    return true;
  }

  //------------------------------------------------------------------------------------------------------

  public void setBoardSize(int x, int y)
  {
    // One row more left and one more right to simplify routing!

    x++;
    // Each dimension grows by one. For example setBoardSize(40, 30) gives 41 columns and 31 rows,
    // with row 0, row 30, column 0 and column 40 forbidden.
    y++;
    // Grids are reallocated only when the size changes; an unchanged size keeps all their
    // contents.
    if (theXSize != x || theYSize != y)
    {
      theXSize = x;
      theYSize = y;
      theForbidden = new boolean[y][x];
      thePinFlag = new boolean[y][x];
      theNoRecalc = new boolean[y][x];
      theDot = new boolean[y][x];
      theLineLength = new int[y][x];
      theNastyFlag = new boolean[y][x];
      theBusPinFlag = new boolean[y][x];

      thePartPinSet = new PartPinSet[y][x];
      theYPartPinSet = new PartPinSet[y][x];
      theXPartPinSet = new PartPinSet[y][x];
      theLines = new Line[y][x];

      for (int xx = 0; xx < x; xx++)
      {
        theForbidden[0][xx] = true;
        theForbidden[y-1][xx] = true;
      }
      for (int yy = 0; yy < y; yy++)
      {
        theForbidden[yy][0] = true;
        theForbidden[yy][x-1] = true;
      }
    }
  }

  //------------------------------------------------------------------------------------------------------

  public void routeInnerBusLines(BusMap busses, BusLineList buslines)
  {
    // Per bus name, holds the pin set of the first line of that bus in list order; later lines of
    // the same bus are routed onto it.
    Hashtable<String, PartPinSet> bus2set = new Hashtable<> ();
    theBusPPS = new HashSet<PartPinSet>();
    theBusLineList = buslines;
    theField2BusLine = new Hashtable<> ();
    theBusConnectionSet = new HashSet<> ();

    for (BusLine line : buslines.theBusLines)
    {
      // Every bus line registers its fields in theField2BusLine, even when its bus is absent from
      // busses.
      line.addFieldBusLine(theField2BusLine);
      PartPinSet pps = bus2set.get(line.theBus.theName);
      Bus bus = busses.getBus(line.theBus.theName);
      // Lines whose bus name is unknown to busses are not routed.
      if (bus != null)
      {
        if (pps == null)
        {
          // The anchor set holds a pseudo pin of the bus part with pin number -1. It is also
          // recorded in theBusPPS, which drawBoard uses to paint the net blue.
          PartPin pp = new PartPin(bus.theEP, -1);
          pps = new PartPinSet();
          pps.add(pp);
          bus2set.put(line.theBus.theName, pps);
          theBusPPS.add(pps);
          line.setPartPinSet(thePartPinSet, pps);
        }
        else
        {
          routeInnerBusLine(bus, line, pps, busses, buslines);
        }
      }
    }

  }

  //------------------------------------------------------------------------------------------------------

  public void routeInnerBusLine(Bus bus, BusLine line, PartPinSet pps, BusMap busses, BusLineList buslines)
  {
    // The grid must start at zero, because routing treats any positive value as a level already
    // reached.
    for (int[] array: theLineLength)
    {
      Arrays.fill(array, 0);
    }
    // Forbidden cells are set for this bus name before the line writes its seed levels into
    // theLineLength. routing then floods from there toward the cells already owned by pps.
    buslines.setForbidden(theForbidden, bus.theName);
    line.setTrackLineLevel(theLineLength);
    routing(pps);
    // searchSmallestTarget rescans for the lowest positive level on pps and overwrites
    // theTargetRoutePos, while theTargetLength still holds the result of routing.
    searchSmallestTarget(pps, theTargetRoutePos);
    if (theTargetLength < Integer.MAX_VALUE)
    {
      // The line's own cells join pps before the walk, so the route joins two parts of the same
      // set.
      line.setPartPinSet(thePartPinSet, pps);
      try
      {
        // Passing null as the line means theLines and the segment lists record no Line, and
        // reroute's early stop on a bus pin does not apply.
        reroute(pps, theTargetRoutePos[0], theTargetRoutePos[1], null);
      }
      catch (LineException e)
      {
        addWrongBusLine(line, buslines);
      }
      // A dot marks where the route meets the existing net, unless that point lies on the line
      // itself; isSelect receives y first.
      if (!line.isSelect(theTargetRoutePos[1], theTargetRoutePos[0]))
      {
        theDot[theTargetRoutePos[1]][theTargetRoutePos[0]] = true;
      }
    }
    else
    {
      addWrongBusLine(line, buslines);
    }
  }

  //------------------------------------------------------------------------------------------------------

  private void searchSmallestTarget(PartPinSet pps, int[] targetRoutePos)
  {
    // Strict less-than keeps the first minimum in column-major order. If no cell of pps has a
    // positive level, targetRoutePos keeps its old value.
    int len = Integer.MAX_VALUE;
    for (int x = 0; x < theXSize; x++)
    {
      for (int y = 0; y < theYSize; y++)
      {
        if (thePartPinSet[y][x] == pps && theLineLength[y][x] > 0 && theLineLength[y][x] < len)
        {
          targetRoutePos[0] = x;
          targetRoutePos[1] = y;
          len = theLineLength[y][x];
        }
      }
    }
  }

  //------------------------------------------------------------------------------------------------------

  private void addWrongBusLine(BusLine line, BusLineList buslines)
  {
    // For every other line of the same bus, a straight PlainLine is added between the two lines'
    // raster positions. This line is added to theWrongBusLineList once per such pair, so it can
    // appear several times. Both lists come from reset.
    for (BusLine bl : buslines.theBusLines)
    {
      if (bl != line && bl.theBus.theName.equals(line.theBus.theName))
      {
        PlainLine error_line = new PlainLine();
        error_line.theX1 = line.theXRaster;
        error_line.theY1 = line.theYRaster;
        error_line.theX2 = bl.theXRaster;
        error_line.theY2 = bl.theYRaster;
        thePlainWrong.add(error_line);
        theWrongBusLineList.add(line);
      }
    }
  }

  //------------------------------------------------------------------------------------------------------

  public void routeLine(Line line)
  {
    // Pin-to-pin routes continue here and bus-to-pin routes go to routeLine2Bus. Pin-to-bus lines
    // are rebuilt as a new Line with the bus first, and bus-to-bus lines are reported and skipped.
    if (line.theEP1.isBus() && line.theEP2.isBus())
    {
      System.err.println("WRONG! A line does not have 2 busses. ");
      return;
    }
    if (line.theEP1.isBus())
    {
      routeLine2Bus(line);
      return;
    }

    if (line.theEP2.isBus())
    {
      System.err.println("SWAP Bus 2 Pin LINE!");
      routeLine(new Line(line.theEP2, line.thePin2, line.theEP1, line.thePin1));
      return;
    }

    // For a pin-to-pin line, forbidden cells are set with an empty bus name and all bus pins are
    // forbidden before anything else.
    theBusLineList.setForbidden(theForbidden, "");
    PartPin pp1 = new PartPin(line.theEP1, line.thePin1);
    PartPinSet set_from = thePPSList.getPartPinSet(pp1);
    PartPin pp2 = new PartPin(line.theEP2, line.thePin2);
    PartPinSet set_to = thePPSList.getPartPinSet(pp2);

    forbidBusPins();
    // Both pins already share one pin set, so the connection exists.
    if (set_from != null && set_from == set_to)
    {
      return; // it is routed already!
    }




    for (int[] array: theLineLength)
    {
      Arrays.fill(array, 0);
    }
    int[] pos1 = new int[2];
    int[] pos2 = new int[2];
    pp1.theElectricPart.getPinRasterPos(pp1.thePin, pos1);
    pp2.theElectricPart.getPinRasterPos(pp2.thePin, pos2);

    // Two pins on the same raster cell count as connected without a track.
    if (pos1[1] == pos2[1] && pos1[0] == pos2[0])
    {
      // No dot, because this means: it is routed!
      return;
    }
    int[] to_pos = pos2;
    // An unrouted pin gets a single-pin set; join later puts the merged set into thePPSList
    // through exchange.
    if (set_from == null)
    {
      set_from = new PartPinSet();
      set_from.add(pp1);
    }
    if (set_to == null)
    {
      set_to = new PartPinSet();
      set_to.add(pp2);
    }

    // Seeding: pin1's cell gets set_from, and trackLineLevel gives level 1 to every cell reachable
    // from it through cells owned by set_from, so the flood can start from any point of that net.
    thePartPinSet[pos1[1]][pos1[0]] = set_from;
    trackLineLevel(pos1[0], pos1[1], set_from);

    // Forced positions are routed first and each leg becomes part of set_from; afterwards only the
    // last forced position stays at level 1.
    middleRouting(line, set_from);

    // pin2's cell is written before the flood so routeDirection recognises it as a goal.
    thePartPinSet[pos2[1]][pos2[0]] = set_to;
    // calculate the distance from pin1 to the area of pin2
    routing(set_to);
    if (theTargetLength < Integer.MAX_VALUE)
    {
      // Merging before the walk makes the joined net use one set object in all grids.
      join(set_from, set_to);
      try
      {
        reroute(set_from, theTargetRoutePos[0], theTargetRoutePos[1], line);
      }
      catch (LineException e)
      {
        getWrongLine().add(line);
      }
      // When the route ended on a track of set_to rather than on pin2 itself, that end gets a
      // junction dot.
      if (theTargetRoutePos[1] != to_pos[1] || theTargetRoutePos[0] != to_pos[0])
      {
        theDot[theTargetRoutePos[1]][theTargetRoutePos[0]] = true;
      }
    }
    else
    {
      getWrongLine().add(line);
    }
    // Forced positions are not junctions, so their dots are cleared; checkDotPin then lists pins
    // that lie inside a straight run.
    deDotMiddleLine(line);
    checkDotPin(pos1);
    checkDotPin(pos2);
  }

  //------------------------------------------------------------------------------------------------------

  private void middleRouting(Line line, PartPinSet set_from)
  {
    // Nothing to do without forced positions.
    if (line.theForcePositions == null || line.theForcePositions.size() == 0)
    {
      return;
    }
    try
    {
      // Recorded for drawMiddleDots before any leg is routed.
      theForceLines.add(line);
      for (BoardPosition bp : line.theForcePositions)
      {
        // Positions beyond the last row or column are skipped.
        if (bp.theY >= thePartPinSet.length || bp.theX >= thePartPinSet[0].length)
        {
          // coordinates outside the board are skipped
          continue;
        }
        // Each forced position becomes a fresh empty goal set, so the flood stops only on reaching
        // that exact cell.
        PartPinSet set_to = new PartPinSet();
        thePartPinSet[bp.theY][bp.theX] = set_to;

        routing(set_to);
        if (theTargetLength < Integer.MAX_VALUE)
        {
          // The goal set is merged into set_from and the walk records the leg, so the forced cell
          // becomes part of the net.
          join(set_from, set_to);
          reroute(set_from, theTargetRoutePos[0], theTargetRoutePos[1], line);
        }
        else
        {
          getWrongLine().add(line);
        }
        // After each leg the grid is cleared and only the forced cell is seeded at level 1, so the
        // next leg, or the caller's final route, starts from this point alone. For example, forced
        // points A then B give the path net, A, B, goal.
        for (int[] array: theLineLength)
        {
          Arrays.fill(array, 0);
        }
        theLineLength[bp.theY][bp.theX] = 1;
      }
    }
    catch (LineException e)
    {
      // A failed walk ends the loop, and the length grid stays as that walk left it.
      getWrongLine().add(line);
    }
  }

  //------------------------------------------------------------------------------------------------------

  private void deDotMiddleLine(Line line)
  {
    if (line.theForcePositions == null || line.theForcePositions.size() == 0)
    {
      return;
    }
    for (BoardPosition bp : line.theForcePositions)
    {
      // Same bounds rule as middleRouting; the dots reroute set at the forced cells as leg ends
      // are removed here.
      if (bp.theY >= theDot.length || bp.theX >= theDot[0].length)
      {
        // coordinates outside the board are skipped
        continue;
      }
      theDot[bp.theY][bp.theX] = false;
    }
  }

  //------------------------------------------------------------------------------------------------------

  private void checkDotPin(int[] pos)
  {
    // A pin with horizontal segments on both sides, or else vertical segments above and below,
    // lies inside a straight run and is listed for an explicit dot. Both coordinates must be at
    // least 1.
    if ( theXPartPinSet[pos[1]][pos[0]] != null &&
        theXPartPinSet[pos[1]][pos[0]-1] != null        )
    {
      theDotList.add(new BoardPosition(pos[0], pos[1]));
    }
    else
    {
      if (theYPartPinSet[pos[1]][pos[0]] != null &&
        theYPartPinSet[pos[1]-1][pos[0]] != null        )
      {
        theDotList.add(new BoardPosition(pos[0], pos[1]));
      }
    }
  }

  //------------------------------------------------------------------------------------------------------

  private void forbidBusPins()
  {
    for (BusLine line : theBusLineList.theBusLines)
    {
      // Runs after the other forbidden setup in routeLine, and before routeLine2Bus reopens the
      // pins of its own bus, which depends on this order.
      line.setForbidden(theForbidden, true);
    }
  }

  //------------------------------------------------------------------------------------------------------

  private void routeLine2Bus(Line line)
  {
    PartPin pp1 = new PartPin(line.theEP1, line.thePin1);
    PartPin pp2 = new PartPin(line.theEP2, line.thePin2);
    // The key combines the bus, the connection number taken from pin1, and the target pin.
    BusConnection bc = new BusConnection();
    bc.theBus = line.theEP1.getBus();
    bc.theConnectionNo = line.thePin1;
    bc.thePartpin = pp2;

    // A connection listed twice is reported and skipped.
    if (theBusConnectionSet.contains(bc))
    {
      // Bus Line already routed
      System.out.println("Bus Line already routed="+line);
      return;
    }
    theBusConnectionSet.add(bc);
    // Once claimed, the line leaves theTodoLines.
    theTodoLines.remove(line);

    for (int[] array: theLineLength)
    {
      Arrays.fill(array, 0);
    }
    // Order: all bus pins are forbidden first, then the lines of this bus reopen their pins, write
    // level 1 on their fields and adjust lengths, so the flood starts from the bus itself.
    // theBusPinList and theBusLineList then apply their own forbidding.
    forbidBusPins();

    String name = line.theEP1.getBus().theName;
    for (BusLine bline : theBusLineList.theBusLines)
    {
      if (name.equals(bline.theBus.theName))
      {
        bline.setBusPins(theForbidden, false);
        bline.setBoardField(theLineLength,1);
        bline.resetLength(theLineLength, thePartPinSet);
      }
    }
    theBusPinList.forbid(theForbidden);
    theBusLineList.setForbiddenName(theForbidden);

    // Missing sets become single-pin sets, as in routeLine.
    PartPinSet set_to = thePPSList.getPartPinSet(pp2);
    if (set_to == null)
    {
      set_to = new PartPinSet();
      set_to.add(pp2);
    }

    PartPinSet set_from = thePPSList.getPartPinSet(pp1);
    if (set_from == null)
    {
      set_from = new PartPinSet();
      set_from.add(pp1);
    }

    int[] pos2 = new int[2];
    pp2.theElectricPart.getPinRasterPos(pp2.thePin, pos2);

    // Unlike the pin case, this overload gives level 1 to every interior cell already owned by
    // set_from, without following connectivity.
    trackLineLevel(set_from);

    middleRouting(line, set_from);

    thePartPinSet[pos2[1]][pos2[0]] = set_to;
    // calculate the distance from pin1 to the area of pin2
    routing(set_to);
    if (theTargetLength < Integer.MAX_VALUE)
    {
      join(set_from, set_to);
      try
      {
        // reroute stops early on a bus-pin cell, so routepos is where the route meets the bus.
        // That cell is flagged as a pin, and if a bus line covers it, a bus pin with the
        // connection number is added.
        int[] routepos = reroute(set_from, theTargetRoutePos[0], theTargetRoutePos[1], line);

        thePinFlag[routepos[1]][routepos[0]] = true;

        BoardPosition rp = new BoardPosition(routepos[0], routepos[1]);
        BusLine bl = theField2BusLine.get(rp);
        if (bl != null)
        {
          theBusPinList.add(theField2BusLine.get(rp), line.thePin1, routepos[0], routepos[1]);
        }

        // A route ending on a track rather than on pin2 gets a junction dot there.
        if (theTargetRoutePos[1] != pos2[1] || theTargetRoutePos[0] != pos2[0])
        {
          theDot[theTargetRoutePos[1]][theTargetRoutePos[0]] = true;
        }
      }
      catch (LineException e)
      {
        getWrongLine().add(line);
      }
    }
    else
    {
      getWrongLine().add(line);
    }
    deDotMiddleLine(line);
    checkDotPin(pos2);
  }

  //------------------------------------------------------------------------------------------------------

  private void join(PartPinSet set_from, PartPinSet set_to)
  {
    // set_to's pins go into set_from, then every grid reference to set_to is replaced, so identity
    // checks against set_from see the whole merged net. This takes one pass over all cells.
    set_from.including(set_to);
    for (int x = 0; x < theXSize; x++)
      for (int y = 0; y < theYSize; y++)
      {
        if (thePartPinSet[y][x] == set_to)
        {
          thePartPinSet[y][x] = set_from;
        }
        if (theXPartPinSet[y][x] == set_to)
        {
          theXPartPinSet[y][x] = set_from;
        }
        if (theYPartPinSet[y][x] == set_to)
        {
          theYPartPinSet[y][x] = set_from;
        }
      }
    thePPSList.exchange(set_to, set_from);
  }


  //------------------------------------------------------------------------------------------------------

  private void routing(PartPinSet set_to)
  {
    // Preparing the board for the recursive algorithm
    for (int x = 0; x < theXSize; x++)
      for (int y = 0; y < theYSize; y++)
      {
        // Each call clears theNoRecalc, while cost levels written by the caller are kept.
        theNoRecalc[y][x] = false;
        if (theForbidden[y][x])
        {
          // length "-1" means that a  path through this point is not recommended!  This point is forbidden!
          theLineLength[y][x] = -1;
        }
        // Pin cells of other nets that the caller has not seeded are blocked.
        if (thePinFlag[y][x] && theLineLength[y][x] == 0 && thePartPinSet[y][x] != set_to )
        {
          // It is a line endpoint and has no own pin group
          theLineLength[y][x] = -1;
        }
      }
    for (int x = 1; x < theXSize-1; x++)
      for (int y = 1; y < theYSize-1; y++)
      {
        // theNastyFlag is only set here; reset clears it.
        if (!thePinFlag[y][x] &&
            (theForbidden[y][x-1] ||
             theForbidden[y][x+1] ||
             theForbidden[y+1][x] ||
             theForbidden[y-1][x])
           )
        {
          // line point have a forbidden point around, it is nasty to route here.
          theNastyFlag[y][x] = true;
        }
      }
    // Reset so that routeDirection records only goals of this flood.
    theTargetLength = Integer.MAX_VALUE;
    for (int x = 1; x < theXSize-1; x++)
      for (int y = 1; y < theYSize-1; y++)
      {
        // Seed cells start rays through routeLevelOne.
        if (theLineLength[y][x] == 1)
        {
          routeLevelOne(set_to, x, y);
        }
      }
    // Wavefront: each round expands every cell at exactly the smallest level above the previous
    // round, then rescans for the next such level. When no higher level exists, next_min_level is
    // Integer.MAX_VALUE and theMaxLevel is at most level, so the loop ends. Cells are therefore
    // expanded in rising cost order.
    int level = 1;
    int next_min_level = 2;
    while (theMaxLevel >= level)
    {
      level = next_min_level;
      for (int x = 1; x < theXSize-1; x++)
        for (int y = 1; y < theYSize-1; y++)
        {
          if (theLineLength[y][x] == level)
          {
            routeLevel(set_to, x, y, level);
          }
        }
      theMaxLevel = 0;
      next_min_level = Integer.MAX_VALUE;
      for (int x = 1; x < theXSize-1; x++)
        for (int y = 1; y < theYSize-1; y++)
        {
          theMaxLevel = Math.max(theMaxLevel, theLineLength[y][x]);
          if (theLineLength[y][x] > level && theLineLength[y][x] < next_min_level)
          {
            next_min_level = theLineLength[y][x];
          }
        }
    }
  }

  //------------------------------------------------------------------------------------------------------

  private void trackLineLevel(int x, int y, PartPinSet set)
  {
    try
    {
      // Flood fill through the four neighbours: a cell joins when it is still 0 and owned by set
      // in any of the three grids. For example, a net at pin (4,4) with a horizontal track to
      // (7,4) marks (4,4) through (7,4) with 1. An index outside the grid is caught and printed,
      // which ends only that branch.
      if (theLineLength[y][x] == 0 &&
          ( theXPartPinSet[y][x] == set
            || theYPartPinSet[y][x] == set
            || thePartPinSet[y][x] == set)
         )
      {
        theLineLength[y][x] = 1;
        trackLineLevel(x+1,y,set);
        trackLineLevel(x-1,y,set);
        trackLineLevel(x,y+1,set);
        trackLineLevel(x,y-1,set);
      }
    }
    catch (ArrayIndexOutOfBoundsException exc)
    {
      exc.printStackTrace();
    }
  }

  //------------------------------------------------------------------------------------------------------

  private void trackLineLevel(PartPinSet set)
  {
    try
    {
      for (int x = 1; x < theXSize-1; x++)
        for (int y = 1; y < theYSize-1; y++)
        {
          // Scans interior cells with no connectivity test, so separate pieces owned by set all
          // become seeds.
          if (theLineLength[y][x] == 0 &&
              ( theXPartPinSet[y][x] == set
                || theYPartPinSet[y][x] == set
                || thePartPinSet[y][x] == set)
             )
          {
            theLineLength[y][x] = 1;
          }
        }
    }
    catch (ArrayIndexOutOfBoundsException exc)
    {
      exc.printStackTrace();
    }
  }



  //------------------------------------------------------------------------------------------------------

  void   routeLevelOne(PartPinSet set, int x, int y)
  {
    if (theForbidden[y][x])
    {
      return;
    }

    if (theNoRecalc[y][x])
    {
      return;
    }

    // A pin next to a forbidden cell also gets one ray of cost 2 on the opposite side, checking
    // the sides in the order above, below, left, right. That cheaper ray claims its cells first,
    // so the cost-3 ray in the same direction stops at once.
    if (thePinFlag[y][x])
    {
      // Routing need to go around this pin
      if (theForbidden[y-1][x])
      {
        // route only to the bottom
        routeDirection(set, x, y+1, 2, 0, 1);
      }
      else
      {
        if (theForbidden[y+1][x])
        {
          // route only to the top
          routeDirection(set, x, y-1, 2, 0, -1);
        }
        else
        if (theForbidden[y][x-1])
        {
          // route only to the right
          routeDirection(set, x+1, y, 2, 1, 0);
        }
        else
        if (theForbidden[y][x+1])
        {
          // route only to the left
          routeDirection(set, x-1, y, 2, -1, 0);
        }
      }
    }
    // From this point we need to test 4 routes
    // go down
    routeDirection(set, x, y+1, 3, 0, 1);
    // go up
    routeDirection(set, x, y-1, 3, 0, -1);
    // go right
    routeDirection(set, x+1, y, 3, 1, 0);
    // go left
    routeDirection(set, x-1, y, 3, -1, 0);
  }

  //------------------------------------------------------------------------------------------------------

  void   routeLevel(PartPinSet set, int x, int y, int level)
  {
    // Rays from a reached cell start at level+2, while a ray going straight adds 1 per cell, so
    // each bend costs one extra. For example, from (5,5) at level 1 a ray to the right writes 3 at
    // (6,5) and 4 at (7,5); turning down at (7,5) writes 6 at (7,6), where going straight gives
    // (8,5) level 5.
    if (theForbidden[y][x])
    {
      return;
    }
    if (theNoRecalc[y][x])
    {
      return;
    }
    // From this point we need to test 4 routes
    // go down
    routeDirection(set, x, y+1, level+2, 0, 1);
    // go up
    routeDirection(set, x, y-1, level+2, 0, -1);
    // go right
    routeDirection(set, x+1, y, level+2, 1, 0);
    // go left
    routeDirection(set, x-1, y, level+2, -1, 0);
  }

  //------------------------------------------------------------------------------------------------------

  private void routeDirection(PartPinSet set, int x, int y, int level, int xdir, int ydir)
  {
    // In this direction the possiblel length is unknown, but it is not infinite!
    // It cannot be longer then this lines



    int[][] ll = theLineLength;
    // Number of further cells that checkDirection has confirmed passable; it is checked again when
    // it reaches zero.
    int checkloop = 0;
    int looplen = 0;
    // looplen caps the ray by the distance to the frame. For example, with theXSize 41 and x 10,
    // heading right allows 29 steps (columns 10 to 38) and heading left allows x-1 = 9 steps. Only
    // one direction is nonzero, so only one branch applies.
    if (xdir > 0)
    {
      looplen = theXSize - x-2;
    }
    else
    if (xdir < 0)
    {
      looplen = x-1;
    }
    if (ydir > 0)
    {
      looplen = theYSize - y-2;
    }
    else
    if (ydir < 0)
    {
      looplen = y-1;
    }
    for (int i = 0; i < looplen; i++)
    {
      theMaxLevel = Math.max(theMaxLevel, level);
      int llval = ll[y][x];
      // A cell already at this level or cheaper ends the ray, and so does a blocked cell.
      if (llval != -1 && llval > 0 && llval <= level)
      {
        return;
      }
      if (llval < 0)
      {
        return;
      }
      ll[y][x] = level;
      // Goal cell: the cheapest level reaching the target set is kept in theTargetLength and
      // theTargetRoutePos, and the ray ends either way.
      if (thePartPinSet[y][x] != null)
      {
        // This point have a pin ! Is it our goal?
        if (thePartPinSet[y][x] == set)
        {
          // look if our route is better, then a probably oder found!
          if (theTargetLength > level)
          {
            theTargetRoutePos[0] = x;
            theTargetRoutePos[1] = y;
            theTargetLength = level;
          }
          return;
        }
        // A pin or dot of another net blocks the cell for the rest of this flood.
        if (thePinFlag[y][x] || theDot[y][x])
        {
          ll[y][x] = -1;
          return;
        }
        // It is a mid point -> forbid
        if (checkloop <= 0)
        {
          // A foreign track's mid-point may be crossed only if checkDirection finds a free or
          // own-set cell further on; otherwise the cell is blocked.
          checkloop = checkDirection(set, x, y, xdir, ydir);
        }

        // Is it really the only way with end point -> forbid
        if (checkloop == 0)
        {
          ll[y][x] = -1;
          return;
        }

        // A crossing costs one extra level, and theNoRecalc stops rays from starting there, so the
        // route cannot turn onto the foreign track.
        level++;
        theNoRecalc[y][x] = true;
      }
      else
      {
        if (theBusPinFlag[y][x])
        {
          // On a bus pin, the other pins of the bus become reachable two levels later.
          setBusPinsLineLength(level, x, y);
        }
      }

      // Nasty points just reroute instead to the long way
      // Make it very long to be sure that it is not the best way.
      if (theNastyFlag[y][x])
      {
        // Nasty cells cost one extra level, which is written into the cell.
        level++;
        ll[y][x] = level;
      }

      // The ray stops when the stretch ahead is not passable.
      if (checkloop <= 0)
      {
        checkloop = checkDirection(set, x, y, xdir, ydir);
      }
      if (checkloop <= 0)
      {
        return;
      }
      checkloop--;

      level ++;
      x += xdir;
      y += ydir;
    }
  }

  //------------------------------------------------------------------------------------------------------

  private void setBusPinsLineLength(int level, int x2, int y2)
  {
    for (int x = 1; x < theXSize-1; x++)
    {
      for (int y = 1; y < theYSize-1; y++)
      {
        // Every other interior bus-pin cell that is unvisited or dearer gets level+2; for example,
        // reaching a bus pin at level 7 sets the others to 9. Blocked cells (-1) are not changed.
        if (theBusPinFlag[y][x] && (x != x2 || y != y2) && (theLineLength[y][x] == 0 || theLineLength[y][x] > level))
        {
          theLineLength[y][x] = level + 2;
        }
      }
    }
  }

  //------------------------------------------------------------------------------------------------------

  private boolean isRoutable(PartPinSet set, int x, int y)
  {
    // Only interior cells qualify. Blocked cells and other nets' pins or dots are rejected;
    // own-set cells and foreign mid-points are accepted.
    if (x > 0 && x < theXSize-1 && y > 0 && y < theYSize-1)
    {
      if (theLineLength[y][x] < 0)
      {
        return false;
      }
      if (thePartPinSet[y][x] != null)
      {
        // This point have a pin ! Is it our goal?
        if (thePartPinSet[y][x] == set)
        {
          return true;
        }
        if (thePinFlag[y][x] || theDot[y][x])
        {
          return false;
        }
      }
      return true;
    }
    return false;
  }

  //------------------------------------------------------------------------------------------------------

  private int checkDirection(PartPinSet set, int x, int y, int xdir, int ydir)
  {
    // Walks from (x,y) and returns the count of cells up to and including the first free or
    // own-set cell. It returns 0 on a forbidden or -1 cell, another net's pin or dot, a segment of
    // another track running in the walking direction, or the frame. For example, a crossed
    // vertical track at (x,y) with an empty cell to its right gives 2.
    int len = 0;
    PartPinSet[][] pps = thePartPinSet;
    while (x > 0 && x<theXSize-1 && y >0 && y<theYSize-1 )
    {
      if (theForbidden[y][x])
      {
        return 0;
      }
      if (theLineLength[y][x] == -1)
      {
        return 0;
      }

      // No endpoint at all
      if (pps[y][x] == null)
      {
        return len + 1;
      }
      // endpoint of our own pin group
      if (pps[y][x] == set)
      {
        return len + 1;
      }
      if (thePinFlag[y][x] || theDot[y][x])
      {
        return 0;
      }
      // ckeck if we try to route through an other line
      if (ydir == 0 && xdir == 1 && theXPartPinSet[y][x] != null)
      {
        return 0;
      }
      // The segment to the left is stored at x-1 and the one above at y-1, matching the grid
      // layout.
      if (ydir == 0 && xdir == -1 && theXPartPinSet[y][x-1] != null)
      {
        return 0;
      }
      if (xdir == 0 && ydir == 1 && theYPartPinSet[y][x] != null)
      {
        return 0;
      }
      if (xdir == 0 && ydir == -1 && theYPartPinSet[y-1][x] != null)
      {
        return 0;
      }
      x += xdir;
      y += ydir;
      len ++;
    }

    return 0;
  }

  //------------------------------------------------------------------------------------------------------

  private int[] reroute(PartPinSet set, int x, int y, Line line ) throws LineException
  {
    // The goal cell is written first and gets a dot, being where the new track meets the goal net.
    thePartPinSet[y][x] = set;
    theLines[y][x] = line;
    theDot[y][x] = true;
    int nextx;
    int nexty;
    int len;

    // if there is a way in both directions first to the left or right with the first step.
    boolean pref_x_direction = true;
    // Horizontal comes first unless the cell above or below is blocked.
    if (theLineLength[y+1][x] < 0 || theLineLength[y-1][x] < 0)
    {
      pref_x_direction = false;
    }

    if (pref_x_direction)
    {
      // A route that runs straight along the preferred axis onto a seed cell is taken without
      // bends.
      if (checkRerouteOneDirection(x, y, 1, 0))
      {
        return rerouteOneDirection(set, x, y, 1, 0, line);
      }
      else
      {
        if (checkRerouteOneDirection(x, y, -1, 0))
        {
          return rerouteOneDirection(set, x, y, -1, 0, line);
        }
      }
    }
    else
    {
      if (checkRerouteOneDirection(x, y, 0, 1))
      {
        return rerouteOneDirection(set, x, y, 0, 1, line);
      }
      else
      {
        if (checkRerouteOneDirection(x, y, 0, -1))
        {
          return rerouteOneDirection(set, x, y, 0, -1, line);
        }
      }
    }
    boolean xdir;
    for (;;)
    {
      // Each visited cell is negated, so the walked path counts as blocked until the caller clears
      // the grid. checkRouteStep only steps to positive cells, so LineException arises when the
      // starting cell is not positive.
      len = theLineLength[y][x];
      theLineLength[y][x]*=-1;
      if (len <= 0)
      {
        throw new LineException();
      }
      // For a route with a Line, the walk ends on the first bus-pin cell.
      if (theBusPinFlag[y][x] && line != null)
      {
        return new int[]{x,y};
      }
      nextx = x;
      nexty = y;
      xdir = true;
        // check all nearest neighbours.
      if (pref_x_direction)
      {
        // Each check compares with the best len so far, so the lowest neighbour wins, and on a tie
        // the neighbour checked first stays. The preferred axis is checked first, and xdir records
        // the axis of the chosen step so the next step prefers going straight.
        if (checkRouteStep(x,y,x+1,y,len))
        {
          nextx = x+1;
          nexty = y;
          len = theLineLength[nexty][nextx];
        }
        if (checkRouteStep(x,y,x-1,y,len))
        {
          nextx = x-1;
          nexty = y;
          len = theLineLength[nexty][nextx];
        }
      }
      if (checkRouteStep(x,y,x,y+1,len))
      {
        nextx = x;
        nexty = y+1;
        len = theLineLength[nexty][nextx];
        xdir = false;
      }
      if (checkRouteStep(x,y,x,y-1,len))
      {
        nextx = x;
        nexty = y-1;
        len = theLineLength[nexty][nextx];
        xdir = false;
      }
      if (pref_x_direction == false)
      {
        if (checkRouteStep(x,y,x+1,y,len))
        {
          nextx = x+1;
          nexty = y;
          len = theLineLength[nexty][nextx];
          xdir = true;
        }
        if (checkRouteStep(x,y,x-1,y,len))
        {
          nextx = x-1;
          nexty = y;
          len = theLineLength[nexty][nextx];
          xdir = true;
        }
      }
      pref_x_direction = xdir;
      // No lower neighbour means this is a seed cell of the net, marked as a junction.
      if (nextx == x && nexty == y)
      {
        // no further step found
        theDot[y][x] = true;
        return new int[]{x,y};
      }

      // Segments are stored at their left or upper cell; for example, stepping from (6,4) to (5,4)
      // sets theXPartPinSet[4][5].
      if (nexty == y)
      {
        if (x < nextx)
        {
          theXPartPinSet[y][x] = set;
          theXLines.add(new LinePosition(line, x,y));
        }
        else
        {
          theXPartPinSet[y][nextx] = set;
          theXLines.add(new LinePosition(line, nextx,y));
        }
      }
      else
      {
        if (y < nexty)
        {
          theYPartPinSet[y][x] = set;
          theYLines.add(new LinePosition(line, x,y));
        }
        else
        {
          theYPartPinSet[nexty][x] = set;
          theYLines.add(new LinePosition(line, x,nexty));
        }
      }
      x = nextx;
      y = nexty;
      thePartPinSet[y][x] = set;
      theLines[y][x] = line;
    }
  }

  //------------------------------------------------------------------------------------------------------

  private int[] rerouteOneDirection(PartPinSet set, int x, int y, int xd, int yd, Line line ) throws LineException
  {
    int nextx;
    int nexty;
    int len;
    for (;;)
    {
      len = theLineLength[y][x];
      theLineLength[y][x]*=-1;
      if (len <= 0)
      {
        throw new LineException();
      }
      if (theBusPinFlag[y][x] && line != null)
      {
        return new int[]{x,y};
      }

      nextx = x;
      nexty = y;

      // Stops with a dot if the next cell is unreached or blocked; otherwise it steps on and ends
      // when it arrives on a level-1 seed cell.
      if (theLineLength[y+yd][x+xd] < 1)
      {
        theDot[y][x] = true;
        return new int[]{x,y};
      }
      nextx = x+xd;
      nexty = y+yd;

      if (nexty == y)
      {
        if (x < nextx)
        {
          theXPartPinSet[y][x] = set;
          theXLines.add(new LinePosition(line, x,y));
        }
        else
        {
          theXPartPinSet[y][nextx] = set;
          theXLines.add(new LinePosition(line, nextx,y));
        }
      }
      else
      {
        if (y < nexty)
        {
          theYPartPinSet[y][x] = set;
          theYLines.add(new LinePosition(line, x,y));
        }
        else
        {
          theYPartPinSet[nexty][x] = set;
          theYLines.add(new LinePosition(line, x,nexty));
        }
      }
      x = nextx;
      y = nexty;
      thePartPinSet[y][x] = set;
      theLines[y][x] = line;
      if (theLineLength[y][x] == 1)
      {
        theDot[y][x] = true;
        return new int[]{x,y};
      }
    }
  }

  //------------------------------------------------------------------------------------------------------

  private boolean checkRerouteOneDirection(int x, int y, int xd, int yd)
  {
    int len = theLineLength[y][x];
    // Follows the axis while the current cell is above 1 and the next cell passes checkRouteStep.
    // The MAX_VALUE bound drops the test that levels fall, so any positive next cell qualifies.
    // The check succeeds only if the run ends exactly on a level-1 cell; for example, levels 6, 5,
    // 4, 3 followed by a seed at 1 give true.
    while (len > 1 && checkRouteStep(x,y,x+xd,y+yd,Integer.MAX_VALUE))
    {
      x+=xd;
      y+=yd;
      len = theLineLength[y][x];
    }
    if (len == 1)
    {
      return true;
    }
    return false;
  }

  //------------------------------------------------------------------------------------------------------

  private boolean checkRouteStep(int xa,int ya,int xb, int yb, int len)
  {
    // A step from a to b needs b positive and below len. A level-1 target is always accepted;
    // otherwise the step is refused when a and b have the same non-null owner in theYPartPinSet or
    // in theXPartPinSet.
    if (theLineLength[yb][xb] < len &&
    theLineLength[yb][xb] > 0 &&
    (theLineLength[yb][xb] == 1 ||
    ((theYPartPinSet[ya][xa] != theYPartPinSet[yb][xb] || theYPartPinSet[ya][xa] == null) &&
    (theXPartPinSet[ya][xa] != theXPartPinSet[yb][xb] || theXPartPinSet[ya][xa] == null)
    ))
    )
    {
      return true;
    }
    return false;
  }

  //------------------------------------------------------------------------------------------------------

  private int[] rerouteBus(PartPinSet set, Line line, int x2, int y2) throws LineException
  {
    // Advances theTodoLines for this bus connection, then picks the bus-pin cell with the lowest
    // positive level and walks back from it. The bus-pin flag is cleared on each cell that becomes
    // the best so far.
    theTodoLines.nextTodoLine(line.theEP1.getBus(), line.theEP2, line.thePin2);

    int xx = 0;
    int yy = 0;
    int len = Integer.MAX_VALUE;
    for (int x = 0; x < theXSize; x++)
    {
      for (int y = 0; y < theYSize; y++)
      {
        if (theBusPinFlag[y][x] && theLineLength[y][x] > 0 && theLineLength[y][x] < len)
        {
          xx = x;
          yy = y;
          len = theLineLength[y][x];
          theBusPinFlag[y][x] = false;
        }
      }
    }
    return reroute(set, xx, yy, line);
  }

  //------------------------------------------------------------------------------------------------------

  public void reset()
  {
    // Needs setBoardSize first, since the grids it clears must exist. The contents of
    // theLineLength and theBusPinFlag are left as they are.
    theXLines = new ArrayList<> ();
    theYLines = new ArrayList<> ();
    thePPSList = new PartPinSetList();
    theBusLineList = new BusLineList();
    thePlainWrong = new ArrayList<> ();
    thePin2BusPins = new Hashtable<> ();
    theBusPinList = new BusPinList();
    theWrongBusLineList = new ArrayList<> ();
    theForceLines = new ArrayList<> ();
    theDotList = new ArrayList<> ();
    if (theNastyFlag == null)
    {
      theNastyFlag = new boolean[theYSize][theXSize];
    }

    if (theBusPinFlag == null)
    {
      theBusPinFlag = new boolean[theYSize][theXSize];
    }
    for (boolean [] array : theDot)
    {
      Arrays.fill(array, false);
    }

    for (boolean [] array : theForbidden)
    {
      Arrays.fill(array, false);
    }

    for (boolean [] array : this.theNoRecalc)
    {
      Arrays.fill(array, false);
    }

    for (boolean [] array : thePinFlag)
    {
      Arrays.fill(array, false);
    }
    for (boolean [] array : theNastyFlag)
    {
      Arrays.fill(array, false);
    }
    // Pin, segment, highlight and line grids are replaced by new arrays rather than cleared.
    thePartPinSet = new PartPinSet[theYSize][theXSize];
    theYPartPinSet = new PartPinSet[theYSize][theXSize];
    theXPartPinSet = new PartPinSet[theYSize][theXSize];
    theShowLineFlag = new byte[theYSize][theXSize];

    theErrorLines = new ArrayList<> ();

    theLines = new Line[theYSize][theXSize];

    // The frame is restored after theForbidden was cleared above.
    for (int xx = 0; xx < theXSize; xx++)
    {
      theForbidden[0][xx] = true;
      theForbidden[theYSize-1][xx] = true;
    }
    for (int yy = 0; yy < theYSize; yy++)
    {
      theForbidden[yy][0] = true;
      theForbidden[yy][theXSize-1] = true;
    }
    theWrongLine = new ArrayList<> ();
    theWrongLine.clear();



  }
  //------------------------------------------------------------------------------------------------------

  public class LineException extends Exception{}

  public Line getLine(int x, int y)
  {
    // Bounds-checked lookup with x as the column; returns null before allocation or outside the
    // grid.
    if (theLines == null)
    {
      return null;
    }
    if (x < 0 )
    {
      return null;
    }
    if (y < 0 )
    {
      return null;
    }
    if (x >= theLines[0].length )
    {
      return null;
    }
    if (y >= theLines.length )
    {
      return null;
    }
    return theLines[y][x];
  }

  //------------------------------------------------------------------------------------------------------

  public PartPinSet getPartPinSet(int x, int y)
  {
    // Same bounds rules as getLine.
    if (thePartPinSet == null)
    {
      return null;
    }
    if (x < 0 )
    {
      return null;
    }
    if (y < 0 )
    {
      return null;
    }
    if (x >= thePartPinSet[0].length )
    {
      return null;
    }
    if (y >= thePartPinSet.length )
    {
      return null;
    }
    return thePartPinSet[y][x];
  }

  public void deselectLine()
  {
    // drawBoard then substitutes an empty Line, which clears the highlights on the next draw.
    theShowPinSet = null;
    theShowLine = null;
  }

  public void showPos(int x, int y)
  {
    x /= 10;
    y /= 10;
  }

  //------------------------------------------------------------------------------------------------------

  public void printPos(int x, int y)
  {
    // Debug dump of one cell's sets and highlight bits to standard output.
    System.out.println("x="+x+" y="+y);
    System.out.println(thePartPinSet[y][x]);
    System.out.println(theXPartPinSet[y][x]);
    System.out.println(theYPartPinSet[y][x]);
    System.out.println(theShowLineFlag[y][x]);
  }

  //------------------------------------------------------------------------------------------------------

  public ArrayList<Line> getWrongLine() {
    // Returns the live list; routing methods add failed lines to it through this getter.
    return theWrongLine;
  }

  //------------------------------------------------------------------------------------------------------

  public ArrayList<BusLine> getWrongBusLineList() {
    // Live list filled by addWrongBusLine; null until reset runs.
    return theWrongBusLineList;
  }

  //------------------------------------------------------------------------------------------------------

  public PartPinSet selectPinGroup(Circuit circuit, PartPin pp, int x, int y)
  {
    // Gathers the pins connected to pp along the track owned by the set at (x,y), without passing
    // through (x,y). Clicking a track point therefore splits the net and returns only pp's side.
    // pps starts with pp, and theTrackFlag keeps the visited cells.
    int[] pos = new int[2];
    pp.theElectricPart.getPinRasterPos(pp.thePin, pos);
    PartPinSet pps = new PartPinSet();
    pps.add(pp);
    PartPinSet track_pps = thePartPinSet[y][x];
    boolean[][] track_flag = new boolean[thePartPinSet.length][thePartPinSet[0].length];
    theTrackFlag = track_flag;
    collectPinGroup(pps, track_pps, pos[0], pos[1], circuit, track_flag, x,y,0,0);
    return pps;
  }

  //------------------------------------------------------------------------------------------------------

  private void collectPinGroup(PartPinSet pps, PartPinSet track_pps, int x, int y, Circuit circuit, boolean[][] track_flag, int notx, int noty, int xdir, int ydir)
  {

    // The clicked cell acts as a cut in the net.
    if (notx == x && noty == y)
    {
      // not starting point!
      return;
    }

    if (track_flag[y][x])
    {
      return;
    }
    track_flag[y][x] = true;
    // A cell not touching the net ends the branch; its visit mark is set before this check.
    if (thePartPinSet[y][x] != track_pps && theXPartPinSet[y][x] != track_pps && theYPartPinSet[y][x] != track_pps)
    {
      return;
    }
    PartPin pp = circuit.getPartPin(x,y);
    if (pp != null)
    {
      pps.add(pp);
    }
    // If current point is not a end point, look aroud!

    if ( theXPartPinSet[y][x-1] == track_pps)
    {
      // Moves follow owned segments only: left through the segment stored at x-1, right through
      // the one at x, up through y-1 and down through y.
      collectPinGroup(pps, track_pps, x-1, y, circuit, track_flag, notx, noty, -1, 0);
    }
    if ( theXPartPinSet[y][x] == track_pps)
    {
      collectPinGroup(pps, track_pps, x+1, y, circuit, track_flag, notx, noty, 1, 0);
    }
    if ( theYPartPinSet[y-1][x] == track_pps)
    {
      collectPinGroup(pps, track_pps, x, y-1, circuit, track_flag, notx, noty, 0, -1);
    }
    if ( theYPartPinSet[y][x] == track_pps)
    {
      collectPinGroup(pps, track_pps, x, y+1, circuit, track_flag, notx, noty, 0, 1);
    }
  }
}

/*
 * Provides the Swing surface on which a circuit is drawn and edited. Mouse handling calls its
 * methods with pixel coordinates, which are divided by 10 to get raster cells, and turns them into
 * selections, drags, new lines, bus line edits and force points on the shared Circuit. Selection
 * state lives in theSelectedEPs and in the bus line and pin fields, and paint draws the circuit
 * scaled by theScale with those selections and any drags in progress on top. Most edits set the
 * circuit's must-route flag or call setAsChanged. The RoutingThread started by the constructor
 * polls that flag, reroutes off the event thread and asks for a repaint, while key and wheel
 * listeners map keys to turn, transfer and delete and the wheel to zoom or to the shown-line
 * limit.
 */
package de.gallevan.appl.circuit.editor;

import de.gallevan.appl.circuit.board.BordUpdaterInterface;
import de.gallevan.appl.circuit.board.Bus;
import de.gallevan.appl.circuit.board.BusLine;
import de.gallevan.appl.circuit.board.Circuit;
import de.gallevan.appl.circuit.board.EPDrawContext;
import de.gallevan.appl.circuit.board.ElectricPart;
import de.gallevan.appl.circuit.board.Line;
import de.gallevan.appl.circuit.board.PartPin;
import de.gallevan.appl.circuit.board.PartPinSet;
import de.gallevan.appl.circuit.editor.common.WGraphics;
import de.gallevan.appl.circuit.metapart.MetaPart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

public class CircuitComponent extends JComponent
   {
   /**
    * Circuit being edited. The constructor does not set it, so the routing thread checks it for
    * null, while the other methods dereference it directly.
    */
   Circuit theCircuit;
   private HobbyCiEditor theEditor;
   /**
    * Currently selected parts. addSelectedMP keeps this list free of duplicates, and an empty list
    * means no part is selected.
    */
   private ArrayList<ElectricPart> theSelectedEPs;
   /**
    * Bus line picked by a click. Click selection clears it, and paint draws it together with its
    * selection end.
    */
   public BusLine theSelectedBusLine;
   /**
    * Bus line under the pointer when a drag began. The drag action objects write its raster end
    * points.
    */
   public BusLine theDragBusLine;
   /**
    * Drag behaviour chosen in takeDragEP: move the start end, move the far end, or move the whole
    * line.
    */
   public DragBusLine theDragBusLineAction;
   /**
    * Parts being dragged. This is a copy of the selection taken at drag start, and paint draws
    * these parts offset by the drag distance.
    */
   ArrayList<ElectricPart> theDragEPs;
   /**
    * Pixel point where a part drag was grabbed. paint subtracts it from the current end point to
    * get the drag offset.
    */
   public int theXDragDelta;
   public int theYDragDelta;
   /**
    * Pixel position of the last line-related click. The line commands read it after dividing by
    * 10.
    */
   public int theXSelect;
   public int theYSelect;
   /**
    * Current pointer position in pixels, used to draw the rubber line from theFromPartPin.
    */
   public int theXMouse;
   public int theYMouse;
   /**
    * Raster cell of the force point picked by storeForcePosition, which moveForcePosition uses as
    * its source.
    */
   public int theXForcePosition;
   public int theYForcePosition;
   /**
    * Pin chosen by the first click of a two-click connection. While it is non-null, the next
    * takePartPin call completes the connection.
    */
   public PartPin theFromPartPin;
   /**
    * Pin found by the last isPinSelected call and consumed by removePin.
    */
   public PartPin theSelectPartPin;
   RoutingThread theRoutingThread;
   /**
    * Pixel corner where a rubber-band selection started. Null means no selection rectangle is
    * active.
    */
   public Coordinate theStartSelArea;
   /**
    * Moving corner of the selection rectangle. It also serves as the current point for the part
    * drag offset in paint.
    */
   public Coordinate theEndSelArea;
   /**
    * Zoom factor applied in paint. The wheel listener keeps it between 0.05 and 10.
    */
   double theScale;
   /**
    * Set once a drawing exception has been reported, so later failures in paint are not printed
    * again.
    */
   public boolean onlyFirstTime;
   public EPDrawContext theEPDrawContext;
   public PartPin theSplitPartPin;
   /**
    * Border and fill colours of the rubber-band selection rectangle.
    */
   public Color theSelColorBorder;
   public Color theSelColor;
   /**
    * Line marked by markLine or nextLine. It is mirrored into the board so the board can show the
    * mark.
    */
   public Line theMarkLine;
   
   /*************************************************************************************************************
    * CircuitComponent - Constructor
    *************************************************************************************************************/
   public CircuitComponent(HobbyCiEditor editor)
      {
      // Only the end corner is created here and is reused across drags and selections. paint reads
      // it for the part drag offset, while theStartSelArea stays null until a rubber-band
      // selection starts.
      theEndSelArea=new Coordinate();
      theScale=1.0;
      theEPDrawContext = new EPDrawContext();
      theSelColorBorder=new Color(155, 150, 255);
      theSelColor=new Color(245, 240, 255);

      theEditor=editor;
      addKeyListener(new MyKeyListener());
      setEnabled(true);
      setFocusable(true);
      // The value field starts read-only. It becomes editable only when a single part whose meta
      // part has a value is selected.
      theEditor.theValueInput.getJTextField().setEditable(false);
      // The routing thread starts at once and idles until theCircuit is set and marked for
      // routing.
      theRoutingThread=new RoutingThread();
      theRoutingThread.start();
      addMouseWheelListener(new MyMouseWheelListener());
      theSelectedEPs=new ArrayList<ElectricPart>();
      theDragEPs=new ArrayList<ElectricPart>();
      }

   /**
    * Returns the part only when exactly one is selected, so callers get null both for no selection
    * and for several selected parts.
    */
   public ElectricPart getSelectedEP()
      {
      if (theSelectedEPs.size()==1)
         return theSelectedEPs.get(0);
      return null;
      }

   public BusLine getSelectedBusConnection()
      {
      return theSelectedBusLine;
      }


   /**
    * Replaces the meta part of each selected part whose pin count matches mp and skips the others
    * with a warning, then clears the selection. With nothing selected it only warns.
    */
   public void exchangeMP(MetaPart mp)
      {
      if (theSelectedEPs.size()==0)
         {
         System.err.println("Warning! No part selected.");
         return;
         }
      for (ElectricPart sel_ep : theSelectedEPs)
         {
         if (sel_ep.theMetaPart.getPinCounter()!=mp.getPinCounter())
            {
            System.err.println("Warning! No part selected and new part has not the same pin counter.");
            continue;
            }
         sel_ep.theMetaPart=mp;
         }
         
      // Clearing the selection also makes the value field read-only again.
      addSelectedMP(null);
      }

   /**
    * With a part, adds it to the selection once; with null, clears the selection. The first
    * selected part fills the value field, which is editable only if that part's meta part has a
    * value. Once two or more parts are selected, the field is emptied and locked.
    */
   public void addSelectedMP(ElectricPart ep)
      {
      if (ep!=null)
         {
         if (theSelectedEPs.size()==0)
            {
            theEditor.theValueInput.getJTextField().setEditable(ep.theMetaPart.hasValue());
            if (ep.theMetaPart.hasValue() && ep.theValue!=null)
               {
               theEditor.theValueInput.setText(ep.theValue);
               }
            else
               {
               theEditor.theValueInput.setText("");
               }
            }
         // A part that is already selected leaves both the list and the field unchanged.
         for (ElectricPart sel_ep : theSelectedEPs)
            {
            if (sel_ep==ep)
               return;
            }
         theSelectedEPs.add(ep);
         if (theSelectedEPs.size()>1)
            {
            theEditor.theValueInput.setText("");
            theEditor.theValueInput.getJTextField().setEditable(false);
            }
         return;
         }
      theSelectedEPs.clear();
      theEditor.theValueInput.getJTextField().setEditable(false);
      }

   /**
    * Drops the top line of the circuit's line list and requests rerouting.
    */
   public void removeTopLine()
      {
      theCircuit.theLineList.removeTop();
      theCircuit.theMustRoute=true;
      }

   /**
    * Scales the graphics by theScale before drawing, so paintCircuitComp works entirely in
    * unscaled pixel units.
    */
   public void paint(Graphics g)
      {
      Graphics2D g2=(Graphics2D)g;
      g2.scale(theScale, theScale);
      
      paintCircuitComp(g2);

      }

   public void paintCircuitComp(Graphics2D g2)
      {
      // Bus name raster lengths are recomputed from this graphics context before anything is
      // drawn.
      theCircuit.calcBusNameRasterLength(g2);
      // The rubber-band rectangle is normalised so dragging up or left also works. For example,
      // corners (50,40) and (20,10) give x=20, y=10, w=30, h=30.
      if (theStartSelArea!=null)
         {
         int x=Math.min(theStartSelArea.theX,theEndSelArea.theX);
         int w=Math.abs(theStartSelArea.theX-theEndSelArea.theX);
         int y=Math.min(theStartSelArea.theY,theEndSelArea.theY);
         int h=Math.abs(theStartSelArea.theY-theEndSelArea.theY);
         g2.setColor(theSelColor);
         g2.fillRect(x, y, w, h);
         g2.setColor(theSelColorBorder);
         g2.drawRect(x, y, w, h);
         }

      // The draw context is rebuilt on every paint from the menu state, so toggling pin dots or
      // black-white mode takes effect on the next repaint.
      EPDrawContext context=new EPDrawContext();
      context.theHidePinDot=theEditor.theHidePinDotMI.isSelected();
      context.theBWMode=theEditor.theBlackWhiteModeMI.isSelected();
      WGraphics wg=new WGraphics(g2, context, null);
      // Selected parts get a grey background over their raster box. It is drawn before the circuit
      // so the parts appear on top of it.
      for (ElectricPart sel_ep : theSelectedEPs)
         {
         g2.setColor(new Color(230, 230, 230));
         int x=sel_ep.getXPos()*10;
         int y=sel_ep.getYPos()*10;
         g2.fillRect(x, y, sel_ep.getRasterWidth()*10, sel_ep.getRasterHeight()*10);
         }

      // A drawing failure is printed only the first time and requests a reroute, so repeated
      // repaints do not keep printing the same stack trace.
      try
         {
      theCircuit.draw(wg);
         }
      catch (Exception exc)
         {
         if (onlyFirstTime==false)
            {
            exc.printStackTrace();
            onlyFirstTime=true;
            theCircuit.theMustRoute=true;
            }
         }
      // Drag and selection overlays are drawn after the circuit so they stay visible above it.
      if (theDragBusLine!=null)
         {
         theDragBusLine.draw(wg);
         theDragBusLine.drawName(wg);
         }
         
      if (theSelectedBusLine!=null)
         {
         theSelectedBusLine.draw(wg);
         theSelectedBusLine.drawSelectionEnd(wg);
         }
         
      // Each dragged part is drawn shifted by the drag distance, and the transform is restored
      // afterwards so the shift does not accumulate across parts. For example, a grab at (100,50)
      // with the end point at (130,70) draws the part 30 pixels right and 20 down.
      for (ElectricPart drag_ep : theDragEPs)
         {
         AffineTransform orig=g2.getTransform();
         g2.translate(theEndSelArea.theX-theXDragDelta, theEndSelArea.theY-theYDragDelta);
         drag_ep.draw(wg);
         g2.setTransform(orig);
         }

      // Draws the rubber line from the pending pin to the pointer. It is green when the pointer is
      // over a bus line or a pin, both of which takePartPin can connect to, and blue otherwise.
      if (theFromPartPin!=null)
         {
         int pos[]=new int[2];
         if (theCircuit.theBusLines.isBusLine(theXMouse/10, theYMouse/10))
            {
            g2.setColor(Color.GREEN);
            }
         else if (theCircuit.getPartPinPosition(theXMouse, theYMouse)!=null)
            {
            g2.setColor(Color.GREEN);
            }
         else
            {
            g2.setColor(Color.BLUE);
            }
         g2.setStroke(new BasicStroke(2));
         // The pin's raster position is converted to the centre of its 10-pixel cell, so cell
         // (3,4) gives pixel (35,45).
         theFromPartPin.theElectricPart.getPinRasterPos(theFromPartPin.thePin, pos);
         g2.drawLine(pos[0]*10+5, pos[1]*10+5, theXMouse, theYMouse);
         }

      // When that menu option is on, the most recent line of the line list is highlighted in dark
      // red.
      if (theEditor.theLastLineMI.isSelected() && theCircuit.theLineList.size()>0)
         {
         Line line=theCircuit.theLineList.getTop();
         g2.setStroke(new BasicStroke(2));
         g2.setColor(new Color(128, 0, 0));
         drawBoardLine(g2, line);
         }
      
      // In error-line mode, forbidden lines are drawn as thin cyan straight segments between their
      // pins.
      if (theEditor.theErrorLineMode.isSelected() && theCircuit.theForbiddenLines!=null)
         {
         g2.setColor(Color.cyan);
         g2.setStroke(new BasicStroke(1));
         Iterator<Line> iterator=theCircuit.theForbiddenLines.iterator();
         while (iterator.hasNext())
            {
            Line line=iterator.next();
            drawBoardLine(g2, line);
            }
         }
         

      // The preferred size follows the circuit size times the zoom, so the enclosing scroll pane
      // can size its view.
      Dimension d=theCircuit.getPreferredDim();
      d.setSize(d.width*theScale, d.height*theScale);
      setPreferredSize(d);
      }

   /**
    * Draws a line as a straight segment between the cell centres of its two pins. wrongpos is
    * reused for both lookups, so the first pin's coordinates are copied out before the second call
    * overwrites them.
    */
   public void drawBoardLine(Graphics2D g, Line line)
      {
      int wrongpos[]=new int[2];
      line.theEP1.getPinRasterPos(line.thePin1, wrongpos);
      int x1=wrongpos[0];
      int y1=wrongpos[1];
      line.theEP2.getPinRasterPos(line.thePin2, wrongpos);
      int o=10/2;
      g.drawLine(x1*10+o, y1*10+o, wrongpos[0]*10+o, wrongpos[1]*10+o);
      }
      
   /**
    * Returns true when the board holds a line in the raster cell under the pixel point.
    */
   public boolean isLineSelected(int x, int y)
      {
      x/=10;
      y/=10;
      if (theCircuit.theBoard.getLine(x, y)!=null)
         return(true);
      return(false);
      }
      
   /**
    * Click selection. It first clears all part and bus line selection, then selects the first part
    * whose area covers the cell. Only if no part is hit does it search bus lines, and the last
    * matching bus line wins.
    */
   public void setSelectedMP(int x, int y)
      {
      addSelectedMP((ElectricPart)null);
      theSelectedBusLine=null;
      theDragBusLineAction=null;
      x/=10;
      y/=10;
      Iterator<ElectricPart> iter=theCircuit.theParts.iterator();
      while (iter.hasNext())
         {
         ElectricPart ep=iter.next();
         if (ep.isForbidden(x, y))
            {
            addSelectedMP(ep);
            return;
            }
         }
         
      if (theCircuit.theBusLines!=null)
         {
         Iterator<BusLine> iter2=theCircuit.theBusLines.theBusLines.iterator();
         while (iter2.hasNext()) 
            {
            BusLine bl=iter2.next();
            if (bl.isSelect(x, y))
               {
               theSelectedBusLine=bl;
               }
            }
         }
      }
      
   /**
    * Like setSelectedMP, but a hit on a part adds that part to the current selection. A click on
    * empty space or on a bus line clears the part selection.
    */
   public void addSelectedMP(int x, int y)
      {
      theSelectedBusLine=null;
      theDragBusLineAction=null;
      x/=10;
      y/=10;
      Iterator<ElectricPart> iter=theCircuit.theParts.iterator();
      while (iter.hasNext())
         {
         ElectricPart ep=iter.next();
         if (ep.isForbidden(x, y))
            {
            addSelectedMP(ep);
            return;
            }
         }
         
      addSelectedMP((ElectricPart)null);
      if (theCircuit.theBusLines!=null)
         {
         Iterator<BusLine> iter2=theCircuit.theBusLines.theBusLines.iterator();
         while (iter2.hasNext()) 
            {
            BusLine bl=iter2.next();
            if (bl.isSelect(x, y))
               {
               theSelectedBusLine=bl;
               }
            }
         }
      }

   /**
    * Starts a drag at a pixel point. If a part covers the cell, the drag list becomes the whole
    * selection; without add_force, a hit on an unselected part first replaces the selection, while
    * a hit on a selected part keeps the group. Otherwise a bus line under the cell is dragged, and
    * on empty space a rubber-band selection starts.
    */
   public void takeDragEP(int x, int y, boolean add_force)
      {
      theDragEPs.clear();
      int xx=x/10;
      int yy=y/10;
      Iterator<ElectricPart> iter=theCircuit.theParts.iterator();
      while (iter.hasNext())
         {
         ElectricPart ep=iter.next();
         if (ep.isForbidden(xx, yy))
            {
            // The grab point is kept in pixels rather than raster cells, because paint subtracts
            // it from pixel coordinates.
            theXDragDelta=x;
            theYDragDelta=y;
            if (add_force==false)
               {
               if (theSelectedEPs.size()>0 && theSelectedEPs.contains(ep)==false)
                  {
                  addSelectedMP(null);
                  }
               }
            addSelectedMP(ep);
            for (ElectricPart ep_sel : theSelectedEPs)
               {
               theDragEPs.add(ep_sel);
               }
            return;
            }
         }
      theDragBusLine=null;
      if (theCircuit.theBusLines!=null)
         {
         Iterator<BusLine> iter2=theCircuit.theBusLines.theBusLines.iterator();
         while (iter2.hasNext()) 
            {
            BusLine bl=iter2.next();
            if (bl.isSelect(xx, yy))
               {
               theDragBusLine=bl;
               }
            }
         }
      if (theDragBusLine!=null)
         {
         // Grabbing the start cell moves the start end, and grabbing the end cell moves the far
         // end. Any other cell moves the whole line relative to a clone of its original position.
         if (theDragBusLine.theXRaster==xx && theDragBusLine.theYRaster==yy)
            {
            theDragBusLineAction=new DragBusLine();
            }
         else if (theDragBusLine.theToXRaster==xx && theDragBusLine.theToYRaster==yy)
            {
            theDragBusLineAction=new DragBusToLine();
            }
         else
            {
            DragMoveBusLine dml=new DragMoveBusLine();
            theDragBusLineAction=dml;
            dml.theX=xx;
            dml.theY=yy;
            // The clone keeps the original coordinates, so each setPosition call computes its
            // offset from the drag start instead of summing per-move deltas.
            dml.theBusLine=theDragBusLine.clone();
            }
         return;
         }
         {
         theStartSelArea=new Coordinate();
         theStartSelArea.theX=x;
         theStartSelArea.theY=y;
         theEndSelArea.theX=x;
         theEndSelArea.theY=y;
         }
      }
   

   /**
    * Pixel point used for the corners of the selection rectangle.
    */
   class Coordinate
      {
      int theX;
      int theY;
      }

   /**
    * Keys act on the selection. With parts selected, r turns them, t opens the part exchange, and
    * backspace (8) or delete (127) deletes them. With only a bus line selected, those last two
    * keys delete the bus line.
    */
   class MyKeyListener implements KeyListener
      {
      public void keyPressed(KeyEvent ke)
         {
         }

      public void keyReleased(KeyEvent ke)
         {
         }

      public void keyTyped(KeyEvent ke)
         {
         if (theSelectedEPs.size()>0)
            {
            if (ke.getKeyChar()=='r')
               {
               actionTurn();
               }
            if (ke.getKeyChar()=='t')
               {
               actionTransfer();
               }
            if (ke.getKeyChar()==8 || ke.getKeyChar()==127)
               {
               actionDelete();
               }
            }
         else if (theSelectedBusLine!=null)
            {
            if (ke.getKeyChar()==8 || ke.getKeyChar()==127)
               {
               actionDeleteBusline();
               }
            }
            
         }
      }

   /**
    * Removes the selected bus line, clears that selection and requests rerouting.
    */
   private void actionDeleteBusline()
      {
         theCircuit.theBusLines.remove(theSelectedBusLine);
      theSelectedBusLine=null;
      theCircuit.theMustRoute=true;
      repaint();
      }

   /**
    * Advances each selected part's direction by one. After DIRECTION_270 the direction wraps back
    * to DIRECTION_0.
    */
   public void actionTurn()
      {
      for (ElectricPart sel_ep : theSelectedEPs)
         {
         sel_ep.theDirection++;
         if (sel_ep.theDirection>ElectricPart.DIRECTION_270)
            sel_ep.theDirection=ElectricPart.DIRECTION_0;
         }
      theCircuit.theMustRoute=true;
      repaint();
      }
      
   /**
    * Opens the exchange dialog only when exactly one part is selected, because getExchangePinCnt
    * returns 0 otherwise. The dialog receives that part's pin count, and any exception is printed
    * rather than passed on.
    */
   public void actionTransfer()
      {
      try
         {
         int exchange_pins=0;
         if (theEditor.theCircuitComponent!=null)
            {
            exchange_pins=theEditor.theCircuitComponent.getExchangePinCnt();
            if (exchange_pins>0)
               new ChangeMPDialog(theEditor, exchange_pins);
            }
         }
      catch (Exception e)
         {
         e.printStackTrace();
         }
      }
      
   /**
    * Deletes every selected part from the circuit, then clears the selection so it holds no
    * deleted parts, and requests rerouting.
    */
   public void actionDelete()
      {
      for (ElectricPart sel_ep : theSelectedEPs)
         {
         theCircuit.delete(sel_ep);
         }
      addSelectedMP(null);
      theCircuit.theMustRoute=true;
      repaint();
      }
      
   /**
    * Two-click connection. The first call stores the pin under the point and starts the rubber
    * line. The second call connects to a pin under the point or, outside error-line mode, to a bus
    * line; for a bus line, a dialog offers its line names and the index of the chosen name becomes
    * the bus pin. The pending pin is cleared after the second call whether or not anything was
    * connected.
    */
   public void takePartPin(int x, int y)
      {
      if (theFromPartPin!=null)
         {
         PartPin pp=theCircuit.getPartPinPosition(x, y);
         if (pp!=null)
            {
            insertLine(pp, theFromPartPin);
            }
         else if (theEditor.theErrorLineMode.isSelected()==false)
            {
            BusLine sel_busline=getBusLineAtPos(x, y);
            if (sel_busline!=null)
               {
               Bus bus=theCircuit.theBuses.getBus(sel_busline.theBus.theName);
               if (bus!=null && bus.theLineNames!=null && bus.theLineNames.size()>0)
                  {
                  String linenames[]=bus.theLineNames.toArray(new String[0]);
                  Object selline=JOptionPane.showInputDialog(
                     this,            // parentComponent defines the Frame in which the dialog is displayed
                     "Select Bus Line",            // message
                     bus.theName,                  // title
                     JOptionPane.PLAIN_MESSAGE,    // messageType
                     null,                // icon  null means use icon from Frame
                     linenames,    // selectionValues
                     linenames[0]              // initialSelectionValue
                                   );
                  // Cancel gives no selection and connects nothing
                  if (selline!=null)
                     {
                     pp=new PartPin(bus.theEP, bus.theLineNames.indexOf(selline));
                     insertLine(pp, theFromPartPin);
                     invalidate();
                     repaint();
                     }
                  }
               }
            }
         theFromPartPin=null;
         return;
         }
      // A click that misses every pin leaves theFromPartPin null, so no connection starts.
      theFromPartPin=theCircuit.getPartPinPosition(x, y);
      if (theFromPartPin!=null)
         {
         theXMouse=x;
         theYMouse=y;
         }
      }

   /**
    * Sends a new connection according to the mode: error-line mode passes the pair to
    * changeForbiddenLine, first-line mode to changeFirstLine, and otherwise to changeLine. The
    * line mark is dropped first.
    */
   private void insertLine(PartPin to, PartPin from)
      {
      unmarkLine();
      if (theEditor.theErrorLineMode.isSelected())
         {
         theCircuit.changeForbiddenLine(to, from);
         invalidate();
         repaint();
         }
      else
         {
         if (theEditor.theFirstLineModeMI.isSelected())
            theCircuit.changeFirstLine(to, from);
         else
            theCircuit.changeLine(to, from);
         invalidate();
         repaint();
         }
      }

   /**
    * Converts the point to raster and looks up a bus line there. Returns null when the circuit has
    * no bus lines.
    */
   private BusLine getBusLineAtPos(int x, int y)
      {
      x/=10;
      y/=10;
      if (theCircuit.theBusLines!=null)
         return theCircuit.theBusLines.getBusLineAtPos(x, y);
      return null;
      }

   /*****************************************************************************************************
    * getExchangePinCnt
    *****************************************************************************************************/
   public int getExchangePinCnt()
      {
      // Returns zero for no or several selected parts, which actionTransfer treats as nothing to
      // exchange.
      if (theSelectedEPs.size()!=1)
         return 0;
      return theSelectedEPs.get(0).theMetaPart.getPinCounter();
      }

   /**
    * Passes the line under theXSelect/theYSelect to the circuit's firstLine. lastSelectedLine and
    * removeSelectedLine do the same with lastLine and removeLine, and each of them drops the mark
    * first.
    */
   public void firstSelectedLine()
      {
      unmarkLine();
      Line line=getSelectedLine();
      if (line!=null)
         theCircuit.firstLine(line);
      }

   public void lastSelectedLine()
      {
      unmarkLine();
      Line line=getSelectedLine();
      if (line!=null)
         theCircuit.lastLine(line);
      }

   public void removeSelectedLine()
      {
      unmarkLine();
      Line line=getSelectedLine();
      if (line!=null)
         theCircuit.removeLine(line);
      }

   /**
    * Toggles the mark: marking the already marked line unmarks it, and marking another line moves
    * the mark there. The board always receives the same value.
    */
   public void markLine()
      {
      Line ml=getSelectedLine();
      if (ml!=null && ml==theMarkLine)
         theMarkLine=null;
      else
         theMarkLine=ml;
      theCircuit.theBoard.theMarkLine=theMarkLine;
      }

   /**
    * Passes the marked line and the line under the selection point to setLineOrder, then marks the
    * new line. Each call therefore pairs the previously marked line with the next one.
    */
   public void nextLine()
      {
      Line next_line=getSelectedLine();
      theCircuit.setLineOrder(theMarkLine, next_line);
      theMarkLine=next_line;
      theCircuit.theBoard.theMarkLine=theMarkLine;
      }

   public void unmarkLine()
      {
      theMarkLine=null;
      theCircuit.theBoard.theMarkLine=null;
      }

   /**
    * Cuts the line at the raster cell of the selection point.
    */
   public void cutSelectedLine()
      {
      unmarkLine();
      int x=theXSelect/10;
      int y=theYSelect/10;
      theCircuit.cutLine(x, y);
      }
   
   public Line getSelectedLine()
      {
      int x=theXSelect/10;
      int y=theYSelect/10;
      return theCircuit.theBoard.getLine(x, y);
      }
      
   public void deselectLine()
      {
      theCircuit.theBoard.deselectLine();
      }
      
   /**
    * Clears the board's shown line, then shows the line and the pin set at the selection cell,
    * each only if present.
    */
   public void allLineConnections()
      {
      int x=theXSelect/10;
      int y=theYSelect/10;
      deselectLine();
      Line line=theCircuit.theBoard.getLine(x, y);
      if (line!=null)
         theCircuit.theBoard.theShowLine=line;
      PartPinSet pps=theCircuit.theBoard.getPartPinSet(x, y);
      if (pps!=null)
         theCircuit.theBoard.theShowPinSet=pps;
      }
      
   /**
    * Remembers the pin under the point for a later removePin and reports whether a pin was found.
    */
   public boolean isPinSelected(int x, int y)
      {
      theSelectPartPin=theCircuit.getPartPinPosition(x, y);
      if (theSelectPartPin!=null)
         return(true);
      return(false);
      }
      
   /**
    * Removes the pin found by isPinSelected and forgets it, so a second call does nothing.
    */
   public void removePin()
      {
      unmarkLine();
      if (theSelectPartPin!=null)
         theCircuit.removePin(theSelectPartPin);
      theSelectPartPin=null;
      }
   /**
    * Both bus line commands act on the selected bus line and clear that selection afterwards.
    */
   public void removeBusLine()
      {
      theCircuit.removeBusLine(theSelectedBusLine);
      theSelectedBusLine=null;
      }
   public void rotateBusLine()
      {
      theCircuit.rotateBusLine(theSelectedBusLine);
      theSelectedBusLine=null;
      }
   public void mustRoute()
      {
      theCircuit.theMustRoute=true;
      }

   // background loop: reroutes the circuit whenever it has been marked as changed
   class RoutingThread extends Thread implements BordUpdaterInterface
      {
      /**
       * Polls every 50 ms. The must-route flag is cleared before route is called, so a change made
       * during routing sets it again and causes another pass. After routing, the loop skips the
       * sleep and checks again at once. It reports the first wrong line, otherwise the first wrong
       * bus line, and otherwise clears the message.
       */
      public void run()
         {
         boolean error=false;
         Exception ex = null;
         while (true)
            {
            // After an exception in the previous pass, the routing flag is cleared and a reroute
            // requested, so the next pass calls route again. The stack trace is printed here,
            // outside the try.
            if (error==true)
               {
               theCircuit.theRoutingFlag=false;
               theCircuit.theMustRoute=true;
               error=false;
               ex.printStackTrace();
               }
            try
               {
               if (theCircuit!=null)
                  {
                  if (theCircuit.theRoutingFlag==false && theCircuit.theMustRoute==true)
                     {
                     theCircuit.theMustRoute=false;
                     theCircuit.route(this);
                     if (theCircuit.theBoard.getWrongLine().size()>0)
                        {
                        theEditor.printMessage(MessageType.ROUTING, "Line not routable: " + theCircuit.theBoard.getWrongLine().get(0).getUserInfo());
                        }
                     else if (theCircuit.theBoard.getWrongBusLineList().size()>0)
                        {
                        theEditor.printMessage(MessageType.ROUTING, "Bus line not routable: " + theCircuit.theBoard.getWrongBusLineList().get(0).getUserInfo());
                        }
                     else
                        {
                        theEditor.printMessage(MessageType.ROUTING, "");
                        }
                     continue;
                     }
                  }
               try
                  {
                  sleep(50);
                  }
               catch (InterruptedException ie)
                  {
                  ie.printStackTrace();
                  }
               }
            catch (Exception exx)
               {
               error=true;
               ex=exx;
               }
            }
         }

      /**
       * Called by the circuit through BordUpdaterInterface; invalidates and repaints this
       * component.
       */
      public void updateView()
         {
         invalidate();
         repaint();
         }
      }

   class MyMouseWheelListener implements MouseWheelListener
      {
      /**
       * The wheel either changes the shown-line limit by one per notch, or zooms by 0.9 or 1.1 per
       * notch, clamped to 0.05 to 10. Only rotations of exactly 1 or -1 change a value. For
       * example, from 1.0, two -1 notches give 1.21 and one +1 notch then gives 1.089.
       */
      public void mouseWheelMoved(MouseWheelEvent mevent)
         {
         if (theEditor.theLimitLineModeMI.isSelected())
            {
            if (mevent.getWheelRotation()==1)
               {
               theCircuit.theShowLineLimit=Math.max(theCircuit.theShowLineLimit-1, 1);
               }
            else if (mevent.getWheelRotation()==-1)
               {
               // With an empty line list the upper bound is 0, so scrolling up sets the limit to
               // 0.
               theCircuit.theShowLineLimit=Math.min(theCircuit.theShowLineLimit+1, theCircuit.theLineList.size());
               }
            theEditor.printLineLimitMessage();
            theCircuit.theMustRoute=true;
            }
         else
            {
            if (mevent.getWheelRotation()==1)
               {
               theScale*=.9;
               }
            else if (mevent.getWheelRotation()==-1)
               {
               theScale*=1.1;
               }
            if (theScale<0.05)
               theScale=.05;
            if (theScale>10)
               theScale=10;
            Dimension d=theCircuit.getPreferredDim();
            d.setSize(d.width*theScale, d.height*theScale);
            setPreferredSize(d);
            }
         // The scroll pane is revalidated so the new preferred size is reflected in its view.
         theEditor.theSPCircuit.revalidate();
         theEditor.theSPCircuit.invalidate();
         theEditor.theSPCircuit.repaint();
         }
      }

   /**
    * Drag action for the start end. It sets the start to the pointer cell and keeps the line
    * axis-parallel: when the x span is smaller than the y span it copies x to both ends, otherwise
    * y. For example, start (5,5), end (5,20) and pointer (7,3) give an x span of 2 and a y span of
    * 17, so both x values become 7 and the line becomes (7,3)-(7,20).
    */
   public class DragBusLine
      {
      public void setPosition(int x, int y)
         {
         theDragBusLine.theXRaster=x;
         theDragBusLine.theYRaster=y;
         if (Math.abs(theDragBusLine.theXRaster-theDragBusLine.theToXRaster)< Math.abs(theDragBusLine.theYRaster-theDragBusLine.theToYRaster))
            {
            theDragBusLine.theXRaster=x;
            theDragBusLine.theToXRaster=x;
            }
         else
            {
            theDragBusLine.theYRaster=y;
            theDragBusLine.theToYRaster=y;
            }
         }
      }
   /**
    * Same as DragBusLine but moves the far end, applying the same axis rule to the new end.
    */
   public class DragBusToLine extends DragBusLine
      {
      public DragBusToLine()
         {
         }
      public void setPosition(int x, int y)
         {
         theDragBusLine.theToXRaster=x;
         theDragBusLine.theToYRaster=y;
         if (Math.abs(theDragBusLine.theXRaster-theDragBusLine.theToXRaster)< Math.abs(theDragBusLine.theYRaster-theDragBusLine.theToYRaster))
            {
            theDragBusLine.theXRaster=x;
            theDragBusLine.theToXRaster=x;
            }
         else
            {
            theDragBusLine.theYRaster=y;
            theDragBusLine.theToYRaster=y;
            }
         }
      }
   /**
    * Moves the whole line by the pointer's offset from the grab cell, applied to the original
    * coordinates in theBusLine, and clamps each coordinate to at least 2. For example, grab
    * (10,10), original (5,5)-(5,20) and pointer (2,10) give dx=8, so x becomes -3, which is
    * clamped to 2 and gives (2,5)-(2,20).
    */
   public class DragMoveBusLine extends DragBusLine
      {
      public BusLine theBusLine;
      public int theX;
      public int theY;
      public DragMoveBusLine()
         {
         }
      public void setPosition(int x, int y)
         {
         int dx=theX-x;
         int dy=theY-y;
         theDragBusLine.theToXRaster=theBusLine.theToXRaster-dx;
         theDragBusLine.theToYRaster=theBusLine.theToYRaster-dy;
         theDragBusLine.theXRaster=theBusLine.theXRaster-dx;
         theDragBusLine.theYRaster=theBusLine.theYRaster-dy;
         theDragBusLine.theToXRaster=Math.max(2, theDragBusLine.theToXRaster);
         theDragBusLine.theToYRaster=Math.max(2, theDragBusLine.theToYRaster);
         theDragBusLine.theXRaster=Math.max(2, theDragBusLine.theXRaster);
         theDragBusLine.theYRaster=Math.max(2, theDragBusLine.theYRaster);
         }
         
      }
   /**
    * Returns true when the selected line joins two non-bus parts and the pin set at the selection
    * cell contains a bus pin. The pin set array is indexed by row, then column.
    */
   public boolean isLineWithIndirectBusConnection()
      {
      Line line=getSelectedLine();
      if (line==null)
         return(false);
      if (line.theEP1.isBus())
         return(false);
      if (line.theEP2.isBus())
         return(false);
      int x=theXSelect/10;
      int y=theYSelect/10;
      PartPinSet pps=theCircuit.theBoard.thePartPinSet[y][x];
      Iterator<PartPin> iter=pps.theSet.iterator();
      while (iter.hasNext())
         {
         PartPin pp=iter.next();
         if (pp.theElectricPart.isBus())
            return(true);
         }
      return(false);
      }
   /**
    * Replaces the selected line with bus connections: both end pins are removed, then each is
    * connected to every bus pin in the pin set at the selection cell. Nothing changes if the line
    * has a bus end or no bus pin is there.
    */
   public void changeLine2BusConnections()
      {
      Line line=getSelectedLine();
      if (line==null)
         return;
      if (line.theEP1.isBus())
         return;
      if (line.theEP2.isBus())
         return;
      int x=theXSelect/10;
      int y=theYSelect/10;
      PartPinSet pps=theCircuit.theBoard.thePartPinSet[y][x];
      ArrayList<PartPin> ppa=new ArrayList<PartPin>();
      Iterator<PartPin> iter=pps.theSet.iterator();
      while (iter.hasNext())
         {
         PartPin pp=iter.next();
         if (pp.theElectricPart.isBus())
            {
            ppa.add(pp);
            }
         }
      if (ppa.size()==0)
         return;
      PartPin pp1=new PartPin(line.theEP1, line.thePin1);
      theCircuit.removePin(pp1);
      PartPin pp2=new PartPin(line.theEP2, line.thePin2);
      theCircuit.removePin(pp2);
      iter=ppa.iterator();
      while (iter.hasNext())
         {
         PartPin pp=iter.next();
         theCircuit.changeLine(pp, pp1);
         theCircuit.changeLine(pp, pp2);
         }
      theCircuit.setAsChanged();
      }
   /**
    * Returns the pin set at the selection cell, indexed [y][x] like the board array.
    */
   public PartPinSet getSelectedPartPinSet()
      {
      int x=theXSelect/10;
      int y=theYSelect/10;
      return(theCircuit.theBoard.thePartPinSet[y][x]);
      }
   public void removeBusPinConnection()
      {
      }
   /**
    * Switching the limit on starts it at the full line count, and switching it off stores 0.
    */
   public void setLineLimitMode(boolean selected)
      {
      if (selected==true)
         theCircuit.theShowLineLimit=theCircuit.theLineList.size();
      else
         theCircuit.theShowLineLimit=0;
      theCircuit.setAsChanged();
      }
   /**
    * Looks for another part with the same product name, pin count, position and direction. At the
    * first such part it asks once whether to join the two and stops, whatever the answer.
    */
   public void check2Join(ElectricPart ep)
      {
      Iterator<ElectricPart> iter1=theCircuit.theParts.iterator();
      while (iter1.hasNext())
         {
         ElectricPart ep_ele=iter1.next();
         if (ep==ep_ele)
            continue;
         if (ep.theMetaPart.getProductName().equals(ep_ele.theMetaPart.getProductName())==false ||
            ep.theMetaPart.getPinCounter()!=ep_ele.theMetaPart.getPinCounter() ||
            ep.getYPos()!=ep_ele.getYPos() ||
            ep.getXPos()!=ep_ele.getXPos() ||
            ep.theDirection!=ep_ele.theDirection)
            continue;
         int sel=JOptionPane.showConfirmDialog(this,"Should the parts to be joined to one part?","Join?",JOptionPane.YES_NO_OPTION);
         if (sel==JOptionPane.YES_OPTION) 
            {
            theCircuit.exchangePart(ep, ep_ele);
            }
         break;
         }
      }
   /**
    * Ends a split, so the next splitPartPin call picks a new first pin.
    */
   public void resetSplitPartPin()
      {
      theCircuit.theBoard.theSplitPartPin=null;
      }
   /**
    * The first call stores a non-bus pin on the board as the split pin and removes it. Each later
    * call removes the clicked pin and connects it to the stored pin, which stays set until
    * resetSplitPartPin. A bus pin as the first pin is refused with an error dialog.
    */
   public void splitPartPin(int x, int y)
      {
      PartPin pp=theCircuit.getPartPinPosition(x, y);
      if (pp!=null)
         {
         if (theCircuit.theBoard.theSplitPartPin==null)
            {
            if (pp.theElectricPart.isBus()==true)
               JOptionPane.showMessageDialog(this,
                  "Bus pin as first split pain is forbidden. Select another pin please.",
                  "Other Pin", JOptionPane.ERROR_MESSAGE);
            else
               {
               theCircuit.theBoard.theSplitPartPin=pp;
               theCircuit.removePin(pp);
               }
            return;
            }
         theCircuit.removePin(pp);
         insertLine(pp, theCircuit.theBoard.theSplitPartPin);
         }
      }
   /**
    * Swaps the pin order of the selected line and marks the circuit as changed.
    */
   public void swapLinePins()
      {
      unmarkLine();
      Line line=getSelectedLine();
      if (line!=null)
         {
         line.swap();
         theCircuit.setAsChanged();
         }
      }
   /**
    * Adds a force point at the selection cell to the line there, if there is one.
    */
   public void setForcePoint()
      {
      unmarkLine();
      Line line=getSelectedLine();
      int x=theXSelect/10;
      int y=theYSelect/10;
      if (line!=null)
         {
         line.addForcePosition(x, y);
         theCircuit.setAsChanged();
         }
      }
   /**
    * Toggles a force point. If any line already has one at the cell, the first such point is
    * removed; otherwise one is added to the board's line at that cell, if there is one.
    */
   public void changeForcePosition(int x, int y)
      {
      x/=10;
      y/=10;
      Iterator<Line> iterator=theCircuit.theLineList.theLines.iterator();
      while (iterator.hasNext())
         {
         Line line=iterator.next();
         if (line.isForcePosition(x, y))
            {
            line.removeForcePosition(x, y);
            theCircuit.setAsChanged();
            return;
            }
         }
      Line line=theCircuit.theBoard.getLine(x, y);
      if (line==null)
         return;
      if (line.isForcePosition(x, y)==false)
         line.addForcePosition(x, y);
      theCircuit.setAsChanged();
      }
   public boolean isForcePosition(int x, int y)
      {
      x/=10;
      y/=10;
      Iterator<Line> iterator=theCircuit.theLineList.theLines.iterator();
      while (iterator.hasNext())
         {
         Line line=iterator.next();
         if (line.isForcePosition(x, y))
            {
            return(true);
            }
         }
      return(false);
      }
   /**
    * Must be called before moveForcePosition, which moves the force point stored here.
    */
   public void storeForcePosition(int x, int y)
      {
      theXForcePosition=x/10;
      theYForcePosition=y/10;
      }
   /**
    * Moves the force point at the stored cell, on the first line that has one there, to the new
    * cell. Nothing happens if no line matches.
    */
   public void moveForcePosition(int x, int y)
      {
      x/=10;
      y/=10;
      Iterator<Line> iterator=theCircuit.theLineList.theLines.iterator();
      while (iterator.hasNext())
         {
         Line line=iterator.next();
         if (line.isForcePosition(theXForcePosition, theYForcePosition))
            {
            line.moveForcePosition(theXForcePosition, theYForcePosition, x, y);
            theCircuit.setAsChanged();
            return;
            }
         }
      }
   /**
    * Removes the first force point found at the cell and reports whether one existed.
    */
   public boolean removeForcePosition(int x, int y)
      {
      x/=10;
      y/=10;
      Iterator<Line> iterator=theCircuit.theLineList.theLines.iterator();
      while (iterator.hasNext())
         {
         Line line=iterator.next();
         if (line.isForcePosition(x, y))
            {
            line.removeForcePosition(x, y);
            theCircuit.setAsChanged();
            return(true);
            }
         }
      return(false);
      }
   /**
    * Duplicates each selected part two cells right and down, with the same meta part, value and
    * direction. For every pin that has a line on the original, the copy's same pin is connected to
    * it, and the copies then become the selection. For example, a part at (10,4) gets a copy at
    * (12,6).
    */
   public void actionDuplicatePart()
      {
      unmarkLine();
      ArrayList<ElectricPart> new_sel_list=new ArrayList<ElectricPart>();
      for (ElectricPart sel_ep : theSelectedEPs)
         {
         ElectricPart ep = new ElectricPart();
         ep.theDirection=sel_ep.theDirection;
         ep.theValue=sel_ep.theValue;
         ep.theMetaPart=sel_ep.theMetaPart;
         ep.setPosition(theCircuit, sel_ep.getXPos()+2, sel_ep.getYPos()+2);
         theCircuit.addPart(ep);

         for (int i=0; i<ep.theMetaPart.getPinCounter(); i++)
            {
            if (theCircuit.theLineList.existLine(sel_ep, i)==true)
               {
               PartPin pp1=new PartPin(sel_ep, i);
               PartPin pp2=new PartPin(ep, i);
               theCircuit.changeLine(pp1, pp2);
               }
            }

         new_sel_list.add(ep);
         }
         
      addSelectedMP(null);
      for (ElectricPart ep : new_sel_list)
         {
         addSelectedMP(ep);
         }
      }

   public void swapPinsSelectedEP()
      {
      for (ElectricPart sel_ep : theSelectedEPs)
         {
         if (sel_ep.theMetaPart.getPinCounter()==2)
            {
            theCircuit.swapPins(sel_ep);
            invalidate();
            repaint();
            }
         }
      }

   /**
    * Clears the selection and the drag list, then adds the part to the circuit.
    */
   public void addPart(ElectricPart ep)
      {
      addSelectedMP(null);
      theDragEPs.clear();
      theCircuit.addPart(ep);
      }

   /**
    * Ends a rubber-band selection. Parts whose whole raster box lies inside the rectangle are
    * selected, added to the current selection when add_sel is set, and the rectangle is then
    * discarded. For example, a part at raster (2,3) sized 4 by 2 spans pixels (20,30)-(60,50) and
    * is taken only if the rectangle covers all of that area.
    */
   public void selectSelArea(boolean add_sel)
      {
      if (theStartSelArea!=null)
         {
         if (add_sel==false)
            addSelectedMP(null);

         int x=Math.min(theStartSelArea.theX,theEndSelArea.theX);
         int w=Math.abs(theStartSelArea.theX-theEndSelArea.theX);
         int y=Math.min(theStartSelArea.theY,theEndSelArea.theY);
         int h=Math.abs(theStartSelArea.theY-theEndSelArea.theY);
         
         Iterator<ElectricPart> iterator=theCircuit.theParts.iterator();
         while (iterator.hasNext())
            {
            ElectricPart sel_ep=iterator.next();
            int epx=sel_ep.getXPos()*10;
            int epy=sel_ep.getYPos()*10;
            int epw=sel_ep.getRasterWidth()*10;
            int eph=sel_ep.getRasterHeight()*10;
            if ((epx>=x && epx+epw<=x+w) && (epy>=y && epy+eph<=y+h) )
               addSelectedMP(sel_ep);
            }
         theStartSelArea=null;
         }
      }

   /**
    * Returns true when any part covers the raster cell, whether it is selected or not.
    */
   public boolean hitSelectedEP(int x, int y)
      {
      x/=10;
      y/=10;
      Iterator<ElectricPart> iterator=theCircuit.theParts.iterator();
      while (iterator.hasNext())
         {
         ElectricPart sel_ep=iterator.next();
         if (sel_ep.isForbidden(x, y))
            return true;
         }
      return false;
      }

   }

/*
 * Provides a Swing window for editing one universal part symbol: product and sub names, text
 * positions, raster size, up to 100 pins, forbidden raster cells and a text of draw instructions.
 * Edits trigger a repaint of the preview. Its paint method reads the fields, draws the symbol and
 * sets theErrorFlag to false when it completes, or to true when it reports a problem in the error
 * pane. Mouse input on the preview edits forbidden cells when that mode is checked; otherwise it
 * goes to whichever position consumer the last focused field installed. setValues loads an
 * existing part into the fields, and updateMetaPart reads them back into a part, which save
 * registers and writes and sendProposal posts.
 */
package de.gallevan.appl.circuit.editor;

import de.gallevan.appl.circuit.board.EPDrawContext;
import de.gallevan.appl.circuit.board.ElectricPart;
import de.gallevan.appl.circuit.editor.common.WGraphics;
import de.gallevan.appl.circuit.editor.parser.Parser;
import de.gallevan.appl.circuit.editor.parser.ParserException;
import de.gallevan.appl.circuit.metapart.MPUniversal;
import de.gallevan.appl.circuit.metapart.UniversalPin;
import de.gallevan.awt.JTableComponent;
import de.gallevan.awt.LabelTextField;
import de.gallevan.awt.TComponentRow;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

public class PartEditor extends CommonPartEditor
{
	/**
	 * The part being edited; setValues replaces it, and save either overwrites it from the fields
	 * or swaps in a freshly filled copy.
	 */
	MPUniversal theMPUniversal = new MPUniversal();
	LabelTextField theSubName = new LabelTextField("Sub Name:", 70);

	JCheckBox theSetForbidden = new JCheckBox("Forbidden Mode");
	JCheckBox theShowRaster = new JCheckBox("Show Raster");
	JCheckBox theShowPinNumber = new JCheckBox("Show Pin Numbers");

	LabelTextField theNumberName = new LabelTextField("Number Name:", 100);

	JCheckBox theProdnameVisible = new JCheckBox("visible");
	LabelTextField theProdPosition = new LabelTextField("Position:", 50);

	LabelTextField theRasterSize = new LabelTextField("Size:", 30);

	JCheckBox theNoteVisible = new JCheckBox("Note Visible");
	JComboBox theGroup = new JComboBox();

	LabelTextField theNotePosition = new LabelTextField("  Note Pos:", 80);
	LabelTextField theNumberPosition = new LabelTextField("Number Pos.:", 80);

	// made before theVectorEditor, whose text registers it
	UndoManager theUndoManager = new UndoManager();

	VectorEditor theVectorEditor = new VectorEditor();

	PinEditor thePinEditor;

	JCheckBox theRasterMode = new JCheckBox("Raster Mode");

	/**
	 * Forbidden raster cells as {x, y} cell pairs, kept free of duplicates by setForbidden;
	 * updateMetaPart turns them into a boolean matrix and setValues turns such a matrix back into
	 * this list.
	 */
	ArrayList<int[]> theForbiddens = new ArrayList<int[]>();

	/**
	 * Receiver of mouse positions from the preview. A focus listener installs its own consumer
	 * when its field gains focus and clears this on focus loss, as the window listener does on
	 * deactivation, so it is null while no position field has focus.
	 */
	PosPositionConsumer theMyPositionConsumer;
	DocumentListener theDocumentListener = new UpdateDocumentListener();
	ViewPart theViewPart;

	UpdateFocusListener theUpdateFocusListener = new UpdateFocusListener();
	PositionKeyListerner thePositionKeyListerner = new PositionKeyListerner();
	PosFocusListener thePosFocusListener = new PosFocusListener();

	/**
	 * Shared parser, reparsed on each change of the draw text; paint, addText, the Alt-arrow
	 * editing and moveAll all rely on it matching the current text.
	 */
	Parser theParser = new Parser();

	/**
	 * Preview zoom factor, kept between 1 and 7 by the wheel listener; mouse coordinates are
	 * divided by it to get unscaled pixels.
	 */
	int theScale = 1;

	/**
	 * Set by each paint: true when the last paint stopped on an input error, false when it
	 * completed; sendProposal refuses while it is true.
	 */
	private boolean theErrorFlag;

	private static Color ERROR_COLOR = new Color(255, 200, 200);
	
	public PartEditor(HobbyCiEditor main_window)
	{
		// Four table rows and two columns: product line, URL and note line, number name and mode
		// line, then the stretching editor area.
		super(null, 4, 2);

		theHobbyCiEditor = main_window;
		
		if (main_window != null)
		{
			setSize(main_window.getWidth(), main_window.getHeight());
		}
		else
		{
			setSize(800, 600);
		}

		getTableLayout().setColRel(0, 100);
		getTableLayout().setColWidth(1, 200);

		getTableLayout().setRowHeight(0, 22);
		getTableLayout().setRowHeight(2, 22);
		getTableLayout().setRowRel(3, 100);

		setTitle("Neu");

		// Each item's second argument matches the name of the method in this class that performs
		// it.
		createMenu("File");
		createMenuItem("Delete", "delete");
		createMenuItem("Save & Close", "save");
		createMenuSeperator();
		createMenuItem("Cancel", "close");

		createMenu("Edit");
		createMenuItem("Undo", "undo");
		createMenuSeperator();
		createMenuItem("Move All Left", "moveAllLeft");
		createMenuItem("Move All Right", "moveAllRight");
		createMenuItem("Move All Up", "moveAllUp");
		createMenuItem("Move All Down", "moveAllDown");

		createMenu("Draw Instruction");
		createMenuItem("Red", "insertRed");
		createMenuItem("Green", "insertGreen");
		createMenuItem("Black", "insertBlack");
		createMenuItem("White", "insertWhite");
		createMenuSeperator();
		createMenuItem("Line", "insertLine");
		createMenuItem("Rectangle", "insertRectangel");
		createMenuItem("Oval", "insertOval");
		createMenuItem("Arc Line", "insertArc");

		createMenuItem("Polygone", "insertPolygone");
		createMenuItem("Polyline", "insertPolyline");
		createMenuItem("Fill Rectangle", "insertFillRectangle");
		createMenuItem("Fill Oval", "insertFillOval");

		createMenuItem("Fill Polygone", "insertFillPolygone");
		createMenuItem("Fill Polyline", "insertFillPolyline");
		createMenuSeperator();
		createMenuItem("Text", "insertText");
		
		createMenu("Help");
		createMenuItem("Draw Instructions", "helpDrawInstruction");

		setJMenuBar(theJMenuBar);

		insertComp(new ProductComp(), 0, 0, 1, 2);

		TComponentRow prow = new TComponentRow();
		prow.addComp(theURL);
		prow.addComp(theNoteVisible);
		insertComp(prow, 1, 0);
		insertComp(theNotePosition, 1, 1);

		JTableComponent short_name_line = new JTableComponent(1, 6);

		short_name_line.getTableLayout().setColWidth(5, 150);
		short_name_line.getTableLayout().setColWidth(4, 100);
		short_name_line.getTableLayout().setColWidth(3, 100);
		short_name_line.getTableLayout().setColWidth(2, 120);
		short_name_line.getTableLayout().setColWidth(1, 150);
		short_name_line.getTableLayout().setColRel(0, 100);

		short_name_line.insertComp(theNumberName, 0, 0);
		short_name_line.insertComp(theNumberPosition, 0, 1);
		short_name_line.insertComp(theSetForbidden, 0, 2);
		short_name_line.insertComp(theRasterMode, 0, 3);
		short_name_line.insertComp(theShowRaster, 0, 4);
		short_name_line.insertComp(theShowPinNumber, 0, 5);

		insertComp(short_name_line, 2, 0, 1, 2);

		theViewPart = new ViewPart();

		theViewPart.addMouseListener(new MyMouseListener());
		theViewPart.addMouseMotionListener(new MyMouseMotionListener());
		theViewPart.addMouseWheelListener(new MyMouseWheelListener());

		// The preview sits above the draw text editor; resize weight 1 gives any extra height to
		// the preview, while the editor starts with the bottom 300 pixels.
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, theViewPart, theVectorEditor);
		split.setResizeWeight(1);
		split.setDividerLocation(getHeight() - 300);

		thePinEditor = new PinEditor(100, theDocumentListener, theUndoManager);

		// The pin table sits to the right and starts 500 pixels wide; the left side again takes
		// any extra width.
		JSplitPane split2 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, split, new JScrollPane(thePinEditor));
		split2.setResizeWeight(1);
		split2.setDividerLocation(getWidth() - 500);
		
		insertComp(split2, 3, 0, 1, 2);

		addWindowListener(new MyWindowListener());
		
		// An electric part holding the initial metapart and a value text; paint passes it to
		// WGraphics when it runs the draw instructions.
		theElectricPart = new ElectricPart();
		theElectricPart.theMetaPart = theMPUniversal;
		theElectricPart.theValue = "Notiz";

		MyChangeListener cl = new MyChangeListener();

		// These check boxes only trigger a repaint; the name fields go through
		// theDocumentListener, which also switches off forbidden mode.
		theShowRaster.addChangeListener(cl);
		theProdnameVisible.addChangeListener(cl);
		addListener(theICName.getJTextField());
		addListener(theSubName.getJTextField());
		addListener(theNumberName.getJTextField());
		
		theSubName.getJTextField().setToolTipText("If many parts has the same product name, you can input a distigush name. ");

		// Position fields get a repaint, Alt-arrow nudging, a pixel position consumer on focus and
		// undo support.
		addPositionListeners(theNotePosition.getJTextField());
		addPositionListeners(theNumberPosition.getJTextField());
		addPositionListeners(theProdPosition.getJTextField());

		// The raster size gets the same wiring as a position field, except that its focus listener
		// installs a consumer that turns a click into a cell count.
		theRasterSize.getJTextField().getDocument().addDocumentListener(theDocumentListener);
		theRasterSize.getJTextField().addKeyListener(thePositionKeyListerner);
		theRasterSize.getJTextField().addFocusListener(new RasterFocusListener());
		theRasterSize.getJTextField().getDocument().addUndoableEditListener(theUndoManager);

		theNoteVisible.addChangeListener(cl);
		theShowPinNumber.addChangeListener(cl);

		setVisible(true);
	}

	/**
	 * Opens the draw instruction help page in the system browser; a bad URI or a failed browser
	 * launch only prints a stack trace.
	 */
	public void helpDrawInstruction()
	{
		Desktop desktop = Desktop.getDesktop();
		try
		{
			URI uri = new URI("http://www.circuit-help.example/hobbyci_help_draw.html");
			desktop.browse(uri);
		}
		catch (URISyntaxException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Undoes the latest edit in any document registered with the shared manager: draw text, pin
	 * fields, position fields and raster size.
	 */
	public void undo()
	{
		theUndoManager.undo();
	}

	/**
	 * Registers only the repaint listener, which also unchecks forbidden mode on each edit.
	 */
	public void addListener(JTextField comp)
	{
		comp.getDocument().addDocumentListener(theDocumentListener);
	}

	public void addPositionListeners(JTextField comp)
	{
		comp.getDocument().addDocumentListener(theDocumentListener);
		comp.addKeyListener(thePositionKeyListerner);
		comp.addFocusListener(thePosFocusListener);
		comp.getDocument().addUndoableEditListener(theUndoManager);
	}

	/**
	 * Posts the current field values as the JSON text of a part to the proposal service, carried
	 * in the request header "part" rather than in a body.
	 */
	public void sendProposal()
	{
		// theErrorFlag reflects the most recent paint, so a proposal is accepted only after the
		// preview last drew without a reported error.
		if (theErrorFlag)
		{
			JOptionPane.showMessageDialog(this, "Only error free input can be proposed.", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// A fresh copy is filled so the edited part itself stays unchanged.
		MPUniversal copy_mp = new MPUniversal();
		updateMetaPart(copy_mp);

		String mp_str = copy_mp.getAsJSONObject().toString();
		System.out.println("theMPIC=" + mp_str);
		try
		{
			HttpURLConnection con;
			URL url = new URL("http://www.circuit-help.example/");
			con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("POST");
			con.setRequestProperty("part", mp_str);
			con.connect();
			// the request is written and its answer read only here
			con.getResponseCode();
			con.disconnect();
		}
		catch (Exception e)
		{
			// Any failure while connecting or sending is shown to the user and printed.
			JOptionPane.showMessageDialog(this, e.getLocalizedMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
	}

	/**
	 * Shifts the whole symbol by whole raster cells. Pin positions and forbidden cells move one
	 * cell per step, while text positions and draw instructions, kept in pixels, move 10 per step.
	 * For example, moveAll(1, 0) turns a pin at "3 4" into "4 4" and a note position "40 12" into
	 * "50 12".
	 */
	private void moveAll(int move_x, int move_y)
	{
		// The error pane is filled by paint, so a nonempty pane means the last paint found an
		// error, and then nothing is moved.
		if (theVectorEditor.theErrorOutput.getDocument().getLength() > 0)
		{
			JOptionPane.showMessageDialog(this, "Only error free input can be moved.", "Not available",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		moveTextField(theProdPosition, 10 * move_x, 10 * move_y);
		moveTextField(theNumberPosition, 10 * move_x, 10 * move_y);
		moveTextField(theNotePosition, 10 * move_x, 10 * move_y);

		// Empty pin rows are skipped; getPos turns an unparseable part of a pin position into 0.
		for (JTextField pinpos : thePinEditor.thePosition)
		{
			if (pinpos.getText().trim().length() > 0)
			{
				int[] pos = getPos(pinpos.getText().trim());
				pos[0] += move_x;
				pos[1] += move_y;
				pinpos.setText("" + pos[0] + " " + pos[1]);
			}
		}

		// The cell arrays are shifted in place, so the list itself stays the same.
		for (int[] fpos : theForbiddens)
		{
			fpos[0] += move_x;
			fpos[1] += move_y;
		}

		// The parser produces the shifted instruction text; setText then reparses it and repaints.
		theVectorEditor.setText(theParser.move(10 * move_x, 10 * move_y));

		theViewPart.repaint();
	}

	public void moveAllLeft()
	{
		moveAll(-1, 0);
	}

	public void moveAllUp()
	{
		moveAll(0, -1);
	}

	public void moveAllRight()
	{
		moveAll(1, 0);
	}

	public void moveAllDown()
	{
		moveAll(0, 1);
	}

	/**
	 * Adds the deltas to an "x y" field and writes it back; an empty field is left empty.
	 */
	public void moveTextField(LabelTextField field, int delta_x, int delta_y)
	{
		if (field.getText().trim().length() == 0)
		{
			return;
		}

		int[] pos = getPos(field.getText());
		pos[0] += delta_x;
		pos[1] += delta_y;
		field.setText("" + pos[0] + " " + pos[1]);
	}

	/**
	 * Saves the part. It requires a product name and fills a copy from the fields. It then chooses
	 * between creating a new part and overwriting the loaded one, registers and writes the result,
	 * and closes the window.
	 */
	public void save() throws IOException
	{
		String prodname = theICName.getText().trim();

		if (prodname.length() == 0)
		{
			JOptionPane.showMessageDialog(this, "The product name must be enter!");
			return;
		}

		MPUniversal copy_mp = new MPUniversal();
		updateMetaPart(copy_mp);

		// A changed product or sub name on a loaded part asks whether to keep the old part and
		// store this one as new.
		if (theOldProductName != ""
				&& (!theOldProductName.equals(copy_mp.getProductName()) || !copy_mp.getSubPartName().equals(theOldSubName)))
		{
			int reply = JOptionPane.showConfirmDialog(this,
					"Do you want to create a new part? Select no if you want to overwrite the part with.", "New Part?",
					JOptionPane.YES_NO_OPTION);
			// Yes keeps the old registry entry and makes the filled copy the part to store.
			if (reply == JOptionPane.YES_OPTION)
			{
				theMPUniversal = copy_mp;
			}
			else
			{
				// No overwrites the loaded part and drops its old registry entry, so the renamed
				// part takes its place.
				updateMetaPart(theMPUniversal);
				HobbyCiEditor.theMetaParts.removePart(theOldProductName, theOldSubName);
			}
		}
		else
		{
			// With unchanged names the loaded part is overwritten, and its old entry is removed
			// before addPart below registers it again.
			updateMetaPart(theMPUniversal);
			HobbyCiEditor.theMetaParts.removePart(theOldProductName, theOldSubName);
		}

		// listed before the file is written, so a failed write loses no part
		HobbyCiEditor.thePreferSubPart.put(theMPUniversal.getProductName(), theMPUniversal.getSubPartName());
		HobbyCiEditor.theMetaParts.addPart(theMPUniversal);
		theMPUniversal.save();
		// theHobbyCiEditor is null when the editor runs stand-alone from main.
		if (theHobbyCiEditor != null)
			theHobbyCiEditor.updateList();
		close();
	}

	/**
	 * The insert methods add a command template at the position the parser gives for the caret, or
	 * at the start when the caret is at 0; the zeros are placeholders for the user to replace.
	 */
	public void insertRed()
	{
		theVectorEditor.addText("red;");
	}

	public void insertGreen()
	{
		theVectorEditor.addText("green;");
	}

	public void insertBlack()
	{
		theVectorEditor.addText("black;");
	}

	public void insertWhite()
	{
		theVectorEditor.addText("white;");
	}

	public void insertLine()
	{
		theVectorEditor.addText("line 0 0 0 0;");
	}

	public void insertRectangel()
	{
		theVectorEditor.addText("rect 0 0 0 0;");
	}

	public void insertOval()
	{
		theVectorEditor.addText("oval 0 0 0 0;");
	}

	public void insertPolygone()
	{
		theVectorEditor.addText("polygon 0 0 0 0 0 0;");
	}

	public void insertPolyline()
	{
		theVectorEditor.addText("polyline 0 0 0 0 0 0;");
	}

	public void insertFillRectangle()
	{
		theVectorEditor.addText("frect 0 0 0 0;");
	}

	public void insertFillOval()
	{
		theVectorEditor.addText("foval 0 0 0 0;");
	}

	public void insertFillPolygone()
	{
		theVectorEditor.addText("fpolygon 0 0 0 0 0 0;");
	}

	public void insertFillPolyline()
	{
		theVectorEditor.addText("fpolyline 0 0 0 0 0 0;");
	}

	public void insertArc()
	{
		theVectorEditor.addText("arc 0 0 10 10 90 180;");
	}

	public void insertText()
	{
		theVectorEditor.addText("text 0 0 \"\" 0;");
	}

	/**
	 * Opens the editor without a main window, so it uses 800 by 600 and save skips the list
	 * update.
	 */
	public static void main(String[] agrs)
	{
		new PartEditor(null);
	}

	public void quit()
	{
	}

	/**
	 * Copies every field into mp. The number position is read only when a number name is set, and
	 * the note position becomes null when its field is empty.
	 */
	public void updateMetaPart(MPUniversal mp)
	{
		mp.thePinNumberVisibleFlag = theShowPinNumber.isSelected();

		mp.theNumberName = theNumberName.getText();
		if (mp.theNumberName.trim().length() > 0)
		{
			mp.theNumberPos = getPos(theNumberPosition.getText());
		}

		mp.theProductName = theICName.getText();
		mp.setSubPartName(theSubName.getText());

		mp.theProdVisibleFlag = theProdnameVisible.isSelected();
		// A visible product name needs a position and clears the group; a hidden one stores the
		// group typed or chosen in the combo box instead.
		if (theProdnameVisible.isSelected())
		{
			mp.theProductNamePos = getPos(theProdPosition.getText());
			mp.theGroup = "";
		}
		else
		{
			mp.theProductNamePos = null;
			mp.theGroup = theGroup.getEditor().getItem().toString();
		}

		// Raster size is read as "width height" in cells, for example "8 6" gives width 8 and
		// height 6.
		int[] rsize = getPos(theRasterSize.getText());
		mp.theRasterWidth = rsize[0];
		mp.theRasterHeight = rsize[1];

		mp.theURL = theURL.getText();

		mp.theNoteVisibleFlag = theNoteVisible.isSelected();
		if (theNotePosition.getText().trim().length() == 0)
		{
			mp.theNotePos = null;
		}
		else
		{
			mp.theNotePos = getPos(theNotePosition.getText());
		}

		mp.theDrawInstruction = theVectorEditor.theText.getText();
		// A parse error only prints a stack trace; the interpreter then draws up to the error
		// token. paint reports the error in the editor.
		Parser p = new Parser();
		try
		{
			p.parse(mp.theDrawInstruction);
		}
		catch (ParserException e)
		{
			e.printStackTrace();
		}
		mp.theDInterpreter = new DrawerInterpreter(p, mp.theDrawInstruction);

		// The pin list is rebuilt from the table rows. Rows with an empty position are skipped, so
		// with gaps the later pins move up and come back in lower rows after setValues.
		mp.thePins = new ArrayList<UniversalPin>();

		for (int i = 0; i < thePinEditor.theNames.size(); i++)
		{
			String postext = thePinEditor.thePosition.get(i).getText();
			if (postext.trim().length() == 0)
			{
				continue;
			}

			int[] pos = getPos(postext);

			UniversalPin up = new UniversalPin();
			up.theName = thePinEditor.theNames.get(i).getText();

			// A line length that is not an integer is ignored, and the pin keeps whatever line
			// length UniversalPin starts with.
			try
			{
				up.theLineLength = Integer.parseInt(thePinEditor.theLineLen.get(i).getText());
			}
			catch (NumberFormatException exc)
			{
			}

			up.theXRaster = pos[0];
			up.theYRaster = pos[1];
			// The saved direction is the combo index, so its meaning depends on the label order in
			// PinEditor.
			up.theDirection = thePinEditor.theDirection.get(i).getSelectedIndex();

			mp.thePins.add(up);
		}

		// The matrix is sized from the raster and cells outside it are dropped; with a 4 by 3
		// raster the cell {5, 1} is not stored.
		mp.theForbidden = new boolean[mp.theRasterWidth][mp.theRasterHeight];

		for (int[] fpos : theForbiddens)
		{
			if (fpos[0] >= 0 && fpos[0] < mp.theRasterWidth && fpos[1] >= 0 && fpos[1] < mp.theRasterHeight)
			{
				mp.theForbidden[fpos[0]][fpos[1]] = true;
			}
		}
	}

	/**
	 * Parses the first two space-separated integers of an "x y" text, for example "12 7" gives
	 * {12, 7}. A missing or bad number leaves that coordinate 0 after printing a stack trace. The
	 * text is not trimmed, so a leading space makes the first token empty.
	 */
	private int[] getPos(String text)
	{
		String[] s = text.split(" ");
		int[] pos = new int[2];
		try
		{
			pos[0] = Integer.parseInt(s[0]);
		}
		catch (Exception exc)
		{
			exc.printStackTrace();
		}

		try
		{
			pos[1] = Integer.parseInt(s[1]);
		}
		catch (Exception exc)
		{
			exc.printStackTrace();
		}

		return pos;
	}

	/**
	 * Loads mp into the fields and remembers its names, so that save can tell a rename from an
	 * overwrite. Pins fill the table rows in list order, and the forbidden matrix is turned back
	 * into cell pairs.
	 */
	public void setValues(MPUniversal mp) throws Exception
	{
		theMPUniversal = mp;
		theOldProductName = mp.getProductName();
		theOldSubName = mp.getSubPartName();
		theICName.setText(mp.getProductName());
		theURL.setText(mp.getURL());

		setTitle(mp.getProductName());

		theSubName.setText(mp.getSubPartName());

		theGroup.setSelectedItem(mp.getGroup());
		theShowPinNumber.setSelected(mp.thePinNumberVisibleFlag);

		theNumberName.setText(mp.theNumberName + "");

		theProdnameVisible.setSelected(mp.theProdVisibleFlag);
		// The product position is only shown when the part has one and it is visible; otherwise
		// the field keeps its current text.
		if (mp.theProductNamePos != null && mp.theProdVisibleFlag)
		{
			theProdPosition.setText("" + mp.theProductNamePos[0] + " " + mp.theProductNamePos[1]);
		}

		theRasterSize.setText("" + mp.theRasterWidth + " " + mp.theRasterHeight);

		theNoteVisible.setSelected(mp.theNoteVisibleFlag);
		if (mp.theNotePos != null)
		{
			theNotePosition.setText("" + mp.theNotePos[0] + " " + mp.theNotePos[1]);
		}
		else
		{
			theNotePosition.setText("");
		}

		// The number position is written without a null check, so mp must carry one.
		theNumberPosition.setText("" + mp.theNumberPos[0] + " " + mp.theNumberPos[1]);

		theVectorEditor.theText.setText(mp.theDrawInstruction);

		for (int i = 0; i < mp.thePins.size(); i++)
		{
			UniversalPin up = mp.thePins.get(i);
			thePinEditor.theNames.get(i).setText(up.theName);
			thePinEditor.theLineLen.get(i).setText("" + up.theLineLength);
			thePinEditor.thePosition.get(i).setText("" + up.theXRaster + " " + up.theYRaster);
			thePinEditor.theDirection.get(i).setSelectedIndex(up.theDirection);
		}

		// A new list replaces the old one, so forbidden cells from a previously loaded part do not
		// carry over.
		theForbiddens = new ArrayList<int[]>();

		for (int x = 0; x < mp.theForbidden.length; x++)
		{
			boolean[] fbx = mp.theForbidden[x];
			for (int y = 0; y < fbx.length; y++)
			{
				if (fbx[y])
				{
					theForbiddens.add(new int[] { x, y });
				}
			}
		}

		theViewPart.repaint();
	}

	/**
	 * Preview of the symbol. Each paint reads the fields anew and so also validates them: the
	 * first problem found writes a message into the error pane and ends the paint, leaving later
	 * elements undrawn.
	 */
	class ViewPart extends JComponent 
	{
		@Override
		public void paint(Graphics g)
		{
			try
			{
				int[] pos = new int[2];

				Graphics2D g2 = (Graphics2D) g;
				// All drawing coordinates below are unscaled pixels, 10 per raster cell; the mouse
				// listeners divide by theScale to map back.
				g2.scale(theScale, theScale);

				Font font = g2.getFont();

				// Cleared first so that only a problem found by this paint remains.
				theVectorEditor.theErrorOutput.setText("");

				/* Background */

				g2.setColor(Color.WHITE);

				// The raster size in cells sets the white background; "8 6" fills 80 by 60 pixels.
				interpretPos(pos, theRasterSize.getJTextField(), "Size");
				g2.fillRect(0, 0, pos[0] * 10, pos[1] * 10);

				boolean has_number = theShowPinNumber.isSelected();

				if (theShowRaster.isSelected())
				{
					g2.setColor(Color.LIGHT_GRAY);
					for (int i = 0; i < pos[0]; i++)
					{
						g2.drawLine(i * 10, 0, i * 10, pos[1] * 10);
					}
					for (int i = 0; i < pos[1]; i++)
					{
						g2.drawLine(0, i * 10, pos[0] * 10, i * 10);
					}
				}

				g2.setColor(Color.YELLOW);
				// Forbidden cells are filled 8 by 8 inside their 10 pixel cell, leaving a one
				// pixel border so the raster lines stay visible.
				for (int[] fpos : theForbiddens)
				{
					g2.fillRect(fpos[0] * 10 + 1, fpos[1] * 10 + 1, 8, 8);
				}

				g2.setColor(Color.BLACK);

				// A product name is required before anything is drawn on top of the background.
				if (theICName.getText().trim().length() == 0)
				{
					theICName.getJTextField().setBackground(ERROR_COLOR);
					throw new PaintException("<b>No Product Name entered.");
				}
				else
				{
					theICName.getJTextField().setBackground(Color.WHITE);
				}

				if (theProdnameVisible.isSelected())
				{
					interpretPos(pos, theProdPosition.getJTextField(), "Position");

					String prod_name = theICName.getText().trim();
					// With the note visible but no note position, the note marker is appended to
					// the product name instead of being drawn on its own.
					if (theNoteVisible.isSelected() && theNotePosition.getText().trim().length() == 0)
					{
						prod_name += " 'Note'";
					}
					g2.drawString(prod_name, pos[0], pos[1]);

					theGroup.setEnabled(false);
				}
				else
				{
					theGroup.setEnabled(true);
				}

				// The number name is shown with a sample number 1 appended, at its pixel position.
				if (theNumberName.getText().trim().length() != 0)
				{
					interpretPos(pos, theNumberPosition.getJTextField(), "Number Pos");
					g2.drawString(theNumberName.getText().trim() + "1", pos[0], pos[1]);
				}

				if (theNoteVisible.isSelected() && theNotePosition.getText().trim().length() > 0)
				{
					interpretPos(pos, theNotePosition.getJTextField(), "Note Position");
					g2.drawString("'Note'", pos[0], pos[1]);
				}

				// Pin numbers use a font three quarters of the normal size.
				Font sfont = font.deriveFont(font.getSize2D() * 0.75f);

				for (int i = 0; i < thePinEditor.thePosition.size(); i++)
				{

					g2.setColor(Color.GRAY);

					JTextField t = thePinEditor.thePosition.get(i);
					String text = t.getText().trim();

					if (text.length() > 0)
					{
						interpretPos(pos, t, "Pin Postion " + (i + 1));

						// Pin positions are cells, and the center of cell x is 5 + 10 * x, so pin
						// "3 4" is marked at pixel (35, 45).
						int xx = 5 + pos[0] * 10;
						int yy = 5 + pos[1] * 10;

						g2.drawLine(xx - 2, yy - 2, xx + 2, yy + 2);
						g2.drawLine(xx - 2, yy + 2, xx + 2, yy - 2);

						String dir = (String) thePinEditor.theDirection.get(i).getSelectedItem();

						// An empty line length counts as 0, which draws no red line.
						int linelen = interpret(thePinEditor.theLineLen.get(i).getText(), "Line Length " + (i + 1));

						String pinname = thePinEditor.theNames.get(i).getText().trim();

						// For left the red line runs toward larger x and the name follows its end;
						// right mirrors this and measures the name so that it ends before the
						// line.
						if ("left".equals(dir))
						{
							g2.setColor(Color.BLACK);
							if (has_number)
							{
								g2.setFont(sfont);
								g2.drawString("" + (i + 1), xx + 2, yy - 2);
							}
							g2.setFont(font);
							g2.drawString(pinname, xx + linelen + 4, yy + 5);

							if (linelen > 0)
							{
								g2.setColor(Color.RED);
								g2.drawLine(xx, yy, xx + linelen, yy);
							}
						}
						else if ("right".equals(dir))
						{
							g2.setColor(Color.BLACK);

							if (has_number)
							{
								g2.setFont(sfont);
								String pin = "" + (i + 1);
								Rectangle2D r = g2.getFontMetrics().getStringBounds(pin, g2);
								g2.drawString("" + (i + 1), xx - 1 - (int) r.getWidth(), yy - 2);
							}
							g2.setFont(font);
							Rectangle2D r = g2.getFontMetrics().getStringBounds(pinname, g2);
							g2.drawString(pinname, xx - linelen - 3 - (int) r.getWidth(), yy + 5);

							if (linelen > 0)
							{
								g2.setColor(Color.RED);
								g2.drawLine(xx, yy, xx - linelen, yy);
							}
						}
						else if ("up".equals(dir))
						{
							g2.setColor(Color.BLACK);

							if (has_number)
							{
								g2.setFont(sfont);
								g2.drawString("" + (i + 1), xx + 2, yy + 10);
							}

							// The name is drawn in a frame rotated about the pin, and the
							// transform is then restored so that later drawing is not rotated. A
							// quarter turn runs the name toward larger y, the same way the red
							// line runs.
							AffineTransform orig = g2.getTransform();
							g2.translate(xx, yy);
							g2.rotate(Math.PI / 2.0);
							g2.setFont(font);
							g2.drawString(pinname, linelen + 3, 5);
							g2.setTransform(orig);

							if (linelen > 0)
							{
								g2.setColor(Color.RED);
								g2.drawLine(xx, yy, xx, yy + linelen);
							}
						}
						else if ("down".equals(dir))
						{
							g2.setColor(Color.BLACK);
							if (has_number)
							{
								g2.setFont(sfont);
								g2.drawString("" + (i + 1), xx + 2, yy - 5);
							}
							AffineTransform orig = g2.getTransform();
							g2.translate(xx, yy);
							// Three quarter turns run the name toward smaller y, along the red
							// line.
							g2.rotate(3.0 * Math.PI / 2.0);
							g2.setFont(font);
							g2.drawString(pinname, linelen + 3, 5);
							g2.setTransform(orig);

							if (linelen > 0)
							{
								g2.setColor(Color.RED);
								g2.drawLine(xx, yy, xx, yy - linelen);
							}
						}
					}
				}

				g2.setFont(font);
				g2.setColor(Color.BLACK);

				// The shared parser already holds the parsed draw text; the interpreter draws it
				// through WGraphics at the current scale.
				DrawerInterpreter di = new DrawerInterpreter(theParser, theVectorEditor.theText.getText());
				WGraphics wg = new WGraphics(g2, new EPDrawContext(), theElectricPart);
				di.draw(wg);

				// This check comes after drawing, so a part without forbidden cells still shows
				// its full preview while being reported as an error.
				if (theForbiddens.size() == 0)
				{
					theSetForbidden.setBackground(ERROR_COLOR);

					throw new PaintException("<b>Missing Forbidden Area!");
				}
				else
				{
					theSetForbidden.setBackground(Color.WHITE);
					theSetForbidden.setOpaque(false);
				}

				// Reached only when every check above passed.
				theErrorFlag = false;
			}
			catch (PaintException exc)
			{
				theErrorFlag = true;
				theVectorEditor.theErrorOutput.setText(exc.theMsg);
			}
			catch (InterpreterException exc)
			{
				theErrorFlag = true;
				theVectorEditor.theErrorOutput.setText(exc.theShortMsg);
			}
		}

		/**
		 * Reads an "x y" field into pos, reusing the caller's array. Success turns the field
		 * white. Any parse failure, including a missing second number, turns it red and ends the
		 * paint with a message naming fieldname.
		 */
		private void interpretPos(int[] pos, JTextField text_field, String fieldname) throws PaintException
		{
			String text = text_field.getText().trim();

			try
			{
				String[] s = text.split(" ");
				pos[0] = Integer.parseInt(s[0]);
				pos[1] = Integer.parseInt(s[1]);

				text_field.setBackground(Color.WHITE);
			}
			catch (Exception exc)
			{
				text_field.setBackground(ERROR_COLOR);
				throw new PaintException("<b>Wrong number in field " + fieldname + "</b>.\n" + text);
			}
		}

		/**
		 * Reads an optional integer: blank text gives 0, and anything else must parse fully or the
		 * paint ends with an error.
		 */
		private int interpret(String text, String fieldname) throws PaintException
		{
			try
			{
				if (text.trim().length() == 0)
				{
					return 0;
				}

				return Integer.parseInt(text.trim());
			}
			catch (Exception exc)
			{
				exc.printStackTrace();
				throw new PaintException("<b>Wrong number in field " + fieldname + "</b>.\n" + text);
			}
		}
	}

	/**
	 * Carries the message that paint shows in the HTML error pane, so it may contain simple tags.
	 */
	class PaintException extends Exception
	{
		String theMsg;

		PaintException(String msg)
		{
			theMsg = msg;
		}
	}

	/**
	 * First row: product name, sub name, visibility check box, group, product position and raster
	 * size.
	 */
	class ProductComp extends JTableComponent
	{
		public ProductComp()
		{
			super(1, 6);

			getTableLayout().setColRel(0, 100);
			getTableLayout().setColWidth(1, 200);

			getTableLayout().setColWidth(2, 70);
			getTableLayout().setColWidth(3, 100);
			getTableLayout().setColWidth(4, 120);
			getTableLayout().setColWidth(5, 100);

			insertComp(theICName, 0, 0);
			insertComp(theSubName, 0, 1);
			insertComp(theProdnameVisible, 0, 2);
			insertComp(theGroup, 0, 3);
			insertComp(theProdPosition, 0, 4);
			insertComp(theRasterSize, 0, 5);

			// Editable so that a new group name can be typed; updateMetaPart reads the editor
			// text, not the selected item.
			theGroup.setEditable(true);
			theGroup.setToolTipText("Group name of a symbol. Only active if product name not visisble.");
			// Filled from the group names the shared metapart registry returns.
			for (String item : HobbyCiEditor.theMetaParts.getGroupNames())
			{
				theGroup.addItem(item);
			}
		}
	}

	/**
	 * Draw instruction text area above an HTML error pane filled by paint; a document listener
	 * keeps the text, the shared parser and the preview in step.
	 */
	class VectorEditor extends JTableComponent
	{
		JTextArea theText = new JTextArea();
		JEditorPane theErrorOutput = new JEditorPane();

		public VectorEditor()
		{
			super(4, 1);

			getTableLayout().setColRel(0, 100);
			getTableLayout().setRowRel(1, 100);

			getTableLayout().setRowHeight(3, 40);

			insertComp(new JLabel("Draw Instructions:"), 0, 0);
			insertComp(new JScrollPane(theText), 1, 0);
			insertComp(new JLabel("Error Output:"), 2, 0);
			insertComp(new JScrollPane(theErrorOutput), 3, 0);

			theErrorOutput.setContentType("text/html");

			// Each text change reparses into theParser and repaints; the text also reports edits
			// to the shared undo manager.
			theText.getDocument().addDocumentListener(new MyDocumentListener());
			theText.addFocusListener(new VFocusListener());

			theText.addKeyListener(new ArrowKeyListerner());
			theText.getDocument().addUndoableEditListener(theUndoManager);
		}

		/**
		 * Inserts a command template. At caret 0 it goes to the very start; elsewhere the parser
		 * chooses the insert position for the caret. The caret then moves past the inserted text,
		 * and forbidden mode is switched off.
		 */
		public void addText(String add_text)
		{
			int curpos = theVectorEditor.theText.getCaretPosition();

			int insert_pos = curpos == 0 ? 0 : theParser.getNextCommandPosition(curpos);

			String text = theVectorEditor.theText.getText();

			String text_front = text.substring(0, insert_pos) + add_text;
			text = text_front + text.substring(insert_pos, text.length());

			theVectorEditor.setText(text);
			theVectorEditor.theText.setCaretPosition(insert_pos + add_text.length());

			try
			{
				theParser.parse(theText.getText());
			}
			catch (ParserException e)
			{
				e.printStackTrace();
			}

			theViewPart.invalidate();
			theViewPart.repaint();

			theSetForbidden.setSelected(false);
		}

		/**
		 * Replaces the whole draw text, reparses it and repaints; moveAll, click editing and arrow
		 * editing all go through here.
		 */
		public void setText(String text)
		{
			theText.setText(text);
			try
			{
				theParser.parse(theText.getText());
			}
			catch (ParserException e)
			{
				e.printStackTrace();
			}

			theViewPart.invalidate();
			theViewPart.repaint();
			theSetForbidden.setSelected(false);
		}

		/**
		 * While the draw text has focus, preview clicks are sent to a VectorConsumer, which writes
		 * coordinates into the text at the caret.
		 */
		public class VFocusListener implements FocusListener
		{
			VectorConsumer theConsumer;

			public VFocusListener()
			{
				theConsumer = new VectorConsumer();
			}

			@Override
			public void focusGained(FocusEvent e)
			{
				theMyPositionConsumer = theConsumer;
				theConsumer.theField = (JTextComponent) e.getComponent();
				theConsumer.theField.setBackground(Color.YELLOW);
				theSetForbidden.setSelected(false);
			}

			@Override
			public void focusLost(FocusEvent e)
			{
				theMyPositionConsumer = null;
				theViewPart.invalidate();
				theViewPart.repaint();
				theConsumer.theField.setBackground(Color.WHITE);
			}
		}

		public class ArrowKeyListerner implements KeyListener
		{
			@Override
			public void keyTyped(KeyEvent arg0)
			{
			}

			@Override
			public void keyReleased(KeyEvent key)
			{
				if (!key.isAltDown())
				{
					return;
				}

				int curpos = theVectorEditor.theText.getCaretPosition();

				int[] from_to_num = theParser.getFromToAreaNum(curpos);

				// With no pair for the caret, nothing changes.
				if (from_to_num == null)
				{
					return;
				}

				if (key.getKeyCode() == KeyEvent.VK_UP)
				{
					from_to_num[3]--;
				}
				else if (key.getKeyCode() == KeyEvent.VK_DOWN)
				{
					from_to_num[3]++;
				}
				else if (key.getKeyCode() == KeyEvent.VK_LEFT)
				{
					from_to_num[2]--;
				}
				else if (key.getKeyCode() == KeyEvent.VK_RIGHT)
				{
					from_to_num[2]++;
				}

				String text = theVectorEditor.theText.getText();

				String text_front = text.substring(0, from_to_num[0]) + from_to_num[2] + " " + from_to_num[3];
				text = text_front + text.substring(from_to_num[1], text.length());

				theVectorEditor.setText(text);

				// The caret returns to the start of the pair, so repeated presses keep changing
				// the same pair.
				theVectorEditor.theText.setCaretPosition(from_to_num[0]);
			}

			@Override
			public void keyPressed(KeyEvent arg0)
			{
			}
		}

		public class MyDocumentListener implements DocumentListener
		{
			@Override
			public void insertUpdate(DocumentEvent e)
			{
				update();
			}

			@Override
			public void removeUpdate(DocumentEvent e)
			{
				update();
			}

			@Override
			public void changedUpdate(DocumentEvent e)
			{
				update();
			}

			/**
			 * Keeps theParser in step with the text and repaints; any edit also switches off
			 * forbidden mode.
			 */
			public void update()
			{
				try
				{
					theParser.parse(theText.getText());
				}
				catch (ParserException exc)
				{
					exc.printStackTrace();
				}

				theViewPart.invalidate();
				theViewPart.repaint();

				theSetForbidden.setSelected(false);
			}
		}
	}

	/**
	 * Pin table with a header row and anz pin rows. The four lists hold row i's name, position,
	 * line length and direction at index i, and updateMetaPart and setValues both index by it.
	 */
	class PinEditor extends JTableComponent
	{
		ArrayList<JTextField> theNames = new ArrayList<JTextField>();
		ArrayList<JTextField> thePosition = new ArrayList<JTextField>();
		ArrayList<JTextField> theLineLen = new ArrayList<JTextField>();

		ArrayList<JComboBox<String>> theDirection = new ArrayList<JComboBox<String>>();

		public PinEditor(int anz, DocumentListener dl, UndoManager undoManager)
		{
			super(1 + anz, 5);

			getTableLayout().setColWidth(0, 30);
			getTableLayout().setColRel(1, 100);

			getTableLayout().setColWidth(2, 100);
			getTableLayout().setColWidth(3, 100);
			getTableLayout().setColWidth(4, 100);

			insertComp(new JLabel("#"), 0, 0);
			insertComp(new JLabel("Name"), 0, 1);
			insertComp(new JLabel("Position"), 0, 2);
			insertComp(new JLabel("Direction"), 0, 3);
			insertComp(new JLabel("Line Length"), 0, 4);

			// The index of each label is what updateMetaPart saves as the pin direction, so
			// reordering this array changes the meaning of stored parts.
			String[] dir_label = { "left", "right", "down", "up" };

			UpdateActionListener cl = new UpdateActionListener();

			for (int i = 0; i < anz; i++)
			{
				insertComp(new JLabel("" + (i + 1)), i + 1, 0);
				JTextField text = new JTextField();
				insertComp(text, i + 1, 1);
				theNames.add(text);

				addListener(text);

				text.getDocument().addDocumentListener(dl);
				text.getDocument().addUndoableEditListener(undoManager);

				text = new JTextField();
				insertComp(text, i + 1, 2);
				thePosition.add(text);
				// Focusing a position field makes preview clicks write the clicked cell into it.
				text.addFocusListener(new PinFocusListener());
				text.getDocument().addDocumentListener(dl);
				text.getDocument().addUndoableEditListener(undoManager);

				text = new JTextField();
				insertComp(text, i + 1, 4);
				theLineLen.add(text);

				addListener(text);

				text.getDocument().addDocumentListener(dl);
				text.getDocument().addUndoableEditListener(undoManager);

				JComboBox<String> dir = new JComboBox<String>(dir_label);

				insertComp(dir, i + 1, 3);
				theDirection.add(dir);

				dir.addActionListener(cl);
			}
		}
	}

	// Listeners

	public class MyWindowListener extends WindowAdapter
	{
		/**
		 * Closing the window discards the editor without saving.
		 */
		@Override
		public void windowClosing(WindowEvent arg0)
		{
			dispose();
		}

		/**
		 * Losing activation drops the position consumer, so preview clicks do nothing until a
		 * focus listener installs one again.
		 */
		@Override
		public void windowDeactivated(WindowEvent arg0)
		{
			theMyPositionConsumer = null;
		}
	}

	/**
	 * Focus on the raster size field makes preview clicks set the raster size. Gaining focus also
	 * highlights the field yellow and ends forbidden mode; losing it restores white and clears the
	 * consumer.
	 */
	public class RasterFocusListener implements FocusListener
	{
		RasterPositonConsumer theConsumer;

		public RasterFocusListener()
		{
			theConsumer = new RasterPositonConsumer();
		}

		@Override
		public void focusGained(FocusEvent e)
		{
			theMyPositionConsumer = theConsumer;
			theConsumer.theField = (JTextComponent) e.getComponent();
			theConsumer.theField.setBackground(Color.YELLOW);
			theSetForbidden.setSelected(false);
		}

		@Override
		public void focusLost(FocusEvent e)
		{
			theMyPositionConsumer = null;
			theViewPart.invalidate();
			theViewPart.repaint();
			theConsumer.theField.setBackground(Color.WHITE);
		}
	}

	/**
	 * The same for the product, number and note position fields, with a consumer that writes pixel
	 * positions.
	 */
	public class PosFocusListener implements FocusListener
	{
		PosPositionConsumer theConsumer;

		public PosFocusListener()
		{
			theConsumer = new PosPositionConsumer();
		}

		@Override
		public void focusGained(FocusEvent e)
		{
			theMyPositionConsumer = theConsumer;
			theConsumer.theField = (JTextComponent) e.getComponent();
			theConsumer.theField.setBackground(Color.YELLOW);
			theSetForbidden.setSelected(false);
		}

		@Override
		public void focusLost(FocusEvent e)
		{
			theMyPositionConsumer = null;
			theViewPart.invalidate();
			theViewPart.repaint();
			theConsumer.theField.setBackground(Color.WHITE);
		}
	}

	/**
	 * The same for pin position fields, with a consumer that writes cell positions.
	 */
	public class PinFocusListener implements FocusListener
	{
		PinPositonConsumer theConsumer;

		public PinFocusListener()
		{
			theConsumer = new PinPositonConsumer();
		}

		@Override
		public void focusGained(FocusEvent e)
		{
			theMyPositionConsumer = theConsumer;
			theConsumer.theField = (JTextComponent) e.getComponent();
			theConsumer.theField.setBackground(Color.YELLOW);
			theSetForbidden.setSelected(false);
		}

		@Override
		public void focusLost(FocusEvent e)
		{
			theMyPositionConsumer = null;
			theViewPart.invalidate();
			theViewPart.repaint();
			theConsumer.theField.setBackground(Color.WHITE);
		}
	}

	/**
	 * Writes a clicked pixel position into the focused text field as "x y" and repaints;
	 * subclasses change the conversion.
	 */
	public class PosPositionConsumer
	{
		JTextComponent theField;
		String theCall;

		public void consume(String call, int x, int y)
		{
			// In raster mode a click at 7 becomes 9 and then 5, while 8 becomes 10 and stays
			// there.
			if (theRasterMode.isSelected())
			{
				// snap to the nearest multiple of 5
				x += 2;
				y += 2;

				x -= x % 5;
				y -= y % 5;
			}

			theField.setText("" + x + " " + y);

			// The call kind ("mouseClicked", "mouseReleased" or "mouseDragged") is only recorded;
			// the position is written for every kind.
			theCall = call;
			theViewPart.invalidate();
			theViewPart.repaint();
		}
	}

	/**
	 * Writes the number of cells needed to include the clicked pixel, so x = 95 gives 1 + 9 = 10
	 * cells; raster mode is ignored here.
	 */
	public class RasterPositonConsumer extends PosPositionConsumer
	{
		public RasterPositonConsumer()
		{
			super();
		}

		@Override
		public void consume(String call, int x, int y)
		{
			theField.setText("" + (1 + x / 10) + " " + (1 + y / 10));
			theViewPart.invalidate();
			theViewPart.repaint();
		}
	}

	/**
	 * Writes the cell under the click, so x = 95 gives cell 9.
	 */
	public class PinPositonConsumer extends PosPositionConsumer
	{
		public PinPositonConsumer()
		{
			super();
		}

		@Override
		public void consume(String call, int x, int y)
		{
			theField.setText("" + (x / 10) + " " + (y / 10));
			theViewPart.invalidate();
			theViewPart.repaint();
		}
	}

	/**
	 * Writes the clicked position into the draw text, on a click only and not on a drag or
	 * release. It replaces the coordinate area the parser returns for the caret, snapped first in
	 * raster mode.
	 */
	public class VectorConsumer extends PosPositionConsumer
	{
		public VectorConsumer()
		{
			super();
		}

		@Override
		public void consume(String call, int x, int y)
		{
			if (theRasterMode.isSelected())
			{
				x += 2;
				y += 2;

				x -= x % 5;
				y -= y % 5;
			}

			if ("mouseClicked".equals(call))
			{
				int curpos = theVectorEditor.theText.getCaretPosition();
				int[] from_to = theParser.getFromToArea(curpos);

				if (from_to == null)
				{
					return;
				}

				String text = theVectorEditor.theText.getText();

				String text_front = text.substring(0, from_to[0]) + x + " " + y;
				text = text_front + text.substring(from_to[1], text.length());

				theVectorEditor.setText(text);
				theVectorEditor.theText.setCaretPosition(text_front.length());
			}
		}
	}

	/**
	 * Adds the cell unless it is already listed, so dragging over the same cell adds it once.
	 */
	void setForbidden(int x, int y)
	{
		for (int i = 0; i < theForbiddens.size(); i++)
		{
			int[] pos = theForbiddens.get(i);
			if (pos[0] == x && pos[1] == y)
			{
				return;
			}
		}

		int[] pos = new int[2];
		pos[0] = x;
		pos[1] = y;
		theForbiddens.add(pos);
	}

	/**
	 * Removes the cell if it is listed; since setForbidden keeps no duplicates, the first match is
	 * the only one.
	 */
	void resetForbidden(int x, int y)
	{
		for (int i = 0; i < theForbiddens.size(); i++)
		{
			int[] pos = theForbiddens.get(i);
			if (pos[0] == x && pos[1] == y)
			{
				theForbiddens.remove(i);
				return;
			}
		}
	}

	/**
	 * Wheel down (rotation 1) zooms out to no less than 1, and wheel up (rotation -1) zooms in to
	 * no more than 7; larger rotations in one event are ignored.
	 */
	class MyMouseWheelListener implements MouseWheelListener
	{
		@Override
		public void mouseWheelMoved(MouseWheelEvent mevent)
		{
			if (mevent.getWheelRotation() == 1)
			{
				theScale = Math.max(1, theScale - 1);
			}
			else if (mevent.getWheelRotation() == -1)
			{
				theScale = Math.min(7, theScale + 1);
			}

			theViewPart.invalidate();
			theViewPart.repaint();
		}
	}

	/**
	 * Dragging paints or erases forbidden cells in forbidden mode, and otherwise feeds the drag
	 * position to the active consumer. With theScale 3, a drag at pixel 95 gives 31 and so cell 3.
	 */
	class MyMouseMotionListener implements MouseMotionListener
	{
		@Override
		public void mouseDragged(MouseEvent me)
		{
			int x = me.getX() / theScale;
			int y = me.getY() / theScale;

			if (theSetForbidden.isSelected())
			{
				// Button 1 sets a cell and button 3 clears it; other buttons only repaint.
				if ((me.getModifiers() & MouseEvent.BUTTON1_MASK) > 0)
				{
					setForbidden(x / 10, y / 10);
				}
				else if ((me.getModifiers() & MouseEvent.BUTTON3_MASK) > 0)
				{
					resetForbidden(x / 10, y / 10);
				}

				theViewPart.invalidate();
				theViewPart.repaint();
			}
			else if (theMyPositionConsumer != null)
			{
				theMyPositionConsumer.consume("mouseDragged", x, y);
			}
		}

		@Override
		public void mouseMoved(MouseEvent e)
		{
		}
	}

	/**
	 * Clicks and releases are handled like drags, so one click in forbidden mode can reach
	 * setForbidden twice, which its duplicate check absorbs.
	 */
	class MyMouseListener extends MouseAdapter
	{
		@Override
		public void mouseClicked(MouseEvent me)
		{
			int x = me.getX() / theScale;
			int y = me.getY() / theScale;

			if (theSetForbidden.isSelected())
			{
				if ((me.getModifiers() & MouseEvent.BUTTON1_MASK) > 0)
				{
					setForbidden(x / 10, y / 10);
				}
				else if ((me.getModifiers() & MouseEvent.BUTTON3_MASK) > 0)
				{
					resetForbidden(x / 10, y / 10);
				}

				theViewPart.invalidate();
				theViewPart.repaint();
			}
			else if (theMyPositionConsumer != null)
			{
				// A click with no position field focused does nothing.
				theMyPositionConsumer.consume("mouseClicked", x, y);
			}
		}

		@Override
		public void mouseReleased(MouseEvent me)
		{
			int x = me.getX() / theScale;
			int y = me.getY() / theScale;

			if (theSetForbidden.isSelected())
			{
				if ((me.getModifiers() & MouseEvent.BUTTON1_MASK) > 0)
				{
					setForbidden(x / 10, y / 10);
				}
				else if ((me.getModifiers() & MouseEvent.BUTTON3_MASK) > 0)
				{
					resetForbidden(x / 10, y / 10);
				}

				theViewPart.invalidate();
				theViewPart.repaint();
			}
			else if (theMyPositionConsumer != null)
			{
				theMyPositionConsumer.consume("mouseReleased", x, y);
			}
		}
	}

	/**
	 * Every callback just repaints the preview and leaves forbidden mode alone, so toggling these
	 * check boxes keeps the current mouse mode.
	 */
	class MyChangeListener implements ChangeListener, PropertyChangeListener, DocumentListener
	{
		@Override
		public void stateChanged(ChangeEvent e)
		{
			theViewPart.invalidate();
			theViewPart.repaint();
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt)
		{
			theViewPart.invalidate();
			theViewPart.repaint();
		}

		@Override
		public void changedUpdate(DocumentEvent arg0)
		{
			theViewPart.invalidate();
			theViewPart.repaint();
		}

		@Override
		public void insertUpdate(DocumentEvent arg0)
		{
			theViewPart.invalidate();
			theViewPart.repaint();
		}

		@Override
		public void removeUpdate(DocumentEvent arg0)
		{
			theViewPart.invalidate();
			theViewPart.repaint();
		}
	}

	/**
	 * Repaints when focus leaves a field, and ends forbidden mode when one gains focus.
	 */
	public class UpdateFocusListener implements FocusListener
	{
		@Override
		public void focusLost(FocusEvent e)
		{
			theViewPart.invalidate();
			theViewPart.repaint();
		}

		@Override
		public void focusGained(FocusEvent arg0)
		{
			theSetForbidden.setSelected(false);
		}
	}

	/**
	 * Used for the pin direction combos: a choice repaints and ends forbidden mode.
	 */
	public class UpdateActionListener implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent arg0)
		{
			theViewPart.invalidate();
			theViewPart.repaint();

			theSetForbidden.setSelected(false);
		}
	}

	/**
	 * The listener for name, pin and position documents. Any edit repaints the preview and
	 * switches off forbidden mode, so mouse clicks then go to the position consumer again.
	 */
	public class UpdateDocumentListener implements DocumentListener
	{
		@Override
		public void insertUpdate(DocumentEvent e)
		{
			update();
		}

		@Override
		public void removeUpdate(DocumentEvent e)
		{
			update();
		}

		@Override
		public void changedUpdate(DocumentEvent e)
		{
			update();
		}

		public void update()
		{
			theViewPart.invalidate();
			theViewPart.repaint();
			theSetForbidden.setSelected(false);
		}
	}

	public class PositionKeyListerner implements KeyListener
	{
		@Override
		public void keyTyped(KeyEvent arg0)
		{
		}

		/**
		 * Alt with an arrow key nudges an "x y" field by one on release. An empty field starts
		 * from "0 0", so Alt+Right gives "1 0", and "40 25" with Alt+Down gives "40 26".
		 */
		@Override
		public void keyReleased(KeyEvent key)
		{
			if (!key.isAltDown())
			{
				return;
			}

			JTextField textfield = (JTextField) key.getComponent();

			String text = textfield.getText();

			if (text.trim().length() == 0)
			{
				text = "0 0";
			}

			String[] num_text = text.split(" ");
			int[] nums = new int[2];

			try
			{
				nums[0] = Integer.parseInt(num_text[0]);
				nums[1] = Integer.parseInt(num_text[1]);
			}
			catch (RuntimeException exc)
			{
				// a field without an "x y" pair is not nudged
				return;
			}

			if (key.getKeyCode() == KeyEvent.VK_UP)
			{
				nums[1]--;
			}
			else if (key.getKeyCode() == KeyEvent.VK_DOWN)
			{
				nums[1]++;
			}
			else if (key.getKeyCode() == KeyEvent.VK_LEFT)
			{
				nums[0]--;
			}
			else if (key.getKeyCode() == KeyEvent.VK_RIGHT)
			{
				nums[0]++;
			}

			// With another key, the pair is written back unchanged except that anything after the
			// second number is dropped.
			textfield.setText("" + nums[0] + " " + nums[1]);
		}

		@Override
		public void keyPressed(KeyEvent arg0)
		{
		}
	}
}

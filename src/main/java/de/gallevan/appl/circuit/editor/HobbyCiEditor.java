/*
 * Main window of a schematic circuit editor: it builds the menu bar, the popup menus, a scrollable
 * circuit canvas and a part catalogue with a value field, and hands nearly every action to the
 * CircuitComponent that owns the current Circuit. Part definitions come from four sources in a
 * fixed order (a bundled class list, bundled JSON lines, a cached remote database and per-file
 * JSON in a local db directory), all added to the static PartList that every window shares.
 * Circuits are saved and loaded as Java serialized objects. The Circuit's save flag drives the
 * title asterisk, the quit prompt and whether load opens a new window. Mouse listeners divide
 * pixel positions by the canvas scale to get circuit coordinates, and divide those by 10 to get
 * grid raster units.
 */
package de.gallevan.appl.circuit.editor;

import de.gallevan.appl.circuit.board.Bus;
import de.gallevan.appl.circuit.board.BusLine;
import de.gallevan.appl.circuit.board.BusMap;
import de.gallevan.appl.circuit.board.Circuit;
import de.gallevan.appl.circuit.board.ElectricPart;
import de.gallevan.appl.circuit.board.Line;
import de.gallevan.appl.circuit.metapart.MPEditable;
import de.gallevan.appl.circuit.metapart.MPIntegratedCircuit;
import de.gallevan.appl.circuit.metapart.MPParameterException;
import de.gallevan.appl.circuit.metapart.MPUniversal;
import de.gallevan.appl.circuit.metapart.MP_3PIN_IC;
import de.gallevan.appl.circuit.metapart.MP_IC_Multiwatt;
import de.gallevan.appl.circuit.metapart.MetaPart;
import de.gallevan.appl.circuit.svg.SVGraphics;
import de.gallevan.awt.JTableComponent;
import de.gallevan.awt.LabelTextField;
import de.gallevan.awt.TomFrame;
import de.gallevan.io.ReadUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.TreeMap;

import javax.imageio.ImageIO;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.json.JSONException;
import org.json.JSONObject;

public class HobbyCiEditor extends TomFrame {

	/**
	 * Canvas holding the current Circuit; almost every menu and popup action delegates to it, and
	 * load replaces its circuit.
	 */
	CircuitComponent theCircuitComponent;

	/**
	 * Catalogue list; its selected product name feeds selectMetaPart and its selected MetaPart
	 * feeds addPart.
	 */
	MetaPartListComp theListComp;
	
	/**
	 * Filled by loadPartList; initMetaPartList treats each entry as a class name, optionally
	 * followed by ';'-separated constructor arguments.
	 */
	String[] theClassnameList = { "" };

	/** Speichert die Bezeichnungen für jedes Modul */
	public static PartList theMetaParts = new PartList();

	
	/**
	 * Shown by showLinePopup when a right click hits a line.
	 */
	private JPopupMenu theLinePopup;

	/**
	 * Shown when a right click hits a pin; its single item is handled by RemovePinAL.
	 */
	private JPopupMenu thePinPopup;
	
	/**
	 * Shown when a right click hits a bus connection and no pin, line or selected part.
	 */
	private JPopupMenu theBusPopup;

	JMenuItem theMIAddLine;

	static final String MESSAGE_HEAD = "Message:";

	/**
	 * "Untitled.obj" is the marker that makes save() fall through to saveAs(); after a successful
	 * save-as or load it holds the chosen file's absolute path.
	 */
	String theFilename = "Untitled.obj";

	/**
	 * Disabled at construction; ValueListener copies each edit into the value of the part selected
	 * on the canvas.
	 */
	LabelTextField theValueInput;

	/**
	 * Read from hobbyci.ini in the working directory by loadProperties and written back by
	 * saveProperties; remoteStatus reads the db_timestamp key from it.
	 */
	Properties theProperties;

	/**
	 * Its show override recomputes, on every opening, whether the Swap Pins item is visible.
	 */
	private JPopupMenu thePartPopup;

	/**
	 * exportSVG passes the inverse of this state as the pin-dot flag to SVGraphics.
	 */
	public JCheckBoxMenuItem theHidePinDotMI;

	/**
	 * Kept so load and importCircuit can repaint the scroll pane after the canvas size changes.
	 */
	JScrollPane theSPCircuit;

	public JCheckBoxMenuItem theLastLineMI;
	
	

	public JCheckBoxMenuItem theErrorLineMode;

	/**
	 * exportSVG passes this state to SVGraphics; in this class its menu handler only repaints the
	 * canvas.
	 */
	public JCheckBoxMenuItem theBlackWhiteModeMI;

	public JCheckBoxMenuItem theFirstLineModeMI;

	/**
	 * Checked on every plain mouse click to choose splitPartPin over takePartPin.
	 */
	private JCheckBoxMenuItem theSplitLineModeMI;

	/**
	 * Hidden each time the part popup opens and shown again only for a two-pin part.
	 */
	private JMenuItem theSwapPinsMI;

	/**
	 * Maps a product name to the sub-part name preselected in selectMetaPart's dialog; restored
	 * from and stored to hobbyci.pref.
	 */
	public static Hashtable<String, String> thePreferSubPart = new Hashtable<String, String>();
	
	/**
	 * Line that was selected when the line popup was last opened.
	 */
	public Line thePopupLine;

	/**
	 * Enabled only while the selected line has an indirect bus connection, as checked in
	 * showLinePopup.
	 */
	private JMenuItem theConntect2BusMI;

	private JCheckBoxMenuItem thePinPriorityMI;

	private JLabel theMessageLine = new JLabel(MESSAGE_HEAD);
	
	/**
	 * Holds at most one message per MessageType; printMessage shows the first non-empty one in
	 * enum order.
	 */
	private Hashtable<MessageType, String> theMessageContainer = new Hashtable<MessageType, String>();

	/**
	 * Toggles limited line drawing through showLineLimit.
	 */
	JCheckBoxMenuItem theLimitLineModeMI;
	
	static final String VERSION = "2016-08-13 BETA";

	/**
	 * Number of editor windows open in this JVM; raised in the constructor, lowered in
	 * windowClosed, and the process exits when it reaches zero.
	 */
	static int theOpenWindowsCounter = 0;

	/** A circuit file holds the circuit's own classes, java.util collections and java.lang values. */
	static final ObjectInputFilter CIRCUIT_FILTER = ObjectInputFilter.Config
			.createFilter("de.gallevan.appl.circuit.**;java.util.*;java.lang.*;!*");
	
	public HobbyCiEditor(int width) throws Exception {
		// Two rows and one column: row 0 receives the split pane and row 1 the message line,
		// matching the insertComp calls at the end of this constructor.
		super(2, 1);
		theOpenWindowsCounter++;

		// Errors here are only printed, so a missing ini or pref file leaves the editor with empty
		// properties and the default preference table.
		loadProperties();
		
		
		// Must finish before theListComp.updateList at the end of the constructor, which shows the
		// loaded parts; an exception from the bundled lists aborts the whole constructor.
		initMetaPartList();
		getTableLayout().setColRel(0, 100);
		getTableLayout().setRowRel(0, 100);

		// Menü
		setTitle("HobbyCi : " + theFilename);

		// Each second argument names a public method of this class that handles the item, for
		// example "load" and load().
		createMenu("File");
		createMenuItem("New", "newCircuit");
		createMenuSeperator();
		createMenuItem("Load", "load");
		createMenuItem("Save", "save");
		createMenuItem("Save As...", "saveAs");
		createMenuSeperator();
		createMenuItem("Export As Image", "exportImage");
		createMenuItem("Export As SVG", "exportSVG");
		createMenuItem("Import", "importCircuit");
		createMenuSeperator();
		createMenuItem("Parts List", "showPartsList");
		createMenuSeperator();
		createMenuItem("Quit", "quit");

		createMenu("Tools");
		createMenuItem("New Part", "newPart");
		createMenuItem("New IC", "newIC");
		createMenuItem("New 3Pin IC ", "newIC3Pin");
		createMenuItem("New Multiwatt IC", "newICMultiwatt");
		createMenuSeperator();
		createMenuItem("Resort Partnumbers", "resortPartnumbers");

		createMenu("Special");
		theHidePinDotMI = createCheckBoxMenuMenuItem("Hide Pin Dots",
				"updateView");
		theBlackWhiteModeMI = createCheckBoxMenuMenuItem("Black White Mode",
				"changeBWMode");
		createMenuSeperator();
		theFirstLineModeMI = createCheckBoxMenuMenuItem("First Line Mode",
				"updateView");
		createMenuItem("Last Line At First", "moveLastLineAtFirst");
		createMenuItem("Remove Last Line", "removeLastLine");
		theLastLineMI = createCheckBoxMenuMenuItem("Show Last Line",
				"updateView");
		theLimitLineModeMI = createCheckBoxMenuMenuItem("Show Limit Lines",
				"showLineLimit");
		theSplitLineModeMI = createCheckBoxMenuMenuItem("Split Lines Mode",
				"splitLineMode");
		createMenuSeperator();
		theErrorLineMode = createCheckBoxMenuMenuItem("Error Line Mode",
				"updateView");
		
		createMenu("Bus");
		createMenuItem("Create", "createBus");
		createMenuItem("Manage", "manageBus");

		
		createMenu("Info");
		// Browser items are added only when the platform can open URIs; the part popup's Datasheet
		// item uses the same check.
		if (supportBrowser()) {
			createMenuItem("My Webpage", "showWebPage");
			createMenuItem("Tutorials", "showTutorials");
		}
		createMenuItem("Shortcuts", "tipPart");
		createMenuItem("Feedback", "feedback");
		createMenuItem("Remote Status", "remoteStatus");
		createMenuSeperator();
		createMenuItem("About Libs", "aboutLibs");
		createMenuItem("About HobbyCi", "about");
		setJMenuBar(theJMenuBar);

		// Datenbank
		JTableComponent database_comp = new JTableComponent(2, 1);
		database_comp.getTableLayout().setColRel(0, 100);
		database_comp.getTableLayout().setRowRel(0, 100);
		theListComp = new MetaPartListComp(this);
		database_comp.insertComp(theListComp, 0, 0);
		theValueInput = new LabelTextField("Value:", 60);
		theValueInput.setEnabled(false);
		theValueInput.getJTextField().getDocument()
				.addDocumentListener(new ValueListener());
		database_comp.insertComp(theValueInput, 1, 0);

		theLinePopup = new JPopupMenu();
		theLinePopup.add(createMenuItem("Route As First", "firstLine"));
		theLinePopup.add(createMenuItem("Route As Last", "lastLine"));
		theLinePopup.add(createMenuItem("Remove", "removeLine"));
		theLinePopup.add(createMenuItem("Cut Line", "cutLine"));
		theLinePopup.add(createMenuItem("Swap Pins", "swapLinePins"));
		theLinePopup.addSeparator();
		theLinePopup.add(createMenuItem("Mark Line", "markLine"));
		theLinePopup.add(createMenuItem("Next Line", "nextLine"));
		theLinePopup.addSeparator();
		theConntect2BusMI = createMenuItem("Connect to Bus", "connect2Bus");
		theLinePopup.add(theConntect2BusMI);

		thePinPopup = new JPopupMenu();
		JMenuItem ji = new JMenuItem("Remove Pin Connection");
		ji.addActionListener(new RemovePinAL());
		thePinPopup.add(ji);

		// Anonymous subclass so that visibility of Swap Pins is decided from the part selected at
		// the moment the popup opens.
		thePartPopup = new JPopupMenu() {
			@Override
			public void show(Component invoker, int x, int y) {
				theSwapPinsMI.setVisible(false);
				if (theCircuitComponent.getSelectedEP() != null) {
					ElectricPart ep = theCircuitComponent.getSelectedEP();
					// Swapping pins is only offered for parts whose metapart has exactly two pins.
					if (ep.theMetaPart.getPinCounter() == 2) {
						theSwapPinsMI.setVisible(true);
					}
				}
				super.show(invoker, x, y);
			}
		};
		
		theBusPopup = new JPopupMenu();
		addPopupMenuItem(theBusPopup, "Remove", "removeBusLine");
		addPopupMenuItem(theBusPopup, "Rotate", "rotateBusLine");
		
		addPopupMenuItem(thePartPopup, "Rotate", "turnPart");
		addPopupMenuItem(thePartPopup, "Transfer", "transferPart");
		addPopupMenuItem(thePartPopup, "Remove", "deletePart");
		addPopupMenuItem(thePartPopup, "Duplicate", "duplicatePart");
		// addPopupMenuItem returns the created item, which is kept so the show override above can
		// hide or reveal it.
		theSwapPinsMI = addPopupMenuItem(thePartPopup, "Swap Pins", "swapPins");
		if (supportBrowser()) {
			thePartPopup.addSeparator();
			addPopupMenuItem(thePartPopup, "Datasheet", "datasheetPart");
		}

		theCircuitComponent = new CircuitComponent(this);
		theCircuitComponent.theCircuit = new Circuit();
		// Initial canvas size of 450 by 110 pixels; load and importCircuit replace it with the
		// circuit's preferred dimension.
		theCircuitComponent.setPreferredSize(new Dimension(450, 11 * 10));
		theCircuitComponent.addMouseListener(new MyMouseListener());
		theCircuitComponent.addMouseMotionListener(new MyMouseMotionListener());

		JScrollPane sp = new JScrollPane(theCircuitComponent);
		theSPCircuit = sp;
		sp.getViewport().setBackground(Color.white);
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, sp,
				database_comp);
		// Resize weight 1.0 gives all extra width to the circuit side; the divider at width minus
		// 200 leaves about 200 pixels for the list, e.g. 1080 of 1280.
		split.setResizeWeight(1.0);
		split.setDividerLocation(width - 200);
		insertComp(split, 0, 0);

		insertComp(theMessageLine, 1, 0);

		setWindowsListener();

		new PartDBDownloader(this).start();

		// A fresh circuit counts as saved, so the title has no asterisk and quit or load proceeds
		// without a prompt.
		theCircuitComponent.theCircuit.theSaveFlag = true;

		theListComp.updateList();
	}

	/**
	 * Both files are read relative to the working directory; if the ini file fails, the pref file
	 * is not read at all and thePreferSubPart keeps its current contents.
	 */
	private void loadProperties() {
		theProperties = new Properties();
		try {
			FileInputStream fis = new FileInputStream("hobbyci.ini");
			theProperties.load(fis);
			fis.close();
			ObjectInputStream ois = new ObjectInputStream(new FileInputStream("hobbyci.pref"));
			// Unchecked cast; the pref file is expected to hold exactly the Hashtable written by
			// saveProperties.
			thePreferSubPart = (Hashtable<String, String>) ois.readObject();
			ois.close();
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}
	
	/**
	 * Called at the start of quit, before the unsaved-changes prompt, so preferences are written
	 * whatever the user answers.
	 */
	public void saveProperties() {
		try {
			FileOutputStream fos = new FileOutputStream("hobbyci.ini");
			theProperties.store(fos, "HobbyCi");
			fos.close();
			ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream("hobbyci.pref"));
			oos.writeObject(thePreferSubPart);
			oos.close();
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}
	
	
	
	/**
	 * True only when both the Desktop API and its BROWSE action are available on this platform.
	 */
	private boolean supportBrowser() {
		if (Desktop.isDesktopSupported()) {
			Desktop desktop = Desktop.getDesktop();
			if (desktop.isSupported(Desktop.Action.BROWSE)) {
				return true;
			}
		}
		return false;
	}

	private void setWindowsListener() {
		// Closing the window does nothing by itself; MyWindowListener routes it through quit(),
		// which decides whether to dispose.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new MyWindowListener());
	}

	/**
	 * Reads the bundled class list from the classpath, trimming each line and skipping blank ones.
	 */
	public void loadPartList() throws IOException {
		InputStream input = getClass().getResourceAsStream(
				"/de/gallevan/appl/circuit/partlist.txt");
		LineNumberReader r = new LineNumberReader(new InputStreamReader(input));
		ArrayList<String> partlist = new ArrayList<String>();
		for (String line = r.readLine(); line != null; line = r.readLine()) {
			line = line.trim();
			if (line.length() > 0) {
				partlist.add(line);
			}
		}
		input.close();
		// toArray reuses the one-element starting array only when it is large enough; a longer
		// list gets a new array of the exact size.
		theClassnameList = partlist.toArray(theClassnameList);
	}
	
	public void resortPartnumbers() {
		theCircuitComponent.theCircuit.resortPartnumbers();
		// The invalidate and repaint pair used throughout this class redraws the canvas after a
		// change to the circuit model.
		theCircuitComponent.invalidate();
		theCircuitComponent.repaint();
	}

	public void swapPins() {
		theCircuitComponent.swapPinsSelectedEP();
	}

	public void splitLineMode() {
		theCircuitComponent.resetSplitPartPin();
	}

	public void showLineLimit() {
		// With the mode on, the message line shows the limit; turning it off stores an empty
		// string, which printMessage skips, so the line-limit message disappears.
		theCircuitComponent.setLineLimitMode(theLimitLineModeMI.isSelected());
		if (theLimitLineModeMI.isSelected()) {
			printLineLimitMessage();
		} else {
			printMessage(MessageType.LINE_LIMIT, "");
		}
		updateView();
	}

	public void printLineLimitMessage() {
		// Example text: "Draw only 5 of 12 lines." when theShowLineLimit is 5 and the circuit
		// holds 12 lines.
		printMessage(
				MessageType.LINE_LIMIT,
				"Draw only " + theCircuitComponent.theCircuit.theShowLineLimit
						+ " of " + theCircuitComponent.theCircuit.theLineList.size()
						+ " lines.");
	}

	public void changeBWMode() {
		theCircuitComponent.invalidate();
		theCircuitComponent.repaint();
	}

	public void removeLastLine() {
		theCircuitComponent.removeTopLine();
		theCircuitComponent.invalidate();
		theCircuitComponent.repaint();
	}

	public void moveLastLineAtFirst() {
		theCircuitComponent.theCircuit.lastLineAtFirst();
		theCircuitComponent.invalidate();
		theCircuitComponent.repaint();
	}

	/**
	 * Besides redrawing, refreshes the title so the asterisk follows the circuit's save flag.
	 */
	public void updateView() {
		theCircuitComponent.invalidate();
		theCircuitComponent.repaint();
		updateTitel();
	}

	/**
	 * Resolves a MetaPart from the catalogue selection, or falls back to the part selected on the
	 * canvas; returns null when the user cancels or nothing is selected.
	 */
	private MetaPart selectMetaPart() {
		String prodname = theListComp.getSelProductName();
		if (prodname != null) {
			ArrayList<String> subs = theMetaParts.getSubNames(prodname);
			// A product with a single sub-part is returned without asking.
			if (subs.size() == 1) {
				return theMetaParts.getPart(prodname, subs.get(0));
			}

			Object[] possibilities = subs.toArray();
			Object select = possibilities[0];
			String prefname = thePreferSubPart.get(prodname);
			// The stored preference is used as the dialog's default only if PartList still knows
			// that sub-part; otherwise the first sub-name is preselected.
			if (prefname != null) {
				if (theMetaParts.getPart(prodname, prefname) != null) {
					select = thePreferSubPart.get(prodname);
				}
			}
			String subprod = (String) JOptionPane.showInputDialog(HobbyCiEditor.this,
					"Select on Sub Product", "Sub Product",
					JOptionPane.PLAIN_MESSAGE, null, possibilities, select);
			// A null result means the dialog was cancelled, and the method falls through to return
			// null.
			if (subprod != null) {
				return theMetaParts.getPart(prodname, subprod);
			}
		} else {
			if (theCircuitComponent.getSelectedEP() != null) {
				return theCircuitComponent.getSelectedEP().theMetaPart;
			} else {
				JOptionPane.showMessageDialog(HobbyCiEditor.this,
						"No part selected into the part list.");
			}
		}
		return null;
	}

	public void editPart() throws Exception {
		MetaPart mp = selectMetaPart();
		if (mp != null) {
			editPartMetaPart(mp);
		}
	}

	/**
	 * The type checks run in order and the first match opens its editor, prefilled from the part;
	 * parts matching none of the checks get a "not editable" message.
	 */
	public void editPartMetaPart(MetaPart mp) throws Exception {
		if (mp == null) {
			JOptionPane.showMessageDialog(this, "No part selected.");
			return;
		}

		Class c = mp.getClass();
		if (c == MPIntegratedCircuit.class) {
			ICEditor editor = new ICEditor(this);
			editor.setICValues((MPIntegratedCircuit) mp);
			return;
		}
		
		if (mp instanceof MPIntegratedCircuit) {
			ICEditor editor = new ICEditor(this);
			editor.setICValues((MPIntegratedCircuit) mp);
			return;
		}

		if (mp instanceof MP_3PIN_IC) {
			IC3PinEditor editor = new IC3PinEditor(this);
			editor.setICValues((MP_3PIN_IC) mp);
			return;
		}
		if (mp instanceof MP_IC_Multiwatt) {
			ICMultiwattEditor editor = new ICMultiwattEditor(this);
			editor.setICValues((MP_IC_Multiwatt) mp);
			return;
		}
		if (mp instanceof MPUniversal) {
			PartEditor editor = new PartEditor(this);
			editor.setValues((MPUniversal)mp);
			return;
		}

		JOptionPane.showMessageDialog(this, "The Part '" + mp.getProductName()
				+ "' is not editable.");
	}

	public void turnPart() {
		theCircuitComponent.actionTurn();
	}

	public void transferPart() {
		theCircuitComponent.actionTransfer();
	}

	public void deletePart() {
		theCircuitComponent.actionDelete();
	}

	public void duplicatePart() {
		theCircuitComponent.actionDuplicatePart();
	}

	/**
	 * Does nothing when no part is selected on the canvas.
	 */
	public void datasheetPart() throws IOException {
		ElectricPart ep = theCircuitComponent.getSelectedEP();
		if (ep != null) {
			showDatasheet(ep.theMetaPart);
		}
	}

	public void tipPart() {
		JOptionPane.showMessageDialog(this,
				  "With 'r' key you can rotate the part.\n"
				+ "With 't' key you can transfer the part into another part.\n"
				+ "With the delete key you can remove the part."
				);
	}

	/**
	 * These New actions open an editor with no part or with a seed metapart whose constructor
	 * arguments are passed as written.
	 */
	public void newPart() {
		new PartEditor(this);
	}

	public void newIC() throws Exception {
		ICEditor editor = new ICEditor(this);
		editor.setICValues(new MPIntegratedCircuit("", 2, 10));
	}

	public void newIC3Pin() throws Exception {
		IC3PinEditor editor = new IC3PinEditor(this);
		editor.setICValues(new MP_3PIN_IC(new String[] { "x", "", "", "", "" }));
	}

	public void newICMultiwatt() throws Exception {
		ICMultiwattEditor editor = new ICMultiwattEditor(this);
		editor.setICValues(new MP_IC_Multiwatt(new String[] { "", "", "10" }));
	}

	/**
	 * Example: "HobbyCi : Untitled.obj *" while the circuit has unsaved changes, without the
	 * asterisk once it is saved.
	 */
	public void updateTitel() {
		setTitle("HobbyCi : " + theFilename
				+ (theCircuitComponent.theCircuit.theSaveFlag ? "" : " *"));
	}

	/**
	 * A malformed URI is only printed; an IOException from browse propagates to the caller.
	 */
	public void showWebPage() throws IOException {
		Desktop desktop = Desktop.getDesktop();
		try {
			URI uri = new URI("http://www.hobbyci-home.example/hobbyci.html");
			desktop.browse(uri);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	public void showTutorials() throws IOException {
		Desktop desktop = Desktop.getDesktop();
		try {
			URI uri = new URI("http://www.hobbyci-home.example/hobbyci_youtube.html");
			desktop.browse(uri);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * db_timestamp holds milliseconds since the epoch; a missing key or 0 means no remote parts
	 * were loaded, and non-numeric text makes parseLong throw.
	 */
	public void remoteStatus() {
		long ts = Long.parseLong(theProperties.getProperty("db_timestamp", "0"));
		if (ts == 0) {
			JOptionPane.showMessageDialog(this, "No remote metaparts loaded.");
		} else {
			JOptionPane.showMessageDialog(this, "Last update from remote metaparts:" + new Date(ts));
		}
	}

	/**
	 * Renders the circuit at double scale into a raster image whose format is chosen by the file
	 * extension.
	 */
	public void exportImage() throws Exception {
		FileDialog fd = new FileDialog(this, "Save Circuit File as JPEG",
				FileDialog.SAVE);
		fd.setFilenameFilter(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(".jpg");
			}
		});
		fd.setFile("Untitled.jpg");
		fd.setVisible(true);
		if (fd.getFile() == null) {
			return;
		}
		Dimension d = theCircuitComponent.theCircuit.getPreferredDim();

		// Pixel size is twice the preferred size less 100, e.g. a 600 by 400 circuit gives a 1100
		// by 700 image.
		BufferedImage bImage = new BufferedImage(2 * d.width - 100,
				2 * d.height - 100, BufferedImage.TYPE_INT_RGB);

		Graphics2D g2d = bImage.createGraphics();

		// Scaling before clearRect means the clear is given in circuit units and covers at least
		// the whole image.
		g2d.scale(2.0, 2.0);
		g2d.setBackground(Color.WHITE);
		g2d.clearRect(0, 0, bImage.getWidth(), bImage.getHeight());
		// Deselecting first keeps line highlighting out of the exported picture.
		theCircuitComponent.deselectLine();
		theCircuitComponent.paintCircuitComp(g2d);
		g2d.dispose();

		if (fd.getFile().endsWith(".png")) {
			ImageIO.write(bImage, "png",
					new File(fd.getDirectory() + fd.getFile()));
		} else if (fd.getFile().endsWith(".gif")) {
			ImageIO.write(bImage, "gif",
					new File(fd.getDirectory() + fd.getFile()));
		} else if (fd.getFile().endsWith(".jpg")) {
			ImageIO.write(bImage, "jpg",
					new File(fd.getDirectory() + fd.getFile()));
		} else if (fd.getFile().endsWith(".jpeg")) {
			ImageIO.write(bImage, "jpg",
					new File(fd.getDirectory() + fd.getFile()));
		} else if (fd.getFile().endsWith(".bmp")) {
			ImageIO.write(bImage, "bmp",
					new File(fd.getDirectory() + fd.getFile()));
		} else {
			ImageIO.write(bImage, "png",
					new File(fd.getDirectory() + fd.getFile() + ".png"));
		}
	}

	/**
	 * Writes an SVG at the circuit's preferred size and scale 1, honouring the pin-dot and
	 * black-white menu states.
	 */
	public void exportSVG() throws Exception {
		FileDialog fd = new FileDialog(this, "Save Circuit File as SVG",
				FileDialog.SAVE);
		fd.setFilenameFilter(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(".svg");
			}
		});
		fd.setFile("Untitled.svg");
		fd.setVisible(true);
		if (fd.getFile() == null) {
			return;
		}
		Dimension d = theCircuitComponent.theCircuit.getPreferredDim();
		theCircuitComponent.deselectLine();
		SVGraphics g = new SVGraphics((int) d.getWidth(), (int) d.getHeight(),
				!theHidePinDotMI.isSelected(), theBlackWhiteModeMI
						.isSelected());
		theCircuitComponent.theCircuit.drawForce(g);
		g.save(new File(fd.getDirectory() + fd.getFile()));
	}

	/**
	 * Opens a text window counting the placed parts, grouped by cluster name, product name and
	 * value.
	 */
	public void showPartsList() {
		TomFrame  frame = new TomFrame(1,1);
		frame.setTitle("Part Lists");
		frame.getTableLayout().setColRel(0, 100);
		frame.getTableLayout().setRowRel(0, 100);
		
		JTextArea text_area = new JTextArea();
		frame.insertComp(text_area, 0, 0);
		
		frame.setSize(640, 480);
		frame.setVisible(true);

		
		
		// TreeMap keeps the grouping keys sorted alphabetically, so the output lines come out in
		// that order.
		TreeMap<String, Integer> map = new TreeMap<String, Integer>();
		for (ElectricPart part : theCircuitComponent.theCircuit.theParts) {
			String partname = part.theMetaPart.getClusterName()
					+ " " + part.getProductName() + " " + part.getValue();
			// Parts with an identical key string are counted together; the first sighting stores
			// 1, each later one adds 1.
			Integer val = map.get(partname);
			if (val == null) {
				map.put(partname, 1);
			} else {
				map.put(partname, val + 1);
			}
		}
		
		StringBuilder sb = new StringBuilder();
		for (String partname : map.keySet()) {
			int num = map.get(partname);
			// Each output line reads "count : cluster product value", e.g. "3 : " followed by the
			// shared key.
			sb.append(num);
			sb.append(" : ");
			sb.append(partname);
			sb.append("\n");
		}
		text_area.setText(sb.toString());
	}

	
	public void about() {
		JOptionPane
				.showMessageDialog(
						this,
						"HobbyCi\n\nVersion: " + VERSION + "\n\n" 
						+ "(c) Copyright Example Author 2014-2016.  All rights reserved. \n"
								+ "Visit http://www.hobbyci-home.example");
	}

	public void feedback() {
		JOptionPane
				.showMessageDialog(
						this,
						Translator.trans("feedback_msg"));
					
	}

	public void createBus() {
		// A null bus name tells BusManagerFrame to create a new bus rather than edit one.
		new BusManagerFrame(this, null);
	}
	
	public void manageBus() {
		BusMap busmap = theCircuitComponent.theCircuit.theBuses;
		// The dialog below needs at least one name because it preselects bus_names[0].
		if (busmap.size() == 0) {
			JOptionPane.showMessageDialog(this, "You must create a bus before you can manage it.");
			return;
		}
		String[] bus_names = busmap.getBusNames();
		
		String sel_bus = (String) JOptionPane.showInputDialog(HobbyCiEditor.this,
				"Select a bus to manage.", "Bus Manager",
				JOptionPane.PLAIN_MESSAGE, null, bus_names, bus_names[0]);
		
		if (sel_bus != null) {
			new BusManagerFrame(this, sel_bus);
		}
		
	}

	public void aboutLibs() {
		JOptionPane.showMessageDialog(this, "json.jar : (c) Copyright JSON.org 2002");
	}

	/**
	 * A saved circuit closes at once; otherwise Yes discards changes and closes, while any other
	 * answer runs save() and leaves the window open.
	 */
	public void quit() {
		saveProperties();
		if (theCircuitComponent.theCircuit.theSaveFlag) {
			dispose();
		} else {
			int n = JOptionPane
					.showConfirmDialog(this,
							"Do you want to quit without saving?", "Attention!",
							JOptionPane.YES_NO_OPTION);
			if (n == JOptionPane.YES_OPTION) {
				dispose();
			} else {
				save();
			}
		}
	}

	public void showDatasheet() throws IOException {
		MetaPart mp = selectMetaPart();
		if (mp == null) {
			return;
		}
		showDatasheet(mp);
	}

	/**
	 * Opens the metapart's datasheet address in the browser; a malformed address is only printed.
	 */
	public void showDatasheet(MetaPart mp) throws IOException {
		Desktop desktop = Desktop.getDesktop();
		try {
			URI uri = new URI(mp.getURLDatasheet());
			desktop.browse(uri);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens an additional editor window through main; the current window stays open, and the new
	 * one adds the part definitions to the shared static list again.
	 */
	public void newCircuit() throws Exception {
		main(new String[0]);
	}

	public void saveAs() {
		// The dialog's suggested name and directory come from theFilename; a bare name such as
		// "Untitled.obj" has no parent, so the dialog's directory is set to null.
		if (theFilename == null) {
			theFilename = "Untitle.obj";
		}
		FileDialog fd = new FileDialog(this, "Save Circuit File",
				FileDialog.SAVE);
		fd.setFilenameFilter(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(".obj");
			}
		});
		File f = new File(theFilename);
		fd.setFile(f.getName());
		fd.setDirectory(f.getParent());
		fd.setVisible(true);
		if (fd.getFile() == null) {
			return;
		}
		try {
			FileOutputStream fos = new FileOutputStream(fd.getDirectory()
					+ fd.getFile());
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			// The finally block closes both streams even when writeObject throws; the exception
			// then reaches the catch below and the save flag is left unchanged.
			try {
				oos.writeObject(theCircuitComponent.theCircuit);
			} finally {
				oos.close();
				fos.close();
			}
			theCircuitComponent.theCircuit.theSaveFlag = true;
			// The chosen name is used as typed, with no ".obj" appended, and becomes the absolute
			// path used by later plain saves.
			theFilename = fd.getFiles()[0].getAbsolutePath();
			updateTitel();
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, "The file is not saved. "
					+ e.getLocalizedMessage(), "Save Error",
					JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
	}

	public void save() {
		// The default name or a null one means the circuit has never been saved, so the user is
		// asked for a file.
		if (theFilename == null || theFilename.equals("Untitled.obj")) {
			saveAs();
		} else {
			try {
				FileOutputStream fos = new FileOutputStream(theFilename);
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				try {
					oos.writeObject(theCircuitComponent.theCircuit);
				} finally {
					oos.close();
					fos.close();
				}
				theCircuitComponent.theCircuit.theSaveFlag = true;
				updateTitel();
			} catch (IOException e) {
				JOptionPane.showMessageDialog(this, "The file is not saved. "
						+ e.getLocalizedMessage(), "Save Error",
						JOptionPane.ERROR_MESSAGE);
				e.printStackTrace();
			}
		}
	}

	public void load() throws Exception {
		// Unsaved work is never replaced: a new window of the same size rules as main is opened
		// and the load runs there instead.
		if (!theCircuitComponent.theCircuit.theSaveFlag) {
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			int width = (int) screenSize.getWidth();
			if (width < 1280) {
				width = 800;
			} else {
				width = 1280;
			}
			HobbyCiEditor e = new HobbyCiEditor(width);
			e.setSize(width, 720);
			e.setVisible(true);
			// Ensures the new window passes this same check on its own load call, so it goes
			// straight to the file dialog.
			e.theCircuitComponent.theCircuit.theSaveFlag = true;
			e.load();
			return;
		}
		FileDialog fd = new FileDialog(this, "Choose A Circuit File",
				FileDialog.LOAD);
		fd.setFilenameFilter(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(".obj");
			}
		});
		fd.setVisible(true);
		if (fd.getFile() == null) {
			return;
		}
		try {
			FileInputStream fis = new FileInputStream(fd.getDirectory()
					+ fd.getFile());
			ObjectInputStream ois = new ObjectInputStream(fis);
			// The filter must be set before readObject; classes outside the circuit package,
			// java.util and java.lang are rejected while reading.
			ois.setObjectInputFilter(CIRCUIT_FILTER);
			// A file holding something other than a Circuit throws ClassCastException, which
			// neither catch below handles, so it propagates to the caller.
			theCircuitComponent.theCircuit = (Circuit) ois.readObject();
			ois.close();
			fis.close();
			// Runs on the freshly read circuit before any of its fields are used by the canvas.
			theCircuitComponent.theCircuit.nullPointerValidate();
			theFilename = fd.getFiles()[0].getAbsolutePath();
			// The canvas adopts the loaded circuit's preferred size, and revalidate lets the
			// scroll pane pick up the new extent.
			theCircuitComponent.setPreferredSize(theCircuitComponent.theCircuit
					.getPreferredDim());
			theCircuitComponent.revalidate();
			theSPCircuit.repaint();
			theCircuitComponent.theCircuit.theSaveFlag = true;
			theCircuitComponent.theCircuit.theRoutingFlag = false;
			updateTitel();
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, "The file is not loaded. "
					+ e.getLocalizedMessage(), "Load Error",
					JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			JOptionPane.showMessageDialog(this, "File format error. "
					+ e.getLocalizedMessage(), "Load Error",
					JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
	}

	/**
	 * Reads a circuit file with the same filter as load and merges it into the current circuit
	 * instead of replacing it.
	 */
	public void importCircuit() throws Exception {
		FileDialog fd = new FileDialog(this, "Choose A Circuit File",
				FileDialog.LOAD);
		fd.setFilenameFilter(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(".obj");
			}
		});
		fd.setVisible(true);
		if (fd.getFile() == null) {
			return;
		}
		try {
			FileInputStream fis = new FileInputStream(fd.getDirectory()
					+ fd.getFile());
			ObjectInputStream ois = new ObjectInputStream(fis);
			ois.setObjectInputFilter(CIRCUIT_FILTER);
			Circuit circuit = (Circuit) ois.readObject();
			ois.close();
			fis.close();
			circuit.nullPointerValidate();
			// importCircuit on the current circuit does the merge; the read circuit is validated
			// first, as in load.
			theCircuitComponent.theCircuit.importCircuit(circuit);
			theCircuitComponent.setPreferredSize(theCircuitComponent.theCircuit
					.getPreferredDim());
			theCircuitComponent.revalidate();
			theSPCircuit.repaint();
			theCircuitComponent.theCircuit.theSaveFlag = true;
			theCircuitComponent.theCircuit.theRoutingFlag = false;
			updateTitel();
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, "The file is not loaded. "
					+ e.getLocalizedMessage(), "Load Error",
					JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			JOptionPane.showMessageDialog(this, "File format error. "
					+ e.getLocalizedMessage(), "Load Error",
					JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
	}

	/**
	 * Fills the shared PartList in order: bundled class list, bundled JSON, cached remote
	 * database, local db files; failures in the first two abort, the last two are only printed.
	 */
	public void initMetaPartList() throws Exception {
		loadPartList();
		Class[] cArg = new Class[1];
		cArg[0] = String[].class;
		for (String classname : theClassnameList) {
			// For "Class;a;b" the whole split array, including the class name at index 0, goes to
			// the class's String[] constructor.
			if (classname.indexOf(";") >= 0) {
				String[] split = classname.split(";");
				Class classDefinition = Class.forName(split[0]);
				Constructor ct = classDefinition.getDeclaredConstructor(cArg);
				// Wrapping split in an Object array passes it as one argument instead of spreading
				// it as varargs.
				MetaPart mp = (MetaPart) ct.newInstance(new Object[] { split });
				theMetaParts.addPart(mp);
			} else {
				Class classDefinition = Class.forName(classname);
				// Entries without ';' need a public no-argument constructor.
				MetaPart mp = (MetaPart) classDefinition.newInstance();
				theMetaParts.addPart(mp);
			}
		}

		loadStandardMetaParts();
		
		try {
			loadRemotePartList();
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		
		try {
			loadEditablePartList("db");
		} catch (Exception exc) {
			exc.printStackTrace();
		}		
	}

	/**
	 * Each non-blank line of the bundled resource is one JSON object whose "class" key names a
	 * MetaPart class with a JSONObject constructor.
	 */
	public void loadStandardMetaParts() throws  IOException, ClassNotFoundException, JSONException, NoSuchMethodException, SecurityException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		InputStream input = getClass().getResourceAsStream(
				"/de/gallevan/appl/circuit/standard_mp.txt");
		LineNumberReader r = new LineNumberReader(new InputStreamReader(input));
		String line = r.readLine();
		
		Class[] cArg = new Class[1];
		cArg[0] = JSONObject.class;
		
		while (line != null) {
			line = line.trim();
			if (line.length() > 0) {
				JSONObject js = new JSONObject(line);
				Class classDefinition = Class.forName(js.getString("class"));
				Constructor ct = classDefinition.getDeclaredConstructor(cArg);
				MetaPart mp = (MetaPart) ct.newInstance(js);
				theMetaParts.addPart(mp);
			}
			line = r.readLine();
		}
		input.close();
	}
	
	/**
	 * Loads every ".json" file of the given directory as an editable part, creating the directory
	 * if it does not exist.
	 */
	private void loadEditablePartList(String root) {
		File db_dir = new File(root);
		db_dir.mkdir();
		File[] files = db_dir.listFiles();
		Class[] cArg = new Class[1];
		cArg[0] = JSONObject.class;
		for (File file : files) {
			if (file.getName().endsWith(".json")) {
				try {
					FileInputStream fis = new FileInputStream(file);
					// Each file holds one string in DataOutput.writeUTF form: a two-byte length
					// followed by modified UTF-8 text.
					byte[] buffer = ReadUtil.readFully(fis);
					fis.close();
					ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
					DataInputStream dis = new DataInputStream(bais);
					String js_str = dis.readUTF();
					dis.close();
					bais.close();
					JSONObject js = new JSONObject(js_str);
					Class classDefinition = Class.forName(js.getString("class"));
					Constructor ct = classDefinition.getDeclaredConstructor(cArg);
					// Exceptions are caught per file, so one unreadable or malformed file is
					// skipped and the remaining files still load.
					MPEditable mp = (MPEditable) ct.newInstance(js);
					theMetaParts.addPart(mp);
					// Remembering the source file name on the part lets it be tied back to its
					// file in db.
					mp.setFilename(file.getName());
					System.out.println(file.getName() + ":" + mp.getClusterName() + "/" + mp.getProductName() + "/" + mp.getSubPartName());
					
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		}
	}
	

	/**
	 * Reads the remote part cache, laid out as an int version, a long timestamp, an int count and
	 * then count writeUTF JSON strings.
	 */
	public void loadRemotePartList() {
		try {
			Class[] cArg = new Class[1];
			cArg[0] = JSONObject.class;
			InputStream is = new FileInputStream("db/remote_v" + PartDBDownloader.REMOTE_VERSION + ".db");
			byte[] buffer = ReadUtil.readFully(is);
			is.close();
			ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
			DataInputStream dis = new DataInputStream(bais);
			int version = dis.readInt();
			// A version mismatch shows an error and loads none of the remote parts.
			if (version != PartDBDownloader.REMOTE_VERSION) {
				JOptionPane.showMessageDialog(this, "The stored db/remote_v" + PartDBDownloader.REMOTE_VERSION  + ".db file has the wrong version.", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			// skip the stored timestamp
			dis.readLong();
			int cnt = dis.readInt();
			// Any failure inside the loop is caught below; parts added before the failure stay in
			// the list.
			for (int i = 0; i < cnt; i++) {
				String js_str = dis.readUTF();
				JSONObject js = new JSONObject(js_str);
				Class classDefinition = Class.forName(js.getString("class"));
				Constructor ct = classDefinition.getDeclaredConstructor(cArg);
				MPEditable mp = (MPEditable) ct.newInstance(js);
				theMetaParts.addPart(mp);
			}
			dis.close();
			bais.close();
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	public static void main(String[] args) throws Exception {
		// Screens narrower than 1280 pixels get an 800-wide window, all others 1280, e.g. 1366
		// gives 1280 and 1024 gives 800; height is 720 in both cases.
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int width = (int) screenSize.getWidth();
		if (width < 1280) {
			width = 800;
		} else {
			width = 1280;
		}
		HobbyCiEditor e = new HobbyCiEditor(width);
		e.setSize(width, 720);
		e.setVisible(true);
	}

	public void updateList() {
		theListComp.updateList();
	}

	public void lastLine() {
		theCircuitComponent.lastSelectedLine();
		updateView();
	}

	public void firstLine() {
		theCircuitComponent.firstSelectedLine();
		updateView();
	}

	public void swapLinePins() {
		theCircuitComponent.swapLinePins();
		updateView();
	}

	public void removeLine() {
		theCircuitComponent.removeSelectedLine();
		updateView();
	}

	public void markLine() {
		theCircuitComponent.markLine();
		updateView();
	}

	public void nextLine() {
		theCircuitComponent.nextLine();
		updateView();
	}

	public void cutLine() {
		theCircuitComponent.cutSelectedLine();
		updateView();
	}

	public void connect2Bus() {
		theCircuitComponent.changeLine2BusConnections();
		updateView();
	}
	
	
	/**
	 * Connection highlighting is recomputed before the popup opens; the bus item's enabled state
	 * is set right after showing it.
	 */
	public void showLinePopup(int me_x, int me_y) {
		Line line = theCircuitComponent.getSelectedLine();

		theCircuitComponent.allLineConnections();
		theLinePopup.show(theCircuitComponent, me_x, me_y);
		thePopupLine = line;

		theConntect2BusMI.setEnabled(theCircuitComponent
				.isLineWithIndirectBusConnection());

		theCircuitComponent.invalidate();
		theCircuitComponent.repaint();
	}

	
	/**
	 * Stores the trimmed text under its type, then shows the first non-empty message in
	 * MessageType declaration order, so an earlier type's message hides a later one.
	 */
	public void printMessage(MessageType mt, String msg) {
		theMessageContainer.put(mt, msg.trim());
		String out = "Message:";
		for (MessageType type : MessageType.values()) {
			String cont_msg = theMessageContainer.get(type);
			if (cont_msg != null && cont_msg.length() > 0) {
				out = "Message: " + cont_msg;
				break;
			}
		}		
		theMessageLine.setText(out);
	}
	
	/**
	 * windowClosing lets quit() choose whether to dispose; windowClosed fires only after disposal
	 * and ends the process when the last editor window is gone.
	 */
	public class MyWindowListener extends WindowAdapter {

		@Override
		public void windowClosing(WindowEvent e) {
			quit();
		}

		@Override
		public void windowClosed(WindowEvent e) {
			theOpenWindowsCounter--;
			if (theOpenWindowsCounter == 0) {
				System.exit(0);
			}
		}
	}
	

	class MyMouseMotionListener implements MouseMotionListener {

		@Override
		public void mouseDragged(MouseEvent me) {
			// Pixel to circuit coordinates, e.g. pixel 300 at scale 2.0 gives 150, which is raster
			// 15 after the later division by 10.
			int x = (int) (me.getX() / theCircuitComponent.theScale);
			int y = (int) (me.getY() / theCircuitComponent.theScale);

			// A bus line being dragged follows the pointer in raster units; any other drag moves
			// the far corner of the selection rectangle.
			if (me.getButton() == 0 && theCircuitComponent.theDragBusLine != null) {
				theCircuitComponent.theDragBusLineAction
						.setPosition(x / 10, y / 10);
				theCircuitComponent.invalidate();
				theCircuitComponent.repaint();
			} else {
				theCircuitComponent.theEndSelArea.theX = x;
				theCircuitComponent.theEndSelArea.theY = y;
				theCircuitComponent.invalidate();
				theCircuitComponent.repaint();
			}
		}

		@Override
		public void mouseMoved(MouseEvent me) {
			int x = (int) (me.getX() / theCircuitComponent.theScale);
			int y = (int) (me.getY() / theCircuitComponent.theScale);
			// While a line is being drawn from a pin, the mouse position is tracked for the
			// rubber-band preview and the canvas takes focus for key input.
			if (theCircuitComponent.theFromPartPin != null) {
				theCircuitComponent.theXMouse = x;
				theCircuitComponent.theYMouse = y;
				theCircuitComponent.invalidate();
				theCircuitComponent.repaint();
				theCircuitComponent.requestFocusInWindow();
			} else {
				// Hover selection is skipped while the line popup is visible, so the selection the
				// popup acts on is not changed under it.
				if (me.getButton() == 0 && !theLinePopup.isVisible()) {
					theCircuitComponent.theXSelect = x;
					theCircuitComponent.theYSelect = y;
					theCircuitComponent.theCircuit.theBoard.showPos(x, y);
					theCircuitComponent.allLineConnections();
					theCircuitComponent.invalidate();
					theCircuitComponent.repaint();
				}
			}
		}
	}

	class MyMouseListener extends MouseAdapter {

		/**
		 * Set on each click; AWT delivers clicked after released, so mouseReleased compares
		 * against the previous click, e.g. click at 1000 ms and second release at 1250 ms gives
		 * 250, below 300, so the double-click branch is taken.
		 */
		long theTimestamp;

		@Override
		public void mouseClicked(MouseEvent me) {
			int x = (int) (me.getX() / theCircuitComponent.theScale);
			int y = (int) (me.getY() / theCircuitComponent.theScale);
			theTimestamp = System.currentTimeMillis();
			if (!me.isPopupTrigger()) {
				theCircuitComponent.theXSelect = x;
				theCircuitComponent.theYSelect = y;
				theCircuitComponent.theDragEPs.clear();
				// Shift adds to the selection; a plain click replaces it.
				if (me.isShiftDown()) {
					theCircuitComponent.addSelectedMP(x, y);
				} else {
					theCircuitComponent.setSelectedMP(x, y);
				}
				if (theSplitLineModeMI.isSelected()) {
					theCircuitComponent.splitPartPin(x, y);
				} else {
					theCircuitComponent.takePartPin(x, y);
				}
				theCircuitComponent.invalidate();
				theCircuitComponent.repaint();
				theCircuitComponent.requestFocusInWindow();
			}
		}

		@Override
		public void mousePressed(MouseEvent me) {
			int x = (int) (me.getX() / theCircuitComponent.theScale);
			int y = (int) (me.getY() / theCircuitComponent.theScale);

			theCircuitComponent.takeDragEP(x, y, me.isShiftDown());
			
			// Popups are checked on press here and again on release, because platforms differ in
			// which of the two events reports isPopupTrigger.
			maybeShowPopup(me);

			if (theCircuitComponent.isForcePosition(x, y)) {
				theCircuitComponent.storeForcePosition(x, y);
				setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
			} else {
				// -1 marks that no force position was grabbed, so mouseReleased does not move one.
				theCircuitComponent.theXForcePosition = -1;
			}
		}

		@Override
		public void mouseReleased(MouseEvent me) {
			setCursor(Cursor.getDefaultCursor());
			int x = (int) (me.getX() / theCircuitComponent.theScale);
			int y = (int) (me.getY() / theCircuitComponent.theScale);

			CircuitComponent cc = theCircuitComponent;
			cc.selectSelArea(me.isShiftDown());

			if (System.currentTimeMillis() - theTimestamp < 300
					&& me.getClickCount() == 2) {
				if (cc.isLineSelected(x, y)) {
					cc.changeForcePosition(x, y);
				} else if (!cc.removeForcePosition(x, y)) {
					insertPart(me);
				}
			} else if (cc.theDragEPs.size() > 0
					&& (x != cc.theXDragDelta || y != cc.theYDragDelta)) {
				for (ElectricPart ep : cc.theDragEPs) {
					int xpos = ep.getXPos();
					int ypos = ep.getYPos();
					// Adding 5 before floorDiv rounds the offset to the nearest raster step, e.g.
					// 27 becomes 3 and -14 becomes -1; floorDiv rounds negatives down, where plain
					// division would give 0.
					ep.setForcePosition(
							Math.floorDiv(x - cc.theXDragDelta + 5, 10) + xpos,
							Math.floorDiv(y - cc.theYDragDelta + 5, 10) + ypos);
					// Joining is only attempted when exactly one part was dragged.
					if (cc.theDragEPs.size() == 1) {
						cc.check2Join(ep);
					}
				}
				// After moving parts the circuit is recalibrated and flagged for rerouting.
				cc.theCircuit.calibrate();
				cc.theCircuit.theMustRoute = true;
				updateTitel();
			} else if (cc.theDragBusLine != null) {
				cc.theDragBusLine = null; 
				cc.mustRoute();
			} else if (theCircuitComponent.theXForcePosition > 0) {
				theCircuitComponent.moveForcePosition(x, y);
			} else {
				maybeShowPopup(me);
			}

			// The drag list is cleared on every release, whichever branch ran.
			cc.theDragEPs.clear();
			cc.invalidate();
			cc.repaint();
		}

		private void insertPart(MouseEvent me) {
			int x = (int) (me.getX() / theCircuitComponent.theScale);
			int y = (int) (me.getY() / theCircuitComponent.theScale);
			theCircuitComponent.theXSelect = x;
			theCircuitComponent.theYSelect = y;
			addPart();
			theCircuitComponent.invalidate();
			theCircuitComponent.repaint();

			theCircuitComponent.requestFocusInWindow();
		}

		/**
		 * Chooses a popup by priority: pin, then line, then selected part, then bus connection,
		 * and otherwise a menu listing one entry per bus.
		 */
		private void maybeShowPopup(MouseEvent me) {
			int x = (int) (me.getX() / theCircuitComponent.theScale);
			int y = (int) (me.getY() / theCircuitComponent.theScale);
			if (me.isPopupTrigger()) {
				theCircuitComponent.theXSelect = x;
				theCircuitComponent.theYSelect = y;
				theCircuitComponent.addSelectedMP(x, y);
				if (theCircuitComponent.isPinSelected(x, y)) {
					thePinPopup.show(
							theCircuitComponent, me.getX(), me.getY());
					theCircuitComponent.invalidate();
					theCircuitComponent.repaint();
				} else if (theCircuitComponent.isLineSelected(x, y)) {
					showLinePopup(me.getX(), me.getY());
				} else if (theCircuitComponent.hitSelectedEP(x, y)) {
					thePartPopup.show(
							theCircuitComponent, me.getX(), me.getY());
					theCircuitComponent.theDragEPs.clear();
					theCircuitComponent.invalidate();
					theCircuitComponent.repaint();
				} else {
					if (theCircuitComponent.getSelectedBusConnection() != null) {
						theBusPopup.show(theCircuitComponent, me.getX(),
								me.getY());
						theCircuitComponent.invalidate();
						theCircuitComponent.repaint();
					} else {
						
						// With no buses, only a hint about double clicking is shown before the
						// popup, which then has no items.
						if ((theCircuitComponent.theCircuit.theBuses == null) || 
							theCircuitComponent.theCircuit.theBuses.size() == 0) {
							JOptionPane
								.showMessageDialog(HobbyCiEditor.this, 
										"To add a part, please use a 'double click'.",
										"Add Part",
										JOptionPane.INFORMATION_MESSAGE);
							
						}
						
						JPopupMenu popup = new JPopupMenu();
						for (Bus bus : theCircuitComponent.theCircuit.theBuses
								.theBuses) {
							JMenuItem mi = new JMenuItem("Add Bus: " + bus.theName);
							mi.addActionListener(new AddBusAL(bus));
							popup.add(mi);
						}

						popup.show(theCircuitComponent, me.getX(), me.getY());
					}
				}
			} else {
				theCircuitComponent.deselectLine();
			}
		}

		/**
		 * Places the catalogue's selected part centred on the last click, after asking for an
		 * integer parameter if the metapart declares one.
		 */
		public void addPart() {
			MetaPart mp = theListComp.getSelMetaPart();
			if (mp == null) {
				JOptionPane.showMessageDialog(HobbyCiEditor.this,
						"To be added a part, select someone out of the list.",
						"No Part Selected", JOptionPane.ERROR_MESSAGE);
				return;
			}
			if (mp.getParameterName() != null) {
				String input = JOptionPane.showInputDialog("Please input parameter " + mp.getParameterName() + ": ");
				// Cancel or a wrong input places no part
				if (input == null)
					return;
				try {
					mp = mp.copyMetaPart(Integer.parseInt(input.trim()));
				} catch (NumberFormatException exc) {
					JOptionPane.showMessageDialog(HobbyCiEditor.this, "Enter a number please!", "Wrong Input", JOptionPane.ERROR_MESSAGE);
					return;
				} catch (MPParameterException exc) {
					JOptionPane.showMessageDialog(HobbyCiEditor.this, exc.theMsg, "Wrong Input", JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
			
			ElectricPart ep = new ElectricPart();
			ep.theDirection = ElectricPart.DIRECTION_0;
			ep.theMetaPart = mp;
			// Centring example: a click at 230 with a raster width of 4 gives 23 - 2 = 21 as the
			// left raster column.
			ep.setPosition(theCircuitComponent.theCircuit,
					theCircuitComponent.theXSelect / 10
							- mp.getRasterWidth() / 2,
					theCircuitComponent.theYSelect / 10
							- mp.getRasterHeight() / 2);
			theCircuitComponent.addPart(ep);
			theCircuitComponent.invalidate();
			theCircuitComponent.repaint();
			updateTitel();
		}
	}

	/**
	 * Adds a named product and sub-part at the click position; unlike addPart, the click becomes
	 * the part's top-left corner and the part goes straight into the Circuit.
	 */
	class AddPartAL implements ActionListener {

		String theProdName;
		String theSubName;

		AddPartAL(String prod, String sub) {
			theProdName = prod;
			theSubName = sub;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			MetaPart mp = theMetaParts.getPart(theProdName, theSubName);
			if (mp.getParameterName() != null) {
				String input = JOptionPane.showInputDialog("Please input parameter " + mp.getParameterName() + ": ");
				// Cancel or a wrong input places no part
				if (input == null)
					return;
				try {
					mp = mp.copyMetaPart(Integer.parseInt(input.trim()));
				} catch (NumberFormatException exc) {
					JOptionPane.showMessageDialog(HobbyCiEditor.this, "Enter a number please!", "Wrong Input", JOptionPane.ERROR_MESSAGE);
					return;
				} catch (MPParameterException exc) {
					JOptionPane.showMessageDialog(HobbyCiEditor.this, exc.theMsg, "Wrong Input", JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
			
			ElectricPart ep = new ElectricPart();
			ep.theDirection = ElectricPart.DIRECTION_0;
			ep.theMetaPart = mp;
			ep.setPosition(theCircuitComponent.theCircuit,
					theCircuitComponent.theXSelect / 10,
					theCircuitComponent.theYSelect / 10);
			theCircuitComponent.theCircuit.addPart(ep);
			theCircuitComponent.invalidate();
			theCircuitComponent.repaint();
			updateTitel();
		}
	}

	/**
	 * A selected line whose first endpoint is a bus is removed as a whole; otherwise only the pin
	 * connection is removed.
	 */
	class RemovePinAL implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			Line line = theCircuitComponent.getSelectedLine();
			if (line != null && line.theEP1.isBus()) {
				theCircuitComponent.removeSelectedLine();
			} else {
				theCircuitComponent.removePin();
			}
			updateView();
		}
	}

	public void removeBusLine() {
		theCircuitComponent.removeBusLine();
		updateView();
	}
	
	public void rotateBusLine() {
		theCircuitComponent.rotateBusLine();
		updateView();
	}
	
	/**
	 * Creates a bus segment on the given bus, starting at the click's raster cell and running 5
	 * raster units to the right.
	 */
	class AddBusAL implements ActionListener {
		Bus theBus;
		
		public AddBusAL(Bus bus) {
			theBus = bus;
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			BusLine line = new BusLine();
			line.theBus = theBus;
			line.theXRaster = theCircuitComponent.theXSelect / 10;
			line.theYRaster = theCircuitComponent.theYSelect / 10;
			line.theToXRaster = theCircuitComponent.theXSelect / 10 + 5;
			line.theToYRaster = theCircuitComponent.theYSelect / 10;
			theCircuitComponent.theCircuit.add(line);
			// Selecting the new segment lets the next bus popup action apply to it directly.
			theCircuitComponent.theSelectedBusLine = line; 
			theCircuitComponent.invalidate();
			theCircuitComponent.repaint();
			updateTitel();
		}
	}
	
	
	/**
	 * Every insert, removal or attribute change in the value field runs update().
	 */
	class ValueListener implements DocumentListener {

		@Override
		public void changedUpdate(DocumentEvent e) {
			update();
		}

		@Override
		public void insertUpdate(DocumentEvent e) {
			update();
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			update();
		}

		/**
		 * Writes the field's text into the selected part's value and redraws; with no selected
		 * part the edit changes nothing.
		 */
		public void update() {
			ElectricPart ep = theCircuitComponent.getSelectedEP();
			if (ep != null) {
				ep.theValue = theValueInput.getText();
				theCircuitComponent.invalidate();
				theCircuitComponent.repaint();
			}
		}
	}
}

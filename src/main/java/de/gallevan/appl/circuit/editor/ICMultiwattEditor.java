/*
 * Opens a window where a Multiwatt IC part is edited: name, sub-part name, URL, raster width and
 * up to 100 pin names sit in text fields, and a preview pane draws the part. One ChangeListener,
 * attached to every field, copies all field values into theViewMP (a working copy), sets
 * theChangeFlag and repaints. setICValues must load a part before edits take effect, because while
 * theViewMP is null the listener changes nothing. save copies the working copy into theMPIC,
 * writes it, updates the registry and the main list, then closes.
 */
package de.gallevan.appl.circuit.editor;

import de.gallevan.appl.circuit.board.EPDrawContext;
import de.gallevan.appl.circuit.board.ElectricPart;
import de.gallevan.appl.circuit.editor.common.WGraphics;
import de.gallevan.appl.circuit.metapart.MP_IC_Multiwatt;
import de.gallevan.awt.JTableComponent;
import de.gallevan.awt.LabelTextField;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Windowclass for editing a Multiwatt IC
 */
public class ICMultiwattEditor extends CommonPartEditor {
	/**
	 * Fixes the number of pin rows in the info table and the range scanned when pins are
	 * collected.
	 */
	final static int MAX_PINS= 100;
	protected ViewPart theViewPart;
	private ICInfoComponent theICInfo;

	MP_IC_Multiwatt	theViewMP;
	MP_IC_Multiwatt	theMPIC;

	ChangeListener theChangeListener = new ChangeListener();
	EPDrawContext	theEPDrawContext = new EPDrawContext(); 
	
	
	/**
	 * Row 0 holds the two name fields, row 1 holds the URL across both columns, and row 2 holds
	 * the split pane, which gets all extra height. The ElectricPart has no meta part yet, so
	 * nothing is drawn until setICValues.
	 */
	public ICMultiwattEditor (HobbyCiEditor main_window) {
		super(main_window, 3,2);
		
		getTableLayout().setColRel(0, 200);		
		getTableLayout().setColRel(1, 100);		
		getTableLayout().setRowRel(2, 100);		
		
		setTitle("Neu");		
		createMenu("File");
		createMenuItem("Delete","delete");
		createMenuItem("Save & Close","save");
		createMenuSeperator();
		createMenuItem("Cancel","close");
		setJMenuBar(theJMenuBar);
		
		theICInfo = new ICInfoComponent();	
				
		theViewPart = new ViewPart();		
		
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, 
				theViewPart, new JScrollPane(theICInfo));
		split.setResizeWeight(1);
		split.setDividerLocation(600);
		insertComp(theICName, 0, 0);
		insertComp(theSubName, 0, 1);
		insertComp(theURL, 1, 0, 1, 2);
		insertComp(split, 2, 0, 1, 2);

		theICName.getJTextField().getDocument().addDocumentListener(theChangeListener);
		theURL.getJTextField().getDocument().addDocumentListener(theChangeListener);
		theSubName.getJTextField().getDocument().addDocumentListener(theChangeListener);
		
		addWindowListener(new MyWindowListener());
		
		theElectricPart = new ElectricPart();
		theElectricPart.theValue = "";
		
		setSize(main_window.getWidth(), main_window.getHeight());
		setVisible(true);
	}
	
	/**
	 * On a fresh editor theViewMP is still null while the fields are filled, so the listener
	 * events fired here leave theChangeFlag unset.
	 */
	public void setICValues(MP_IC_Multiwatt ic) throws Exception {
		theOldProductName = ic.getProductName();
		theOldSubName = ic.getSubPartName();
		theICName.setText(ic.getProductName());
		theSubName.setText(ic.getSubPartName());
		theURL.setText(ic.getURL());
		setTitle(ic.getProductName());
		
		theICInfo.theWidth.setText(""+ic.getRasterWidth());
		
		for (int i = 0; i < ic.getPinCounter(); i++ ) {
			theICInfo.thePins[i].setText(ic.getPinName(i));
		}
		
		// The preview edits a separate copy built from the part's JSON, so theMPIC stays unchanged
		// until save.
		theViewMP = new MP_IC_Multiwatt(ic.getAsJSONObject());
		theMPIC = ic;		
		theElectricPart.theMetaPart = theViewMP;
		theViewPart.repaint();
	}
	

	/**
	 * Returns without closing when the product name is blank. Without any change it skips straight
	 * to close.
	 */
	public void save() throws IOException {
		if (theChangeFlag) {
			System.out.println("theMPIC="+theViewMP.getAsJSONObject().toString());
			if (theViewMP.getProductName().trim().length() == 0) {
				JOptionPane.showMessageDialog(this, "The product name must be enter!");
				return;
			} 
			// For a renamed part that already has a file, Yes saves the working copy as a new part
			// and leaves the old entry in place. No removes the old entry so that the renamed part
			// takes its place. A part without a file always has its old entry removed.
			if (theMPIC.theFilename != null) {
				if (!theOldProductName.equals(theViewMP.getProductName()) || !theOldSubName.equals(theViewMP.getSubPartName())) {
					int reply = JOptionPane.showConfirmDialog(this, "Do you want to create a new part? Select no "
							+ "if you want to change the part.", "New Part?", JOptionPane.YES_NO_OPTION);
					if (reply == JOptionPane.YES_OPTION) {
						theMPIC = theViewMP;
					} else {
						HobbyCiEditor.theMetaParts.removePart(theOldProductName, theOldSubName);
					}
				}
			} else {
				HobbyCiEditor.theMetaParts.removePart(theOldProductName, theOldSubName);							
			}
			// Whichever object theMPIC refers to now receives the edited state before being
			// written and added back to the registry.
			theMPIC.readJSONObject(theViewMP.getAsJSONObject());
			theMPIC.save();			
			HobbyCiEditor.thePreferSubPart.put(theViewMP.getProductName(), theViewMP.getSubPartName());
			HobbyCiEditor.theMetaParts.addPart(theMPIC);
			theHobbyCiEditor.updateList();
		}
		close();
	}
	
	class ViewPart extends JComponent {
		public void paint(Graphics g) {
			Graphics2D g2 = (Graphics2D) g;			
			// Draws for any pin count, including odd ones, once a part is loaded.
			if (theViewMP != null) {
				WGraphics wg = new WGraphics(g2, theEPDrawContext, theElectricPart);
				theViewMP.draw(wg);
			}			
		}
	}
	
	class ICInfoComponent extends JTableComponent {
		JTextField[]	thePins = new JTextField[MAX_PINS];
		LabelTextField	theWidth = new LabelTextField(Translator.trans("Width")+":", 80);
		JLabel theNO = new JLabel();
		JTextField	thePinName = new JTextField();	
		
		public ICInfoComponent() {
			// The width field spans both columns in row 0, headers are in row 1, and pin field i
			// is in row i+2 next to its number i+1.
			super(MAX_PINS+2, 2);
			getTableLayout().setColRel(1, 100);
			getTableLayout().setColWidth(0, 50);
			insertComp(theWidth, 0, 0, 1,2);
			insertComp(new JLabel("#"), 1, 0);
			insertComp(new JLabel(Translator.trans("Pin Names")), 1, 1);
			for (int i = 0; i < MAX_PINS; i++) {
				insertComp(new JLabel(""+(i+1)), i+2,0);
				thePins[i] = new JTextField();				
				thePins[i].getDocument().addDocumentListener(theChangeListener);
				insertComp(thePins[i], i+2,1);
			}
			
			theWidth.getJTextField().getDocument().addDocumentListener(theChangeListener);
			thePinName.getDocument().addDocumentListener(theChangeListener);
			
			// Fires the listener before any part is loaded, so the default changes no part.
			theWidth.setText("10");
			
			// 22 pixels per pin row plus 40 for the headers gives 100*22+40 = 2240 pixels of
			// scrollable height.
			setPreferredSize(new Dimension(200, MAX_PINS*22+40));			
		}
	}
	
	public class ChangeListener implements DocumentListener {
		/**
		 * Recomputes every value of the working copy from the fields on each event, whatever field
		 * changed.
		 */
		private void performChange() {
			if (theViewMP != null ) {
				theViewMP.setProductName(theICName.getText().trim());
				theViewMP.setSubPartName(theSubName.getText().trim());
	
				try {
					theViewMP.setRasterWidth(Integer.parseInt(theICInfo.theWidth.getText().trim()));
				} catch (NumberFormatException exc) {
					// keeps its last width while the field holds no number
				}
				theViewMP.setURL(theURL.getText());		
				// The count is set before the names are stored. Blank rows are skipped, so names
				// in rows 2 and 5 become pins 0 and 1 with a count of 2.
				int cnt = 0;
				for (int i = 0; i < MAX_PINS; i++) {
					if (theICInfo.thePins[i].getText().trim().length() > 0) {
						cnt++;
					}
				}
				theViewMP.setPinCounter(cnt);
				
				cnt = 0;
				for (int i = 0; i < MAX_PINS; i++) {
					if (theICInfo.thePins[i].getText().trim().length() > 0) {
						theViewMP.setPinName(cnt,theICInfo.thePins[i].getText().trim());
						cnt++;
					}
				}
				theChangeFlag = true;				
			}
			// Null while the info table is being built, because its fields fire before theViewPart
			// is assigned.
			if (theViewPart != null) {
				theViewPart.repaint();
			}
		}
		
	    public void changedUpdate(DocumentEvent event) {
	    	performChange();
	    }
	    public void insertUpdate(DocumentEvent event) {
	    	performChange();
	    }
	    
	    public void removeUpdate(DocumentEvent event) {
	    	performChange();
	    }
	}		
}

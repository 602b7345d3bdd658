/*
 * Shows a searchable list of part product names in three stacked rows: a search field, a Symbols
 * check box and a scrolling list. Every edit of the search text and every toggle of the box
 * rebuilds the list model through updateList, which filters names from the shared
 * HobbyCiEditor.theMetaParts catalogue with the case-insensitive wildcard matcher like. With the
 * box on, the list shows symbol entries and draws each row as a small part drawing through
 * MyCellRenderer; otherwise the standard renderer shows plain text. A right-click popup selects
 * the row under the mouse and offers Edit, Datasheet and, for products with several variants, a
 * variant chooser that stores its choice in HobbyCiEditor.thePreferSubPart.
 */
package de.gallevan.appl.circuit.editor;

import de.gallevan.appl.circuit.board.EPDrawContext;
import de.gallevan.appl.circuit.board.ElectricPart;
import de.gallevan.appl.circuit.editor.common.WGraphics;
import de.gallevan.appl.circuit.metapart.MPParameterException;
import de.gallevan.appl.circuit.metapart.MetaPart;
import de.gallevan.awt.JTableComponent;
import de.gallevan.awt.LabelTextField;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class MetaPartListComp extends JTableComponent {
	/**
	 * Kept so the plain-text renderer can be restored after symbol mode is switched off.
	 */
	private ListCellRenderer<? super MetaPartListName> theStdCellRenderer;
	JList<MetaPartListName> theSymbolList = new JList<MetaPartListName>();
	LabelTextField theSearchField = new LabelTextField("Search:", 60);
	JCheckBox theSymbolCB = new JCheckBox("Symbols");
	private JPopupMenu thePopup;
	private HobbyCiEditor theEditor;
	private JMenuItem theSelectVariant;
	/**
	 * Pin count filter. Zero means no filter; once updateList(int) stores a positive value, every
	 * later updateList() call keeps filtering by it.
	 */
	private int thePins;

	/**
	 * Column 0 and row 2 get relative weight 100, so the list takes the spare space. updateList
	 * runs here while thePins is still zero, so the first fill shows all product names.
	 */
	public MetaPartListComp(HobbyCiEditor editor) {
		super(3, 1);
		getTableLayout().setColRel(0, 100);
		getTableLayout().setRowRel(2, 100);
		theEditor = editor;
		DefaultListModel<MetaPartListName> model = new DefaultListModel<MetaPartListName>();
		theSymbolList.setModel(model);
		insertComp(theSearchField, 0, 0);
		insertComp(theSymbolCB, 1, 0);
		insertComp(new JScrollPane(theSymbolList), 2, 0);
		// Read before any custom renderer is set, so this is the list's default renderer.
		theStdCellRenderer = theSymbolList.getCellRenderer();
		theSearchField.getJTextField().getDocument().addDocumentListener(new MyDocumentListener());
		theSearchField.getJTextField().setToolTipText("* is wildcard");
		updateList();
		theSymbolCB.addActionListener(new MyActionListener());
		thePopup = new JPopupMenu() {
			public void show(Component invoker, int x, int y) {
				// select the row under the mouse before showing the menu
				int row = theSymbolList.locationToIndex(new Point(x, y));
				// locationToIndex gives -1 only for an empty list, otherwise the nearest row,
				// which then becomes the selection that the menu actions work on.
				if (row != -1) {
					theSymbolList.setSelectedIndex(row);
					MetaPartListName listname = theSymbolList.getSelectedValue();
					String prodname = listname.theProductName;
					ArrayList<String> subs = HobbyCiEditor.theMetaParts.getSubNames(prodname);
					// getSubNames returns all variant names of the product, so the item is shown
					// only when there are two or more.
					theSelectVariant.setVisible(subs.size() > 1);
				}
				super.show(invoker, x, y);
			}
		};
		JMenuItem ji;
		ji = new JMenuItem("Edit");
		ji.addActionListener(new EditAL());
		thePopup.add(ji);
		ji = new JMenuItem("Datasheet");
		ji.addActionListener(new DatasheetAL());
		thePopup.add(ji);
		theSelectVariant = new JMenuItem("Select Variant");
		theSelectVariant.addActionListener(new VariantAL());
		thePopup.add(theSelectVariant);
		theSymbolList.setComponentPopupMenu(thePopup);

	}

	/**
	 * Lists product names whose preferred part has exactly pins pins. Each name is tested twice:
	 * its view name against the raw search text, then the product name against the trimmed text.
	 * With the German tables, for example, the view name of Resistor is Widerstand, so the search
	 * word widerstand passes the first test but fails the second.
	 */
	public void updateList(int pins) {
		thePins = pins;
		// The entries live in the model, which is emptied on the next lines.
		theSymbolList.removeAll();
		DefaultListModel model = (DefaultListModel) theSymbolList.getModel();
		model.removeAllElements();
		ArrayList<MetaPartListName> al = HobbyCiEditor.theMetaParts.getProdnames();
		for (MetaPartListName prodname : al) {
			if (like(theSearchField.getText(), prodname.theViewName)) {
				MetaPart mp = HobbyCiEditor.theMetaParts.getPrefPart(prodname.theProductName,
						HobbyCiEditor.thePreferSubPart);
				if (mp != null && mp.getPinCounter() == pins) {
					if (like(theSearchField.getText().trim(), mp.getProductName())) {
						model.addElement(prodname);
					}
				}

			}
		}

	}

	/**
	 * In symbol mode each entry is rebuilt with the preferred part's sub-part name, so its
	 * toString shows the translated product name followed by that name. Otherwise plain product
	 * names are listed.
	 */
	public void updateList() {
		if (thePins > 0) {
			// the Transfer dialog lists only parts with the same pin count
			updateList(thePins);
			return;
		}
		theSymbolList.removeAll();
		DefaultListModel model = (DefaultListModel) theSymbolList.getModel();
		model.removeAllElements();
		if (theSymbolCB.isSelected()) {
			ArrayList<MetaPartListName> al = HobbyCiEditor.theMetaParts.getSymbolnames();
			for (MetaPartListName prodname : al) {
				MetaPart mp = HobbyCiEditor.theMetaParts.getPrefPart(prodname.theProductName,
						HobbyCiEditor.thePreferSubPart);

				if (like(theSearchField.getText(), prodname.theViewName)) {
					model.addElement(new MetaPartListName(prodname.theProductName, (mp.getSubPartName())));
				}
			}

		} else {
			ArrayList<MetaPartListName> al = HobbyCiEditor.theMetaParts.getProdnames();
			for (MetaPartListName prodname : al) {
				if (like(theSearchField.getText(), prodname.theViewName)) {
					model.addElement(prodname);
				}
			}
		}
	}

	/**
	 * Returns null when nothing is selected.
	 */
	public String getSelProductName() {
		MetaPartListName lo = theSymbolList.getSelectedValue();
		if (lo == null) {
			return null;
		}
		return lo.theProductName;
	}

	/**
	 * With no selection, a list holding exactly one entry counts as selected, so a search narrowed
	 * to one part can be used without clicking. The part returned is the preferred variant from
	 * thePreferSubPart.
	 */
	public MetaPart getSelMetaPart() {
		MetaPartListName lo = theSymbolList.getSelectedValue();
		if (lo == null) {
			if (theSymbolList.getModel().getSize() != 1) {
				return null;
			}
			lo = theSymbolList.getModel().getElementAt(0);
		}
		return HobbyCiEditor.theMetaParts.getPrefPart(lo.theProductName, HobbyCiEditor.thePreferSubPart);
	}

	/**
	 * Wraps the pattern in * and lowercases both sides, so this is a case-insensitive substring
	 * test where * stands for any run of characters. Example: pattern r*s becomes *r*s*, which
	 * matches Resistor because its r at index 0 is followed later by an s.
	 */
	public boolean like(String pattern, String check) {
		return like(("*" + pattern + "*").toLowerCase(), 0, check.toLowerCase(), 0);
	}

	/**
	 * When check is used up, only * may remain in the pattern. A * first tries to consume one more
	 * character of check while staying on the same pattern position, then falls back to matching
	 * nothing. Any other character must be equal.
	 */
	public boolean like(String pattern, int pos, String check, int check_pos) {
		if (check.length() <= check_pos) {
			if (pattern.length() == pos) {
				return true;
			}
			if (pattern.charAt(pos) == '*') {
				return like(pattern, pos + 1, check, check_pos);
			}
			return false;
		}
		// Check still has characters but the pattern is used up, so there is no match.
		if (pattern.length() <= pos) {
			return false;
		}
		if (pattern.charAt(pos) == '*') { // wildcard
			if (like(pattern, pos, check, check_pos + 1)) {
				return true;
			}
			return like(pattern, pos + 1, check, check_pos);
		}
		if (pattern.charAt(pos) == check.charAt(check_pos)) { // characte same
			return like(pattern, pos + 1, check, check_pos + 1);
		}
		return false;
	}

	/**
	 * Delegates to the editor; any exception is only printed, so the popup stays usable.
	 */
	class EditAL implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			try {
				theEditor.editPart();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class DatasheetAL implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			try {
				theEditor.showDatasheet();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Opens a dialog listing the variant names in sorted order. It preselects the stored
	 * preference when there is one and getPart returns a part, otherwise the first name.
	 */
	class VariantAL implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			try {
				String prodname = getSelProductName();
				if (prodname == null) {
					return;
				}
				ArrayList<String> subs = HobbyCiEditor.theMetaParts.getSubNames(prodname);
				// With a single variant there is nothing to choose.
				if (subs.size() == 1) {
					return;
				}
				Object possibilities[] = subs.toArray();
				Object select = possibilities[0];
				String prefname = HobbyCiEditor.thePreferSubPart.get(prodname);
				if (prefname != null && HobbyCiEditor.theMetaParts.getPart(prodname, prefname) != null) {
					select = HobbyCiEditor.thePreferSubPart.get(prodname);
				}
				String subprod = (String) JOptionPane.showInputDialog(theEditor, "Select a Variant", "Variant",
						JOptionPane.PLAIN_MESSAGE, null, possibilities, select);
				// Cancel gives null and keeps the old preference; a new choice changes every later
				// getPrefPart lookup for this product.
				if (subprod != null) {
					HobbyCiEditor.thePreferSubPart.put(prodname, subprod);
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Every kind of document change rebuilds the list, so the filter follows each keystroke.
	 */
	class MyDocumentListener implements DocumentListener {

		@Override
		public void changedUpdate(DocumentEvent event) {
			updateList();

		}

		@Override
		public void insertUpdate(DocumentEvent event) {
			updateList();

		}

		@Override
		public void removeUpdate(DocumentEvent event) {
			updateList();

		}

	}

	/**
	 * Rebuilds the list for the new mode first, then swaps the renderer to match it and repaints.
	 */
	class MyActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			updateList();
			if (theSymbolCB.isSelected()) {
				theSymbolList.setCellRenderer(new MyCellRenderer());
			} else {
				theSymbolList.setCellRenderer(theStdCellRenderer);
			}
			repaint();
		}
	}

	/**
	 * One component paints every row: getListCellRendererComponent loads the row's part into the
	 * fields and returns itself, then JList sizes it with getPreferredSize and paints it. The same
	 * ElectricPart and draw context are reused for every row.
	 */
	class MyCellRenderer extends JComponent implements ListCellRenderer<Object> {
		ElectricPart theElectricPart = new ElectricPart();
		boolean theSelectFlag;
		EPDrawContext theEPDrawContext = new EPDrawContext();
		MetaPartListName theListObject;

		@Override
		public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			theListObject = (MetaPartListName) value;
			MetaPart mp = HobbyCiEditor.theMetaParts.getPrefPart(theListObject.theProductName,
					HobbyCiEditor.thePreferSubPart);

			// A part with a parameter name is drawn from a copy made with the value 6; if copying
			// fails, the uncopied part is drawn.
			if (mp.getParameterName() != null) {
				try {
					mp = mp.copyMetaPart(6);
				} catch (MPParameterException e) {
					e.printStackTrace();
				}
			}
			// The part number is the one-based row index.
			theElectricPart.thePartNo = index + 1;
			theElectricPart.theMetaPart = mp;
			theSelectFlag = isSelected;
			return this;
		}

		/**
		 * Selected rows get a light blue background, a gray line separates rows, and the part is
		 * drawn one pixel lower with its number hidden.
		 */
		public void paint(Graphics g) {
			Graphics2D g2 = (Graphics2D) g;
			WGraphics wg = new WGraphics(g2, theEPDrawContext, null);
			Dimension dim = getSize();
			if (theSelectFlag) {
				wg.setColor(new Color(210, 210, 255));
				wg.fillRect(0, 0, dim.width, dim.height + 2);
			}
			wg.setColor(Color.LIGHT_GRAY);
			wg.drawLine(0, 0, dim.width, 0);
			theEPDrawContext.theHideNumberFlag = true;
			wg.storeTransform();
			wg.translate(0, 1);
			theElectricPart.draw(wg);

		}

		/**
		 * Height is ten pixels per raster unit plus two; a raster height of 3 gives 32 pixels.
		 * Before any part is loaded, 100 by 20 is returned.
		 */
		public Dimension getPreferredSize() {
			if (theElectricPart.theMetaPart == null) {
				return new Dimension(100, 20);
			}
			return new Dimension(getWidth(), theElectricPart.theMetaPart.getRasterHeight() * 10 + 2);
		}

	}
}

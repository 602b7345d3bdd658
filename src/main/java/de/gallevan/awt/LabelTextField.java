/*
 * A label beside a text or password field in one table row: the label takes a column of the given
 * width, and the field takes the column with relative value 100. Text and focus calls are passed
 * straight to the field.
 */
package de.gallevan.awt;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class LabelTextField extends JComponent {

	private JTextField theField;
	private JLabel theLabel;

	public LabelTextField(final String title, final int label_width) {
		this(title, label_width, false);
	}

	public LabelTextField(final String title, final int label_width, final boolean password) {
		final TableLayout layout = new TableLayout(1, 2);
		layout.setRowRel(0, 100);
		layout.setColRel(1, 100);
		layout.setColWidth(0, label_width);
		layout.setColWidth(1, 30);
		setLayout(layout);
		
		if(password) {
			// A JPasswordField is still stored and returned as a JTextField, so getText and
			// setText work for either kind.
			theField=new JPasswordField();	
		} else {
			theField = new JTextField();
		}

		// The wrapper refuses focus, so keyboard focus lands on the field.
		setFocusable(false);
		theField.setFocusable(true);
		
		add(theField);
		layout.addComponent(theField, 0, 1);
		theLabel = new JLabel(title);
		add(theLabel);
		layout.addComponent(theLabel, 0, 0);
	}
	
	public JTextField getJTextField() {
		return theField;
	}
	
	public void setLabelPenColor(final Color c) {
		theLabel.setForeground(c);
	}
	
	public JLabel getJLabel() {
		return theLabel;
	}
	
	/**
	 * Gets the text of the text field.
	 */
	
	public String getText() {
		return theField.getText();
	}
	
	public void setText(final String val) {
		theField.setText(val);
	}
	
	public void grabFocus() {
		theField.grabFocus();
	}

}

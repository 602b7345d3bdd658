/*
 * A modal dialog that shows HTML text above Yes and No buttons; after it closes, isYes tells which
 * one was pressed. The constructor only builds the dialog. Showing it blocks the caller until a
 * button or the window's close ends it.
 */
package de.gallevan.awt;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.border.LineBorder;

public class MessageYesNoDialog extends JDialog implements ActionListener {

	public static final LineBorder theBlackBorder = new LineBorder(Color.black);
	JButton theNoButton;
	JButton theYesButton;
	/**
	 * Starts false, so closing the window without pressing a button reads as No.
	 */
	boolean theYesFlag;

	public MessageYesNoDialog(final Frame frame, final String info) {
		super(frame);
		setSize(600, 400);

		final JEditorPane info_pane = new JEditorPane("text/html", "");
		info_pane.setEditable(false);
		info_pane.setText(info);
		info_pane.setBorder(theBlackBorder);

		final JScrollPane scr_info_pane = new JScrollPane(info_pane);

		theYesButton = new JButton("Yes");
		theYesButton.addActionListener(this);

		theNoButton = new JButton("No");
		theNoButton.addActionListener(this);
		
		final TableLayout layout = new TableLayout(2, 2);
		layout.setColRel(0, 100);
		layout.setRowRel(0, 100);
		getContentPane().setLayout(layout);
		// The text spans both columns of row 0; Yes sits on the left and No on the right in row 1.
		layout.addComponent(scr_info_pane, 0, 0, 1, 2);

		getContentPane().add(scr_info_pane);
		layout.addComponent(theYesButton, 1, 0);
		getContentPane().add(theYesButton);
		layout.addComponent(theNoButton, 1, 1);
		getContentPane().add(theNoButton);

		info_pane.setCaretPosition(0);

		setModal(true);
	}
	
	public boolean isYes() {
		return theYesFlag;
	}
	
	public void actionPerformed(final ActionEvent e) {
		if (e.getSource() == theYesButton) {
			theYesFlag=true;
			dispose();
		}
		if (e.getSource() == theNoButton) {
			theYesFlag=false;
			dispose();
		}
	}
}

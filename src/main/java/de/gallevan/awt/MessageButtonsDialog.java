/*
 * A modal dialog that shows HTML text above a row of buttons, one for each given label, and
 * records which button closed it. The constructor builds the dialog without showing it. After
 * setVisible(true) returns, getBottonNo gives the index of the button pressed.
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

public class MessageButtonsDialog extends JDialog implements ActionListener {
	private static final long serialVersionUID = 3762250833777473331L;
	public static final LineBorder theBlackBorder = new LineBorder(Color.black);
	JButton theNoButton;

	JButton[] theButtonA;

	/**
	 * Index of the clicked button. It stays 0 if the dialog is closed any other way, which looks
	 * the same as clicking the first button.
	 */
	int theBottonNo;

	public MessageButtonsDialog(final Frame frame, final String info, final String[] buttons) {
		super(frame);
		setSize(600, 400);

		final JEditorPane info_pane = new JEditorPane("text/html", "");
		info_pane.setEditable(false);
		info_pane.setText(info);
		info_pane.setBorder(theBlackBorder);

		final JScrollPane scr_info_pane = new JScrollPane(info_pane);

		theButtonA = new JButton[buttons.length];
		for (int i = 0; i < buttons.length; i++) {
			theButtonA[i] = new JButton(buttons[i]);
			theButtonA[i].addActionListener(this);
		}
		
		final TableLayout theLayout = new TableLayout(2, buttons.length);
		theLayout.setColRel(0, 100);
		theLayout.setRowRel(0, 100);
		getContentPane().setLayout(theLayout);
		// The text pane spans every button column of row 0.
		theLayout.addComponent(scr_info_pane, 0, 0, 1, buttons.length);

		getContentPane().add(scr_info_pane);

		for (int i = 0; i < buttons.length; i++) {
			theLayout.addComponent(theButtonA[i], 1, i);
			getContentPane().add(theButtonA[i]);
		}

		info_pane.setCaretPosition(0);

		// Modality is set last; the dialog is not made visible here.
		setModal(true);
	}

	public int getBottonNo() {
		return theBottonNo;
	}

	/**
	 * Example: with labels Save, Discard and Cancel, clicking Discard stores 1 and closes the
	 * dialog.
	 */
	public void actionPerformed(final ActionEvent e) {
		for (int i = 0; i < theButtonA.length; i++) {
			if (e.getSource() == theButtonA[i]) {
				theBottonNo = i;
				dispose();
			}

		}
	}
}

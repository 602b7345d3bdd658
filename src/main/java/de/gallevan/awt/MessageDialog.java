/*
 * A modal dialog that shows HTML text in a scroll pane above a single OK button that closes it.
 * The constructor builds the dialog but does not show it. A caller's setVisible(true) blocks until
 * OK is pressed or the window is closed.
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

public class MessageDialog extends JDialog implements ActionListener {
	public static final LineBorder theBlackBorder = new LineBorder(Color.black);
	JButton theOKButton;

	public MessageDialog(final Frame frame, final String info) {
		super(frame);
		setSize(600, 400);

		final JEditorPane info_pane = new JEditorPane("text/html", "");
		info_pane.setEditable(false);
		// The info string is read as HTML.
		info_pane.setText(info);
		info_pane.setBorder(theBlackBorder);

		final JScrollPane scr_info_pane = new JScrollPane(info_pane);

		theOKButton = new JButton("OK");
		theOKButton.addActionListener(this);

		final TableLayout theLayout = new TableLayout(2, 1);
		theLayout.setColRel(0, 100);
		theLayout.setRowRel(0, 100);
		getContentPane().setLayout(theLayout);
		// Row 0 holds the text and row 1 the button; only row 0 and the single column get the
		// relative value 100.
		theLayout.addComponent(scr_info_pane, 0, 0);

		getContentPane().add(scr_info_pane);
		theLayout.addComponent(theOKButton, 1, 0);
		getContentPane().add(theOKButton);

		info_pane.setCaretPosition(0);

		setModal(true);
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		if (e.getSource() == theOKButton) {
			dispose();
		}
	}
}

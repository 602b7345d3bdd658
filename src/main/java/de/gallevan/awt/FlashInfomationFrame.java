/*
 * Builds a 600 by 200 frame and shows it at once. Its read-only, scrollable HTML pane fills the
 * frame's single table cell and shows a headline followed by text.
 */
package de.gallevan.awt;

import java.awt.Color;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.border.LineBorder;

public class FlashInfomationFrame extends JFrame {
	public static final LineBorder theBlackBorder = new LineBorder(Color.black);

	public FlashInfomationFrame(String headline, String info) {
		setSize(600, 200);

		JEditorPane info_pane = new JEditorPane("text/html", "");
		info_pane.setEditable(false);
		// Both strings are inserted as HTML markup, so any tags they contain are rendered rather
		// than shown as text.
		info_pane.setText("<h1>" + headline + "</h1>" + info);
		info_pane.setBorder(theBlackBorder);

		JScrollPane scr_info_pane = new JScrollPane(info_pane);

		setTitle(headline);

		final TableLayout theLayout = new TableLayout(1, 1);
		theLayout.setColRel(0, 100);
		theLayout.setRowRel(0, 100);

		getContentPane().setLayout(theLayout);
		theLayout.addComponent(scr_info_pane, 0, 0);
		getContentPane().add(scr_info_pane);

		// Putting the caret at 0 after setting the text makes the view start at the top.
		info_pane.setCaretPosition(0);

		toFront();
		setVisible(true);
	}

}

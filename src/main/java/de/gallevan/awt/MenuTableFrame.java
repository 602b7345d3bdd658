/*
 * A frame whose menu items and buttons run public methods of the frame itself, found by name. All
 * controls share one MethodActionPerformer bound to this frame. createMenu starts a menu that the
 * following item calls append to, so it must be called before any menu item is created.
 */
package de.gallevan.awt;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

public class MenuTableFrame extends JFrame {
	private static final long serialVersionUID = 1L;

	MethodActionPerformer theMAPerfomer;

	JMenuBar theJMenuBar;

	/**
	 * Menu that the next created item is added to; null until createMenu is first called.
	 */
	JMenu theCurrentJMenu;

	public MenuTableFrame() {
		super();
		// Method names are looked up on this object's runtime class, so a subclass supplies the
		// public methods.
		theMAPerfomer = new MethodActionPerformer(this);
		theJMenuBar = new JMenuBar();
		setJMenuBar(theJMenuBar);
	}

	public void createMenu(final String title) {
		theCurrentJMenu = new JMenu(title);
		theJMenuBar.add(theCurrentJMenu);
	}

	public JMenuItem createMenuItem(final String title, final String methodname) {
		final JMenuItem mi = new JMenuItem(title);
		theCurrentJMenu.add(mi);

		mi.addActionListener(theMAPerfomer);
		// If no public method matches the name, the item does nothing when used, and a warning is
		// printed.
		theMAPerfomer.watch(mi, methodname);

		return mi;
	}

	/**
	 * The button is wired but not added to any container.
	 */
	public JButton createButton(final String title, final String methodname) {
		final JButton button = new JButton(title);
		button.addActionListener(theMAPerfomer);
		theMAPerfomer.watch(button, methodname);
		return button;
	}

	public JRadioButtonMenuItem createRadioButtonMenuItem(final String title, final String methodname) {
		final JRadioButtonMenuItem mi = new JRadioButtonMenuItem(title);
		theCurrentJMenu.add(mi);

		mi.addActionListener(theMAPerfomer);
		theMAPerfomer.watch(mi, methodname);

		return mi;
	}

	public JCheckBoxMenuItem createCheckBoxMenuMenuItem(final String title, final String methodname) {
		final JCheckBoxMenuItem mi = new JCheckBoxMenuItem(title);
		theCurrentJMenu.add(mi);

		mi.addActionListener(theMAPerfomer);
		theMAPerfomer.watch(mi, methodname);

		return mi;
	}

	public JMenu getCurrentJMenu() {
		return theCurrentJMenu;
	}

	/**
	 * Returns the bar created in the constructor.
	 */
	public JMenuBar getJMenuBar() {
		return theJMenuBar;
	}
}

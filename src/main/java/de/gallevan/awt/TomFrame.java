package de.gallevan.awt;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;

/**
 * Hilfsklasse mit ZusatzFeatures, die das Erzeugen von Objekten an Fenstern
 * vereinfacht. Diese Klasse bietet diverse neue Möglichkeiten: Die
 * Fensterelmente werden in einer Table angeordnet
 */
public class TomFrame extends JFrame implements ActionListener {
  private TableLayout theLayout;

  private MethodActionPerformer theMAPerfomer;

  protected JMenuBar theJMenuBar;

  protected JMenu theCurrentJMenu;

  /**
   * Unlike TomDialog, this performer also gets a ProgressPerformer, so actions can run inside a
   * ProgressDialog owned by this frame.
   */
  public TomFrame(int row, int col) {
    theLayout = new TableLayout(row, col);
    // JFrame forwards setLayout and add to its content pane, so insertComp behaves as it does in
    // TomDialog.
    this.setLayout(theLayout);
    theMAPerfomer = new MethodActionPerformer(this);
    // MyProgressFunction passes the work back to this same performer through actionProgress.
    theMAPerfomer.setPerformer(new ProgressPerformer(this,new MyProgressFunction()));
    theJMenuBar = new JMenuBar();
  }

  public void insertComp(Component comp, int row, int col) {
    insertComp(comp, row, col, 1, 1);
  }

  public void insertComp(Component comp, int row, int col, int rowjoin,
      int coljoin) {
    theLayout.addComponent(comp, row, col, rowjoin, coljoin);
    this.add(comp);
  }

  public TableLayout getTableLayout() {
    return theLayout;
  }

	/** Fügt ein Object hinzu, dessen Methoden per Action aufgerufen werden
	 * koennen. */
	public void addMethodActionObject(Object obj) {
    theMAPerfomer.addMethodActionObject(obj);
	}

  /**
   * Erzeugt ein Menu, an das danach mit createMenuItem neue Items dranhänge.
   * 
   * @param title
   *          Titel eines Menus.
   */
  public void createMenu(String title) {
    // Later item and separator calls attach to this menu. Before the first createMenu,
    // theCurrentJMenu is null and those calls throw NullPointerException.
    theCurrentJMenu = new JMenu(title);
    theJMenuBar.add(theCurrentJMenu);
  }

  /**
   * Erzeugt ein MenuItem, das über das aktuelle Menu createMenu() abhängt und
   * das den Parent Frame als ActionListener hat.
   * 
   * @param title
   *          Titel eines Menus
   */
  public JMenuItem createMenuItem(String title) {
    // Items without a method name go to this frame's actionPerformed, which does nothing unless a
    // subclass overrides it.
    JMenuItem mi = new JMenuItem(title);
    theCurrentJMenu.add(mi);
    mi.addActionListener(this);
    return mi;
  }

  /**
   * Erzeugt ein Menu-Seperator
   */
  public void createMenuSeperator() {
    theCurrentJMenu.addSeparator();
  }

  /**
   * The item is disabled when the performer's flag is unset after watch, but it stays registered.
   */
  public JMenuItem createMenuItem(String title, String methodname) {
    JMenuItem mi = new JMenuItem(title);
    theCurrentJMenu.add(mi);
    mi.addActionListener(theMAPerfomer);
    theMAPerfomer.watch(mi, methodname);
    if (!theMAPerfomer.hasMessageFlag())
      mi.setEnabled(false);
    return mi;
  }

  /**
   * The given performer replaces the frame's own for this item, and its flag alone decides whether
   * the item is enabled.
   */
  public JMenuItem createMenuItem(String title, String methodname,
      MethodActionPerformer performer) {
    JMenuItem mi = new JMenuItem(title);
    theCurrentJMenu.add(mi);
    mi.addActionListener(performer);
    performer.watch(mi, methodname);
    if (!performer.hasMessageFlag()) {
      mi.setEnabled(false);
    }
    return mi;
  }

  /**
   * Erzeugt ein RadioItem, das über das aktuelle Menu createMenu() abhängt und
   * das den Parent Frame als ActionListener hat.
   * 
   * @param title
   *          Titel des radioButtons.
   */
  public JRadioButtonMenuItem createRadioButtonMenuItem(String title) {
    JRadioButtonMenuItem mi = new JRadioButtonMenuItem(title);
    theCurrentJMenu.add(mi);
    mi.addActionListener(this);
    return mi;
  }

  /**
   * The same enabling rule as createMenuItem applies, using the frame's performer.
   */
  public JRadioButtonMenuItem createRadioButtonMenuItem(String title,
      String methodname) {
    JRadioButtonMenuItem mi = new JRadioButtonMenuItem(title);
    theCurrentJMenu.add(mi);
    mi.addActionListener(theMAPerfomer);
    theMAPerfomer.watch(mi, methodname);
    if (!theMAPerfomer.hasMessageFlag())
      mi.setEnabled(false);
    return mi;
  }

  /**
   * Erzeugt ein CheckBoxItem, das über das aktuelle Menu createMenu() abhängt
   * und das den Parent Frame als ActionListener hat.
   * 
   * @param title
   *          Titel der CheckBox
   */
  public JCheckBoxMenuItem createCheckBoxMenuMenuItem(String title) {
    JCheckBoxMenuItem mi = new JCheckBoxMenuItem(title);
    theCurrentJMenu.add(mi);
    mi.addActionListener(this);
    return mi;
  }

  public JCheckBoxMenuItem createCheckBoxMenuMenuItem(String title,
      String methodname) {
    JCheckBoxMenuItem mi = new JCheckBoxMenuItem(title);
    theCurrentJMenu.add(mi);
    mi.addActionListener(theMAPerfomer);
    theMAPerfomer.watch(mi, methodname);
    if (!theMAPerfomer.hasMessageFlag())
      mi.setEnabled(false);
    return mi;
  }

  /**
   * Liefert die Menueleiste, die im Konstruktor erzeugt wird
   */
  public JMenuBar getJMenuBar() {
    return theJMenuBar;
  }

  /**
   * Leere Behandlung fuer Eintraege ohne Methode
   */
  public void actionPerformed(ActionEvent event) {
  }

  public JButton createButton(String title, String methodname) {
    JButton button = new JButton(title);
    button.addActionListener(theMAPerfomer);
    theMAPerfomer.watch(button, methodname);
    if (!theMAPerfomer.hasMessageFlag())
      button.setEnabled(false);
    return button;
  }

  public JButton createButton(Icon icon, String methodname) {
    JButton button = new JButton(icon);
    button.addActionListener(theMAPerfomer);
    theMAPerfomer.watch(button, methodname);
    if (!theMAPerfomer.hasMessageFlag())
      button.setEnabled(false);
    return button;
  }

  public JRadioButton createRadioButton(String title, String methodname) {
    JRadioButton button = new JRadioButton(title);
    button.addActionListener(theMAPerfomer);
    theMAPerfomer.watch(button, methodname);
    if (!theMAPerfomer.hasMessageFlag())
      button.setEnabled(false);
    return button;
  }

  /**
   * Popup items are bound to the frame's performer exactly like menu items, including the
   * disabling rule.
   */
  protected JMenuItem addPopupMenuItem(JPopupMenu popup, String title,
      String method) {
    JMenuItem mi = new JMenuItem(title);
    popup.add(mi);
    mi.addActionListener(theMAPerfomer);
    theMAPerfomer.watch(mi, method);
    if (!theMAPerfomer.hasMessageFlag())
      mi.setEnabled(false);
    return mi;
  }
  
	/**
	 * When run through ProgressPerformer, this executes on the ProgressDialog worker thread, not
	 * on the event thread.
	 */
	class MyProgressFunction implements ProgressFunction {
		public void performProgress(ProgressAdvance progressadvance, Object obj) {
      theMAPerfomer.actionProgress(progressadvance,obj);
		}
	}

}

/*
 * Dialog whose content pane uses a TableLayout of the given rows and columns, with helpers that
 * place components in cells and create buttons tied to method names. Each created button gets the
 * dialog's MethodActionPerformer as its action listener and is registered with watch under a
 * method name. It is returned disabled when hasMessageFlag reports false right after that watch
 * call.
 */
package de.gallevan.awt;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JRadioButton;

/**
 * Hilfsklasse mit ZusatzFeatures, die das Erzeugen von Objekten an Fenstern
 * vereinfacht. Diese Klasse bietet diverse neue Möglichkeiten: Die
 * Fensterelmente werden in einer Table angeordnet
 */

public class TomDialog extends JDialog {
  /** serialVersionUID */
  private static final long serialVersionUID = 1L;

  protected TableLayout theLayout;

  protected JFrame theFrame;

  private MethodActionPerformer theMAPerfomer;

  public TomDialog(JFrame frame, String title, int row, int col)
      throws Exception {
    // The frame becomes the dialog's owner; theFrame keeps the same reference for subclasses.
    super(frame);
    theFrame = frame;
    theLayout = new TableLayout(row, col);
    getContentPane().setLayout(theLayout);
    setTitle(title);
    theMAPerfomer = new MethodActionPerformer(this);
  }

  protected void insertComp(Component comp, int row, int col) {
    insertComp(comp, row, col, 1, 1);
  }

  /**
   * Each component is registered with the layout at its cell before it is added to the content
   * pane; the three-argument form passes 1 for both rowjoin and coljoin.
   */
  protected void insertComp(Component comp, int row, int col, int rowjoin,
      int coljoin) {
    theLayout.addComponent(comp, row, col, rowjoin, coljoin);
    getContentPane().add(comp);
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

}

package de.gallevan.awt;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JRadioButton;

/**
 * Kapselt den Zugriff auf bestimmte Komponenten um den MethodActionPerformer 
 */
public class MethodComponentProducer {

  /** MethodActionPerformer, der saemtliche Controll- und Verwaltungsaufgaben
   * erledigt. */
  private MethodActionPerformer theMAPerfomer;
  
  /**
   * All components made here share one MethodActionPerformer built from mobject, so every method
   * name is handled by that single performer.
   */
  public MethodComponentProducer(Object mobject) {
    theMAPerfomer=new MethodActionPerformer(mobject);
  }

  /** Erzeugt einen Button mit Action. Der Button wird automatisch disabled,
   * wenn keine Message existiert. */
  public JButton createButton(String title, String methodname) {
    JButton button=new JButton(title);
    button.addActionListener(theMAPerfomer);
    // The flag is read right after watch for this button; the button stays enabled only when the
    // flag is set.
    theMAPerfomer.watch(button,methodname);
    // A disabled button is still registered with the performer, so enabling it later needs no
    // further setup.
    if(!theMAPerfomer.hasMessageFlag()) button.setEnabled(false);
    return button;
  }

  /** Erzeugt einen Button mit Icon und Action. Der Button wird automatisch
   * disabled, wenn keine Message existiert. */
  public JButton createButton(Icon icon, String methodname) {
    JButton button=new JButton(icon);
    button.addActionListener(theMAPerfomer);
    theMAPerfomer.watch(button,methodname);
    if(!theMAPerfomer.hasMessageFlag()) button.setEnabled(false);
    return button;
  }

  /** Erzeugt einen JRadioButton mit Action, die Message das RadioButton
   * selektiert. Der Button wird automatisch disabled, wenn die Message nicht 
   * existiert. */
  public JRadioButton createRadioButton(String title, String methodname) {
    JRadioButton button=new JRadioButton(title);
    button.addActionListener(theMAPerfomer);
    theMAPerfomer.watch(button,methodname);
    if(!theMAPerfomer.hasMessageFlag()) button.setEnabled(false);
    return button;
  }

}

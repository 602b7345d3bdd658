package de.gallevan.awt;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Ein Frame, der Informationen bezüglich des Grades einer Verarbeitung
 * anzeigt.
 */
public class ProgressFrame extends JFrame implements ProgressAdvance {

  protected JProgressBar theProgress,theProgress2nd;
  protected JLabel theLabel,theLabel2nd;
  protected JButton theAbortButton;
  protected JPanel theJPanel;
  protected long theTimestamp,theTimestamp2nd;
  protected TableLayout theLayout;
  private MyThread theMyThread;
  private volatile boolean theAbortFlag;

  /** Erzeugt einen ProgressFrame. Mit start der Thread und damit die
   * Verarbeitung gestartet.
   * @param pf Die Verarbeitung
   * @param event_obj Ein Zusatzobjekt, welches an die Verarbeitungs-Funktion übergeben wird.
   */
  public ProgressFrame(ProgressFunction pf, Object event_obj) {
    this(pf, event_obj, false);
  }
	
  /** Erzeugt einen ProgressFrame. Mit start der Thread und damit die
   * Verarbeitung gestartet.
   * @param pf Die Verarbeitung
   * @param event_obj Ein Zusatzobjekt, welches an die Verarbeitungs-Funktion übergeben wird.
   * @param has_abort abort-Button. Bei Betätigung Methode isAbort gesetzt
   */
  public ProgressFrame(ProgressFunction pf, Object event_obj,
      boolean has_abort) {
    setSize(400, 200);

    // Layout erzeugen
    theLayout = new TableLayout(5, 1);
    theLayout.setColLine(0, 20);
    theLayout.setColLine(1, 20);
    theLayout.setColRel(0, 100);
    theLayout.setRowLine(0, 10);
    theLayout.setRowLine(2, 10);
    theLayout.setRowLine(4, 10);
    getContentPane().setLayout(theLayout);
    // ProgressBars erzeugen
    theProgress = new JProgressBar(0, 100);
    theProgress.setStringPainted(true);
    theProgress2nd = new JProgressBar(0, 100);
    theProgress2nd.setStringPainted(true);
    // Labels erzeugen
    theLabel = new JLabel();
    theLabel2nd = new JLabel();
    // Button erzeugen
    theAbortButton = new JButton("Abbruch");
    // The abort flag is set on the event thread and polled by the worker through isAbort. The
    // button is disabled after the first press.
    theAbortButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        theAbortFlag = true;
        theAbortButton.setEnabled(false);
      }
    });

    // Fenster konfigurieren
    insertComp(theLabel, 0, 0);
    insertComp(theProgress, 1, 0);
    insertComp(theLabel2nd, 2, 0);
    insertComp(theProgress2nd, 3, 0);
    // Row 4 gets the abort button only when has_abort is true. Without it, isAbort stays false.
    if (has_abort)
      insertComp(theAbortButton, 4, 0);

    // Thread erzeugen, der die Progressfunction ausführt
    theMyThread = new MyThread();
    theMyThread.theProgressFrame = this;
    theMyThread.theProgressFunction = pf;
    theMyThread.theEventObject = event_obj;
  }

  /** Dieser Methode startet das Anzeigen des Fensters und die Verarbeitung 
   * in einem separaten Thread.
   */
  public void start() {
    // Fenster anzeigen
    this.setVisible(true);
    this.toFront();
    // The worker starts once the frame is shown, so its dispose always closes the frame.
    theMyThread.start();
  }

  void insertComp(Component comp, int row, int col) {
    insertComp(comp, row, col, 1, 1);
  }

  void insertComp(Component comp, int row, int col, int rowjoin, int coljoin) {
    theLayout.addComponent(comp, row, col, rowjoin, coljoin);
    getContentPane().add(comp);
  }

  /** Leere Methode, kann in Unterklassen ueberschrieben werden. */
  public void invokeCreation() {
  }

  /** Setzt Label und %-Wert der ersten Progressanzeige */
  public final void advance(String pinfo, int pind) {
    try {
      // Same 500 ms throttle as in ProgressDialog. For example, with fixed text, calls at 0, 300
      // and 700 ms update at 0 and 700. A new text updates immediately.
      if (((new Date()).getTime() - this.theTimestamp) > 500 || !theLabel.getText().equals(pinfo)) {
        this.theTimestamp = (new Date()).getTime();
        // Das notwendige Arbeiten im Eventqueue erfordit diese neue Klasse 
        SwingUtilities.invokeLater(new Runni(pinfo, pind, this.theLabel, this.theProgress));
        // Yield is only a scheduling hint to let other threads, such as the event thread, run
        // after queuing.
        Thread.yield();
      }
    } catch (Exception exc) {
      ThrowInformer.inform(exc);
    }
  }

  /** Setzt Label und %-Wert der zweiten Progressanzeige */
  public final void advance2nd(String pinfo, int pind) {
    try {
      // The second display is throttled on its own timestamp, independently of the first.
      if (((new Date()).getTime() - this.theTimestamp2nd) > 500 || !theLabel2nd.getText().equals(pinfo)) {
        this.theTimestamp2nd = (new Date()).getTime();
        SwingUtilities.invokeLater(new Runni(pinfo, pind, this.theLabel2nd, this.theProgress2nd));
        Thread.yield();
      }
    } catch (Exception exc) {
      ThrowInformer.inform(exc);
    }
  }

  /**
   * Aktualisiert Label und Fortschrittsbalken im Event-Dispatch-Thread.
   */
  class Runni implements Runnable {
    String theInfo;

    JProgressBar theProgressBar;

    JLabel theInfoLabel;

    int thePerCent;

    public void run() {
      this.theProgressBar.setValue(this.thePerCent);
      this.theProgressBar.setString(Integer.toString(this.thePerCent) + "%");
      this.theInfoLabel.setText(this.theInfo);
    }

    Runni(String pinfo, int pind, JLabel label, JProgressBar p) {
      theInfo = pinfo;
      thePerCent = pind;
      theProgressBar = p;
      theInfoLabel = label;
    }
  }

  /**
   * Threadklasse, die das ProgressFunction verarbeitet und das Frame dann
   * schliesst
   */
  class MyThread extends Thread {
    ProgressFrame theProgressFrame;

    ProgressFunction theProgressFunction;

    Object theEventObject;

    /**
     * The frame is disposed as soon as performProgress returns or throws.
     */
    public void run() {
      try {
        theProgressFunction.performProgress(theProgressFrame, theEventObject);
      } finally {
        theProgressFrame.dispose();
      }
    }

  }
  
  /** Liefert true, wenn der Benutzer den Abbruchbutton gewaehlt hat */
  public boolean isAbort() {
    return theAbortFlag;
  }
}

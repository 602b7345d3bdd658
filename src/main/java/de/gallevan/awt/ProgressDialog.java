package de.gallevan.awt;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Ein Dialog, der Informationen bezüglich des Grades einer Verarbeitung anzeigt. <br />
 * <br />
 *
 */

public class ProgressDialog extends JDialog implements ProgressAdvance,
		ActionListener {

	protected JProgressBar theProgress, theProgress2nd;

	protected JLabel theLabel, theLabel2nd;

	protected JButton theAbortButton;

	protected JPanel theJPanel;

	protected long theTimestamp, theTimestamp2nd;

	protected TableLayout theLayout;

	private volatile boolean theAbortFlag;

	/**
	 * Erzeugt einen ProgressDialog und uebergibt den ProgressFunction an einen
	 * eigenen Thread. Nach Verarbeitung des Threads wird der Dialog wieder
	 * geschlossen.
	 * 
	 * @param frame
	 *            Parent Frame
	 * @param pf
	 *            Die Verarbeitung
	 * @param event_obj
	 *            Ein Zusatzobjekt, welches an die Verarbeitungs-Funktion übergeben wird
	 */
	public ProgressDialog(final JFrame frame, final ProgressFunction pf,
			final Object event_obj) {
		this(frame, pf, event_obj, false);
	}

	/**
	 * Erzeugt einen ProgressDialog und uebergibt den ProgressFunction an einen
	 * eigenen Thread. Nach Verarbeitung des Threads wird der Dialog wieder
	 * geschlossen.
	 * 
	 * @param frame
	 *            Parent Frame
	 * @param pf
	 *            Die Verarbeitung
	 * @param event_obj
	 *            Ein Zusatzobjekt, welches an die Verarbeitungs-Funktion übergeben wird
	 * @param has_abort
	 *            Der Anwender kann die Verarbeitung abbrechen
	 */
	public ProgressDialog(final JFrame frame, final ProgressFunction pf,
			final Object event_obj, final boolean has_abort) {
		// The dialog is modal, so setVisible at the end of the constructor blocks until dispose is
		// called.
		super(frame, true);

		setSize(400, 200);

		// Layout erzeugen
		theLayout = new TableLayout(7, 1);
		theLayout.setColLine(0, 20);
		theLayout.setColLine(1, 20);
		theLayout.setColRel(0, 100);
		theLayout.setRowLine(0, 10);
		theLayout.setRowLine(2, 10);
		theLayout.setRowRel(5, 100);
		theLayout.setRowHeight(5, 5);
		theLayout.setRowLine(7, 10);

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
		theAbortButton.addActionListener(this);

		// Fenster konfigurieren
		insertComp(theLabel, 0, 0);
		insertComp(theProgress, 1, 0);
		insertComp(theLabel2nd, 2, 0);
		insertComp(theProgress2nd, 3, 0);
		// Row 6 gets the abort button only when has_abort is true. Without it, isAbort stays
		// false.
		if (has_abort) {
			insertComp(theAbortButton, 6, 0);
		}

		// Thread erzeugen, der die Progressfunction ausführt
		MyThread my = new MyThread();
		my.theProgressDialog = this;
		my.theProgressFunction = pf;
		my.theEventObject = event_obj;
		// The worker starts once the dialog is open, so its dispose follows the modal setVisible
		// below, which does not return until the worker disposes the dialog.
		addWindowListener(new WindowAdapter() {
			public void windowOpened(final WindowEvent event) {
				my.start();
			}
		});
		
		// The window's close button does nothing. The dialog is closed by the worker thread's
		// dispose once performProgress has ended, by return or by exception.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		// Fenster anzeigen
		this.setVisible(true);
		this.toFront();
	}

	void insertComp(final Component comp, final int row, final int col) {
		insertComp(comp, row, col, 1, 1);
	}

	void insertComp(final Component comp, final int row, final int col,
			final int rowjoin, final int coljoin) {
		theLayout.addComponent(comp, row, col, rowjoin, coljoin);
		getContentPane().add(comp);
	}

	/**
	 * Leere Methode, kann in Unterklassen ueberschrieben werden.
	 */
	public void invokeCreation() {
	}

	/** Setzt Label und %-Wert der ersten Progressanzeige */
	public final void advance(String pinfo, final int pind) {
		try {
			// This throttles updates. With unchanged text, at most one update goes through per 500
			// ms. For example, calls at 0, 200 and 600 ms update at 0 and 600. Changed text
			// updates at once. The timestamp starts at 0, so the first call always updates.
			if ((new Date().getTime() - theTimestamp) > 500
					|| !theLabel.getText().equals(pinfo)) {
				theTimestamp = new Date().getTime();
				// Das notwendige Arbeiten im Eventqueue erfordit diese neue
				// Klasse
				SwingUtilities.invokeAndWait(new Runni(pinfo, pind, theLabel,
						theProgress));
			}
		} catch (final Exception exc) {
			// Interruption and failures inside the update are only reported, so the work carries
			// on.
			ThrowInformer.inform(exc);
		}
	}

	/** Setzt Label und %-Wert der zweiten Progressanzeige */
	public final void advance2nd(String pinfo, final int pind) {
		try {
			// The second display is throttled on its own timestamp, independently of the first.
			if ((new Date().getTime() - theTimestamp2nd) > 500
					|| !theLabel2nd.getText().equals(pinfo)) {
				theTimestamp2nd = new Date().getTime();
				// Das notwendige Arbeiten im Eventqueue erfordit diese neue
				// Klasse
				SwingUtilities.invokeAndWait(new Runni(pinfo, pind, theLabel2nd,
						theProgress2nd));
			}
		} catch (final Exception exc) {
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
			theProgressBar.setValue(thePerCent);
			theProgressBar.setString(Integer.toString(thePerCent) + "%");
			theInfoLabel.setText(theInfo);
		}

		Runni(final String pinfo, final int pind, final JLabel label,
				final JProgressBar p) {
			theInfo = pinfo;
			thePerCent = pind;
			theProgressBar = p;
			theInfoLabel = label;
		}
	}

	/**
	 * Threadklasse, die das ProgressFunction verarbeitet und den Dialog dann
	 * schliesst
	 */
	class MyThread extends Thread {
		ProgressDialog theProgressDialog;

		ProgressFunction theProgressFunction;

		Object theEventObject;

		public void run() {
			try {
				theProgressFunction.performProgress(theProgressDialog,
						theEventObject);
			} finally {
				theProgressDialog.dispose();
			}
		}
	}

	/**
	 * Once set, the flag stays true; nothing resets it.
	 */
	public boolean isAbort() {
		return theAbortFlag;
	}

	public void actionPerformed(final ActionEvent event) {
		theAbortFlag = true;
		// Disabling the button makes further presses impossible after the first abort.
		theAbortButton.setEnabled(false);
	}
}

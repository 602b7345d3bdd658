package de.gallevan.awt;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Runs a program's main, waits, then closes its window as a user does. The program must end by
 * itself: this main ends with exit code 3 when it has not.
 */
public class CloseFirstWindow {
	public static void main(String[] args) throws Exception {
		Class.forName(args[0]).getMethod("main", String[].class).invoke(null, (Object) new String[0]);
		Thread.sleep(Long.parseLong(args[1]));
		SwingUtilities.invokeAndWait(() -> {
			for (Frame f : Frame.getFrames()) {
				if (f.isShowing()) {
					Component first = ((JFrame) f).getContentPane().getComponent(0);
					System.out.println("first component at " + first.getX() + " " + first.getY());
					f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING));
					return;
				}
			}
		});
		Thread.sleep(10000);
		System.exit(3);
	}

	/** Runs the program in a process of its own; returns what it printed and its exit code. */
	public static String[] run(String mainclass, long wait, File dir) throws Exception {
		dir.mkdirs();
		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), CloseFirstWindow.class.getName(), mainclass, "" + wait);
		pb.directory(dir);
		pb.redirectErrorStream(true);
		Process p = pb.start();
		String out = new String(p.getInputStream().readAllBytes());
		p.waitFor(60, TimeUnit.SECONDS);
		return new String[] { out, "" + p.exitValue() };
	}
}

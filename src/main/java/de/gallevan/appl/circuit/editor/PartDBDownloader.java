/*
 * Runs on its own thread to refresh a remote part database at most once a day. It downloads the
 * whole file into memory and checks its leading int against REMOTE_VERSION. It writes the file to
 * db/remote_v<REMOTE_VERSION>.db only when the long timestamp that follows differs from the stored
 * one. Both timestamps are then saved and the editor's list is refreshed; I/O errors are printed
 * and leave the properties unchanged.
 */
package de.gallevan.appl.circuit.editor;

import de.gallevan.io.ReadUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JOptionPane;

public class PartDBDownloader extends Thread {
	public static int REMOTE_VERSION = 2;
	private HobbyCiEditor theFrame;

	PartDBDownloader(HobbyCiEditor frame) {
		theFrame = frame;
	}

	public void run() {
		try {
			if (theFrame.theProperties == null) {
				return;
			}
			String db_timestamp = theFrame.theProperties.getProperty("db_timestamp", "0");
			String last_timestamp = theFrame.theProperties.getProperty("last_timestamp", "0");
			// 1000*60*60*24 is 86,400,000 ms, one day; a check within that span ends the run.
			// Missing properties default to 0, so the first run downloads.
			if (Long.parseLong(last_timestamp) + 1000 * 60 * 60 * 24 > System.currentTimeMillis()) {
				return;
			}
			File db_dir = new File("db");
			db_dir.mkdir();
			HttpURLConnection con = (HttpURLConnection) new URL(theFrame.theProperties.getProperty("db_url",
					"http://www.partdb.example/software/hobbyci_database_v" + REMOTE_VERSION + ".db")).openConnection();
			con.connect();
			InputStream is = con.getInputStream();
			byte[] buffer;
			try {
				buffer = ReadUtil.readFully(is);
			} finally {
				is.close();
				con.disconnect();
			}
			ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
			DataInputStream dis = new DataInputStream(bais);
			int version = dis.readInt();
			if (version != REMOTE_VERSION) {
				JOptionPane.showMessageDialog(theFrame, "Wrong external file version.", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			long db_ts = dis.readLong();
			if (Long.parseLong(db_timestamp) != db_ts) {
				try (FileOutputStream fos = new FileOutputStream("db/remote_v" + REMOTE_VERSION + ".db")) {
					fos.write(buffer, 0, buffer.length);
				}
			}
			dis.close();
			bais.close();
			//update properies 
			theFrame.theProperties.setProperty( "db_timestamp" , db_ts + "") ;
			theFrame.theProperties.setProperty( "last_timestamp" , System.currentTimeMillis() + "") ;
			theFrame.saveProperties();
			theFrame.updateList();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

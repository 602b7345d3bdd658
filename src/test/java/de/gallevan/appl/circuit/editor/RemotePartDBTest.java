/*
 * Builds a two-part database with Exporter, serves it from a separate process and lets the editor
 * fetch it at start. beforeStart saves the parts to db_exporter, moves the exported file into
 * server/ and reads its header. It then starts the server and writes the server's URL into
 * hobbyci.ini. stopServer ends the process after each test. The test follows the download, the
 * restart that lists the parts, and the skip of a second download.
 */
package de.gallevan.appl.circuit.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.gallevan.appl.circuit.export.Exporter;
import de.gallevan.appl.circuit.metapart.MPEditable;
import de.gallevan.appl.circuit.metapart.MPIntegratedCircuit;
import de.gallevan.appl.circuit.metapart.MP_3PIN_IC;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;

import org.junit.After;
import org.junit.Test;

/**
 * Jobs 13 and 15: Exporter packs db_exporter/*.json into the database file, the stand-in server
 * offers it, and the editor downloads it at its start and lists its parts from the next start on.
 */
public class RemotePartDBTest extends EditorTestBase {
	/**
	 * The server process, started in beforeStart and destroyed after each test.
	 */
	Process theServer;

	/**
	 * The timestamp from the exported file's header; the editor must store it as db_timestamp
	 * after the download.
	 */
	long theTimestamp;

	@Override
	protected void beforeStart() throws Exception {
		new File("db_exporter").mkdir();
		// Emptied so that Exporter packs only the two parts saved below; the header check expects
		// a count of 2.
		clean(new File("db_exporter"));
		MPEditable ic = new MPIntegratedCircuit(new String[] { "", "CD4001", "9", "1A", "1B", "1Y", "2Y", "2A", "2B",
				"VSS", "3A", "3B", "3Y", "4Y", "4A", "4B", "VDD" });
		ic.setDirectory("db_exporter");
		ic.save();
		MPEditable reg = new MP_3PIN_IC(new String[] { "", "LM2940", "IN", "GND", "OUT" });
		reg.setDirectory("db_exporter");
		// Given an explicit file name, while the IC keeps the one its own save chooses.
		reg.setFilename("lm2940.json");
		reg.save();
		Exporter.main(new String[0]);

		File served = new File("server/hobbyci_database_v2.db");
		served.getParentFile().mkdir();
		served.delete();
		// Exporter writes the file in the working directory, and renameTo moves it into server/.
		// Any old copy is deleted first, so an existing file cannot block the rename.
		assertTrue(new File("hobbyci_database_v2.db").renameTo(served));
		DataInputStream dis = new DataInputStream(new FileInputStream(served));
		// Header: format version as an int, timestamp as a long, then the part count as an int.
		assertEquals(PartDBDownloader.REMOTE_VERSION, dis.readInt());
		theTimestamp = dis.readLong();
		assertEquals(2, dis.readInt());
		dis.close();

		String stub = new File(System.getProperty("basedir", "../.."), "stubs/PartDBServer.java").getPath();
		// The stub is started as a single source file by the java launcher; its first output line
		// carries the URL it listens on.
		theServer = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", stub, "server", "0").start();
		String line = new BufferedReader(new InputStreamReader(theServer.getInputStream())).readLine();
		String port = line.replaceAll(".*127.0.0.1:(\\d+)/.*", "$1");

		Properties props = new Properties();
		props.setProperty("db_url", "http://127.0.0.1:" + port + "/hobbyci_database_v2.db");
		// The editor downloads from db_url at its start, so the file is written here before it
		// starts.
		props.store(new FileOutputStream("hobbyci.ini"), null);
	}

	@After
	public void stopServer() {
		theServer.destroy();
	}

	@Test
	public void downloadAtStartListsThePartsAtTheNextStart() throws Exception {
		File remote = new File("db/remote_v2.db");
		// The download runs in the background, so the test waits until both the file and the
		// stored timestamp appear.
		waitFor(() -> remote.exists() && theEditor.theProperties.getProperty("db_timestamp") != null);
		assertEquals("" + theTimestamp, theEditor.theProperties.getProperty("db_timestamp"));
		// Downloaded parts are not listed in the run that fetched them.
		assertFalse(HobbyCiEditor.theMetaParts.hasPart("LM2940", "User Defined"));

		closeWindows();
		theEditor = startMain();
		assertTrue(HobbyCiEditor.theMetaParts.hasPart("CD4001", "User Defined"));
		assertTrue(HobbyCiEditor.theMetaParts.hasPart("LM2940", "User Defined"));
		assertEquals(3, HobbyCiEditor.theMetaParts.getPart("LM2940", "User Defined").getPinCounter());
		CompletableFuture<Object> status = answerPane(null);
		onEdt(theEditor::remoteStatus);
		assertTrue(status.get().toString().startsWith("Last update from remote metaparts:"));

		// the download is skipped while the last one is less than a day old
		remote.delete();
		// run is called directly on the test thread, so the check below sees its result; with a
		// download less than a day old, nothing is written.
		new PartDBDownloader(theEditor).run();
		assertFalse(remote.exists());
	}
}

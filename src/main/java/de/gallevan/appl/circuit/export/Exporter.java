/*
 * Gathers part definitions kept as .json files in db_exporter, rebuilds each as an MPEditable by
 * reflection, and writes them all into one binary file. The constructor loads first and writes
 * second, so the part list is filled before createFile reads it. Each input file holds one
 * writeUTF string, as MPEditable.save writes it, and the output repeats that encoding once per
 * part after its header.
 */
package de.gallevan.appl.circuit.export;

import de.gallevan.appl.circuit.editor.PartDBDownloader;
import de.gallevan.appl.circuit.editor.PartList;
import de.gallevan.appl.circuit.metapart.MPEditable;
import de.gallevan.appl.circuit.metapart.MetaPart;
import de.gallevan.io.ReadUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Collects user-edited parts from db_exporter and writes them into one hobbyci_database_v2.db file
 * in the working directory, the file that PartDBDownloader fetches.
 */
public class Exporter
{
	private PartList theMetaParts = new PartList();

	/**
	 * The name carries the same version number that createFile writes as the first int of the
	 * header.
	 */
	static final String FILENAME = "hobbyci_database_v" + PartDBDownloader.REMOTE_VERSION + ".db";


	public static void main(String[] args) throws IOException
	{
		new Exporter();
	}
	public Exporter() throws IOException
	{
		loadEditablePartList();
		createFile();
		System.out.println("Upload the file into dir: www.partdb.example/software/" + FILENAME);
	}
	private void createFile() throws IOException
	{
		
		ArrayList<MetaPart> parts = theMetaParts.getAll();
		FileOutputStream fos = new FileOutputStream(FILENAME);
		DataOutputStream dos = new DataOutputStream(fos);
		try
		{
			// header: version, creation time and part count, then one JSON string per part
			dos.writeInt(PartDBDownloader.REMOTE_VERSION);
			dos.writeLong(System.currentTimeMillis());
			dos.writeInt(parts.size());
			for (MetaPart mp : parts)
			{
				// The cast holds because loadEditablePartList only adds MPEditable instances;
				// writeUTF throws UTFDataFormatException if the encoded JSON exceeds 65535 bytes.
				dos.writeUTF(((MPEditable)mp).getAsJSONObject().toString());
			}
		}
		finally
		{
			dos.close();
			fos.close();
		}
		
	}
	private void loadEditablePartList()
	{
		File dbDir = new File("db_exporter");
		// Making the directory first lets listFiles return an array on a fresh run.
		dbDir.mkdir();
		File[] listed = dbDir.listFiles();
		Constructor ctor;
		// Every part class named under "class" must declare a constructor taking exactly one
		// JSONObject.
		Class[] ctorArgTypes = new Class[1];
		ctorArgTypes[0] = JSONObject.class;
		FileInputStream fis;
		byte[] buffer;
		MPEditable mp;
		for (File  file : listed)
		{
			if (file.getName().endsWith(".json"))
			{
				try
				{
					fis = new FileInputStream(file);
					buffer = ReadUtil.readFully(fis);
					fis.close();
					ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
					DataInputStream dis = new DataInputStream(bais);
					// readUTF reads a two-byte length and then that many bytes, matching the
					// writeUTF in MPEditable.save.
					String jsonText = dis.readUTF();
					dis.close();
					bais.close();
					JSONObject js = new JSONObject(jsonText);
					Class classDefinition = Class.forName(js.getString("class"));
					ctor = classDefinition.getDeclaredConstructor(ctorArgTypes);
					mp = (MPEditable)ctor.newInstance(new Object[] {js});
					mp.theUserDefined = true;
					theMetaParts.addPart(mp, mp.getProductName(),mp.getSubPartName());
					// Keeping the source file name lets a later save write back to the same name.
					mp.setFilename(file.getName());
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}

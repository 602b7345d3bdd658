/*
 * Base for parts defined by user data. It keeps a file name, a directory, a sub-part name and a
 * datasheet URL, and saves itself as one writeUTF string of the JSON that each subclass builds in
 * getAsJSONObject. Exporter reads such files back and calls the subclass's JSONObject constructor.
 */
package de.gallevan.appl.circuit.metapart;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public abstract class MPEditable extends MetaPart
{
	private static final long serialVersionUID = -3521472596990745636L;

	public String theFilename;
	/**
	 * Empty by default, so getSubPartName reports "User Defined" until a name is set.
	 */
	protected String theSubPartName = "";
	public String theURL;
	private String theDirectory;
	public boolean theUserDefined;


	public void setFilename(String filename)
	{
		this.theFilename = filename;
	}
	public String getFilename()
	{
		return this.theFilename;
	}

	public abstract JSONObject getAsJSONObject();

	/**
	 * A missing filename, or one not ending in .json, is replaced by one built from the current
	 * time. A missing directory defaults to "db", which is made when it does not exist.
	 */
	public void save() throws IOException
	{
		System.out.println("filename="+theFilename);
		// For example "part.txt" is replaced by "mp_" plus the current milliseconds plus ".json".
		if ((this.theFilename == null)||(!this.theFilename.endsWith(".json")))
		{
			this.theFilename = "mp_"+System.currentTimeMillis()+".json";
		}
		if (this.theDirectory == null)
		{
			this.theDirectory = "db";
		}
		// mkdir creates only one level and does nothing if the directory exists.
		new File(theDirectory).mkdir();
		FileOutputStream fos = new FileOutputStream(theDirectory+"/"+this.theFilename);
		DataOutputStream dos = new DataOutputStream(fos);
		try
		{
			// The file holds a two-byte length and the modified UTF-8 bytes, read back with
			// readUTF.
			dos.writeUTF(getAsJSONObject().toString());
		}
		finally
		{
			dos.close();
			fos.close();
		}
	}

	@Override
	public String getURLDatasheet()
	{
		// A blank or whitespace-only URL falls back to the superclass datasheet.
		if ((this.theURL != null)&&(this.theURL.trim().length() != 0))
		{
			return this.theURL.trim();
		}
		return super.getURLDatasheet();
	}
	public void setURL(String text)
	{
		// Whitespace-only text clears the URL to null, so getURLDatasheet uses the superclass
		// value.
		if (text.trim().length() > 0)
		{
			this.theURL = text.trim();
		}
		else
		{
			this.theURL = null;
		}
	}
	@Override
	public String getURL()
	{
		return this.theURL == null?"":this.theURL.trim();
	}
	@Override
	public String getSubPartName()
	{
		if ((this.theSubPartName == null)||(this.theSubPartName.length()==0))
		{
			return "User Defined";
		}
		return this.theSubPartName;
	}
	public void setSubPartName(String sname)
	{
		// The name is trimmed, and an empty result becomes "User Defined" and sets theUserDefined;
		// a non-empty name leaves the flag as it was.
		this.theSubPartName = sname.trim();
		if (this.theSubPartName.length() == 0)
		{
			this.theSubPartName = "User Defined";
			this.theUserDefined = true;
		}
	}
	public void setDirectory(String directory)
	{
		this.theDirectory = directory;
	}

}

/*
 * Reads and writes the canonical 44-byte WAV header: one 16-byte fmt chunk, followed at once by
 * the data chunk. set pulls the channel count, sampling rate, block align and data length out of a
 * file image, writeHead writes a header from those four fields, and getData returns the bytes
 * after offset 44.
 */
package de.gallevan.util.sound;

import de.gallevan.io.DataLittleEndianInputStream;
import de.gallevan.io.DataLittleEndianOutputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class WavHead{
	public int theSampling;
	public int theChannel;
	public short theBlockAlign;
	public int theLength;

	/**
	 * Reads fields in a fixed order and checks none of the tags, so a file whose data chunk does
	 * not start at offset 36 yields values taken from other bytes.
	 */
	public void set(byte[] wavfile) throws IOException {
		ByteArrayInputStream bais=new ByteArrayInputStream(wavfile);
		DataLittleEndianInputStream dis=new DataLittleEndianInputStream(bais);
		@SuppressWarnings("unused")
		int riff=dis.readInt(); // "RIFF"
		int rifflen=dis.readInt();
		System.out.println("rifflen= "+rifflen);
		@SuppressWarnings("unused")
		int wave=dis.readInt(); // "WAVE"
		@SuppressWarnings("unused")
		int fmt=dis.readInt(); // "fmt "
		@SuppressWarnings("unused")
		int secLength=dis.readInt(); // 0x10
		@SuppressWarnings("unused")
		short format=dis.readShort(); // 0x01
		theChannel=dis.readShort();
		theSampling=dis.readInt();
		@SuppressWarnings("unused")
		int bytePerSec=dis.readInt();
		theBlockAlign=dis.readShort();
		@SuppressWarnings("unused")
		short bitPerSec=dis.readShort();
		@SuppressWarnings("unused")
		int data=dis.readInt(); // "data"
		theLength=dis.readInt();
		dis.close();
		bais.close();
	}

	public void writeHead(DataLittleEndianOutputStream dos) throws IOException{
		dos.writePlainString("RIFF"); // "RIFF"
		// The RIFF size counts the 36 header bytes after this field plus the data, so 1000 data
		// bytes give 1036.
		dos.writeInt(36+theLength);
		dos.writePlainString("WAVE"); // "WAVE"
		dos.writePlainString("fmt "); // "fmt "
		dos.writeInt(16);
		dos.writeShort(1);
		dos.writeShort(theChannel);
		dos.writeInt(theSampling);
		// This byte rate and the bits-per-sample value of 16 below assume two bytes per sample, so
		// 44100 Hz stereo gives 176400.
		dos.writeInt(theSampling*2*theChannel); // 1秒間のByte数
		dos.writeShort(theBlockAlign);
		dos.writeShort(16);
		dos.writePlainString("data"); // "data"
		dos.writeInt(theLength);

		dos.flush();
	}

	/**
	 * Little Endian いまのところ
	 */
	public static byte[] getData(byte[] wavfile) throws IOException{
		// Input shorter than 44 bytes makes the array size negative and throws.
		byte[] output=new byte[wavfile.length-44];


		for(int i=0; i<output.length; i++)
			output[i]=wavfile[i+44]; // Lttle Endian


		return output;
	}

	@Override
	public String toString(){
		return "WavHead[length="+theLength+", sampling="+theSampling+", cannel="+theChannel+", block align="+theBlockAlign+"]";
	}
}

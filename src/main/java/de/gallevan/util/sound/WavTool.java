/*
 * Joins several WAV file images into one, taking the format from the first file and rejecting any
 * file whose sampling rate or channel count differs. Both methods read every header first to total
 * the data length. They then write one new header with that total and the first file's block
 * align, and append each file's bytes past offset 44. concatenateWithSilence also appends zero
 * bytes after each file.
 */
package de.gallevan.util.sound;

import de.gallevan.io.DataLittleEndianOutputStream;

import java.io.ByteArrayOutputStream;

public class WavTool{
	/** 連結する。サンプリングレートとチャンネル数がそろっていないとエラー。
	 */
	public static byte[] concatenate(byte[]... list) throws Exception{
		// An empty argument list is rejected instead of producing a header with no data.
		if (list.length==0) throw new Exception("No exists wav file.");

		WavHead wh=new WavHead();
		wh.set(list[0]);
		int sum_length=wh.theLength;
		for (int i=1; i<list.length; i++){
			WavHead wh_next=new WavHead();
			wh_next.set(list[i]);
			if (wh.theSampling!=wh_next.theSampling) throw new Exception("Cannot connatenate different sampling rate.");
			if (wh.theChannel!=wh_next.theChannel) throw new Exception("Cannot connatenate different channel number.");
			// The total comes from the declared data lengths, while the bytes appended below are
			// each array's whole tail past offset 44.
			sum_length+=wh_next.theLength;
		}

		WavHead wh_out=new WavHead();
		wh_out.theBlockAlign=wh.theBlockAlign;
		wh_out.theSampling=wh.theSampling;
		wh_out.theChannel=wh.theChannel;
		wh_out.theLength=sum_length;

		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		DataLittleEndianOutputStream dos=new DataLittleEndianOutputStream(baos);
		wh_out.writeHead(dos);
		for (int i=0; i<list.length; i++)
			dos.write(WavHead.getData(list[i]));
		dos.close();
		baos.close();

		// Closing a ByteArrayOutputStream does not clear it, so its bytes are still returned here.
		return baos.toByteArray();
	}

	/** 各データの後に、その1.5倍の長さの無音を入れて連結する。
	 */
	public static byte[] concatenateWithSilence(byte[]... list) throws Exception {
		if (list.length==0) throw new Exception("No exists wav file.");

		WavHead wh=new WavHead();
		wh.set(list[0]);
		// Each file takes its data plus 1.5 times as much silence, rounded down to whole frames. For
		// example, 1000 bytes gives 1000+1500 = 2500; 202 bytes of mono 16 bit give 202+302.
		int sum_length=wh.theLength+(wh.theLength+wh.theLength/2)/wh.theBlockAlign*wh.theBlockAlign;
		for (int i=1; i<list.length; i++){
			WavHead wh_next=new WavHead();
			wh_next.set(list[i]);
			if (wh.theSampling!=wh_next.theSampling) throw new Exception("Cannot connatenate different sampling rate.");
			if (wh.theChannel!=wh_next.theChannel) throw new Exception("Cannot connatenate different channel number.");
			sum_length+=wh_next.theLength;
			// Every file's silence is rounded with the first file's block align, and a block align
			// of 0 throws ArithmeticException.
			sum_length+=(wh_next.theLength+wh_next.theLength/2)/wh.theBlockAlign*wh.theBlockAlign; // 無音の部分
		}

		WavHead wh_out=new WavHead();
		wh_out.theBlockAlign=wh.theBlockAlign;
		wh_out.theSampling=wh.theSampling;
		wh_out.theChannel=wh.theChannel;
		wh_out.theLength=sum_length;

		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		DataLittleEndianOutputStream dos=new DataLittleEndianOutputStream(baos);
		wh_out.writeHead(dos);
		System.out.println("wh="+wh_out);
		for (int i=0; i<list.length; i++){
			byte[] d=WavHead.getData(list[i]);
			dos.write(d);
			// Zero bytes are silence for signed 16-bit samples. Rounded down to whole frames like
			// the length above.
			dos.write(new byte[(d.length+d.length/2)/wh.theBlockAlign*wh.theBlockAlign]);
		}
		dos.close();
		baos.close();

		return baos.toByteArray();
	}

}

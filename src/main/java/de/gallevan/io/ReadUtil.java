/*
 * Reads from an InputStream until a given array is full, optionally reporting percent progress, or
 * reads a whole stream into a new array. The fill variants loop because one read call may return
 * fewer bytes than requested, and an early end of stream throws IOException.
 */
package de.gallevan.io;

import de.gallevan.awt.ProgressAdvance;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JProgressBar;

public class ReadUtil {
  /** liest aus einem Stream die Menge Bytes zu dem Ã¼bergebenen Array *
   * 
   * @param is
   *          InputStream
   * @param buffer
   *          byte-Array der zu fÃ¼llen ist
   * @throws IOException
   */
  public static void readFully(InputStream is, byte[] buffer) throws IOException {
    int offset = 0, count = 0;
    while (offset < buffer.length) {
      count = is.read(buffer, offset, buffer.length - offset);
      if (count == -1) {
        throw new IOException("Read not all bytes from stream.");
      } else {
        offset = offset + count;
      }
    }
  }

  public static void readFully(InputStream is, byte[] buffer, ProgressAdvance pa, String title)
      throws IOException {
    int offset = 0, count = 0;
    while (offset < buffer.length) {
      // A long product keeps offset*100 from overflowing int, so 5000 of 20000 reports 25.
      // Progress is reported only before each read, so 100 is never reported here.
      pa.advance(title, (int) (offset * 100L / buffer.length));
      int steplength = buffer.length - offset;
      // Reads are capped at 8096 bytes so progress updates at least that often.
      count = is.read(buffer, offset, steplength > 8096 ? 8096 : steplength);
      if (count == -1) {
        throw new IOException("Read not all bytes from stream.");
      } else {
        offset = offset + count;
      }
    }
  }

  public static void readFully(InputStream is, byte[] buffer, JProgressBar pa) throws IOException {
    int offset = 0, count = 0;
    while (offset < buffer.length) {
      pa.setValue((int) (offset * 100L / buffer.length));
      int steplength = buffer.length - offset;
      count = is.read(buffer, offset, steplength > 8096 ? 8096 : steplength);
      if (count == -1) {
        throw new IOException("Read not all bytes from stream.");
      } else {
        offset = offset + count;
      }
    }
  }

  /**
   * Dient zum Vollständigen Lesen eines InputStreams
   * 
   * @param is
   *          InputStream
   * @throws IOException
   */
  public static byte[] readFully(InputStream is) throws IOException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    byte[] buffer = new byte[100000];
    int readlen = 0;
    // Only a -1 from read ends the loop; a read of 0 simply repeats.
    while (readlen >= 0) {
      readlen = is.read(buffer, 0, buffer.length);
      if (readlen > 0) baos.write(buffer, 0, readlen);
    }
    baos.close();
    return baos.toByteArray();
  }

}

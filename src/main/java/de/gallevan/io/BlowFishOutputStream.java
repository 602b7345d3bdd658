/*
 * Buffers written bytes in memory and, on request, zero-pads them to a multiple of eight and runs
 * each 8-byte block through a BlowK built from the hex key given at construction.
 */
package de.gallevan.io;

import de.gallevan.coding.BlowK;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BlowFishOutputStream extends ByteArrayOutputStream {
  private String theKey;

  public BlowFishOutputStream(String key) {
    theKey = key;
  }

  public BlowFishOutputStream(String key,int size) {
    super(size);
    theKey = key;
  }

  public byte[] toEncryptByteArray() throws IOException {
    BlowK enc = new BlowK(BlowK.fromHexString(theKey));
    flush();
    // Padding count: 13 bytes gives 13&7=5, so 3 zeros make 16, while a size already divisible by
    // eight gives 8, reset to 0. The zeros stay in the buffer.
    int restlen = 8 - (size() & 0x7);
    if (restlen == 8)
      restlen = 0;
    for (int r=0;r < restlen;r++) {
      write(0);
    }
    flush();
    byte[] card = toByteArray();
    byte[] enc_card = new byte[card.length];
    for (int i = 0;i < card.length;i = i + 8) {
      enc.encrypt(card,i,enc_card,i);
    }
    return enc_card;
  }

  public byte[] toDecryptByteArray() throws IOException {
    BlowK enc = new BlowK(BlowK.fromHexString(theKey));
    flush();
    int restlen = 8 - (size() & 0x7);
    if (restlen == 8)
      restlen = 0;
    for (int r=0;r < restlen;r++) {
      write(0);
    }
    flush();
    byte[] card = toByteArray();
    byte[] enc_card = new byte[card.length];
    for (int i = 0;i < card.length;i = i + 8) {
      enc.decrypt(card,i,enc_card,i);
    }
    return enc_card;
  }
}

/*
 * Names a bus and the ordered names of its lines; each Bus creates its own ElectricBus on
 * construction and keeps it as theEP.
 */
package de.gallevan.appl.circuit.board;

import java.io.Serializable;
import java.util.ArrayList;

public class Bus implements Serializable {
   private static final long serialVersionUID = -7898488945561963525L;

   public String theName = "";

   public ArrayList<String> theLineNames = new ArrayList<String>();

   public ElectricPart theEP;

   public Bus() {
      theEP = new ElectricBus(this);
   }

   /**
    * Returns the list index of the first line whose name equals linename, or -1 if none; e.g.
    * lines [A, B] give 1 for B.
    */
   public int getPin(String linename) {
      int cnt = 0;
      for (String name : theLineNames) {
         if (name.equals(linename)) {
            return cnt;
         }
         cnt += 1;
      }
      return -1;
   }
}

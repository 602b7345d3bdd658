/*
 * Links a bus, a connection number and a part pin; equality needs the same Bus instance plus an
 * equal number and pin.
 */
package de.gallevan.appl.circuit.board;

import java.io.Serializable;

public class BusConnection implements Serializable {
   private static final long serialVersionUID = 6120963128353230887L;

   Bus theBus;
   int theConnectionNo;
   PartPin thePartpin;

   public boolean equals(Object obj) {
      if (obj == this) {
         return true;
      }
      if(!(obj instanceof BusConnection)) {
         return false;
      }
      BusConnection bc = (BusConnection)obj;
      if (bc.theBus == theBus && bc.theConnectionNo == theConnectionNo
            && bc.thePartpin.equals(thePartpin)) {
         return true;
      }
      return false;
   }

   /**
    * Hashes the bus by its name while equals compares bus identity, so equal connections still get
    * equal hashes.
    */
   public int hashCode() {
      return theBus.theName.hashCode()+991*theConnectionNo+thePartpin.hashCode();
   }
}

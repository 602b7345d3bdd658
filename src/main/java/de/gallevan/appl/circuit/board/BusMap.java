/*
 * Holds the buses of a board in a list and looks them up by name.
 */
package de.gallevan.appl.circuit.board;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class BusMap implements Serializable {
   private static final long serialVersionUID = 1889144669635933836L;

   public ArrayList<Bus> theBuses = new ArrayList<Bus>();

   public BusMap() {
   }

   public void add(Bus bus) {
      theBuses.add(bus);
   }

   public void remove(Bus bus) {
      theBuses.remove(bus);
   }

   /**
    * Linear search returning the first bus with an equal name, or null; bus_name must not be null.
    */
   public Bus getBus(String bus_name) {
      for (Bus bus : theBuses) {
         if (bus_name.equals(bus.theName)) {
            return bus;
         }
      }
      return null;
   }

   public int size() {
      return theBuses.size();
   }

   /**
    * Copies the names into a new array sorted in natural String order, so its indexes don't match
    * theBuses; duplicate names appear twice.
    */
   public String[] getBusNames() {
      String[] bus_names = new String[theBuses.size()];
      for (int i = 0; i < bus_names.length; i++) {
         bus_names[i] = theBuses.get(i).theName;
      }
      Arrays.sort(bus_names);
      return bus_names;
   }
}

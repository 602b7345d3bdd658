/*
 * Static string helpers: zero-padding a number, copying a Vector of Strings to an array, literal
 * replace-all, truncation and splitting on one character.
 */
package de.gallevan.util;

import java.util.ArrayList;
import java.util.Vector;

public class GallevanStringUtil {
  public static String getTableNumber(int number,int width) {
    String num = Integer.toString(number);
    // A number wider than width comes back unpadded: (7,3) gives "007", (1234,3) gives "1234".
    if (width - num.length() < 0) width = num.length();
    return "0".repeat(width - num.length()) + num;
  }
  public static String[] convertToStringArray(Vector v) {
    String[] res = new String[v.size()];
    int s = v.size();
    for (int i=0;i < s;i++)
      res[i] = (String)v.get(i);
    return res;
  }
  
  public static String replaceAll(String source,String find,String replace) {
    int from=0;
    int index = source.indexOf(find,from);
    while (index >= 0) {
      source = source.substring(0, index) + replace + source.substring(index + find.length(),source.length());
      // Searching resumes after the inserted text, so a replacement containing find is not
      // replaced again: "a" to "aa" in "a" gives "aa".
      from = index + replace.length();
      index = source.indexOf(find,from);
    }
    return source;
  }
  
  public static String truncate(String source, int max_length) {
    if (source.length() <= max_length)
      return source;
    else 
      return source.substring(0,max_length);
  }
  
  public static ArrayList<String> splitString(String str, char splitter) {
    int charpos = 0; 
    ArrayList<String> res = new ArrayList<String>();
    // Empty fields are kept: "a,,b" on ',' gives a, "", b, and a trailing splitter adds a final
    // empty string.
    while (str.indexOf(splitter,charpos) >= 0) {
      res.add(str.substring(charpos,str.indexOf(splitter,charpos)));
      charpos = str.indexOf(splitter,charpos) + 1;
    }
    res.add(str.substring(charpos));
    return res;
  }
}

package de.gallevan.util;

import java.util.List;
import java.util.Vector;

/** Mit diesem Tool lassen sich sehr effizient Methoden vor und zurÃ¼ck gehen
 */
public class UndoListManager {
  private List theData;
  private Vector theRedoList = new Vector();
  
  private int theStepNo;
  private int theMaxStepNo;
  
  /** Legt ein UndoListManagerObjekt an, welches aufbauend auf der Liste startdata aufgebaut wird
   * 
   * @param startdata
   */
  public UndoListManager(List startdata) {
    Vector list = new Vector();
    for (int i=0,len=startdata.size();i < len;i++)
      list.add(startdata.get(i));
    
    theRedoList.add(new RedoNewListAction(list));
    theData = startdata;
  }
  
  public List getActualList() {
    return theData;
  }
  
  private RedoListAction getAction(int step) {
    return (RedoListAction)theRedoList.get(step);
  }
  
  /** FÃ¼ge eine "Tat" hinzu
   * 
   * @param redo
   */
  public void addAction(RedoListAction redo) {
    if (redo.isNewList()) 
      theData = redo.action(null); // Nur zum fÃ¼llen
    
    theStepNo++;
    if (theRedoList.size() <= theStepNo)
      theRedoList.add(redo);
    else
      theRedoList.set(theStepNo,redo);
    theMaxStepNo = theStepNo;
     
  }
  
  public List redo() {
    if (theStepNo < theMaxStepNo) {
      theStepNo++;
      Vector list = new Vector();
      for (int i=0,len=theData.size();i < len;i++)
        list.add(theData.get(i));
      theData = getAction(theStepNo).action(list);
    }
    return theData;
    
  }

  public List undo() {
    if (theStepNo == 0) return theData;
    theStepNo--;
    int basisstep;
    //nÃ¤chstgelegensten Start finden -> keine Neuliste
    for (basisstep=theStepNo;basisstep >= 0 && !getAction(basisstep).isNewList();basisstep--){
    }
    // Liste der Basisaktion holen und als Kopie weiterverwenden
    List data = getAction(basisstep).action(null);
    Vector list = new Vector();
    for (int i=0,len=data.size();i < len;i++)
      list.add(data.get(i));
    List outdata = list;
    //Bis zum aktuellen Zustand gehen
    for (int i=basisstep+1;i <= theStepNo;i++) 
      outdata = getAction(i).action(outdata);
    
    theData = outdata;
    return outdata;
  }
}

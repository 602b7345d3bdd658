/*
 * Provides a Swing editor window for a three-pin IC part, with fields for product name, sub-part
 * name, URL, raster width and pin names, beside a live preview. setICValues fills the fields from
 * an existing part and makes a working copy, theViewMP. Every document change in any field copies
 * all fields into that copy, sets theChangeFlag and repaints the preview. save then writes the
 * copy's JSON into the original part, or takes the copy as a new part, and registers the result
 * with HobbyCiEditor's part list. Edits take effect only after setICValues has run, because the
 * listener ignores changes while theViewMP is null.
 */
package de.gallevan.appl.circuit.editor;

import de.gallevan.appl.circuit.board.EPDrawContext;
import de.gallevan.appl.circuit.board.ElectricPart;
import de.gallevan.appl.circuit.editor.common.WGraphics;
import de.gallevan.appl.circuit.metapart.MP_3PIN_IC;
import de.gallevan.awt.JTableComponent;
import de.gallevan.awt.LabelTextField;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class IC3PinEditor extends CommonPartEditor
{
    static final int MAX_PINS=3;
    private ICInfoComponent theICInfo;

    /**
     * Working copy that the fields edit and the preview draws; theMPIC is the part that save
     * finally writes.
     */
    MP_3PIN_IC theViewMP;
    MP_3PIN_IC theMPIC;
    
    /**
     * One listener instance is shared by every text field in the window, including the ones inside
     * ICInfoComponent.
     */
    ChangeListener theChangeListener=new ChangeListener();
    private ViewPart theViewPart;
    
    EPDrawContext theEPDrawContext=new EPDrawContext();
    

    public IC3PinEditor(HobbyCiEditor main_window)
    {
        super(main_window,3,2);
        getTableLayout().setColRel(0, 200);
        getTableLayout().setColRel(1, 100);
        getTableLayout().setRowRel(2, 100);
        
        setTitle("Neu");
        createMenu("File");
        createMenuItem("Delete","delete");
        createMenuItem("Save & Close","save");
        createMenuSeperator();
        createMenuItem("Cancel","close");
        setJMenuBar(theJMenuBar);
        
        theICInfo=new ICInfoComponent();
        theICInfo.theWidth.getJTextField().setToolTipText(Translator.trans("Odd numbers look like better."));

        theViewPart=new ViewPart();


        JSplitPane split=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,theViewPart,theICInfo);
        // A resize weight of 1 gives all extra width to the preview on the left, while the info
        // panel keeps its size.
        split.setResizeWeight(1);
        split.setDividerLocation(600);

        
        insertComp(theICName, 0, 0);
        insertComp(theSubName, 0, 1);
        insertComp(theURL, 1, 0,1,2);
        insertComp(split,2,0,1,2);
        

        theICName.getJTextField().getDocument().addDocumentListener(theChangeListener);
        theURL.getJTextField().getDocument().addDocumentListener(theChangeListener);
        theSubName.getJTextField().getDocument().addDocumentListener(theChangeListener);
        
        addWindowListener(new MyWindowListener());

        // Placeholder part that carries the metapart for drawing; setICValues puts the working
        // copy into it.
        theElectricPart=new ElectricPart();
        theElectricPart.theValue="";

        
        setSize(main_window.getWidth(), main_window.getHeight());
        setVisible(true);
    }

    public void setICValues(MP_3PIN_IC ic) throws Exception
    {
        // The names as loaded are kept so save can remove or replace the registry entry filed
        // under them.
        theOldProductName=ic.getProductName();
        theOldSubName=ic.getSubPartName();
            theSubName.setText(ic.getSubPartName());
            theICName.setText(ic.getProductName());
            theURL.setText(ic.getURL());
            setTitle(ic.getProductName());
            

            theICInfo.theWidth.setText(""+ic.getRasterWidth());
            for (int i=0;i<ic.getPinCounter();i++){
                theICInfo.thePins[i].setText(ic.getPinName(i));
            }
            
            // The working copy is created only after the fields are filled, so on the first call
            // the listener events from setText find theViewMP null and do not set theChangeFlag.
            theViewMP=new MP_3PIN_IC(ic.getAsJSONObject());
            theMPIC=ic;
            theElectricPart.theMetaPart=theViewMP;

        theViewPart.repaint();
    }

    public void save() throws IOException
    {
        // With no edits, save just closes the window.
        if (theChangeFlag){
            System.out.println("theMPIC="+theViewMP.getAsJSONObject().toString());
            if (theViewMP.getProductName().trim().length()==0){
                JOptionPane.showMessageDialog(this, "The product name must be enter!");
                // Returning here skips close, so the window stays open for correction.
                return;
            }
            // A part without a file name drops only the registry entry under its loaded names
            // before being saved and re-added.
            if (theMPIC.theFilename==null){
                //neuer Editor
                HobbyCiEditor.theMetaParts.removePart(theOldProductName, theOldSubName);                
            }else{
                //alter part
                if (!theOldProductName.equals(theViewMP.getProductName()) || !theOldSubName.equals(theViewMP.getSubPartName())){
                    // The dialog appears only when the product or sub-part name differs from what
                    // was loaded.
                    int reply=JOptionPane.showConfirmDialog(this, "Do you want to create a new part? Select no if you want to change the part.", "New Part?", JOptionPane.YES_NO_OPTION);
                    if (reply == JOptionPane.YES_OPTION) { 
                        // Saving the working copy as its own part leaves the old part and its
                        // registry entry in place.
                        theMPIC=theViewMP;
                    }else{
                        HobbyCiEditor.theMetaParts.removePart(theOldProductName, theOldSubName);
                    }
                }
            }
            // Copies the edited state into the target through JSON; when theMPIC is the working
            // copy itself, it reads back its own data.
            theMPIC.readJSONObject(theViewMP.getAsJSONObject());
            theMPIC.save();
            HobbyCiEditor.thePreferSubPart.put(theViewMP.getProductName(),theViewMP.getSubPartName());                
            HobbyCiEditor.theMetaParts.addPart(theMPIC);
            theHobbyCiEditor.updateList();

        }

        close();
    }
    
    public class ChangeListener implements DocumentListener
    {
        /**
         * Copies all fields into the working copy on every keystroke, not just the field that
         * changed.
         */
        private void performChange()
        {
            if (theViewMP!=null) {
                theViewMP.setProductName(theICName.getText().trim());
                theViewMP.setSubPartName(theSubName.getText().trim());
                try {
                    theViewMP.setRasterWidth(Integer.parseInt(theICInfo.theWidth.getText().trim()));
                } catch (NumberFormatException exc) {
                    // keeps its last width while the field holds no number
                }
                theViewMP.setURL(theURL.getText());
                for (int i=0;i<MAX_PINS;i++){
                    theViewMP.setPinName(i, theICInfo.thePins[i].getText().trim());
                }
                theChangeFlag=true;
            }
            // The null check matters because ICInfoComponent fires this listener from its
            // constructor, before theViewPart has been created.
            if (theViewPart!=null) theViewPart.repaint();
        }

        @Override
        public void changedUpdate(DocumentEvent arg0){performChange();}

        @Override
        public void insertUpdate(DocumentEvent arg0){performChange();}

        @Override
        public void removeUpdate(DocumentEvent arg0){performChange();}
    }


    class ViewPart extends JComponent
    {

        public void paint(Graphics g)
        {
            Graphics2D g2=(Graphics2D)g;

            // The preview stays blank until setICValues has supplied a part.
            if (theViewMP==null) return;

            WGraphics wg=new WGraphics(g2,theEPDrawContext,theElectricPart);
 
            theViewMP.draw(wg);
        }
    }


    class ICInfoComponent extends JTableComponent
    {
        JTextField []thePins=new JTextField[MAX_PINS];
        LabelTextField theWidth=new LabelTextField(Translator.trans("Width")+":", 80);
        JLabel theNO=new JLabel();
        JTextField thePinName=new JTextField();

        public ICInfoComponent()
        {
            // The rows hold the width field, a header row, and one row per pin.
            super(MAX_PINS+2,2);
            getTableLayout().setColRel(1, 100);
            getTableLayout().setColWidth(0, 50);
            insertComp(theWidth, 0, 0,1,2);

            insertComp(new JLabel("#"), 1, 0);
            insertComp(new JLabel(Translator.trans("Pin Names")), 1,1);
            for (int i=0;i<MAX_PINS;i++){
                insertComp(new JLabel(""+(i+1)), 2+i, 0);
                thePins[i]=new JTextField();
                thePins[i].getDocument().addDocumentListener(theChangeListener);
                insertComp(thePins[i],2+i,1);
            }

            theWidth.getJTextField().getDocument().addDocumentListener(theChangeListener);
            thePinName.getDocument().addDocumentListener(theChangeListener);
            
            // Setting this default fires the shared listener; while no part is loaded, that only
            // tries a repaint.
            theWidth.setText("10");

        }
    }


}

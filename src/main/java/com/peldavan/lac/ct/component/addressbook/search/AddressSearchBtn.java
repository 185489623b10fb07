/*
 * Swing button that opens a modal city and postal-code search dialog, backed by a search engine
 * built from a compressed data set for the current country. refresh picks the data set whose name
 * matches a country and shows the button only when one exists. Each click runs setupEngine, which
 * decompresses and parses that data set, turns each address into an AddressCatalogValue and
 * indexes them, before the dialog opens. The engine is static, so all instances share it and the
 * last country loaded. The LuceneFiller passed in receives the city and postal code chosen in the
 * dialog.
 */
package com.peldavan.lac.ct.component.addressbook.search;

import com.peldavan.lac.ct.address.datasrc.Address;
import com.peldavan.lac.ct.address.datasrc.Data;
import com.peldavan.lac.ct.address.datasrc.DataSourceFile;
import com.peldavan.lac.ct.cmd.ui.UIHelp;
import com.peldavan.lac.ct.cmp.tools.LanguageInterface;
import com.peldavan.lac.ct.decaff.bo.AddressCatalogValue;
import com.peldavan.lac.ct.searchengine.LuceneFiller;
import com.peldavan.lac.ct.searchengine.SearchAddressEngine;
import com.peldavan.lac.ct.tools.zip.Zipper;

import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

public class AddressSearchBtn extends JButton {
	
	/**
	 * File names of the per-country compressed data sets; this stays null with the engine
	 * constructor, so refresh then always hides the button.
	 */
	private String[]               zipcodeDS;
	private LuceneFiller           filler;
	/**
	 * Static, so the engine built once is shared by every button instance and later clicks for the
	 * same country skip loading.
	 */
	private static SearchAddressEngine engine;
	private LanguageInterface      language;
    private String                 country;
    private String                 selectedUrsa;
    private ArrayList<AddressCatalogValue>  items;
	

	public AddressSearchBtn(LuceneFiller filler,String[] zipcodeDS, LanguageInterface language){
		super();
		this.zipcodeDS=zipcodeDS;
		this.filler = filler;
		this.language=language;
		init();
	}
	
	 /**
	  * Replaces the shared static engine for every instance, not just this one, and leaves
	  * zipcodeDS null.
	  */
	 public AddressSearchBtn(LuceneFiller filler,SearchAddressEngine engine, LanguageInterface language){
	        super();
	        AddressSearchBtn.engine=engine;
	        this.filler = filler;
	        this.language=language;
	        init();
	    }


	private void init(){
		 this.setText(language.getIntlLabel("search"));
		 this.setIcon(UIHelp.readImageIcon("stock_dialog-info.png"));
		 
		 
		 
		 UIHelp.paintBtn(this,UIHelp.PURPLE);
		 
		 this.addActionListener(new ActionListener(){
			 private SearchDialog sd;
			 // The engine sd was created with.
			 private SearchAddressEngine sdEngine;
			 
				public void actionPerformed(ActionEvent e){ 
					  setupEngine();
				      // The dialog is created once per button and engine, and reused on later clicks.
				      if(sd==null || sdEngine!=engine){
				    	  sd = new SearchDialog((Window)SwingUtilities.getRoot(AddressSearchBtn.this),language, zipcodeDS,sdEngine=engine, filler);
				      }
				      sd.setVisible(true);
				}
	        });
	}

	

	/**
	 * Scans the data sets for one whose upper-cased name contains "_"+country+".ZIP"; the first
	 * match wins and sets both selectedUrsa and country. For example, "addr_pl.zip" matches
	 * country "PL" but not "pl", because only the file name is upper-cased. With no match, country
	 * stays null, the button hides, and selectedUrsa keeps its previous value.
	 */
	public void refresh(String country){
		boolean existUrsa=false;
		this.country = null;
		if(zipcodeDS!=null){
	 	 	for(int i=0;i<zipcodeDS.length;i++){
	 	 		String string = zipcodeDS[i];
	 	 		if(string.toUpperCase().contains("_"+country+".ZIP")){
	 	 			existUrsa=true;
	 	 			this.selectedUrsa =string;
	 	 			this.country = country;
	 	 			break;
	 	 		}
	 	 	}
	    }
 	 	setVisible(existUrsa);
    }
	
	private  void setupEngine(){
	    // Loads once per country; a refresh for another country makes the next click load that
	    // country's data set.
	    if(engine==null || (this.country!=null && !this.country.equals(engine.getCountry()))){
	        setWaitCursor();
	        // The engine is assigned before loading; if loading fails it is dropped, so the next
	        // click tries again.
	        engine =new SearchAddressEngine(this.country);
	        try{
	            // Decompresses the selected data set to text, which DataSourceFile reads into the
	            // Data holding the addresses.
	            String s = Zipper.decompress(this.selectedUrsa);
	            DataSourceFile xml = new DataSourceFile();
	            Data data =(Data)xml.marshall(s); 
	            this.items = parseItems(data.getAddress());
	            engine.ini(this.items);
	        }catch(Exception ex){
	            ex.printStackTrace();
	            engine=null;
	        }
	        quitWaitCursor();
	    }
	}
	/**
	 * Sets the cursor on the root window rather than on the button; the cast expects the button to
	 * sit inside a Window.
	 */
	public void setCursor(int c){
	    ((Window)SwingUtilities.getRoot(this)).setCursor(Cursor.getPredefinedCursor(c));
    }
    public void setWaitCursor(){
        setCursor(Cursor.WAIT_CURSOR);
    }           
    public void quitWaitCursor(){
        setCursor(Cursor.DEFAULT_CURSOR);
    }
	
	/**
	 * Numbers rows from zero, so the third address gets compid "2". Every text field except the
	 * zipcode is filled from the city.
	 */
	private ArrayList<AddressCatalogValue> parseItems(List<Address> data){
        ArrayList<AddressCatalogValue> out = new ArrayList<AddressCatalogValue>();
        int i=0;
        for(Address row:data){
            AddressCatalogValue temp = new AddressCatalogValue();
            temp.setCompid(i+"");
            temp.setCity(row.getCity());
            temp.setAddr1(row.getCity());
            temp.setCompname(row.getCity());
            temp.setContname(row.getCity());
            temp.setAddr2(row.getCity());
            
            temp.setStatecode(row.getCity());
            temp.setZipcode(row.getZipcode());
            temp.setAddressTypeId("REC");
            out.add(temp);
            i++;
        }
        return out;
    }
	
	
}

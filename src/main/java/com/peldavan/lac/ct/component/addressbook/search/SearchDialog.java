package com.peldavan.lac.ct.component.addressbook.search;

import com.peldavan.lac.ct.cmd.ui.UIHelp;
import com.peldavan.lac.ct.cmp.tools.LanguageInterface;
import com.peldavan.lac.ct.decaff.bo.AddressCatalogValue;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.peldavan.lac.ct.searchengine.LuceneFiller;
import com.peldavan.lac.ct.searchengine.SearchAddressEngine;
import com.jgoodies.uif_lite.panel.SimpleInternalFrame;
import org.apache.lucene.queryparser.classic.QueryParser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SearchDialog extends JDialog{
	private JTextField search;
	private final LanguageInterface language;
	private  JLabel totalLbl;
	/**
	 * The same list is handed to the table model, so it is cleared and refilled in place and never
	 * replaced.
	 */
	private ArrayList<AddressCatalogValue>results=new ArrayList<AddressCatalogValue>();
	private JTable table;
	private SearchAddressEngine engine;
	private String[]               zipcodeDS;
	private final LuceneFiller     filler;
	
	// Polish diacritics, position-aligned with their plain Latin counterparts below
	private final char[]diacritic="ĄąĆćĘęŁłŃńÓóŚśŹźŻż".toCharArray();
	private final char[]latin=    "AaCcEeLlNnOoSsZzZz".toCharArray();
	
	
	private SearchDialog(){
		this.language =null;
		filler=null;
	}
	
	/**
	 * Modal, so setVisible(true) blocks the caller until a row is picked or the dialog is closed.
	 */
	public SearchDialog(Window parent,LanguageInterface language,String[] zipcodeDS, SearchAddressEngine engine,LuceneFiller filler) {
		super(parent);
		setModal(true);
		this.filler=filler;
		setResizable(false);
		this.language = language;
		this.zipcodeDS=zipcodeDS;
		this.engine = engine;
		
		build();
		pack();
		validate();
		UIHelp.centerOnScreen(this);
	}

	private String getWindowTitle() {
		return "ShipDesk";
	}
	
	private void build() {
		JPanel headerPanel = new SimpleInternalFrame(UIHelp.readImageIcon("report.gif"),language.getIntlLabel("city.search"));
		headerPanel.add(buildPanel());
		setContentPane(headerPanel);
		setTitle(getWindowTitle());
		validate();
	}
	
	public Component buildPanel() {
		FormLayout layout = new FormLayout("220:grow, 4, 100:grow,2","p,2,p,2,p,2,250,2,p,2,p,2");
		PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();

		CellConstraints cc = new CellConstraints();
		builder.addLabel(language.getIntlLabel("type.a.city.or.zipcode"), cc.xy(1,1));  
		builder.add(search = new JTextField(), cc.xyw(1,3,3,"fill,fill"));        
		search.getDocument().addDocumentListener(new DocumentListener() {

			public void insertUpdate(DocumentEvent e) {
				searchProcess();
				
			}

			public void removeUpdate(DocumentEvent e) {
				searchProcess();
			}
			public void changedUpdate(DocumentEvent e) {
				
			}

	    });
		 totalLbl=builder.addLabel(language.getIntlLabel("total.records.found"), cc.xy(1,5));
		 table = new JTable(new ResultsTable(results,language));
		 table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		 UIHelp.setColumnWidth(table,0,80);
		 table.addMouseListener(new MouseAdapter(){
				public void mouseClicked(MouseEvent e){
					 if(e.getClickCount()==2)
					 try{
						 // A selection fills the filler's city and postal code, then hides the
						 // dialog so it can be shown again.
						 if(table.getSelectedRow()>=0){
						    	int id =table.getSelectedRow();
						    	AddressCatalogValue opt= results.get(id);
						    	filler.setCity(opt.getCity());
								filler.setPostalCode(opt.getZipcode());
								setVisible(false);
							}
					 }catch(Exception ex){
						 
					 }
				} 
				});
		 table.addKeyListener(new KeyAdapter(){

	    	 			public void keyReleased(KeyEvent e) {
	    	 				// Enter has already moved the selection one row down when released
	    	 				if(e.getKeyCode()==KeyEvent.VK_ENTER)
									if(table.getSelectedRow()>=0){
									    	int id =table.getSelectedRow();
									    	// Goes back one row to get the row that was selected
									    	// before Enter moved on; row 0 means Enter wrapped
									    	// from the last row.
									    	AddressCatalogValue opt= results.get(id==0?results.size()-1:id-1);
									    	filler.setCity(opt.getCity());
											filler.setPostalCode(opt.getZipcode());
											setVisible(false);
										}
	    	 			}
	         	});
		 JScrollPane scroll =new JScrollPane(table);   
		 scroll.setBackground(Color.WHITE);              
		 scroll.setOpaque(false);
		 builder.add(scroll,cc.xyw(1,7,3,"fill,fill"));
		 builder.addLabel(language.getIntlLabel("double.click.to.select"), cc.xy(1,9));
		 
		 final JButton closeBtn;
         builder.add(closeBtn=new JButton(language.getIntlLabel("close")),cc.xy(3,11));
         closeBtn.addActionListener(new ActionListener(){
         		public void actionPerformed(ActionEvent e){ 
					  // Close also applies the current selection before hiding.
					  if(table.getSelectedRow()>=0){
					    	int id =table.getSelectedRow();
					    	AddressCatalogValue opt= results.get(id);
					    	filler.setCity(opt.getCity());
							filler.setPostalCode(opt.getZipcode());
							setVisible(false);
						}
						setVisible(false);
         		}
         });
         
         
         JPanel form = builder.getPanel();
         form.setOpaque(false);
         return form;
	}


	public void quit(){
	}
	
	/**
	 * Runs on every insert and removal in the field. The query ORs city prefix, suffix and exact
	 * terms for each spelling, then postal code exact and prefix, each an escaped term, so spaces
	 * and query characters stay part of it. Engine errors leave the old results in place.
	 */
	private void searchProcess(){
		try{
		    String txt = search.getText().trim();
		    String [] comb = makePolandDiacriticsCombinations(txt);
		    String qry="";
		    for(int i=0;i<comb.length;i++){
		        String diac=QueryParser.escape(comb[i]).replace(" ","\\ ");
		        qry=qry+"("+"city"+":"+diac+"*) OR ("+"city"+":*"+diac+") or ("+"city"+":"+diac+")  or";
		    }
		    String zip=QueryParser.escape(txt).replace(" ","\\ ");
		    qry=qry+"((postalcode:"+zip+") OR ("+"postalcode"+":"+zip+"*))";
		    results.removeAll(results);
		    results.addAll(engine.searchACV(qry));
			table.revalidate();
			table.repaint();
		}catch(Exception e){
			
		}
	}
	
	/**
	 * The engine folds Polish letters to their Latin counterparts in its index and in the query,
	 * so the text as typed, with or without them, is the one spelling needed. Listing every
	 * variant with replace would grow as 2^n with the swappable letters.
	 */
	private String[] makePolandDiacriticsCombinations(String txt){
	    return new String[]{txt};
	}
	
	// Collects every variant of txt with Latin letters from idx on optionally swapped for their diacritic form
	private void replace(String txt,int idx,HashMap list){
	    if(idx<txt.length()){
	        char ch = txt.charAt(idx);
	    int i;
	        if((i=inLatin(ch))>=0){
	            char[]chars = txt.toCharArray();
	            // The value equals the key; the map acts as a set.
	            list.put(new String(chars),new String(chars));
	            replace(new String(chars),idx+1,list);
	            // Only letters present in latin are swapped. For Z, inLatin returns the first
	            // match, so Z always becomes Ź and never Ż.
	            chars[idx]=diacritic[i];
	            list.put(new String(chars),new String(chars));
	            replace(new String(chars),++idx,list);
	        }else{
	            char[]chars = txt.toCharArray();
	            list.put(new String(chars),new String(chars));
	            replace(new String(chars),++idx,list);
	        }
	    }
	    
	}
	
/**
 * Returns the first index, or -1 when the char has no diacritic counterpart.
 */
private int  inLatin(char ch){
    for(int i=0;i<latin.length;i++){
        char c=latin[i];
        if(ch==c)return i;
    }
    return -1;
}
	
	

	
/**
 * Runs replace on a sample word through the private no-argument constructor; nothing is printed.
 */
public static void main(String []args){
    SearchDialog sd = new SearchDialog();
    HashMap hm= new HashMap();
    sd.replace("lodz",0,hm);
    Set keys = hm.keySet();
    Iterator it = keys.iterator();
    while(it.hasNext()){
        it.next();
    }
}
}

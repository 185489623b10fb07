/*
 * Read-only two-column Swing table model showing the zipcode and city of each AddressCatalogValue
 * in a list it holds by reference, so changes the owner makes to that list appear once the table
 * repaints.
 */
package com.peldavan.lac.ct.component.addressbook.search;

import com.peldavan.lac.ct.cmp.tools.LanguageInterface;
import com.peldavan.lac.ct.decaff.bo.AddressCatalogValue;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class ResultsTable extends AbstractTableModel{
        private ArrayList<AddressCatalogValue> items;
        private final String[]  columnsNames;
        private LanguageInterface language;
        
        /**
         * Column headers are looked up through the language once, here, so a later language change
         * does not rename them.
         */
        public ResultsTable(ArrayList<AddressCatalogValue> al,LanguageInterface li){
            items=al;
            language = li;
            columnsNames=new String[]{language.getIntlLabel("address.zipcode"),language.getIntlLabel("address.city")};
        }
        
        
        public String getColumnName(int columnIndex) {
            return columnsNames[columnIndex];
        }

        public int getColumnCount() {
            return columnsNames.length;
        }

        public int getRowCount() {
            return items==null?0:items.size();
        }

        /**
         * Rows past the end of the list, and any column other than 0 or 1, give null instead of
         * throwing.
         */
        public Object getValueAt(int row, int col) {
            Object out=null;
            if (row >= items.size()) return out;
            switch (col) {
               
                case 0: 
                    out = items.get(row).getZipcode();
                     break;
                case 1:
                    out = items.get(row).getCity();
                    break;
            }
            return out;
        }

        
        public boolean isCellEditable(int rowIndex,int columIndex) {
            return false;
        }

         public Class getColumnClass(int c) {
               return String.class;
         }
    }

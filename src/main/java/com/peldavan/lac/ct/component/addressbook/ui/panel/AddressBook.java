/*
 * Builds and runs a Swing form, laid out with JGoodies Forms, for creating, editing or copying one
 * address-catalog entry of a given address type. A constructor first loads or creates the
 * AddressCatalogValue held in direccion through fill. buildAddressPane then creates the widgets
 * and calls init to copy that value into them. The continue button runs verifyCred and then
 * createUpdate, which calls validateForm to copy the fields back into direccion before adding or
 * updating it through the dialog's logic. The selected country decides which state control, tax
 * fields and extra account fields are shown, and a custom focus policy steps through a fixed
 * component array. fill must run before buildAddressPane, because init and getCredential read
 * direccion.
 */
package com.peldavan.lac.ct.component.addressbook.ui.panel;

import com.peldavan.lac.ct.cmd.ui.GradientPanel;
import com.peldavan.lac.ct.cmd.ui.UIHelp;
import com.peldavan.lac.ct.cmd.ui.tools.LimitDocument;
import com.peldavan.lac.ct.component.addressbook.search.AddressSearchBtn;
import com.peldavan.lac.ct.decaff.bo.AddressCatalogValue;
import com.peldavan.lac.ct.decaff.bo.CredentialPK;
import com.peldavan.lac.ct.decaff.bo.CredentialValue;
import com.peldavan.lac.ct.decaff.bo.SenderCredentialsValue;
import com.peldavan.lac.ct.decaff.customer.logic.CustomerLogic;
import com.peldavan.lac.ct.decaff.customer.ui.ManagerFrame;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Brings all functionality to deal with addresses.<br />
 */

public class AddressBook {
    /**
     * Address type codes passed in as type. They decide which fields buildAddressPane creates and
     * which checks validateForm runs, and validateForm stores the code on the entry as its address
     * type id.
     */
    public static final String SENDER_TYPE = "SDR";
    public static final String RETURN_TYPE = "RET";
    public static final String RECIPIENT_TYPE = "REC";
    public static final String IDD_RETURN_TYPE = "DRET";
    public static final String BROKER_TYPE = "BRO";
    public static final String IMPORTER_TYPE = "IMP";
    public static final String PRODUCER = "PRD";
    private javax.swing.JTextField fdxAcc;
    private javax.swing.JTextField id;
    private javax.swing.JTextField company;
    private javax.swing.JTextField contact;
    private javax.swing.JComboBox countries;
    private javax.swing.JTextField address1;
    private javax.swing.JTextField address2;
    private javax.swing.JTextField address3;
    private javax.swing.JTextField city;
    private javax.swing.JTextField zip;
    private javax.swing.JTextField vat;
    private javax.swing.JTextField phone;
    private javax.swing.JTextField sign;
    private javax.swing.JTextField state;
    private javax.swing.JLabel recAccountLbl;
    /**
     * Created here rather than in buildAddressPane, so init and validateForm can read and write it
     * for every type, even though it is only added to the panel for SENDER_TYPE.
     */
    private javax.swing.JTextField recAccount = UIHelp.getTextLightField("");
    private javax.swing.JComboBox states;
    private javax.swing.JComboBox credential;
    private javax.swing.JTextField phone2;
    private javax.swing.JTextField email;
    /**
     * When false, ReturnAction asks for confirmation before saving; buildAddressPane sets it to
     * true for every type.
     */
    private boolean verified = false;
    private javax.swing.JButton defBtn;
    private javax.swing.JButton cancelBtn;
    private javax.swing.JButton okBtn;
    private AddressBookDialog abd;
    private String type;
    private javax.swing.JTextField account;
    private javax.swing.JTextField acc3rdP;
    private javax.swing.JCheckBox residentialAddress;
    /**
     * Code the entry was loaded by. It is empty for a new entry or one adopted through
     * fill(AddressCatalogValue); createUpdate then asks before overwriting an existing entry that
     * has the same code.
     */
    private String pk;
    /**
     * The entry being edited, shared by every method here: init copies it into the widgets,
     * validateForm writes the widgets back into it, and the copy button saves it as it stands.
     */
    private AddressCatalogValue direccion;
    private javax.swing.JCheckBox saveInCat;
    /**
     * Chooses how a finished save, copy or cancel leaves the form: false returns to the main view
     * through back, true hides the dialog, after setting the selection when something was saved.
     */
    private boolean onlyEdit;
    private javax.swing.JButton checkBtn;
    private javax.swing.JCheckBox isPublic;
    private GradientPanel form;
    private javax.swing.JLabel info;
    private javax.swing.JButton copyBtn;
    private javax.swing.JLabel staticCredential;
    /**
     * Twenty-eight focus slots, refilled by initAllCmps in forward or reverse order before each
     * traversal step; null slots are skipped by getTabComponent.
     */
    java.awt.Component[] allComponent = new java.awt.Component[28];
    private javax.swing.JTextField bankName;
    private javax.swing.JTextField bankAccount;
    private String[] zipcodeDS;
    private AddressSearchBtn searchBtn;
    private javax.swing.JLabel phone2Lbl;
    private javax.swing.JTextField rfc2;
    private javax.swing.JLabel rfcLbl2;
    private javax.swing.JLabel vatLbl;
    private javax.swing.JButton searchLight;
    private javax.swing.JTextField taxRegister;
    private javax.swing.JComboBox taxResidence;
    private javax.swing.JLabel taxRegisterLbl;
    private javax.swing.JLabel taxResidenceLbl;
    /**
     * Kept apart from abd.getLogic(), which the rest of the class uses for catalog, country and
     * credential calls.
     */
    public CustomerLogic logic;

    /**
     * Both constructors take the logic from the ManagerFrame; getMxResidence and mxLogic rely on
     * it.
     */
    public AddressBook(AddressBookDialog abd, String type,
                       String _pk, boolean onlyEdit) throws Exception {
        this.abd = abd;
        // The cast needs the dialog's parent to be a ManagerFrame; any other parent throws
        // ClassCastException here.
        logic = ((ManagerFrame)abd.getParent()).getLogic();
        this.type = type;
        this.zipcodeDS = abd.getLogic().getUrsaZips();
        // type is assigned first because fill reads it for new entries. A null or blank code
        // starts a new entry; any other code must exist, or fill throws.
        fill(_pk);
        this.onlyEdit = onlyEdit;
    }

    public AddressBook(AddressBookDialog abd, String type, AddressCatalogValue acv, boolean onlyEdit) throws Exception {
        this.abd = abd;
        logic = ((ManagerFrame)abd.getParent()).getLogic();
        this.type = type;
        this.zipcodeDS = abd.getLogic().getUrsaZips();
        // A null value falls back to a new empty entry rather than throwing, as
        // fill(AddressCatalogValue) would.
        if (acv!=null) {
            fill(acv);
        } else {
            fill("");
        }
        this.onlyEdit = onlyEdit;
    }


    /**
     * Loads the entry for a non-blank code and remembers that code in pk, or throws a localized
     * "not found" message. A null or whitespace-only code instead starts a fresh entry owned by
     * the current user with an empty code.
     */
    public void fill(String _pk) throws Exception {


        if (_pk != null && _pk.trim().length() != 0) {
            System.out.println("pk " + _pk);
            System.out.println("this.pk " + pk);
            pk = _pk;
            System.out.println("new pk " + pk);
            direccion = abd.getLogic().getAddressCatalog(pk);
            if (direccion == null) {
                throw new Exception(abd.getLanguage().getIntlLabel("address.not.found"));
            }
            System.out.println("direccioin " + direccion.getCountry());
        } else {
            pk = "";
            direccion = new AddressCatalogValue();
            direccion.setUserId(abd.getLogic().getUser());
            // Sender and return entries get the installation country up front, because
            // getCountries disables the country combo for those types and the user cannot pick
            // another one.
            if (type.equalsIgnoreCase(SENDER_TYPE) ||
                    type.equalsIgnoreCase(RETURN_TYPE)) {
                direccion.setCountry(abd.getLogic().getInstallationCountry());
            }
            // An empty code leaves the code field blank, and validateForm later requires the user
            // to type one.
            direccion.setCompid(pk);
        }
    }

    /**
     * Adopts the given value as a template. It clears the value's code and assigns it to the
     * current user, and for sender and return types it overwrites the country. These setters
     * change the caller's object itself, because direccion refers to it. pk stays empty, so saving
     * to an existing code asks before overwriting.
     */
    public void fill(AddressCatalogValue acv) throws Exception {
        if (acv!=null) {
            pk = "";
            direccion = acv;
            direccion.setUserId(abd.getLogic().getUser());
            if (type.equalsIgnoreCase(SENDER_TYPE) ||
                    type.equalsIgnoreCase(RETURN_TYPE)) {
                direccion.setCountry(abd.getLogic().getInstallationCountry());
            }
            direccion.setCompid(pk);
        } else {
            throw new Exception(abd.getLanguage().getIntlLabel("address.not.found"));
        }
    }



    /**
     * Creates every widget, wires their listeners, calls init to load direccion into them, and
     * returns the panel. It must run once after a fill, because fields such as id and company
     * exist only after this runs, and validateForm and the focus policy use them.
     */
    public java.awt.Component buildAddressPane() throws Exception {

        // Twenty-nine pairs give 58 rows: odd rows take their content's preferred height and even
        // rows are 3-pixel spacers. Components sit on odd rows up to 57, where the buttons go.
        String lines = "";
        for (int i = 0; i < 29; i++)
            lines += "p,3,";
        // Label column on the right, field column, a narrow 15-pixel column 5 that holds the
        // searchLight icon beside the address lines, then a zero-width end column.
        com.jgoodies.forms.layout.FormLayout layout =
                new com.jgoodies
                        .forms.layout.FormLayout("right:300:grow,5,300:grow,5,15,0",
                        lines);
        com.jgoodies.forms.builder.PanelBuilder builder =
                new com.jgoodies.forms.builder.PanelBuilder(
                        new GradientPanel(UIHelp.defaultBGColor(), Color.WHITE),
                        layout);
        builder.setDefaultDialogBorder();
        com.jgoodies.forms.layout.CellConstraints cc = new com.jgoodies
                .forms.layout.CellConstraints();


        // The image label spans rows 9 to 20 of columns 1 to 3, behind the labels, and gets its
        // icon only when the installation country is not PL.
        final JLabel img = builder.addLabel("",
                cc.xywh(1, 9, 3, 12, "left,center"));

        if (!abd.getLogic().getInstallationCountry().equals("PL"))
            img.setIcon(UIHelp.readImageIcon("halfTruck.gif"));

        // The leading spaces push the title text to the right within its five-column span; the
        // accounts title below uses the same padding and the same 20-point font.
        final JLabel t = builder.addTitle("                              " + abd.getLanguage().getIntlLabel("address.information")
                , cc.xyw(1, 1, 5));
        t.setFont(t.getFont().deriveFont(20.0f));
        builder.addLabel(abd.getLanguage().getIntlLabel("address.code"), cc.xy(1, 3));
        id = UIHelp.getTextLightField("");
        builder.add(id, cc.xy(3, 3));
        id.setActionCommand("id");
        id.setDocument(new LimitDocument(20));

        builder.addLabel(abd.getLanguage().getIntlLabel("address.company"), cc.xy(1, 5));
        company = UIHelp.getTextLightField("");
        builder.add(company, cc.xy(3, 5));
        company.setDocument(new LimitDocument(35));
        company.setActionCommand("company");
        builder.addLabel(abd.getLanguage().getIntlLabel("address.contact"), cc.xy(1, 7));
        contact = UIHelp.getTextLightField("");
        builder.add(contact, cc.xy(3, 7));
        contact.setDocument(new LimitDocument(35));
        contact.setActionCommand("contact");
        builder.addLabel(abd.getLanguage().getIntlLabel("address.country"), cc.xy(1, 9));

        // The free-text state field shares cell (3,21) with the states combo. getStates shows
        // exactly one of them, depending on whether the country has a state list. The field is
        // created before getCountries because getCountries calls getStates, which sets its
        // visibility.
        state = UIHelp.getTextLightField("");
        builder.add(state, cc.xy(3, 21));
        state.setDocument(new LimitDocument(35));

        state.setActionCommand("state");
        state.setVisible(false);

        // Sender and return preselect the installation country; the other types start on the blank
        // first item.
        if (type.equalsIgnoreCase(SENDER_TYPE) ||
                type.equalsIgnoreCase(RETURN_TYPE)) {
            countries = getCountries(abd.getInstallationCountry());
        } else {
            countries = getCountries("");
        }

        builder.add(countries, cc.xy(3, 9));
        // The listener is attached after getCountries has made its initial selection, so it first
        // fires on later changes, including the one init makes. For an item such as "SPAIN -
        // (ES)", the two characters after "(" give "ES", which refreshes the search button and the
        // label and field visibility for that country.
        countries.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                if (countries.getSelectedIndex() > 0) {
                    try {
                        // refill the states combo for the selected country
                        states = getStates();
                        String val = (String) countries.getSelectedItem();
                        val = (val == null) ? "" : val;

                        // The blank first item has length 0 and takes the else branch, so the code
                        // extraction only runs on real "NAME - (CC)" items.
                        if (val.length() > 3) {
                            searchBtn.refresh(val.substring(val.indexOf("(") + 1, val.indexOf("(") + 3));
                            brLogic(val.substring(val.indexOf("(") + 1, val.indexOf("(") + 3));
                            mxLogic(val.substring(val.indexOf("(") + 1, val.indexOf("(") + 3), type);
                            // The second phone field is shown with its alternate label only when
                            // both the installation country and the selected country are PL.
                            if (abd.getInstallationCountry() != null
                                    && abd.getInstallationCountry().equalsIgnoreCase("PL")
                                    && val.substring(val.indexOf("(") + 1, val.indexOf("(") + 3).equalsIgnoreCase("PL")) {
                                phone2Lbl.setText(abd.getLanguage().getIntlLabel("opek.account"));
                                phone2Lbl.setVisible(true);
                                phone2.setVisible(true);
                            } else {
                                phone2Lbl.setVisible(false);
                                phone2.setVisible(false);
                            }
                        } else {
                            searchBtn.refresh("");
                            brLogic("");
                            mxLogic("", type);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        javax.swing.JOptionPane.showMessageDialog(abd.getFrame(), ex.getMessage(), "FedEx", javax.swing.JOptionPane.ERROR_MESSAGE);
                    }
                } else {
                    System.out.println("No selecciono estado");
                }
            }
        });
        builder.addLabel(abd.getLanguage().getIntlLabel("address.address1"), cc.xy(1, 11));
        address1 = UIHelp.getTextLightField("");
        builder.add(address1, cc.xy(3, 11));
        address1.setActionCommand("address1");
        address1.setDocument(new LimitDocument(35));
        address2 = UIHelp.getTextLightField("");
        builder.add(address2, cc.xy(3, 13));
        address2.setDocument(new LimitDocument(35));
        address2.setActionCommand("address2");
        // address3 exists only for recipients and stays null otherwise, so init and validateForm
        // touch it only for that type, and its focus slot is skipped.
        if (type.equalsIgnoreCase(RECIPIENT_TYPE)) {
            address3 = UIHelp.getTextLightField("");
            builder.add(address3, cc.xy(3, 15));
            address3.setDocument(new LimitDocument(35));
            address3.setActionCommand("address3");
        }
        builder.addLabel(abd.getLanguage().getIntlLabel("address.city"), cc.xy(1, 17));
        city = UIHelp.getTextLightField("");
        builder.add(city, cc.xy(3, 17));
        city.setDocument(new LimitDocument(35));
        city.setActionCommand("city");

        builder.addLabel(abd.getLanguage().getIntlLabel("address.zipcode"), cc.xy(1, 19));
        zip = UIHelp.getTextLightField("");
        builder.add(zip, cc.xy(3, 19));
        zip.setActionCommand("zip");
        zip.setDocument(new LimitDocument(10));
        builder.addLabel(abd.getLanguage().getIntlLabel("recip.state"), cc.xy(1, 21));
        // getStates reuses the combo that getCountries already created and fills it again for the
        // current country, so this adds the same instance to the panel.
        builder.add(states = getStates(), cc.xy(3, 21));
        states.setActionCommand("states");
        builder.addLabel(abd.getLanguage().getIntlLabel("shipperInfoPanel.phone"), cc.xy(1, 23));
        phone = UIHelp.getTextLightField("");
        builder.add(phone, cc.xy(3, 23));
        phone.setDocument(new LimitDocument(15));
        phone.setActionCommand("phone");
        builder.addLabel(abd.getLanguage().getIntlLabel("address.signature"), cc.xy(1, 25));
        sign = UIHelp.getTextLightField("");
        builder.add(sign, cc.xy(3, 25));
        sign.setDocument(new LimitDocument(35));
        sign.setActionCommand("sign");

        // Second tax id field, hidden unless a BR context shows it. brLogic toggles it on each
        // country change, and validateForm stores it only for BR senders and recipients.
        rfcLbl2 = builder.addLabel(abd.getLanguage().getIntlLabel("rfc2Lbl"), cc.xy(1, 27));
        rfc2 = UIHelp.getTextLightField("");
        builder.add(rfc2, cc.xy(3, 27));
        rfc2.setDocument(new LimitDocument(18));
        rfc2.setActionCommand("vat2");
        rfcLbl2.setVisible(false);
        rfc2.setVisible(false);

        String taxId = abd.getLanguage().getIntlLabel("address.vat");
        // Sender countries are fixed to the installation country, so a BR installation shows the
        // BR label and the second field from the start.
        if (abd.getLogic().getInstallationCountry().equalsIgnoreCase("BR") && type.equalsIgnoreCase(SENDER_TYPE)) {
            taxId = abd.getLanguage().getIntlLabel("br.vat.lbl");
            rfcLbl2.setVisible(true);
            rfc2.setVisible(true);
        }
        vatLbl = builder.addLabel(taxId, cc.xy(1, 29));

        vat = UIHelp.getTextLightField("");
        builder.add(vat, cc.xy(3, 29));
        vat.setDocument(new LimitDocument(18));
        vat.setActionCommand("vat");

        builder.addLabel(abd.getLanguage().getIntlLabel("address.mail"), cc.xy(1, 35));
        email = UIHelp.getTextLightField("");
        builder.add(email, cc.xy(3, 35));
        email.setDocument(new LimitDocument(60));
        email.setActionCommand("email");

        // The tax rows 31 and 33 between vat and email are filled further down, once taxResidence
        // can be built.
        builder.addTitle("                              " + abd.getLanguage().getIntlLabel("accounts.information")
                , cc.xyw(1, 37, 5)).setFont(t.getFont().deriveFont(20.0f));

        phone2Lbl = builder.addLabel(abd.getLanguage().getIntlLabel("address.phone2"), cc.xy(1, 39));
        phone2 = UIHelp.getTextLightField("");
        builder.add(phone2, cc.xy(3, 39));
        phone2.setDocument(new LimitDocument(10));
        phone2.setActionCommand("phone2");
        // phone2 only accepts what onlyDigits lets through; the bank and account fields use
        // onlyDigitsLetters.
        phone2.addKeyListener(onlyDigits());


        builder.addLabel(abd.getLanguage().getIntlLabel("bank.name"), cc.xy(1, 41));
        bankName = UIHelp.getTextLightField("");
        builder.add(bankName, cc.xy(3, 41));
        bankName.setDocument(new LimitDocument(35));
        bankName.setActionCommand("bankName");

        builder.addLabel(abd.getLanguage().getIntlLabel("bank.account"), cc.xy(1, 43));
        bankAccount = UIHelp.getTextLightField("");
        builder.add(bankAccount, cc.xy(3, 43));
        bankAccount.setDocument(new LimitDocument(35));
        bankAccount.setActionCommand("bankAccount");
        bankAccount.addKeyListener(onlyDigitsLetters());

        // This test is case-sensitive, unlike most type checks here. Senders get the third-party
        // account, the recipient account and the credential combo. Recipients and IDD returns get
        // the third-party account and the account field. Other types get neither, so acc3rdP,
        // account and credential stay null.
        if (type.equals(SENDER_TYPE)) {
            builder.addLabel(abd.getLanguage().getIntlLabel("address.3rd.party.account"), cc.xy(1, 45));
            acc3rdP = UIHelp.getTextLightField("");
            builder.add(acc3rdP, cc.xy(3, 45));
            acc3rdP.setDocument(new LimitDocument(10));
            acc3rdP.setActionCommand("acc3rdP");
            acc3rdP.addKeyListener(onlyDigitsLetters());


            recAccountLbl = builder.addLabel(abd.getLanguage().getIntlLabel("address.recipient.account"), cc.xy(1, 47));
            builder.add(recAccount, cc.xy(3, 47));
            recAccount.setDocument(new LimitDocument(12));
            recAccount.setActionCommand("recAcc");
            recAccount.addKeyListener(onlyDigitsLetters());
            builder.addLabel(abd.getLanguage().getIntlLabel("address.shipment.credential"), cc.xy(1, 49));
            builder.add(credential = getCredential(), cc.xy(3, 49));
            // The static label sits in the same cell as the credential combo; init swaps them when
            // the entry belongs to another user.
            builder.add(staticCredential = new javax.swing.JLabel(""), cc.xy(3, 49));
            staticCredential.setVisible(false);
        } else if (type.equals(RECIPIENT_TYPE) || type.equals(IDD_RETURN_TYPE)) {
            builder.addLabel(abd.getLanguage().getIntlLabel("address.3rd.party.account"), cc.xy(1, 45));

            acc3rdP = UIHelp.getTextLightField("");
            builder.add(acc3rdP, cc.xy(3, 45));
            acc3rdP.setDocument(new LimitDocument(10));
            acc3rdP.setActionCommand("acc3rdP");
            acc3rdP.addKeyListener(onlyDigitsLetters());

            builder.addLabel(abd.getLanguage().getIntlLabel("address.fedex.account"), cc.xy(1, 47));
            account = UIHelp.getTextLightField("");
            builder.add(account, cc.xy(3, 47));
            account.setDocument(new LimitDocument(9));
            account.setActionCommand("account");


        }

        // The installation country sets the starting visibility of the second phone field; the
        // country listener then adjusts it by the selected country.
        if (abd.getInstallationCountry() != null
                && abd.getInstallationCountry().equalsIgnoreCase("PL")) {
            phone2Lbl.setText(abd.getLanguage().getIntlLabel("opek.account"));
        } else {
            phone2Lbl.setVisible(false);
            phone2.setVisible(false);
        }

        String val = countries.getSelectedItem().toString();



        // Hidden link icon beside the address lines that clicks the search button. It is shown at
        // the end of this method when the preselected country is PL.
        builder.add(searchLight = UIHelp.createHyperlink(),
                cc.xy(5, 15, "left,fill"));
        searchLight.setVisible(false);
        searchLight.setIcon(UIHelp.readImageIcon("stock_dialog-info.png"));

        searchLight.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                if (searchBtn != null)
                    searchBtn.doClick();
            }
        });


        // The tax register and residence fields sit in rows 31 and 33 and are hidden unless the
        // installation is MX. mxLogic later narrows their visibility by type, country and
        // activeCartaPorte on each country change.
        builder.add(taxRegister = UIHelp.getTextLightField(""), cc.xy(3, 31, "fill,fill"));
        taxRegister.setActionCommand("taxRegister");

        // getMxResidence also assigns taxResidence itself, so this assignment stores the same
        // combo.
        builder.add(taxResidence = getMxResidence(), cc.xy(3, 33, "fill,fill"));
        taxResidence.setActionCommand("taxResidence");

        taxRegisterLbl = builder.addLabel(abd.getLanguage().getIntlLabel("registro.tributario"), cc.xy(1, 31, "right,fill"));
        taxResidenceLbl = builder.addLabel(abd.getLanguage().getIntlLabel("residencia.tributaria"), cc.xy(1, 33, "right,fill"));
        if (!abd.getLogic().getInstallationCountry().equalsIgnoreCase("MX")) {
            taxRegister.setVisible(false);
            taxResidence.setVisible(false);
            taxRegisterLbl.setVisible(false);
            taxResidenceLbl.setVisible(false);
        }


        builder.add(isPublic = new javax.swing.JCheckBox(abd.getLanguage().getIntlLabel("public.or.not.public.address")), cc.xy(1, 51));
        isPublic.setOpaque(false);
        // info and copyBtn share cell (1,55). init keeps both enabled on read-only entries.
        builder.add(info = new javax.swing.JLabel(""), cc.xy(1, 55));
        builder.add(copyBtn = UIHelp.createButton(abd.getLanguage().getIntlLabel("make.a.copy")), cc.xy(1, 55, "fill,fill"));
        copyBtn.setIcon(UIHelp.readImageIcon("clone.png"));
        // Saves direccion as it was last loaded or validated under a new code the user types.
        // Unsaved edits in the fields are not copied first, because validateForm is not called
        // here.
        copyBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
                try {
                    boolean wait = false;
                    while (true) {
                        String newCode = javax.swing.JOptionPane.showInputDialog(abd, 
                                            abd.getLanguage().getIntlLabel("address.add.new.code"));
                        // Cancelling the prompt sets wait, which leaves the form open and saves
                        // nothing.
                        if (newCode == null) { wait = true; break; }
                        // Codes are uppercased to match validateForm, so "home" is looked up and
                        // saved as "HOME".
                        newCode = newCode.toUpperCase();
                        AddressCatalogValue temp = abd.getLogic().getAddressCatalog(newCode);
                        if (temp == null) {
                            direccion.setCompid(newCode);
                            direccion.setUserId(abd.getLogic().getUser());
                            direccion.setIsPublic("N");
                            abd.getLogic().addAddressCatalog(direccion);
                            break;
                        }
                        javax.swing.JOptionPane.showMessageDialog(abd, 
                                abd.getLanguage().getIntlLabel("address.code.already.exist", newCode)
                        );
                    }
                    if (!wait) {
                        if (!onlyEdit) {
                            back();
                        } else {
                            abd.setSelection(direccion);
                            abd.setVisible(false);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    javax.swing.JOptionPane.showMessageDialog(abd, ex.getMessage());
                }
            }
        });

        // MyFiller writes the search result's city and postal code back into the form. The button
        // is created before init, so the country listener can refresh it when init selects the
        // entry's country.
        searchBtn = new AddressSearchBtn(new MyFiller(), zipcodeDS, abd.getLanguage());
        builder.add(searchBtn, cc.xyw(3,54,3,"fill,fill"));

        // This reads the preselected country, not the entry's own, because init has not run yet;
        // the final PL check below also uses this value.
        val = (String) countries.getSelectedItem();

        if (val.length() > 3) {
            searchBtn.refresh(val.substring(val.indexOf("(") + 1, val.indexOf("(") + 3));
        } else {
            searchBtn.refresh("");
        }




        // Cancel discards edits: nothing is copied into direccion or saved.
        builder.add(cancelBtn = UIHelp.createButton(abd.getLanguage().getIntlLabel("cancel")), cc.xy(1, 57, "fill,fill"));
        cancelBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
                if (!onlyEdit) {
                    back();
                } else {
                    abd.setVisible(false);
                }
            }
        });

        // Both branches set verified, so ReturnAction skips its unverified confirmation for every
        // type.
        if (type.equalsIgnoreCase(RECIPIENT_TYPE)) {
            verified = true;
        } else {
            verified = true;
        }


        builder.add(okBtn = UIHelp.createButton(abd.getLanguage().getIntlLabel("continue")), cc.xyw(3, 57, 3, "fill,fill"));
        UIHelp.paintBtn(okBtn, UIHelp.PURPLE);
        okBtn.setForeground(Color.WHITE);
        okBtn.addActionListener(new ReturnAction());
 
        // The cast holds because the builder was given a GradientPanel. Making the panel a policy
        // provider lets MyOwnFocusTraversalPolicy decide Tab order inside it.
        form = (GradientPanel) builder.getPanel();
        form.setFocusTraversalPolicy(new MyOwnFocusTraversalPolicy());
        form.setFocusTraversalPolicyProvider(true);
        // init must come after every widget exists: it reads them all, and its country selection
        // fires the listener, which needs searchBtn and the tax fields.
        init();

        // The length test skips the blank item before the code extraction; a preselected PL
        // country shows the search link.
        if (val.length() > 5 && val.substring(val.indexOf("(") + 1, val.indexOf("(") + 3).equalsIgnoreCase("PL")) {
            searchLight.setVisible(true);
        }

        return form;

    }

    /**
     * Reuses or creates the combo and fills it with a prompt at index 0 followed by all
     * credentials. It selects the one whose account and meter match the sender credential stored
     * for this entry's code. A credential that is not in the list is fetched and appended. Any
     * failure is printed and the combo is returned as far as it got.
     */
    private javax.swing.JComboBox getCredential() {
        if (credential == null) {
            credential = new javax.swing.JComboBox();
            credential.setBackground(Color.WHITE);
        }
        credential.removeAllItems();
        credential.addItem(abd.getLanguage().getIntlLabel("address.select.a.credential"));
        try {
            java.util.List<CredentialValue> all = abd.getLogic().getAllCredentials(true);
            SenderCredentialsValue scv = abd.getLogic().getSenderCredential(direccion.getCompid());
            // i tracks each credential's combo index, offset by one for the prompt. With three
            // credentials, a match on the second selects index 2.
            int i = 1;
            boolean found = false;
            for (CredentialValue cv : all) {
                credential.addItem(cv);
                if (scv != null) {
                    if (cv.getWsAccount().equals(scv.getWsAccount()) &&
                            cv.getWsMeter().equals(scv.getWsMeter())) {
                        credential.setSelectedIndex(i);
                        found = true;
                    }
                }
                i++;
            }
            // After the loop i equals the list size plus one, the index the appended credential
            // takes; with three credentials it lands at index 4.
            if (!found && scv != null) {
                CredentialValue temp = abd.getLogic().getCredentials(
                        scv.getWsAccount(),
                        scv.getWsMeter()
                );
                credential.addItem(temp);
                credential.setSelectedIndex(i);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return credential;
    }

    /**
     * Refills the combo with a blank item followed by "CODE - NAME" entries for the selected
     * country. With no states it shows the free-text field instead. init and validateForm treat
     * the first two characters of an entry as the state code.
     */
    private javax.swing.JComboBox getStates() throws Exception {
        if (states == null) {
            states = new javax.swing.JComboBox();
            states.setBackground(Color.WHITE);
        }
        states.removeAllItems();
        states.addItem("");
        if (countries.getItemCount() > 1) {
            if (!countries.getSelectedItem().equals("")) {
                String c = (String) countries.getSelectedItem();
                // Same extraction as elsewhere: for "SPAIN - (ES)", indexOf("(") plus one and plus
                // three bound the text "ES".
                String countryCode = c.substring(c.indexOf("(") + 1, c.indexOf("(") + 3);
                java.util.ArrayList al = abd.getLogic().getStates(countryCode);
                if (al.size() > 0) {
                    Iterator it = al.iterator();
                    while (it.hasNext()) {
                        String[] x = (String[]) it.next();
                        states.addItem(x[0] + " - " + x[1]);
                    }
                    state.setVisible(false);
                    states.setVisible(true);
                } else {
                    state.setVisible(true);
                    states.setVisible(false);
                }
            }
        }
        return states;
    }

    /**
     * Hands the entry's code back to the dialog's main view.
     */
    private void back() {
        abd.backToMain(direccion.getCompid());
    }

    /**
     * Returns true when the entry was saved. validateForm runs first and throws on the first bad
     * field. A code not yet stored is added, along with a sender credential when one is chosen. A
     * stored code is updated after type and overwrite checks, and its sender credentials are
     * replaced.
     */
    private boolean createUpdate() throws Exception {

        boolean out = false;

        if (validateForm()) {
            AddressCatalogValue val = abd.getLogic().getAddressCatalog(direccion.getCompid());
            if (val == null) {

                // "\\d+" must match the whole trimmed text, so "123" passes and "12A" throws; an
                // empty or null account skips the check.
                if (direccion.getFedexAccount() != null && direccion.getFedexAccount().trim().length() > 0) {
                    if (!direccion.getFedexAccount().trim().matches("\\d+")) {
                        throw new Exception(abd.getLanguage().getIntlLabel("invalid.field")
                                + " '"
                                + abd.getLanguage().getIntlLabel("FedEx.account.number")
                                + "'");
                    }
                }



                // For a new sender, the credential link records the credential's own user id; the
                // replacement branch further down records the current user instead.
                abd.getLogic().addAddressCatalog(direccion);
                if (type.equalsIgnoreCase(SENDER_TYPE)) {
                    //Guardando Credencial
                    SenderCredentialsValue scv = new SenderCredentialsValue();
                    scv.setCompid(direccion.getCompid());
                    if (credential.getSelectedIndex() > 0) {
                        CredentialValue c = (CredentialValue) credential.getSelectedItem();
                        scv.setWsAccount(c.getWsAccount());
                        scv.setWsMeter(c.getWsMeter());
                        scv.setUserId(c.getUserId());
                        abd.getLogic().addSenderCredential(scv);
                    }
                }

                out = true;

            } else {

                if (!type.equalsIgnoreCase(SENDER_TYPE)) {
                    if (direccion.getFedexAccount() != null && direccion.getFedexAccount().trim().length() > 0) {
                        if (!direccion.getFedexAccount().trim().matches("\\d+")) {
                            throw new Exception(abd.getLanguage().getIntlLabel("invalid.field")
                                    + " '"
                                    + abd.getLanguage().getIntlLabel("FedEx.account.number")
                                    + "'");
                        }
                    }
                }

                // An existing code stored under another address type is rejected here, before any
                // overwrite prompt.
                if (!direccion.getAddressTypeId().equalsIgnoreCase(val.getAddressTypeId())) {
                    throw new BussinessException(abd.getLanguage().getIntlLabel(
                            "address.code.already.exist",
                            direccion.getCompid()));
                }
                // An empty pk means the form was not opened on this code. Typing an existing code
                // on a new entry therefore asks before overwriting, and "No" returns false and
                // keeps the form open.
                if (pk.isEmpty()) {

                    int opt = javax.swing.JOptionPane.showConfirmDialog(abd,
                            abd.getLanguage().getIntlLabel("shipper.address.confirm.overwrite"),
                            "FedEx",
                            javax.swing.JOptionPane.YES_NO_OPTION
                    );
                    if (opt == javax.swing.JOptionPane.YES_OPTION) {
                        abd.getLogic().updateAddressCatalog(direccion);
                        out = true;
                    } else {
                        out = false;
                    }
                } else {
                    abd.getLogic().updateAddressCatalog(direccion);
                    out = true;
                }

                // Sender credentials are replaced wholesale when the address was saved above.
                // Choosing the prompt entry leaves the address with no credential.
                if (out && type.equalsIgnoreCase(SENDER_TYPE)) {
                    abd.getLogic().removeAllSenderCredentials(direccion.getCompid());
                    SenderCredentialsValue scv = new SenderCredentialsValue();
                    scv.setCompid(direccion.getCompid());
                    if (credential.getSelectedIndex() > 0) {
                        CredentialValue c = (CredentialValue) credential.getSelectedItem();
                        scv.setWsAccount(c.getWsAccount());
                        scv.setWsMeter(c.getWsMeter());
                        scv.setUserId(abd.getLogic().getUser());
                        abd.getLogic().addSenderCredential(scv);
                    }
                }
            }
        }
        return out;
    }

    class ShowAddressBookAction implements java.awt.event.ActionListener {
        private boolean onlyEdit;

        ShowAddressBookAction(boolean onlyEdit) {
            this.onlyEdit = onlyEdit;
        }

        public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
        }

    }

    /**
     * Returns 0 to go on saving and 1 to stop, and only asks anything for SENDER_TYPE. A chosen
     * credential's key is stored on direccion. Leaving the prompt selected, or having no
     * credentials at all, asks for confirmation, and anything but Yes stops.
     */
    private int verifyCred() throws Exception {

        int opt = 0;
        if (type.equalsIgnoreCase(SENDER_TYPE)) {
            // More than one item means at least one credential follows the prompt entry.
            if (credential.getItemCount() > 1) {
                if (credential.getSelectedIndex() == 0) {
                    int op = javax.swing.JOptionPane.showConfirmDialog(abd.getFrame(),
                            abd.getLanguage().getIntlLabel("address.credencial.left.confirm"),
                            "FedEx",
                            javax.swing.JOptionPane.YES_NO_CANCEL_OPTION
                    );
                    if (op == javax.swing.JOptionPane.YES_OPTION) {
                        // Yes keeps going without a credential: createUpdate then links none.
                        opt = 0;
                    } else {
                        return 1;
                    }
                } else {
                    CredentialValue c = (CredentialValue) credential.getSelectedItem();
                    direccion.setSenderCredential(c.getPk());
                }
            } else {
                // The information message comes before the yes/no/cancel question, so the user
                // sees two dialogs in a row.
                javax.swing.JOptionPane.showMessageDialog(abd.getFrame(),
                        abd.getLanguage().getIntlLabel("address.system.has.no.credential.message"));
                int op = javax.swing.JOptionPane.showConfirmDialog(abd.getFrame(),
                        abd.getLanguage().getIntlLabel("address.save.credencial.anyway"),
                        "FedEx",
                        javax.swing.JOptionPane.YES_NO_CANCEL_OPTION
                );
                if (op == javax.swing.JOptionPane.YES_OPTION) {
                    opt = 0;
                } else {
                    return 1;
                }
            }
        }
        return opt;
    }

    /**
     * Handler of the continue button: verifyCred, then createUpdate, and on success it leaves the
     * form the same way the copy button does. Both branches run that same sequence; the first only
     * asks for confirmation before it.
     */
    class ReturnAction implements java.awt.event.ActionListener {
        public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
            try {
                int opt = 0;
                if (!verified) {
                    opt = javax.swing.JOptionPane.showConfirmDialog(abd.getFrame(),
                            abd.getLanguage().getIntlLabel("address.not.verified.confirm"),
                            "FedEx",
                            javax.swing.JOptionPane.YES_NO_CANCEL_OPTION
                    );
                    if (opt == javax.swing.JOptionPane.YES_OPTION) {
                        if (verifyCred() == 0) {
                            if (createUpdate()) {
                                if (!onlyEdit) {
                                    back();
                                } else {
                                    abd.setSelection(direccion);
                                    abd.setVisible(false);
                                }
                            }
                        }
                    }
                } else {
                    if (verifyCred() == 0) {
                        if (createUpdate()) {
                            if (!onlyEdit) {
                                back();
                            } else {
                                abd.setSelection(direccion);
                                abd.setVisible(false);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // The exception message is looked up as a label key, so a raw key such as
                // "invalid.address.value", thrown by validateForm, is shown translated.
                javax.swing.JOptionPane.showMessageDialog(abd.getFrame(), abd.getLanguage().getIntlLabel(ex.getMessage()), "FedEx",
                        javax.swing.JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Copies direccion into the widgets. Entries owned by another user become read-only, apart
     * from cancel, copy and info. Any failure is printed and leaves the remaining fields unset.
     */
    private void init() {
        System.out.println("method --> init from AddressBookCatalog");
        try {
            // Fills the focus slots in forward order, so a focus step finds the slots ready even
            // before Tab is first pressed.
            initAllCmps(true);

            //Added 3rd party account
            if (acc3rdP != null) {
                acc3rdP.setText(
                        (direccion.get3rdPartyAccount() == null)
                                ? "" : direccion.get3rdPartyAccount()
                );
            }
            // recAccount exists for every type, so it is set without a null check.
            recAccount.setText(direccion.getAdditional3());

            id.setText((direccion.getCompid() == null) ? "" : direccion.getCompid());
            address1.setText(direccion.getAddr1());
            address2.setText(direccion.getAddr2());
            if (type.equalsIgnoreCase(RECIPIENT_TYPE)) {
                System.out.println("asignando address 3 " + direccion.getAdditional2());
                address3.setText(direccion.getAdditional2());
            }
            city.setText(direccion.getCity());
            company.setText(direccion.getCompname());
            contact.setText(direccion.getContname());

            // TAX REGISTER & RESIDENCE
            taxRegister.setText(direccion.getAdditional4());
            // Selects the stored residence text directly. validateForm stores only the part before
            // the first hyphen, so the combo may hold text that matches no item.
            taxResidence.setSelectedItem(direccion.getAdditional5());


            // Only types outside this list that built the account field, which are recipient and
            // IDD return, show the stored account.
            if (!(type.equalsIgnoreCase(SENDER_TYPE)) &&
                    !(type.equalsIgnoreCase(RETURN_TYPE)) &&
                    !(type.equalsIgnoreCase(BROKER_TYPE)) &&
                    !(type.equalsIgnoreCase(IMPORTER_TYPE)) &&
                    !(type.equalsIgnoreCase(PRODUCER)) && account != null) {
                account.setText((direccion.getFedexAccount() == null) ? "" : direccion.getFedexAccount());
            }

            //code for looking at the countries
            int s = countries.getItemCount();
            // Finds the item containing "(CC)" for the entry's country. Changing the selection
            // fires the country listener, which refills states, so the state lookup below sees
            // that country's list. With no match the preselection stays.
            for (int i = 0; i < s; i++) {
                String elem = (String) countries.getItemAt(i);
                if (elem.indexOf(
                        "(" + direccion.getCountry() + ")"
                ) > 0) {
                    countries.setSelectedIndex(i);
                    System.out.println("elem--> " + elem);
                    break;
                }
            }

            email.setText(direccion.getEmail());
            phone.setText(direccion.getPhone1());
            phone2.setText(direccion.getPhone2());
            sign.setText(direccion.getSign());
            // Index 0 is the blank item and is skipped; an item whose first two characters equal
            // the stored state code, ignoring case, is selected.
            if (states.isVisible() && states.getItemCount() > 0) {
                for (int i = 1; i < states.getItemCount(); i++) {
                    String sts = (String) states.getItemAt(i);
                    if (sts.substring(0, 2).equalsIgnoreCase(direccion.getStatecode())) {
                        states.setSelectedIndex(i);
                        break;
                    }
                }
            } else {
                state.setText(direccion.getStatecode());
            }
            vat.setText(direccion.getEin());
            rfc2.setText(direccion.getAdditional1());
            zip.setText(direccion.getZipcode());
            // Bank account and bank name are kept in the email2 and fax fields of the entry;
            // validateForm writes them back the same way.
            bankAccount.setText(direccion.getEmail2());
            bankName.setText(direccion.getFax());
            isPublic.setSelected((direccion.getIsPublic() != null && direccion.getIsPublic().equalsIgnoreCase("Y")));

            // When the entry's user id differs from the current user by this comparison, the
            // public flag cannot be changed.
            if (direccion.getUserId() != abd.getLogic().getUser()) {
                isPublic.setEnabled(false);
            }
            //protect
            if (direccion.getUserId() != abd.getLogic().getUser()) {
                // Shows the owner's credential nickname in bold in place of the combo. A failed
                // lookup, including a missing credential key, is printed and leaves the combo
                // showing.
                CredentialPK cpk = direccion.getSenderCredential();
                try {
                    CredentialValue c = abd.getLogic().getAnyCredential(
                            cpk.getAccount(), cpk.getMeter());
                    if (c != null) {
                        credential.setVisible(false);
                        staticCredential.setVisible(true);
                        staticCredential.setText(" " + c.getNick());
                        staticCredential.setFont(staticCredential.getFont().deriveFont(Font.BOLD));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Disables every widget on the form recursively, then enables cancel, copy and
                // info again, so the user can still leave or save a private copy. The form itself
                // stays enabled, because disablePanel only touches the components inside it.
                disablePanel(form, false);
                cancelBtn.setEnabled(true);
                copyBtn.setEnabled(true);
                info.setEnabled(true);

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Copies the fields into direccion in order, mostly uppercased, and throws at the first
     * failing required check; otherwise it returns true. Fields copied before a failure remain
     * changed in direccion.
     */
    private boolean validateForm() throws Exception {

        //validating just the mandatory fields
        boolean contactOk = false;
        boolean companyOk = false;
        if (id.getText().trim().length() > 0) {
            direccion.setCompid(id.getText().toUpperCase());
        } else {
            String errMsg = abd.getLanguage().getIntlLabel("invalid.field");
            throw new Exception(errMsg + " " +
                    abd.getLanguage().getIntlLabel("address.code")
            );
        }
        // A company of at least 2 trimmed characters or a contact of at least 4 is required, and
        // both are copied either way. A company "AB" alone passes; a contact "JOE" alone fails.
        boolean atleastone = false;
        if (company.getText().trim().length() >= 2) {
            atleastone = true;
            direccion.setCompname(company.getText().toUpperCase());
        } else {
            direccion.setCompname(company.getText().toUpperCase());
        }

        if (contact.getText().trim().length() > 3) {
            atleastone = true;
            direccion.setContname(contact.getText().toUpperCase());
        } else {
            direccion.setContname(contact.getText().toUpperCase());
        }

        if (!atleastone)
            throw new Exception(abd.getLanguage().getIntlLabel("at.least.company.or.contact.must.exist"));


        String val = (String) countries.getSelectedItem();
        // The blank country item is "", so indexOf gives -1 and substring(0,2) throws, which
        // becomes "invalid country".
        try {
            direccion.setCountry(
                    val.substring(val.indexOf("(") + 1, val.indexOf("(") + 3)
            );
        } catch (Exception e) {
            throw new Exception("invalid country");
        }

        // At least one of the first two address lines needs more than 3 trimmed characters. The
        // thrown text is a label key that ReturnAction translates.
        atleastone = false;

        if (address1.getText().trim().length() > 3) {
            atleastone = true;
        }
        direccion.setAddr1(address1.getText().toUpperCase());

        if (address2.getText().trim().length() > 3) {
            atleastone = true;
        }
        direccion.setAddr2(address2.getText().toUpperCase());

        // A recipient's third line is stored in both addr3 and additional2; other types clear
        // additional2.
        if (type.equalsIgnoreCase(RECIPIENT_TYPE)) {
            direccion.setAddr3(address3.getText().toUpperCase());
            direccion.setAdditional2(address3.getText().toUpperCase());
        } else {
            direccion.setAdditional2("");
        }

        if (!atleastone) throw new Exception("invalid.address.value");

        if (city.getText().trim().length() > 0) {
            direccion.setCity(city.getText().toUpperCase());
        } else {
            throw new Exception(abd.getLanguage().getIntlLabel("error.pickup.5025"));
        }

        // The zip code is optional and stored as "" when blank; the city and phone checks around
        // it throw.
        if (zip.getText().trim().length() > 0) {
            direccion.setZipcode(zip.getText().toUpperCase());
        } else {
            direccion.setZipcode("");
        }

        direccion.setFax(bankName.getText().toUpperCase());

        direccion.setEmail2(bankAccount.getText().toUpperCase());

        // The visible control is the one getStates chose for the country. With the combo on its
        // blank item, the stored state code keeps its previous value.
        if (state.isVisible()) {
            direccion.setStatecode(state.getText());
        } else {
            if (states.getSelectedIndex() > 0) {
                direccion.setStatecode(
                        ((String) states.getSelectedItem()).substring(0, 2)
                );
            }
        }
        if (phone.getText().trim().length() > 0) {
            direccion.setPhone1(phone.getText().toUpperCase());
        } else {
            throw new Exception(abd.getLanguage().getIntlLabel("error.pickup.504B"));
        }
        direccion.setSign(sign.getText().toUpperCase());
        direccion.setEin(vat.getText().toUpperCase());
        direccion.setPhone2(phone2.getText().toUpperCase());
        direccion.setEmail(email.getText().toUpperCase());

        //added 3rd party account
        if (acc3rdP != null && acc3rdP.getText().length() > 0) {
            if (!acc3rdP.getText().trim().matches("\\d+")) {
                throw new Exception(abd.getLanguage().getIntlLabel("invalid.field")
                        + " '"
                        + abd.getLanguage().getIntlLabel("FedEx.account.number")
                        + "'");
            }
            direccion.set3rdPartyAccount(acc3rdP.getText().trim());
        } else {
            direccion.set3rdPartyAccount("");
        }
        direccion.setAdditional3(recAccount.getText());

        // Only recipient and IDD return types have the account field; a blank field clears the
        // stored account to null.
        if (!(type.equals(SENDER_TYPE)) &&
                !(type.equals(RETURN_TYPE)) &&
                !(type.equals(BROKER_TYPE)) &&
                !(type.equals(IMPORTER_TYPE)) &&
                !(type.equals(PRODUCER))) {
            if (account.getText().trim().length() > 0) {
                if (!account.getText().trim().matches("\\d+")) {
                    throw new Exception(abd.getLanguage().getIntlLabel("invalid.field")
                            + " "
                            + abd.getLanguage().getIntlLabel("address.fedex.account")
                    );
                }
                direccion.setFedexAccount(account.getText().trim());
            } else {
                direccion.setFedexAccount(null);
            }
        }


        // For BR senders and recipients the second tax field goes into additional1; for any other
        // case additional1 keeps its loaded value.
        if (direccion.getCountry().equalsIgnoreCase("BR") && (type.equals(SENDER_TYPE) || type.equals(RECIPIENT_TYPE))) {
            direccion.setEin(vat.getText().toUpperCase());

            direccion.setAdditional1(rfc2.getText().toUpperCase());
        }

        // A country with a VAT notice only warns about a blank recipient VAT; the save still goes
        // ahead.
        if (!CustomerLogic.getVatMessageCountry(direccion.getCountry()).isEmpty() && type.equals(RECIPIENT_TYPE)) {
            if (vat.getText().trim().isEmpty()) {
                JOptionPane.showMessageDialog(abd, CustomerLogic.getVatMessageCountry(direccion.getCountry()), "FedEx", JOptionPane.WARNING_MESSAGE);
            }
        }

        direccion.setIsPublic(isPublic.isSelected() ? "Y" : "N");

        // Stored even when the tax fields are hidden. An item "X1 - NAME" is stored as "X1 ", the
        // text before the first hyphen with its spaces. No selection stores "". Failures here are
        // ignored.
        try {
            direccion.setAdditional4(taxRegister.getText());
            String[] taxResidenceSplit = java.util.Objects.toString(taxResidence.getSelectedItem(), "").split("-");
            direccion.setAdditional5(taxResidenceSplit[0]);
        } catch (Exception x) {
        }

        // createUpdate compares this type id with the stored entry's, to refuse reusing a code
        // across types.
        direccion.setAddressTypeId(type);
        return true;
    }

    /**
     * Fills the combo with a blank item followed by "NAME - (CC)" items and selects selCountry.
     * Recipients leave out the installation country unless domestic shipping is enabled. Load
     * errors show a message, and the combo is kept with whatever it holds.
     */
    private javax.swing.JComboBox getCountries(String selCountry) {
        int sel = 0;

        if (countries == null) {
            countries = UIHelp.getAutoComboBox();
            countries.setBackground(Color.WHITE);
        } else {
            countries.removeAllItems();
        }


        String[][] _countries = null;

        try {
            _countries = abd.getLogic().getCountries();
            String c = null;
            countries.addItem("");
            String icountry = abd.getLogic().getInstallationCountry();
            for (int i = 0; i < _countries.length; i++) {
                c = _countries[i][1] + " - (" + _countries[i][0] + ")";
                if (type.equals(RECIPIENT_TYPE)) {
                    if (_countries[i][0].equalsIgnoreCase(icountry)) {
                        if (abd.getLogic().isDomesticEnabled()) {
                            countries.addItem(c);
                        }
                    } else {
                        countries.addItem(c);
                    }
                } else {
                    countries.addItem(c);
                }
                // sel is the array index plus one, for the blank first item: a match at array
                // index 4 selects combo index 5.
                if (_countries[i][0].equalsIgnoreCase(selCountry)) {
                    sel = i + 1;
                }
            }
            countries.setSelectedIndex(sel);
            // Refilling states here means the states combo already exists and matches the
            // selection when buildAddressPane adds it.
            states = getStates();
        } catch (java.io.FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (javax.xml.bind.JAXBException ex) {
            javax.swing.JOptionPane.showMessageDialog(abd.getFrame(), ex.getMessage(), "FedEx",
                    javax.swing.JOptionPane.ERROR_MESSAGE);
        } catch (Exception ex) {
            javax.swing.JOptionPane.showMessageDialog(abd.getFrame(), ex.getMessage(), "FedEx",
                    javax.swing.JOptionPane.ERROR_MESSAGE);
        }
        // Sender and return countries cannot be changed; fill has already set them to the
        // installation country.
        if (type.equals(SENDER_TYPE) || type.equalsIgnoreCase(RETURN_TYPE)) {
            countries.setEnabled(false);
        }

        // Moves "CANARY ISLANDS - (IC)" to the end of the list just built, or appends it when the
        // list lacks it. This runs even when loading the country list failed.
        countries.removeItem("CANARY ISLANDS - (IC)");
        countries.addItem("CANARY ISLANDS - (IC)");

        return countries;
    }

    /**
     * Starts a new blank entry owned by the current user and reloads the widgets. Unlike fill, it
     * presets no country.
     */
    public void clean() throws Exception {
        pk = "";
        direccion = new AddressCatalogValue();
        direccion.setCompid(pk);
        direccion.setUserId(abd.getLogic().getUser());
        init();
    }

    /**
     * Rebuilds the slots for the given direction, finds aComp and returns the next non-null,
     * enabled and visible slot, wrapping around. Forward from okBtn in slot 27 gives (28 + 0) % 28
     * = 0, which is id. A component outside the slots gives null.
     */
    private java.awt.Component getTabComponent(java.awt.Component aComp, boolean isForward) throws Exception {
        initAllCmps(isForward);
        if (aComp == null) throw new Exception("null");
        for (int i = 0; i < allComponent.length; i++) {
            Component component = allComponent[i];
            if (aComp == component) {
                int j = i + 1;
                for (int k = 0; k < allComponent.length; k++) {
                    Component temp = allComponent[(j + k) % allComponent.length];
                    if (temp != null && temp.isEnabled() && temp.isVisible()) {
                        return temp;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The forward branch lists the widgets in screen order. The reverse branch places okBtn first
     * and id last, so stepping to the next slot walks back up the form. Widgets not built for this
     * type fill their slots with null.
     */
    private void initAllCmps(boolean isFwrd) {
        if (isFwrd) {
            allComponent[0] = id;
            allComponent[1] = company;
            allComponent[2] = contact;
            // The slot holds the countries editor component rather than the combo itself, so the
            // identity test in getTabComponent matches when focus is inside that editor.
            allComponent[3] = countries.getEditor().getEditorComponent();
            allComponent[4] = address1;
            allComponent[5] = address2;
            allComponent[6] = address3;
            allComponent[7] = city;
            allComponent[8] = zip;
            allComponent[9] = state;
            allComponent[10] = states;
            allComponent[11] = phone;
            allComponent[12] = sign;
            allComponent[13] = vat;
            allComponent[14] = rfc2;
            allComponent[15] = phone2;
            allComponent[16] = residentialAddress;

            allComponent[17] = email;
            allComponent[18] = bankName;
            allComponent[19] = bankAccount;
            allComponent[20] = acc3rdP;

            allComponent[21] = recAccount;
            allComponent[22] = account;

            allComponent[23] = credential;
            allComponent[24] = isPublic;

            allComponent[25] = copyBtn;
            allComponent[26] = cancelBtn;
            allComponent[27] = okBtn;
        } else {
            allComponent[27] = id;
            allComponent[26] = company;
            allComponent[25] = contact;
            allComponent[24] = countries.getEditor().getEditorComponent();
            allComponent[23] = address1;
            allComponent[22] = address2;
            allComponent[21] = address3;
            allComponent[20] = city;
            allComponent[19] = zip;
            allComponent[18] = states;
            allComponent[17] = state;
            allComponent[16] = phone;
            allComponent[15] = sign;
            allComponent[14] = vat;
            allComponent[13] = rfc2;
            allComponent[12] = phone2;
            allComponent[11] = residentialAddress;
            allComponent[10] = email;
            allComponent[9] = bankName;
            allComponent[8] = bankAccount;
            allComponent[7] = credential;

            allComponent[6] = recAccount;
            allComponent[5] = acc3rdP;
            allComponent[4] = account;

            allComponent[3] = isPublic;
            allComponent[2] = copyBtn;
            allComponent[1] = cancelBtn;
            allComponent[0] = okBtn;

        }


    }

    /**
     * Lets the dialog switch between returning to the main view and hiding itself after a save,
     * copy or cancel.
     */
    void setOnlyEdit(boolean _onlyEdit) {
        onlyEdit = _onlyEdit;
    }

    /*
   * change tab check order
   * */
    public class MyOwnFocusTraversalPolicy extends java.awt.FocusTraversalPolicy {
        /**
         * Any failure, such as a null component, is printed and returns null.
         */
        public Component getComponentAfter(Container focusCycleRoot, Component aComponent) {
            try {
                return getTabComponent(aComponent, true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        public Component getComponentBefore(Container focusCycleRoot, Component aComponent) {
            try {
                return getTabComponent(aComponent, false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        /**
         * Focus starts in the code field; getLastComponent returns account, which is null for
         * types that did not build it.
         */
        public Component getDefaultComponent(Container focusCycleRoot) {
            return id;
        }

        public Component getLastComponent(Container focusCycleRoot) {
            return account;
        }

        public Component getFirstComponent(Container focusCycleRoot) {
            return id;
        }
    }

    /**
     * Builds the residence combo from the "CP" catalog items of logic. Any failure falls back to
     * an empty auto combo, so the form still builds.
     */
    private JComboBox getMxResidence() {
        try {
            taxResidence = UIHelp.getAutoComboBox(logic.getMxSatCatalogItems("CP"));

        } catch (Exception ex) {
            taxResidence = UIHelp.getAutoComboBox();
        }
        taxResidence.setBackground(Color.WHITE);

        return taxResidence;
    }

    /**
     * Receives search results from AddressSearchBtn; only the city and postal code are copied into
     * the form, and the other values are ignored.
     */
    private class MyFiller implements com.peldavan.lac.ct.searchengine.LuceneFiller {

        public void setCompany(final String company) {
        }

        public void setContact(final String contact) {
        }

        public void setAddress1(final String addr1) {
        }

        public void setAddress2(final String addr2) {
        }

        public void setCity(final String city) {
            AddressBook.this.city.setText(city);
        }

        public void setPostalCode(final String postalCode) {
            AddressBook.this.zip.setText(postalCode);
        }

        public void setVatEin(final String vat) {
        }

        public void setPhone(final String phone) {
        }

        public void setById(final String id) {
        }
    }

    /**
     * Runs on each country change. BR shows the BR tax label and the second tax field; any other
     * country, or none, restores the default label and hides that field.
     */
    private void brLogic(String country) {
        if (country.equalsIgnoreCase("BR")) {
            this.vatLbl.setText(abd.getLanguage().getIntlLabel("br.vat.lbl"));
            this.rfc2.setVisible(true);
            this.rfcLbl2.setVisible(true);
        } else {
            vatLbl.setText(abd.getLanguage().getIntlLabel("address.vat"));
            rfc2.setVisible(false);
            rfcLbl2.setVisible(false);
        }
    }

    /**
     * Runs on each country change and replaces the installation-based visibility set in
     * buildAddressPane. Senders and recipients show the four tax widgets only for MX while
     * activeCartaPorte is true, and other types always hide them.
     */
    private void mxLogic(String country, String type) {


        if (type.equalsIgnoreCase(SENDER_TYPE) || type.equalsIgnoreCase(RECIPIENT_TYPE)) {
            taxRegister.setVisible(country.equalsIgnoreCase("MX") && logic.activeCartaPorte());
            taxRegisterLbl.setVisible(country.equalsIgnoreCase("MX") && logic.activeCartaPorte());
            taxResidence.setVisible(country.equalsIgnoreCase("MX") && logic.activeCartaPorte());
            taxResidenceLbl.setVisible(country.equalsIgnoreCase("MX") && logic.activeCartaPorte());
        } else {
            taxRegister.setVisible(false);
            taxRegisterLbl.setVisible(false);
            taxResidence.setVisible(false);
            taxResidenceLbl.setVisible(false);
        }
    }

    /**
     * Since && binds tighter than ||, a typed character is consumed when it is below '0', or when
     * it is above '9' and not a backspace. "5" passes; "-" and "x" are consumed.
     */
    private KeyAdapter onlyDigits() {
        return new KeyAdapter() {
            public void keyTyped(KeyEvent e) {
                char caracter = e.getKeyChar();

                // Verificar si la tecla pulsada no es un digito
                if ((caracter < '0') || (caracter > '9') && (caracter != '\b')) {
                    e.consume();  // ignorar el evento de teclado
                }
            }
        };
    }

    /**
     * Digits and ASCII letters pass. Other characters below '0', such as space or "-", are
     * consumed, as are those above '9' that are neither a letter nor a backspace, such as "_".
     */
    private KeyAdapter onlyDigitsLetters() {
        return new KeyAdapter() {
            public void keyTyped(KeyEvent e) {
                char caracter = e.getKeyChar();

                // Verificar si la tecla pulsada no es un digito ni una letra
                if ((caracter < '0') || (caracter > '9') && !(caracter + "").matches("[a-zA-Z]") && (caracter != '\b')) {
                    e.consume();  // ignorar el evento de teclado
                }
            }
        };
    }

    /**
     * Visits depth first, setting each nested component before its parent, and leaves p itself
     * unchanged.
     */
    void disablePanel(Container p, boolean b) {
        Component[] c = p.getComponents();
        for (int i = 0; i < c.length; i++) {
            Component component = c[i];
            if (component instanceof Container) {
                disablePanel((Container) component, b);
            }
            component.setEnabled(b);
        }
    }
}

/*
 * Builds and drives a Swing form for editing one address group: its name, description and domestic
 * or international type, plus two check-box tables listing the group's members and the addresses
 * that could join it. The constructor loads the group by key and presets the type combo;
 * buildAddressPane then lays out the form and wires its listeners, and setPk switches the form to
 * another group. The member and candidate lists are handed to the table models once and are only
 * cleared and refilled afterwards: fillAddresses reloads members and applyFilter reloads
 * candidates under one shared filter, dropping any already present as members. Add and Remove
 * write memberships at once and refill both lists, while Continue saves only the description and
 * then ends editing.
 */
package com.peldavan.lac.ct.component.addressbook.ui.panel;

import com.peldavan.lac.ct.cmd.ui.UIHelp;
import com.peldavan.lac.ct.cmd.ui.tools.LimitDocument;
import com.peldavan.lac.ct.cmd.ui.tools.TablePacker;
import com.peldavan.lac.ct.component.addressbook.ui.panel.group.AddressGroupDialog;
import com.peldavan.lac.ct.component.addressbook.ui.panel.table.AddressBookGroupSelectionTable;
import com.peldavan.lac.ct.decaff.bo.AddressBookSelectionValue;
import com.peldavan.lac.ct.decaff.bo.AddressCatalogValue;
import com.peldavan.lac.ct.decaff.bo.AddressGroupValue;
import com.peldavan.lac.ct.decaff.bo.GroupAddressesValue;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

@SuppressWarnings({ "serial", "unchecked", "rawtypes" })
public class GroupScreen {

	private JButton defBtn;
	private JButton okBtn;
	private AddressGroupDialog agd;
	// Address type passed to every logic query and to each filter field's listener.
	private String type;
	// Group members shown in the upper table; never reassigned, every refresh clears and refills
	// this same list.
	private ArrayList<AddressBookSelectionValue> selectedItems;
	// Addresses outside the group shown in the lower table; applyFilter keeps it free of any
	// compid present in selectedItems.
	private ArrayList<AddressBookSelectionValue> availableItems;

	private JTable selectedItemsTable;
	private JTable availableItemsTable;
	// One filter shared by all six filter fields; each key release overwrites its column and
	// value, so only the field edited last applies.
	private AddressFilter _filter;
	// Key of the group being edited, empty for a new group until the first add sets it from the
	// name field.
	private String pk;

	private JTextField code;
	private JTextField desc;

	private JLabel selTotalLbl;
	private JLabel avalTotalLbl;
	// Group loaded for pk by the constructor or setPk, null when none exists; seeds the name and
	// description fields and is handed back to the dialog when editing ends.
	private AddressGroupValue grp;

	private JComboBox typeCmb;
	private final AbLogic logic;
	private JScrollPane scroll;
	private JScrollPane scroll2;

	// When true, finishing hides the dialog and hands it grp; otherwise the dialog goes back to
	// its main view.
	private final boolean onlyEdit;
	private JCheckBox checkAll;
	private JCheckBox checkAllRemove;

	// Keeps the dialog's logic, treats a null group key as empty, loads that group and presets the
	// type combo. The two lists start empty and are filled by fillAddresses.
	public GroupScreen(AddressGroupDialog abd, String type, String group,
			boolean onlyEdit) throws Exception {
		this.agd = abd;
		this.type = type;
		this._filter = new AddressFilter(AddressFilter.CODE_COLUMN, "", null,
				"REC", "");
		this.logic = this.agd.getLogic();
		this.onlyEdit = onlyEdit;
		this.pk = group == null ? "" : group;
		this.availableItems = new ArrayList<AddressBookSelectionValue>();
		this.selectedItems = new ArrayList<AddressBookSelectionValue>();

		// The lookup uses the trimmed key while pk keeps the value as given.
		grp = this.agd.getLogic().getAddressGroup(this.pk.trim());
		// The name field must exist before the combo is built, because the combo's listener reads
		// it and selecting an index below can run that listener.
		this.code = new JTextField();
		typeCmb = getTypeCmb();

		// With one item the combo holds only the international entry. With two, index 1
		// (international) is chosen when the group exists and its type is not DOMESTIC: a group of
		// type IP gives 1, no group or a DOMESTIC group gives 0.
		if (typeCmb.getItemCount() == 1)
			typeCmb.setSelectedIndex(0);
		else
			typeCmb.setSelectedIndex(grp != null
					&& !grp.getGroupType().equals("DOMESTIC") ? 1 : 0);
	}

	public void setPk(String pk) throws Exception {
		this.pk = pk;
		grp = this.agd.getLogic().getAddressGroup(this.pk.trim());
		if (typeCmb.getItemCount() == 1)
			typeCmb.setSelectedIndex(0);
		else
			typeCmb.setSelectedIndex(grp != null
					&& !grp.getGroupType().equals("DOMESTIC") ? 1 : 0);
		// Runs after the combo is set because fillAddresses reads the combo to choose national or
		// international members.
		fillAddresses(pk);
	}

	// Lays out the form on 16 columns (eight growing 100-pixel columns, each followed by a 2-pixel
	// gap) and 26 rows, and wires every listener. iY walks the rows: 2 separator, 3 name and
	// description, 5 members heading, 6 member count, 7 to 11 members table, 12 remove select-all,
	// 13 add and remove buttons, 14 candidate count, 15 filter bar, 17 to 22 candidates table, 23
	// select-all, 24 separator, 25 Continue button and hint.
	public Component buildAddressPane() {

		FormLayout layout = new FormLayout("100:grow, 2,"
				+ "                        100:grow, 2,"
				+ "                        100:grow, 2,"
				+ "                        100:grow, 2,"
				+ "                        100:grow, 2,"
				+ "                        100:grow, 2,"
				+ "                        100:grow, 2,"
				+ "                        100:grow, 2", "35, 10,"
				+"50"
				+",2"
				+",20,20, 2" + ","
				+"75, 2, 20,20, p" + ","
				+"25,"
				+" 25, p"
				+",2,p"
				+",20, 6"
				+",62, 2, 20,20, 2"
				+",p, 2"

		);
		PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();

		CellConstraints cc = new CellConstraints();
		int iY = 2;
		JComponent s = builder.addSeparator("", cc.xyw(1, iY, 15,
				CellConstraints.FILL, CellConstraints.CENTER));
		s.setForeground(UIHelp.getPrimary1Color());

		iY++;

		// the type selector sits above the separator, in the first row
		builder.add(this.typeCmb, cc.xyw(1, 1, 5, CellConstraints.FILL,
				CellConstraints.FILL));

		// Labels reuse the combo's font, bolded at 12 points.
		Font f = this.typeCmb.getFont();
		JLabel l;
		l = builder.addLabel(this.agd.getLanguage().getIntlLabel("group.name"),
				cc.xyw(1, iY, 3, CellConstraints.RIGHT, CellConstraints.CENTER));
		l.setFont(f.deriveFont(Font.BOLD, 12));
		builder.add(code, cc.xyw(5, iY, 3, CellConstraints.FILL,
				CellConstraints.CENTER));
		// setDocument replaces the field's content, so the text is set only after the
		// LimitDocument is installed; the description field follows the same order.
		this.code.setDocument(new LimitDocument(35));
		this.code.setSelectionStart(0);
		this.code.setSelectionEnd(pk.length());

		this.code.setBackground(new Color(16250871));
		this.code.setText(this.grp == null ? "" : this.grp.getName());

		l = builder.addLabel(this.agd.getLanguage().getIntlLabel(
				"commodities.description"),
				cc.xyw(9, iY, 3, CellConstraints.RIGHT, CellConstraints.CENTER));
		l.setFont(f.deriveFont(Font.BOLD, 12));
		builder.add(this.desc = new JTextField(), cc.xyw(13, iY, 3,
				CellConstraints.FILL, CellConstraints.CENTER));
		this.desc.setBackground(new Color(16250871));
		this.desc.setDocument(new LimitDocument(35));
		this.desc.setText(this.grp == null ? "" : this.grp.getDescription());

		iY += 2;
		builder.addSeparator(
				this.agd.getLanguage().getIntlLabel("groups.elements"),
				cc.xyw(1, iY, 16)).setOpaque(false);
		iY++;
		// The model is built on selectedItems itself; later refreshes change that list rather than
		// the model.
		selectedItemsTable = new JTable(new AddressBookGroupSelectionTable(
				selectedItems, this.agd.getLanguage()));

		// Column 0 is capped at 25 pixels; the candidates table below gets the same widths.
		UIHelp.setColumnWidth(this.selectedItemsTable, 0, 5);
		UIHelp.setColumnMaxWidth(this.selectedItemsTable, 0, 25);
		UIHelp.setColumnWidth(this.selectedItemsTable, 1, 60);
		UIHelp.setColumnWidth(this.selectedItemsTable, 2, 60);
		UIHelp.setColumnWidth(this.selectedItemsTable, 3, 60);
		UIHelp.setColumnWidth(this.selectedItemsTable, 4, 200);
		UIHelp.setColumnWidth(this.selectedItemsTable, 5, 60);
		UIHelp.setColumnWidth(this.selectedItemsTable, 6, 60);
		// A double click opens the address editor for the clicked row: the value in column 1 is
		// matched against compid, and a row not found in selectedItems opens nothing.
		selectedItemsTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					try {
						if (selectedItemsTable.getSelectedRow() >= 0) {
							String id = selectedItemsTable.getValueAt(
									selectedItemsTable.getSelectedRow(), 1)
									.toString();
							AddressCatalogValue sel = findOnArray(
									selectedItems, id);
							if (sel != null)
								showAddressBookPane("REC", sel, true);
						}
					} catch (Exception ex) {
					}
				}
			}
		});
		// Shows the count at build time; repaint and setSelection update it afterwards.
		this.selTotalLbl = builder.addLabel(this.agd.getLanguage()
				.getIntlLabel("group.rows",
						selectedItems.size()+""),
				cc.xy(13, iY));

		availableItemsTable = new JTable(new AddressBookGroupSelectionTable(
				availableItems, this.agd.getLanguage()));

		UIHelp.setColumnWidth(this.availableItemsTable, 0, 5);
		UIHelp.setColumnMaxWidth(this.availableItemsTable, 0, 25);
		UIHelp.setColumnWidth(this.availableItemsTable, 1, 60);
		UIHelp.setColumnWidth(this.availableItemsTable, 2, 60);
		UIHelp.setColumnWidth(this.availableItemsTable, 3, 60);
		UIHelp.setColumnWidth(this.availableItemsTable, 4, 200);
		UIHelp.setColumnWidth(this.availableItemsTable, 5, 60);
		UIHelp.setColumnWidth(this.availableItemsTable, 6, 60);
		availableItemsTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					try {
						if (availableItemsTable.getSelectedRow() >= 0) {
							String id = availableItemsTable.getValueAt(
									availableItemsTable.getSelectedRow(), 1)
									.toString();
							AddressCatalogValue sel = findOnArray(
									availableItems, id);
							if (sel != null)
								showAddressBookPane("REC", sel, true);
						}
					} catch (Exception ex) {
					}
				}
			}
		});

		// Placed eight rows below iY, so at row 14 when iY is 6, between the buttons and the
		// filter bar.
		this.avalTotalLbl = builder.addLabel(this.agd.getLanguage()
				.getIntlLabel("group.rows",
						availableItems.size()+""),
				cc.xy(13, iY + 8));
		this.scroll = new JScrollPane(this.selectedItemsTable);
		scroll.setBackground(Color.WHITE);
		
		scroll.setOpaque(false);
		iY++;
		builder.add(scroll, cc.xywh(1, iY, 16, 5, CellConstraints.FILL,
				CellConstraints.FILL));
		iY += 5;
		builder.add(this.checkAllRemove = new JCheckBox(this.agd.getLanguage()
				.getIntlLabel("select.all")),
				cc.xyw(1, iY, 3, CellConstraints.FILL, CellConstraints.FILL));
		this.checkAllRemove.setOpaque(false);
		this.checkAllRemove.setSelected(false);
		// Checks or unchecks every member row to match this box.
		this.checkAllRemove.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				checkAllRemove();

			}
		});

		JButton addBtn;
		// Add and Remove sit one row below the check box, on row 13.
		builder.add(addBtn = UIHelp.createButton(this.agd.getLanguage()
				.getIntlLabel("add.to.group"), "upload"), cc.xyw(3, iY + 1, 3,
				CellConstraints.FILL, CellConstraints.FILL));
		JButton remBtn;
		builder.add(remBtn = UIHelp.createButton(this.agd.getLanguage()
				.getIntlLabel("remove.from.group"), "download"), cc.xyw(9,
				iY + 1, 3, CellConstraints.FILL, CellConstraints.FILL));
		iY += 3;
		// Add and Remove write through the logic layer at once; a failure is only logged.
		addBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					addToGroup();
				} catch (Exception ex) {
					Logger.getLogger(GroupScreen.class.getName()).log(
							Level.SEVERE, null, ex);
				}

			}
		});
		remBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					removeFromGroup();
				} catch (Exception ex) {
					Logger.getLogger(GroupScreen.class.getName()).log(
							Level.SEVERE, null, ex);
				}
			}
		});

		scroll2 = new JScrollPane(availableItemsTable);
		scroll2.setBackground(Color.WHITE);
		
		scroll2.setOpaque(false);

		// The filter bar sits between the two tables and reloads candidates on each key release.
		builder.add(getFilterBar(), cc.xyw(1, iY, 15));
		iY += 2;
		builder.add(scroll2, cc.xywh(1, iY, 16, 6, CellConstraints.FILL,
				CellConstraints.FILL));

		iY += 6;
		builder.add(this.checkAll = new JCheckBox(this.agd.getLanguage()
				.getIntlLabel("select.all")),
				cc.xyw(1, iY, 3, CellConstraints.FILL, CellConstraints.FILL));
		this.checkAll.setOpaque(false);
		this.checkAll.setSelected(false);
		// Checks or unchecks every candidate row to match this box.
		this.checkAll.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				checkAll();

			}
		});
		iY++;
		builder.addSeparator("", cc.xyw(1, iY, 16)).setOpaque(false);
		iY++;
		builder.add(okBtn = UIHelp.createButton("  "
				+ this.agd.getLanguage().getIntlLabel("continue")
				+ "  "), cc.xyw(13, iY, 3));
		okBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				// "Continue" requires a description, re-reads the group by pk and saves only the
				// description. Members are already saved by the add and remove buttons, and the
				// first add stores a new group, so before it there is no group to save.
				if (desc.getText() != null && !desc.getText().trim().equals("")) {
					try {
						AddressGroupValue g = agd.getLogic().getAddressGroup(
								pk);
						if (g == null) {
							JOptionPane.showMessageDialog(agd.getFrame(), agd.getLanguage()
									.getIntlLabel("group.an.address.left"),
									"FedEx", JOptionPane.ERROR_MESSAGE);
							return;
						}
						g.setDescription(desc.getText().trim());
						agd.getLogic().updateGroup(g);
						// Ends editing by hiding the dialog and handing it grp, the group loaded
						// by the constructor or setPk, or by returning to the main view.
						if (!onlyEdit)
							back();
						else {
							agd.setSelection(grp);
							agd.setVisible(false);
						}

					} catch (BussinessException ex) {
						// A BussinessException from the update is only logged and the form stays
						// open.
						Logger.getLogger(GroupScreen.class.getName()).log(
								Level.SEVERE, null, ex);
					}

				} else
					JOptionPane.showMessageDialog(
							agd.getFrame(),
							agd.getLanguage().getIntlLabel(
									"group.description.left"),
							"FedEx", JOptionPane.ERROR_MESSAGE);
			}
		});
		UIHelp.paintBtn2(okBtn, UIHelp.PURPLE);

		// The hint shares row 25 with the Continue button, spanning columns 1 to 8.
		l = builder.addLabel(this.agd.getLanguage().getIntlLabel(
				"double.click.for.edit.address"), cc.xyw(1, iY, 8));

		l.setIcon(UIHelp.readImageIcon("stock_dialog-info.gif"));
		init();
		JPanel form = builder.getPanel();
		form.setBackground(Color.WHITE);
		return form;

	}

	// Builds one row of six filter fields, in order code, company, contact, address, city and
	// country, at columns 3, 5, 7, 9, 11 and 13 as iX steps by 2 from 1; empty labels fill the
	// 15-pixel and 10-pixel end columns. Each field gets its own AddressKeyListener bound to its
	// column and the screen's address type.
	private Component getFilterBar() {
		FormLayout layout = new FormLayout("15,1,"
				+ "60:grow,1,"
				+ "60:grow,1,"
				+ "60:grow,1,"
				+ "145:grow,1,"
				+ "60:grow,1,"
				+ "60:grow,1,"
				+ "10", "20");
		int iX = 1;
		PanelBuilder builder = new PanelBuilder(layout);

		CellConstraints cc = new CellConstraints();
		JLabel sLbl = builder.addLabel("", cc.xy(iX, 1));
		JTextField c;
		builder.add(c = new JTextField(), cc.xy(iX = iX + 2, 1));
		c.addKeyListener(new AddressKeyListener(type, AddressFilter.CODE_COLUMN));

		builder.add(c = new JTextField(), cc.xy(iX = iX + 2, 1));
		c.addKeyListener(new AddressKeyListener(type,
				AddressFilter.COMPANY_COLUMN));
		builder.add(c = new JTextField(), cc.xy(iX = iX + 2, 1));
		c.addKeyListener(new AddressKeyListener(type,
				AddressFilter.CONTACT_COLUMN));
		builder.add(c = new JTextField(), cc.xy(iX = iX + 2, 1));
		c.addKeyListener(new AddressKeyListener(type,
				AddressFilter.ADDRESS_COLUMN));
		builder.add(c = new JTextField(), cc.xy(iX = iX + 2, 1));
		c.addKeyListener(new AddressKeyListener(type, AddressFilter.CITY_COLUMN));
		builder.add(c = new JTextField(), cc.xy(iX = iX + 2, 1));
		c.addKeyListener(new AddressKeyListener(type,
				AddressFilter.COUNTRY_COLUMN));
		sLbl = builder.addLabel("", cc.xy(iX + 2, 1));

		builder.getPanel().setOpaque(false);
		builder.setBorder(null);
		return builder.getPanel();

	}

	// Returns the dialog to its main view, passing the current group key.
	private void back() {
		agd.backToMain(pk);
	}

	// The national entry is added only when domestic groups are enabled, so index 0 means national
	// with two items and international with one. Changing the selection reloads both tables for
	// the name in the field and shows any failure as a warning.
	private JComboBox getTypeCmb() {
		JComboBox out = new JComboBox();
		out.setBackground(Color.WHITE);
		if (this.agd.getLogic().isDomesticEnabled())
			out.addItem(this.agd.getLanguage().getIntlLabel(
					"group.national.group"));
		out.addItem(this.agd.getLanguage().getIntlLabel(
				"group.international.group"));
		out.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				try {
					fillAddresses(code.getText());
				} catch (Exception ex) {
					JOptionPane.showMessageDialog(agd.getFrame(),
							ex.getMessage(), "FedEx",
							JOptionPane.WARNING_MESSAGE);
				}
			}
		});
		return out;
	}

	// Saves the whole group in one go. It checks in order for at least one member, a name and a
	// description, shows the first one missing and returns false. A new group is stored with its
	// name upper-cased, its type and the current user, then each member is added; an existing
	// group gets its description and type updated, all memberships removed and each member added
	// again. Returns true only when a save ran.
	private boolean createUpdate() throws Exception {
		AddressGroupValue g;
		boolean out = false;
		if (this.selectedItems.size() > 0) {
			if (code.getText() != null && !code.getText().trim().equals("")) {

				if (desc.getText() != null
						&& !desc.getText().trim().equals("")) {

					g = agd.getLogic().getAddressGroup(code.getText().trim());

					if (g == null) {
						g = new AddressGroupValue();

						g.setDescription(desc.getText().trim());
						g.setName(code.getText().trim().toUpperCase());
						// The combo's label decides the stored type: the national label, compared
						// ignoring case, gives DOMESTIC and any other label gives IP.
						g.setGroupType(this.typeCmb
								.getSelectedItem()
								.toString()
								.equalsIgnoreCase(
										this.agd.getLanguage().getIntlLabel(
												"group.national.group")) ? "DOMESTIC"
								: "IP");
						g.set_userId(agd.getLogic().getUser());
						this.agd.getLogic().addAddressGroup(g);
						// One membership value is reused; each pass overwrites its compId and name
						// before the add call.
						GroupAddressesValue gav = new GroupAddressesValue();
						for (int i = 0; i < selectedItems.size(); i++) {
							AddressBookSelectionValue val = selectedItems
									.get(i);
							gav.setCompId(val.getCompid());
							gav.setName(g.getName());
							this.agd.getLogic().addGroupAddresses(gav);
						}
						out = true;
					} else {
						g.setDescription(desc.getText().trim());
						g.setGroupType(this.typeCmb
								.getSelectedItem()
								.toString()
								.equalsIgnoreCase(
										this.agd.getLanguage().getIntlLabel(
												"group.national.group")) ? "DOMESTIC"
								: "IP");
						this.agd.getLogic().updateGroup(g);
						// Memberships are removed by the upper-cased name before the loop, so
						// members no longer in selectedItems are not re-added.
						agd.getLogic().removeAllAddressesFromGroup(
								g.getName().trim().toUpperCase(), false);
						// delete , save
						GroupAddressesValue gav = new GroupAddressesValue();
						for (int i = 0; i < selectedItems.size(); i++) {
							AddressBookSelectionValue val = selectedItems
									.get(i);
							gav.setCompId(val.getCompid());
							gav.setName(g.getName());
							this.agd.getLogic().addGroupAddresses(gav);
						}
						out = true;
					}

				} else
					JOptionPane.showMessageDialog(
							agd.getFrame(),
							agd.getLanguage().getIntlLabel(
									"group.description.left"),
							"FedEx", JOptionPane.ERROR_MESSAGE);
			} else
				JOptionPane.showMessageDialog(
						agd.getFrame(),
						agd.getLanguage().getIntlLabel(
								"group.name.left"), "FedEx",
						JOptionPane.ERROR_MESSAGE);
		} else
			JOptionPane.showMessageDialog(agd.getFrame(), agd.getLanguage()
					.getIntlLabel("group.an.address.left"),
					"FedEx", JOptionPane.ERROR_MESSAGE);
		return out;
	}

	// Refreshes both tables and both count labels. The null check lets fillAddresses call it
	// during construction, before buildAddressPane has created the tables and labels.
	private void repaint() {
		if (this.availableItemsTable != null) {

			this.availableItemsTable.validate();
			this.availableItemsTable.revalidate();
			this.availableItemsTable.repaint();
			this.selectedItemsTable.validate();
			this.selectedItemsTable.revalidate();
			this.selectedItemsTable.repaint();
			this.selTotalLbl.setText(this.agd.getLanguage().getIntlLabel("group.rows", selectedItems.size()+""));
			this.avalTotalLbl.setText(this.agd.getLanguage().getIntlLabel("group.rows", availableItems.size()+""));
		}
	}

	// Saves through createUpdate and, only when that returns true, ends editing the same way as
	// the Continue button; errors are printed and shown in a dialog.
	class ReturnAction implements ActionListener {

		public void actionPerformed(ActionEvent actionEvent) {
			try {
				if (createUpdate()) {

					if (!onlyEdit)
						back();
					else {
						agd.setSelection(grp);
						agd.setVisible(false);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				JOptionPane.showMessageDialog(agd.getFrame(), ex.getMessage(),
						"FedEx", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	private void init() {

	}

	public void clean() throws Exception {

	}

	// Reloads the member list for groupName, asking for national or international members
	// according to the combo, then rebuilds the candidates through applyFilter so they exclude the
	// new members. Table selections are cleared first, guarded because this can run before the
	// tables exist.
	private void fillAddresses(String groupName) throws Exception {

		if (this.availableItemsTable != null)
			this.availableItemsTable.clearSelection();
		if (this.selectedItemsTable != null)
			this.selectedItemsTable.clearSelection();
		if (groupName != null && !groupName.equalsIgnoreCase("")) {
			ArrayList addresses = agd.getLogic().getGroupAddreses(this.type,
					groupName, this.typeCmb
							.getSelectedItem()
							.toString()
							.equalsIgnoreCase(
									this.agd.getLanguage()
											.getIntlLabel("group.national.group")));
			selectedItems.clear();
			selectedItems.addAll(addresses);
			applyFilter(groupName);

		}

		else {
			// With no group name the selected list is cleared first, so the previous members
			// show as available again instead of vanishing from both tables.
			selectedItems.clear();
			applyFilter(groupName);

		}
		repaint();
	}

	// Moves every checked row from one list to the other, unchecking it on the way; unchecked rows
	// stay in from in their order. Example: from [A checked, B, C checked] leaves from [B] and
	// appends A and C to out. The tables, scroll panes and labels are then refreshed, so
	// buildAddressPane must have run.
	private void setSelection(ArrayList<AddressBookSelectionValue> from,
			ArrayList<AddressBookSelectionValue> out) {
		ArrayList<AddressBookSelectionValue> tmp = new ArrayList<AddressBookSelectionValue>();
		for (AddressBookSelectionValue elem : from) {
			if (elem.isIsSelected()) {
				elem.setIsSelected(false);
				out.add(elem);
			} else
				tmp.add(elem);
		}
		// Emptying and refilling from keeps the same list object.
		from.removeAll(from);
		from.addAll(tmp);
		this.availableItemsTable.validate();
		this.availableItemsTable.revalidate();
		this.selectedItemsTable.validate();
		this.selectedItemsTable.revalidate();
		this.selectedItemsTable.repaint();
		this.availableItemsTable.repaint();
		this.scroll.validate();
		this.scroll.revalidate();
		this.scroll2.validate();
		this.scroll2.revalidate();
		this.selTotalLbl.setText(this.agd.getLanguage().getIntlLabel("group.rows", selectedItems.size()+""));
		this.avalTotalLbl.setText(this.agd.getLanguage().getIntlLabel("group.rows", availableItems.size()+""));
	}

	// Opens an address dialog for the row's compid, titled with the localized label for the type.
	// Once setVisible returns, any selection the dialog reports is copied into ab, so the row
	// object in its list is updated in place before the tables are revalidated.
	void showAddressBookPane(String type, AddressCatalogValue ab, boolean bStack) {
		this.logic.setWaitCursor();
		AddressBookDialog abd = new AddressBookDialog(agd.getFrame(), "",
				agd.getLanguage().getIntlLabel("address.type." + type), "",
				type, null, ab.getCompid(), bStack, true, agd.getLanguage(),
				this.logic);
		abd.setInstallationCountry(this.logic.getInstallationCountry());
		abd.setVisible(true);
		if (abd.getSelection() != null) {
			abd.getSelection().copyTo(ab);
			this.availableItemsTable.validate();
			this.availableItemsTable.revalidate();
			this.selectedItemsTable.validate();
			this.selectedItemsTable.revalidate();
		}
	}

	// Returns the first item whose compid equals id ignoring case, or null when none does or the
	// list is empty.
	private AddressCatalogValue findOnArray(
			ArrayList<AddressBookSelectionValue> items, String id) {
		for (AddressBookSelectionValue abv : items) {
			if (abv.getCompid().equalsIgnoreCase(id))
				return abv;
		}
		return null;
	}

	// Binds one filter field to one column: keyPressed clears the candidates' row selection,
	// keyReleased rewrites the shared filter from the field and reloads candidates for the current
	// group key.
	class AddressKeyListener implements KeyListener {

		private String addType;
		private String column;

		public AddressKeyListener(String addType, String col) {
			this.addType = addType;
			this.column = col;
		}

		public void keyTyped(KeyEvent keyEvent) {
		}

		public void keyPressed(KeyEvent keyEvent) {
			availableItemsTable.clearSelection();
		}

		public void keyReleased(KeyEvent keyEvent) {
			String txt = ((JTextField) keyEvent.getSource()).getText();

			_filter.setWildCard(null);
			_filter.setColumn(column);
			// The value is upper-cased, so typing lon filters on LON.
			_filter.setValue(txt.toUpperCase());
			_filter.setAddressType(addType);
			// An empty field switches to the * wildcard for the same column and address type
			// before reloading, with the value left empty from above.
			if (txt.length() > 0)

				applyFilter(pk);

			else {
				_filter.setWildCard("*");
				_filter.setColumn(column);
				_filter.setAddressType(this.addType);
				applyFilter(pk);
			}
		}

	}

	// Rebuilds availableItems from the logic layer's non-members for the group, address type,
	// national flag and shared filter, skipping any whose compid matches a current member ignoring
	// case. Example: candidates A, B and C with member b leave A and C. If the query fails, the
	// list is left as it was and the error is shown.
	public void applyFilter(String groupName) {

		try {
			ArrayList<AddressBookSelectionValue> posible = this.agd
					.getLogic()
					.getNotGroupAddreses(
							this.type,
							groupName,
							typeCmb.getSelectedItem()
									.toString()
									.equalsIgnoreCase(
											this.agd
													.getLanguage()
													.getIntlLabel(
															"group.national.group")),
							this._filter);

			availableItems.clear();
			for (AddressBookSelectionValue pos : posible) {
				boolean found = false;
				for (AddressBookSelectionValue sel : selectedItems) {
					if (pos.getCompid().equalsIgnoreCase(sel.getCompid())) {
						found = true;
						break;
					}
				}
				if (!found) {
					availableItems.add(pos);

				}
			}

			repaint();
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(agd.getFrame(), ex.getMessage(),
					"FedEx", JOptionPane.ERROR_MESSAGE);
		}
	}

	// Adds every checked candidate to the group at once. For a new group the name field is
	// required: pk becomes its trimmed, upper-cased text (" team a " gives "TEAM A"), shown back
	// in the field, and a group is created when none exists for that key, with the description,
	// type and current user. Both lists are then reloaded and the select-all box cleared.
	private void addToGroup() throws BussinessException, Exception {
		if (this.pk.isEmpty()) {
			if (code.getText().trim().isEmpty()) {
				JOptionPane.showMessageDialog(
						this.agd.getFrame(),
						this.agd.getLanguage().getIntlLabel(
								"group.name.left"), "FedEx",
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			this.pk = code.getText().trim().toUpperCase();
			this.code.setText(this.pk);
		}
		AddressGroupValue g = this.agd.getLogic().getAddressGroup(this.pk);

		if (g == null) {
			g = new AddressGroupValue();

			g.setDescription(desc.getText().trim());
			g.setName(code.getText().trim().toUpperCase());
			g.setGroupType(typeCmb
					.getSelectedItem()
					.toString()
					.equalsIgnoreCase(
							this.agd.getLanguage().getIntlLabel(
									"group.national.group")) ? "DOMESTIC"
					: "IP");
			g.set_userId(this.agd.getLogic().getUser());
			this.agd.getLogic().addAddressGroup(g);
		}
		GroupAddressesValue gav = new GroupAddressesValue();
		for (AddressBookSelectionValue aval : this.availableItems) {
			if (aval.isIsSelected()) {

				gav.setCompId(aval.getCompid());
				gav.setName(g.getName());
				this.agd.getLogic().addGroupAddresses(gav);
			}
		}
		fillAddresses(this.pk);
		checkAll.setSelected(false);
	}

	// Deletes the membership of each checked member by its compid, then reloads both lists for pk
	// and clears the remove select-all box; a removed member shows among the candidates again when
	// it matches the filter.
	private void removeFromGroup() throws BussinessException, Exception {
		for (AddressBookSelectionValue elem : this.selectedItems) {
			if (elem.isIsSelected())
				this.agd.getLogic().deleteMembership(elem.getCompid());
		}
		fillAddresses(this.pk);
		this.checkAllRemove.setSelected(false);

	}

	// Sets every candidate's check flag to the box's state, clears the row selection and repacks
	// the columns.
	private void checkAll() {

		for (AddressBookSelectionValue pdv : availableItems) {
			pdv.setIsSelected(checkAll.isSelected());
		}
		this.availableItemsTable.revalidate();
		this.availableItemsTable.clearSelection();
		this.availableItemsTable.repaint();
		TablePacker.packColumns(this.availableItemsTable, 2);

	}

	// Same as checkAll, applied to the members table and its own box.
	private void checkAllRemove() {

		for (AddressBookSelectionValue pdv : selectedItems) {
			pdv.setIsSelected(checkAllRemove.isSelected());
		}
		this.selectedItemsTable.revalidate();
		this.selectedItemsTable.clearSelection();
		this.selectedItemsTable.repaint();
		TablePacker.packColumns(this.selectedItemsTable, 2);

	}
}

/*
 * Static helpers that give the Swing screens a common look and behaviour: fixed colours,
 * colour-styled buttons, an icon loader that falls back to a blank image, an auto-completing combo
 * box, and helpers to refresh tables and set column widths. The class holds no state apart from
 * the PURPLE constant. Each method works only on the component it creates or is given. The icon
 * form of createButton loads its image through readImageIcon, and paintBtn2 builds on paintBtn.
 */
package com.peldavan.lac.ct.cmd.ui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

/**
 * The program's shared look: colours, buttons, fields, combos, images and table helpers.
 */
public class UIHelp {
    public static final Color PURPLE = new Color(77, 20, 140);

    public static void centerOnScreen(Window w) {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // Each side gets half of the free space, and Math.max keeps the corner on screen when the
        // window is larger than the screen: a 2000-pixel-wide window on a 1920 screen gets x 0
        // instead of -40.
        w.setLocation(Math.max(0, (screen.width - w.getWidth()) / 2), Math.max(0, (screen.height - w.getHeight()) / 2));
    }

    public static JButton createButton(String text) {
        return new JButton(text);
    }

    public static JButton createButton(String text, String iconName) {
        // The icon name is passed without its extension, so "save" loads /images/save.png. A
        // missing image gives a blank icon instead of an error.
        return new JButton(text, readImageIcon(iconName + ".png"));
    }

    /**
     * A borderless button that looks like a link.
     */
    public static JButton createHyperlink() {
        JButton link = new JButton();
        link.setBorderPainted(false);
        link.setContentAreaFilled(false);
        link.setForeground(Color.BLUE);
        link.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        return link;
    }

    public static Color defaultBGColor() {
        return new Color(235, 235, 245);
    }

    public static Color getPrimary1Color() {
        return PURPLE;
    }

    public static JComboBox getAutoComboBox() {
        // The combo starts empty but still completes later, because the listener reads the current
        // items on every key release.
        return getAutoComboBox(new Object[0]);
    }

    /**
     * An editable combo that, as the user types, selects the first item that starts with the typed
     * text and marks the rest of that item for overtyping.
     */
    public static JComboBox getAutoComboBox(Object[] items) {
        final JComboBox combo = new JComboBox(items);
        combo.setEditable(true);
        final JTextField editor = (JTextField) combo.getEditor().getEditorComponent();
        editor.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                // Keys with no character, such as arrows or shift, are skipped, and so is
                // backspace, so deleting text does not complete it again at once.
                if (e.getKeyChar() == KeyEvent.CHAR_UNDEFINED || e.getKeyChar() == '\b') {
                    return;
                }
                // Only the text before the selection start counts as typed. The selected tail is
                // the earlier completion and would otherwise be matched as typed text.
                String typed = editor.getText().substring(0, editor.getSelectionStart());
                for (int i = 0; i < combo.getItemCount(); i++) {
                    String item = String.valueOf(combo.getItemAt(i));
                    // The match ignores case and the first matching item wins, so the item order
                    // decides. With items KATOWICE and Kalisz, typing "ka" selects KATOWICE.
                    if (typed.length() > 0 && item.toUpperCase().startsWith(typed.toUpperCase())) {
                        combo.setSelectedIndex(i);
                        editor.setText(item);
                        // setText puts in the item's own case, and the untyped tail is selected so
                        // the next key overwrites it. For "ka" and Kalisz, characters 2 to 6 are
                        // selected.
                        editor.select(typed.length(), item.length());
                        return;
                    }
                }
            }
        });
        return combo;
    }

    public static JTextField getTextLightField(String text) {
        JTextField field = new JTextField(text);
        field.setBackground(new Color(248, 248, 255));
        return field;
    }

    public static void paintBtn(JButton btn, Color color) {
        btn.setBackground(color);
        btn.setForeground(Color.WHITE);
    }

    /**
     * As paintBtn, in bold: the screen's main button.
     */
    public static void paintBtn2(JButton btn, Color color) {
        paintBtn(btn, color);
        // deriveFont keeps the button's current font family and size and changes only the style.
        btn.setFont(btn.getFont().deriveFont(Font.BOLD));
    }

    /**
     * The image from the classpath folder images/, or a blank placeholder of 16 by 16 pixels when
     * there is none.
     */
    public static ImageIcon readImageIcon(String name) {
        URL url = UIHelp.class.getResource("/images/" + name);
        if (url != null) {
            return new ImageIcon(url);
        }
        // A new ARGB image is fully transparent, so a missing file shows as empty space of icon
        // size.
        return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
    }

    public static void refreshTable(JTable table) {
        // Only an AbstractTableModel can be told that its data changed. Any other model just gets
        // the revalidate and repaint below.
        if (table.getModel() instanceof AbstractTableModel) {
            ((AbstractTableModel) table.getModel()).fireTableDataChanged();
        }
        table.revalidate();
        table.repaint();
    }

    public static void setColumnWidth(JTable table, int column, int width) {
        // The index is the column's position in the column model, which can differ from the model
        // column after the user moves columns.
        table.getColumnModel().getColumn(column).setPreferredWidth(width);
    }

    public static void setColumnMaxWidth(JTable table, int column, int width) {
        table.getColumnModel().getColumn(column).setMaxWidth(width);
    }
}

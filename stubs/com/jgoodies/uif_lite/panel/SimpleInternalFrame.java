/*
 * Stand-in for the SimpleInternalFrame of the JGoodies UIF Lite examples, which no registry serves:
 * a panel with a header (icon and title) above one content component.
 */
package com.jgoodies.uif_lite.panel;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SimpleInternalFrame extends JPanel {
    public SimpleInternalFrame(Icon icon, String title) {
        super(new BorderLayout());
        // A plain label header, unlike JGoodies, which paints a gradient title bar.
        JLabel header = new JLabel(title, icon, JLabel.LEADING);
        header.setBorder(BorderFactory.createEmptyBorder(4, 6, 4, 6));
        super.add(header, BorderLayout.NORTH);
    }

    /**
     * Replaces the content below the header; a component added with add() is content too.
     */
    public void setContent(Component content) {
        Component old = ((BorderLayout) getLayout()).getLayoutComponent(BorderLayout.CENTER);
        if (old != null) {
            remove(old);
        }
        add(content, BorderLayout.CENTER);
        revalidate();
        repaint();
    }
}

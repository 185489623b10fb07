package com.peldavan.lac.ct.cmd.ui;

import javax.swing.JPanel;

/**
 * A panel for a connection animation.
 */
public class AnimatedPanel extends JPanel {
}

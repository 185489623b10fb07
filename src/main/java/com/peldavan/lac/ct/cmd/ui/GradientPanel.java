package com.peldavan.lac.ct.cmd.ui;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * A panel painted with a vertical gradient from the top colour to the bottom one.
 */
public class GradientPanel extends JPanel {
    private final Color top;

    private final Color bottom;

    public GradientPanel(Color top, Color bottom) {
        this.top = top;
        this.bottom = bottom;
    }

    protected void paintComponent(Graphics g) {
        // Works on a copy so the paint set here does not stay on the caller's Graphics.
        Graphics2D g2 = (Graphics2D) g.create();
        // Both points have x 0, so the colour changes only from top to bottom.
        g2.setPaint(new GradientPaint(0, 0, top, 0, getHeight(), bottom));
        g2.fillRect(0, 0, getWidth(), getHeight());
        g2.dispose();
    }
}

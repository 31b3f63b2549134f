/*
 * Wraps the given preview view and sets both scroll bars to move UNIT pixels for each unit step,
 * such as an arrow click.
 */
package com.pridarel.j2printerworks;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * Scrolls the pages of the print preview.
 */
class PreviewScrollPane extends JScrollPane {
    private static final int UNIT = 16;

    PreviewScrollPane(PrintPreviewDialog dialog, Component view) {
        super(view);
        getVerticalScrollBar().setUnitIncrement(UNIT);
        getHorizontalScrollBar().setUnitIncrement(UNIT);
    }
}

package com.pridarel.j2printerworks;

import java.awt.Graphics;

/**
 * An item that renders itself, part by part, into the areas of a flow of pages.
 * Each call of printFlowable renders the next part into an area of width x and
 * height y; maxWidth and maxHeight give the largest area the item can ever get.
 * With a null Graphics only the layout is done.
 */
public interface Flowable {

    public void printFlowable(Graphics g, int x, int y, int maxWidth, int maxHeight);

    /** Width used by the last part. */
    public int usedX();

    /** Height used by the last part. */
    public int usedY();

    /** True when the item is done across. */
    public boolean doneX();

    /** True when the item is done down. */
    public boolean doneY();

    /** Starts the item again from its beginning. */
    public void resetFlowable();
}

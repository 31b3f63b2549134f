package com.pridarel.j2printerworks;

import java.awt.Graphics;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * A flowable that prints nothing, but just takes up a vertical gap.
 */
public class VerticalGap implements Flowable{

    private double gapPoints = 0d; // gap length in points
    private int usedXExtent = 0;
    private int usedYExtent = 0;
    private boolean doneXFlag = false;
    private boolean doneYFlag = false;
    /**
     * Points per inch.
     */
    public final static int PPI72 = 72;

    private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);


    /**
     * Creates a new vertical gap of the inches given.
     * @param h Gap size in inches.
     */
    public VerticalGap(double h)
    {
        setGap(h);
    }

    /**
     * Create a vertical gap component with a default spacing of .25 inches
     */
    public VerticalGap()
    {
        this(.25d);
    }

    /**
     * Prints the flowable into the given area; the gap prints nothing and is then done.
     * @param g graphics context.
     * @param xPos starting x position in the logical page units of currently set scale.
     * @param yPos starting y position in the logical page units of currently set scale.
     * @param width Width of the area that can be used by the component.
     * @param height Height of the area that can be used by the component.
     */
    public void printFlowable(Graphics g, int xPos, int yPos, int width, int height){
        usedXExtent = xPos;
        usedYExtent = Math.min((int)gapPoints, yPos);
        doneXFlag = true;
        doneYFlag = true;
    }


    /**
     * Returns the x position that the component has been printed up to.
     *
     * @return x position after the flowable has been printed.
     */
    public int usedX(){
        return usedXExtent;
    }


    /**
     * Returns the y position that the component has been printed up to.
     *
     * @return y position after the flowable has been printed.
     */
    public int usedY(){
        return usedYExtent;
    }

    /**
     * Returns whether the component has been completely printed along the x axis.
     * @return true if done along x-axis.
     */
    public boolean doneX()
    {
        return doneXFlag;
    }

    /**
     * Returns whether the component has been completely printed.
     * @return true if object was completely printed.
     */
    public boolean doneY()
    {
        return doneYFlag;
    }

    /**
     * Resets the flowable so that it can be printed again.
     */
    public void resetFlowable(){
      doneYFlag = false;
      doneXFlag = false;
      usedYExtent = 0;
      usedXExtent = 0;
    }


    /**
     * Sets the gap size.
     * @param h Gap size in inches.
     */
    public void setGap(double h)
    {
        gapPoints = Math.max(0, (h * PPI72));
        notifyChange(decodeText(""));
    }

    /**
     * Returns the gap size.
     * @return gap size in inches.
     */
    public synchronized double getGap()
    {
        return gapPoints / PPI72;
    }


    /**
     * Adds a listener for property changes.
     */
    public void addPropertyChangeListener(PropertyChangeListener pcl){
        changeSupport.addPropertyChangeListener(pcl);
    }

    /**
     * Removes a listener for property changes.
     */
    public void removePropertyChangeListener(PropertyChangeListener pcl)
    {
        changeSupport.removePropertyChangeListener(pcl);
    }

    private void notifyChange(String propertyChanged)
    {
        changeSupport.firePropertyChange(propertyChanged, null, null);
    }

    private static String decodeText(String s) {
    // XORs each char with a key that rotates over five values
    char c[]=s.toCharArray();
    int len=c.length;
    for (int i=0; i<len; i++){
      switch (i%5){
      case 0:c[i]^=(char)91; break;
      case 1:c[i]^=(char)126; break;
      case 2:c[i]^=(char)26; break;
      case 3:c[i]^=(char)71; break;
      default:c[i]^=(char)67; break;
      }
    }
    return new String(c);

    }
}

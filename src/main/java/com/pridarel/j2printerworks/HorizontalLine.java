package com.pridarel.j2printerworks;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * The HorizontalLine renders a horizontal line.  The line is drawn
 * in a solid color at a specified height, after a gap, and is
 * centered within the available width.  Its width is either a set
 * width, the full available width (zero) or the available width
 * less an indent on both sides (negative).  If the available space
 * for the line is too small, the line will not be rendered.
 **/


public class HorizontalLine implements Flowable  {

	/**
	 *  Points in one inch.
	 */
	private static final int POINTS_PER_INCH = 72;

	private int gap = 0;
	private int height = 0;
	private int width = 0;
	private Color color = Color.lightGray;

	// internal recorded amount of space used
	private int usedXAmount = 0;
	private int usedYAmount = 0;
	// internal flag set to record that I am done rendering my component
	private boolean doneXFlag = false , doneYFlag = false;


	/**
	 * Create a light gray Horizontal Line with a 4-point height, a 16-point gap
	 * and an indent of 72 points (1 inch) on both sides.
	 *
	 */
	public HorizontalLine()  {
		this( 16, 4, -POINTS_PER_INCH, Color.lightGray );
	}



	/**
	 * Create a light gray Horizontal Line with the desired height, gap and width.
	 *
	 * @param _gap the space to leave before and after the line (in points)
	 * @param _height the height of the line (in points)
	 * @param _width the width of the line (in points), zero for the full width, or a negative number representing the margin offset to leave on the sides of the page
	 */
	public HorizontalLine( int _gap, int _height, int _width )  {
		this(_gap, _height, _width, Color.lightGray);
	}


	/**
	 * Create a Horizontal Line with the desired height, color, gap and width.
	 *
	 * @param _gap the space to leave before and after the line (in points)
	 * @param _height the height of the line (in points)
	 * @param _width the width of the line (in points), zero for the full width, or a negative number representing the margin offset to leave on the sides of the page
	 * @param _color the color of the line to draw
	 */
	public HorizontalLine( int _gap, int _height, int _width, Color _color )  {
		super();
		setGap( _gap );
		setHeight( _height );
		setWidth( _width );
		setColor( _color );
	}


	/**
	 *  Renders the line into the available area and notes how much
	 *  space was used.  If the line does not fit at the scale it would
	 *  get in the largest possible area, nothing is rendered and the
	 *  line is not marked done.
	 **/

	public void printFlowable(Graphics g,int x, int y, int maxWidth, int maxHeight) {
		int saveGap = getGap();
		int saveHeight = getHeight();
		int saveWidth = getWidth();
		Color saveColor = getColor();

		// capture the total height I really need
		int totalHeight = saveGap + saveGap + saveHeight;

		// find my width (if zero, then the full area width; if negative, the area width less an indent on both sides)
		int totalWidth = saveWidth;
		if ( saveWidth == 0 ) // 0 = full width
			totalWidth = x;
		else if ( saveWidth < 0 ) // negative = indent on both sides by that much
			totalWidth = x - (-saveWidth) - (-saveWidth);

		if ( totalWidth < 0 ) // this can happen when a column is made too skinny
			totalWidth = 0;

		int mustHaveHeight = saveGap + saveHeight;
		int mustHaveWidth = totalWidth;

		// The x and y values are the size of the current area;
		// compute the scale needed for the line to fit there
		double scaleFactor = fitScale(mustHaveWidth, x);
		double scaleFactor2 = fitScale(mustHaveHeight, y);
		scaleFactor = Math.min(scaleFactor, scaleFactor2);

		// The maxWidth and maxHeight values are the largest area the line
		// can ever get; if the current area needs more scaling than that,
		// wait for a larger area
		double maxFactor = fitScale(mustHaveWidth, maxWidth);
		double maxFactor2 = fitScale(mustHaveHeight, maxHeight);
		maxFactor = Math.min(maxFactor, maxFactor2);

		if ( scaleFactor < maxFactor ) {
			// skip until the next section or page is being used
			usedXAmount = 0;
			usedYAmount = 0;
			doneXFlag = false;
			doneYFlag = false;
			return;
		}

		double factor = scaleFactor;

		boolean doRender = (g != null);
		if ( doRender ) {

			// save the current color and then restore it afterwards
			Graphics2D g2 = (Graphics2D) g;
			Color c = g.getColor();
			g.setColor(saveColor);

			// set the clip area since our width may exceed the available
			g2.setClip(0,0, x, y);

			// set the scale and then draw the line
			g2.scale(factor, factor);
			g.fillRect( (int) (x / factor - mustHaveWidth)/2, // center my horizontal line within the resolved area
					saveGap,   // render after spacing
					mustHaveWidth, // the resolved width
					saveHeight // the height of my line
					);
			g2.scale(1/factor, 1/factor);

			g.setColor(c);

		} // doRender

		usedXAmount = (int) ( x * factor ) ;  // as wide as the render area
		usedYAmount = (int)( factor * Math.min(totalHeight, y) ); // as high as the line with its gaps, at most the render area

		// it fit, so I'm done
		doneXFlag = true;
		doneYFlag = true;

	}


	public int usedX() {
		return usedXAmount;
	}

	public int usedY() {
		return usedYAmount;
	}

	public boolean doneX() {
		return doneXFlag;
	}

	public boolean doneY() {
		return doneYFlag;
	}

	public void resetFlowable() {
		doneXFlag = doneYFlag = false;
		usedXAmount = usedYAmount = 0;
	}



	private double fitScale(int usedX, int clipX) {
		return ( usedX < clipX ) ? 1 : (clipX / (double) usedX );
	}

	public void setGap(int gap) {
		this.gap = gap;
		notifyChanged(decodeString(""));
	}

	public synchronized int getGap() {
		return gap;
	}

	public void setHeight(int height) {

		// force the height to be non-negative
		this.height = Math.max(0, height);
		notifyChanged(decodeString(""));
	}

	public synchronized int getHeight() {
		return height;
	}

	public void setWidth(int width) {
		this.width = width;
		notifyChanged(decodeString(""));
	}

	public synchronized int getWidth() {
		return width;
	}

	public void setColor(Color color) {
		this.color = color;
		notifyChanged(decodeString(""));
	}

	public synchronized Color getColor() {
		return color;
	}


	/**
	 *   The following code employs Java Beans and allows this Object to
	 *   emit notifications when settings are changed.
	 **/

	private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	public void addPropertyChangeListener( PropertyChangeListener pcl ) {
		changeSupport.addPropertyChangeListener(pcl);
	}


	public void removePropertyChangeListener( PropertyChangeListener pcl ) {
		changeSupport.removePropertyChangeListener(pcl);
	}


	private void notifyChanged(String method) {
		changeSupport.firePropertyChange(method, null, null);
	}


	private static String decodeString(String s) {
		char[] cc = s.toCharArray();
		int length = cc.length;
		for (int i = 0; i != length; ++i) {
			int cc1 = i;
			int ic = cc[cc1];
			switch (i % 5) {
			case 0: 
				ic ^= 120;
				break;
			case 1: 
				ic ^= 14;
				break;
			case 2: 
				ic ^= 76;
				break;
			case 3: 
				ic ^= 38;
				break;
			default:
				ic ^= 49;
			}
			cc[cc1] = (char)ic;
		}
		return new String(cc);
	}
}

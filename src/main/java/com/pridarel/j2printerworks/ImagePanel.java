package com.pridarel.j2printerworks;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * ImagePanel is a simple component for displaying a scaled image
 * centered on a white background inside the panel's border.
 **/

public class ImagePanel extends JPanel {
	Image image;
	double scale ;

	/**
	 * Create a ImagePanel for a particular Image
	 *
	 * @param _image the Image to paint
	 */
	public ImagePanel(Image _image) {
		image = _image;
		scale = 1.0;
	}



	/**
	 * Create a ImagePanel stub that can have an image attached later
	 * using the setImage() method.
	 *
	 */
	public ImagePanel( ) {
		this( new BufferedImage(1,1,BufferedImage.TYPE_INT_RGB) );
	}

    /**
     * This method will change which image is displayed by this panel
	 *
     * @param _image the image to place in this panel
     */
	public void setImage(Image _image) {
		image = _image;
	}


	public void setScale( double s ) {
		scale = s;

        setSize(getPreferredSize());
	}

	/**
	 * This method tells the container what our preferred size is:
	 * the scaled image plus the border insets.
	 * @return the Dimension for a particular Scale
	 */
	public Dimension getPreferredSize() {
		// compute the height and width of this component
		int w,h;
        w = (int) (scale * image.getWidth(this));
        h = (int) (scale * image.getHeight(this)) ;

		// adjust to leave space for the element's border
		try {
			Insets insets = getBorder().getBorderInsets(this);
			w += insets.left + insets.right;
			h += insets.top + insets.bottom;
		} catch (Exception ex) { }

		// report the total required space
		return new Dimension(w,h);
	}

    /**
	 * This method does the work involved in rendering the panel
     * @param _g the Graphics object to use for rendering
     */
	public void paint(Graphics _g) {

		Graphics2D g = (Graphics2D)_g;

        super.paint(g); // check the listeners... make my border... etc...

		// determine the area to compose in (check for a border)
		Rectangle r = new Rectangle(getSize());

		// check for a border
		try {
			Insets insets =  getBorder().getBorderInsets(this);
			// adjust my composable area if I have one
			r.x += insets.left;
			r.y += insets.top;
			r.width -= insets.left + insets.right;
			r.height -= insets.top + insets.bottom;
		} catch (RuntimeException re) { }

		// set my background color
		g.setColor(Color.white);
		// fill the rectangle with white
		g.fillRect(r.x, r.y, r.width, r.height);

		// calculate my positioning
		int x = (getWidth() - (int) (scale *  image.getWidth(this)) ) / 2;
		int y = (getHeight() - (int) (scale * image.getHeight(this))) / 2;

		g.scale(scale, scale);

		// render the image
		g.drawImage(image, (int) (x / scale), (int) (y / scale), this );

		g.scale(1/scale, 1/scale);

	}
}

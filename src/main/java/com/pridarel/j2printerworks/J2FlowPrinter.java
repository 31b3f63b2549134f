package com.pridarel.j2printerworks;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Enumeration;
import java.util.Vector;

/**
 * J2FlowPrinter extends J2Pageable and prints a list of objects that meet the
 * Flowable interface.  The objects are processed in order; each
 * <CODE>Flowable</CODE> may render portions (or all) of itself on each page.
 * As soon as one <CODE>Flowable</CODE> reports that it is done in both
 * directions, the next one is shifted in for rendering.
 */
public class J2FlowPrinter extends J2Pageable {

    // this is where "Flowable" implementers are stored for printing
    private Vector flowables = new Vector();

    // this is the index of the flowable object we are on
    private int currentIndex = 0;

    // set when all Flowables must be reset before the next pass
    private boolean needsReset = true;

    // display buffers
    private int lastUsedX = 0;
    private int lastUsedY = 0;
    private boolean lastDoneX = false;
    private boolean lastDoneY = false;



	/** <CODE>setFlowables</CODE> can be used to change the Flowables that this J2FlowPrinter renders
	 *
	 * @param _flowables
	 */
	public void setFlowables( Vector _flowables ) {
		flowables = _flowables;
		notifyChanged(decodeString(""));
	}

	public synchronized Vector getFlowables( ) { return flowables; }

	/** <CODE>clearFlowables</CODE> can be used to reset an empty list of Flowable
	 * objects for this J2FlowPrinter to render.
	 *
	 */
	public void clearFlowables() {
		setFlowables( new Vector() );
	}


	/** <CODE>addFlowable</CODE> can be used to add another Flowable object
	 * to this J2FlowPrinter to be rendered.  A Flowable already in the list
	 * is not added again.
	 *
	 * @param _flowable
	 */
	public synchronized Vector addFlowable(Flowable _flowable) {
		if ( flowables.contains(_flowable) ) {
			System.err.println( decodeString("") );
			return flowables;
		}

		flowables.addElement( _flowable );
		setFlowables( flowables );
		return flowables;

	}

	/** <CODE>setFlowable</CODE> can be used to reset the list of items to be rendered to include only
	 * a single Flowable.
	 *
	 * @param _flowable
	 * @return Vector the generated Vector containing only the specified Flowable
	 */
	public synchronized Vector setFlowable(Flowable _flowable) {
		Vector temp = new Vector();
		temp.addElement( _flowable );
		setFlowables( temp );
		return temp;

	}


	/** Create a J2FlowPrinter with the Flowables set to the specified parameters.
	 *
	 * @param _flowables the Vector to use
	 */
	public J2FlowPrinter( Vector _flowables ) {
		this();
		setFlowables( _flowables );
	}

	/** Create a J2FlowPrinter with the Flowables set to contain the specified element
	 *
	 * @param _flowable the Flowable to use
	 */
	public J2FlowPrinter( Flowable _flowable ) {
		this();
		setFlowable( _flowable );
	}


	/** Create a J2FlowPrinter with the Flowables set empty.
	 */
	public J2FlowPrinter() {
		clearFlowables();

	}


	/**
	 * Releases the parent's resources and drops the list of Flowables.
	 */
	public void dispose( ) {
		super.dispose( );
		flowables = null;
	}




	/**
	 *  Render a portion of the current Flowable.  A Flowable that is a
	 *  J2Pageable with a positive scale is rendered at that scale.
	 *
	 * @param _g   is the Graphics object to render to
	 * @param _x the width of the current area
	 * @param _y the height of the current area
	 * @param _maxWidth the largest width available
	 * @param _maxHeight the largest height available
	 */

	public void printFlowable(Graphics _g, int _x, int _y, int _maxWidth, int _maxHeight) {

		if ( needsReset ) {

			// reset every Flowable before the first pass
			Enumeration enumx = flowables.elements();
			while ( enumx.hasMoreElements() ) {
				Flowable f = (Flowable) enumx.nextElement();
				f.resetFlowable();
			}
			needsReset = false;
		}


		if ( currentIndex >= flowables.size() ) {
			lastUsedX = lastUsedY = 0;
			lastDoneX = lastDoneY = true;
			return;
		}

		// ok, render something here
		Flowable f = (Flowable) flowables.elementAt( currentIndex );

		// set the scale factor
		double scaleFactor = -1.0;

        if ( f instanceof J2Pageable) {
            scaleFactor = ( (J2Pageable) f ).getScale();
        }
		boolean doneRender = false;

		// if this item has a scale factor... use it here...
		if ( scaleFactor > 0.0 ) {

            Graphics2D g2 = (Graphics2D) _g;

            // save the transform
            AffineTransform saveT = saveTransform( g2 );
            Shape saveClip = saveClip( g2 );

            // scale the image for printing
            scaleGraphics( g2, scaleFactor, scaleFactor );

            // convert the area sizes to the scaled coordinates
            _x = (int) (_x / scaleFactor);
            _y = (int) (_y / scaleFactor);
			_maxWidth = (int) (_maxWidth / scaleFactor);
			_maxHeight = (int) (_maxHeight / scaleFactor);

			f.printFlowable(g2, _x, _y, _maxWidth, _maxHeight);

			lastUsedX = f.usedX();
			lastUsedY = f.usedY();
			lastDoneX = f.doneX();
			lastDoneY = f.doneY();

			// adjust back to "real" scale
			lastUsedX = (int) Math.ceil( lastUsedX * scaleFactor);
			lastUsedY = (int)  Math.ceil( lastUsedY * scaleFactor );


            // restore the transform
            restoreTransform(g2,saveT);
            restoreClip( g2, saveClip);

            doneRender = true; // I have drawn now, skip the unscaled pass
		}

		if ( !doneRender ) {
			f.printFlowable(_g, _x, _y, _maxWidth, _maxHeight);

			lastUsedX = f.usedX();
			lastUsedY = f.usedY();
			lastDoneX = f.doneX();
			lastDoneY = f.doneY();

		}

		// if we're done X and Y for the last Flowable...
		if ( lastDoneX && lastDoneY ) {
			// shift in the next flowable for another pass
			currentIndex++;
		}

		if ( currentIndex < flowables.size() ) { // if we're going to call this again
			// more Flowables follow, so this printer is not done yet
			lastDoneY = false;
		}



	}



	public int usedX() { return lastUsedX;  }
	public int usedY() { return lastUsedY; }

	public boolean doneX() { return lastDoneX; }
	public boolean doneY() { return lastDoneY; }

	public void resetFlowable() {
		// un-set my done flag for another pass (if there is one)
		lastDoneX = lastDoneY = false;
		lastUsedX = lastUsedY = 0;
		currentIndex = 0;
        needsReset = true;


	}

	/**
	 * Returns this class's fixed seed value.
	 */
	final long getSeed() {
		return -2943723732452240L;
	}



    /**
	 * Resolves the left header for a page from this printer's settings,
	 * falling back to the defaults.
	 *
     * @param pageNumber the page index being rendered
	 */
	final Object resolveLeftHeader( int pageNumber ) {
		if ( ! Defaults.isAuthorized()  )
			return decodeString("");
		if ( settings.getHeaderLeftAt( pageNumber ) != null ) {
			return settings.getHeaderLeftAt( pageNumber );
		} else {
			return Defaults.defaults.getHeaderLeftAt( pageNumber );
		}
	}

	final Object resolveCenterHeader( int pageNumber ) {
		if ( ! Defaults.isAuthorized() )
			return decodeString("");
		if ( settings.getHeaderCenterAt( pageNumber ) != null ){
			return settings.getHeaderCenterAt( pageNumber );
		} else {
			return Defaults.defaults.getHeaderCenterAt( pageNumber );
		}
	}

	final Object resolveRightHeader( int pageNumber ) {
		if ( !Defaults.isAuthorized() )
			return decodeString("");
		if ( settings.getHeaderRightAt( pageNumber ) != null ) {
			return settings.getHeaderRightAt( pageNumber );
		} else {
			return Defaults.defaults.getHeaderRightAt( pageNumber );
		}
	}

	final Font resolveHeaderFont( int pageNumber ) {
		if ( !Defaults.isAuthorized() )
			return new Font(decodeString(""), Font.PLAIN, 10);
		if ( settings.getHeaderFontAt( pageNumber ) != null ) {
			return settings.getHeaderFontAt( pageNumber );
		} else {
			return Defaults.defaults.getHeaderFontAt( pageNumber );
		}
	}





	/**
	 *   The following code employs Java Beans and allows this Object to
	 *   emit notifications when settings are changed.
	 **/

	private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	public void addPropertyChangeListener( PropertyChangeListener pcl ) {
		changeSupport	 .addPropertyChangeListener(pcl);
	}


	public void removePropertyChangeListener( PropertyChangeListener pcl ) {
		changeSupport	 .removePropertyChangeListener(pcl);
	}


	private void notifyChanged(String method) {
		changeSupport	 .firePropertyChange(method, null, null);
	}

	private static String decodeString(String s) {
		char[] cc = s.toCharArray();
		int length = cc.length;
		for (int i = 0; i != length; ++i) {
			int cc1 = i;
			int ic = cc[cc1];
			switch (i % 5) {
			case 0: 
				ic ^= 103;
				break;
			case 1: 
				ic ^= 123;
				break;
			case 2: 
				ic ^= 102;
				break;
			case 3: 
				ic ^= 46;
				break;
			default:
				ic ^= 73;
			}
			cc[cc1] = (char)ic;
		}
		return new String(cc);
	}

}

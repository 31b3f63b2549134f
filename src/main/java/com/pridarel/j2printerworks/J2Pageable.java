/*
 * Lays out content supplied by subclasses onto printed pages and serves them through Pageable,
 * handing each page to a PagePrintable. layoutPages drives the subclass flow methods
 * (resetFlowable, printFlowable, usedY, doneX, doneY) across rows and columns of pages. With no
 * Graphics it only counts pages; otherwise it renders one requested page and then its headers and
 * footers. Headers, footers, margins, gaps, orientation and scale are all kept in the Defaults
 * object held in settings, and each setter fires a property change after storing its value.
 * Per-page settings are keyed by FIRST for the first row of pages and REST for every later row.
 */
package com.pridarel.j2printerworks;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.ImageProducer;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.beans.Beans;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;

/**
 A component that lays out its content into pages and prints them through the
 <code>java.awt.print.Pageable</code> interface, with headers, footers, margins and scale.
 */
public abstract class J2Pageable extends JComponent implements Flowable, Pageable
{
	/**
	 <em>Centered alignment.</em>
	*/
	public final static int	CENTER	= 0;
	
	/**
	 <em>Left alignment.</em>
	*/
	public final static int	LEFT	= -1;
	
	/**
	 <em>Right alignment.</em>
	*/
	public final static int	RIGHT	= 1;
	
	/**
	 <em>Top alignment.</em>
	*/
	public final static int	TOP	= -1;
	
	/**
	 <em>Bottom alignment.</em>
	*/
	public final static int	BOTTOM	= 1;
	
	/**
	 <em>This property indicates the number of points per inch in the Java graphics interface.</em>
	*/
	public final static int	PPI72		= 72;
	
	/**
	 * Passed nowhere in this class; LEFT and TOP share the value -1 with it, so the meaning
	 * depends on which setting receives it.
	 */
	public final static int	GLOBAL	= -1;
	
	/**
	 <em>This property indicates to print landscape.</em>
	*/
	public final static int	LANDSCAPE	= PageFormat.LANDSCAPE;
	
	/**
	 <em>This property indicates to print portrait.</em>
	*/
	public final static int	PORTRAIT					= PageFormat.PORTRAIT;
	
	/**
	 <em>This property indicates to print reverse landscape.</em>
	*/
	public final static int	REVERSE_LANDSCAPE	= PageFormat.REVERSE_LANDSCAPE;
	/**
	 * Page-type keys: FIRST selects the settings for the first row of pages (pagesHigh still 0 in
	 * layoutPages) and REST those for all later rows. NONE, LINE and BOX are header and footer
	 * styles; NONE and REST share 0 but are used for different arguments.
	 */
	public final static int FIRST				= 1;
	public final static int REST				= 0;
	public final static int NONE				= 0;
	public final static int LINE				= 1;
	public final static int BOX					= 2;
	
	public static boolean debugMode=false;
	
	
	/**
	 * Holds every print setting for this component; the remaining methods read and write through
	 * it.
	 */
	Defaults settings=new Defaults(this,getSeed());
	/**
	 * Design-time icon, loaded lazily by paint and dropped by dispose; transient, so it is not
	 * serialized and is reloaded on demand.
	 */
	transient private Image cachedImage = null;
	
	/**
	 * Written only by layoutPages, which resets all three to zero on each run, so they are valid
	 * only just after a layout.
	 */
	private int pageCount;
	private int pagesHigh;
	private int pagesWide;
	/**
	 * Set to the target Graphics only while the requested page is being flowed, and to null for
	 * every other page, so subclasses draw on one page alone.
	 */
	private Graphics2D graphics;
	private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	
/**
 Create a new blank component.
*/
public J2Pageable()
	{
	// Starts at 32 by 32, the same size getPreferredSize reports.
	super();
	
	this.setSize(32,32);
	}
	/**
	 * Drops the graphics and icon references; a later paint reloads the icon.
	 */
	public void dispose(){
	graphics=null;
	cachedImage=null;
}
/**
 * Each of these counters runs a full count-only layout (no Graphics, page -1), so a call costs one
 * complete pass over the content.
 */
public int getNumberOfPagesHigh()
	{
	layoutPages(null,-1,-1);
	return pagesHigh;
	}  
public int getNumberOfPagesWide()
	{
	layoutPages(null,-1,-1);
	return pagesWide;
	}
	
public int getNumberOfPages()
	{
	layoutPages(null,-1,-1);
	return pageCount;
	}
	
/**
 Reduce the scale, starting from 1, until the content fits into the given number
 of pages wide and high.  A value of zero or less means no limit.
*/
public void setMaximumPages(int xpageMax, int ypageMax)
	{
	// Zero or negative limits become Integer.MAX_VALUE, so that axis is always satisfied.
	if (xpageMax <= 0)
		xpageMax = Integer.MAX_VALUE;
		
	if (ypageMax <= 0)
		ypageMax = Integer.MAX_VALUE;
		
		while(true){
			// Restarts from scale 1 and then lowers it in steps of 0.005: first until the width
			// fits, then, without raising it again, until the height fits. For example, content
			// that fits two pages wide only at 0.9 takes 20 steps, and every step re-lays out the
			// whole content and fires a change event.
			setScale(1);
				
			while (true)
				{
				if (getNumberOfPagesWide() <= xpageMax)
					{					
					while (true)	
						{
						if (getNumberOfPagesHigh() <= ypageMax){
							return;
						}
						
						setScale(getScale()-.005);
						}
							
					}
				setScale(getScale()-.005);
				}
		}
	}


/**
 Lays out the content into pages and counts them.  When the layout reaches the
 requested page, that page is printed into g together with its headers and footers.
 Returns 0 when the requested page was found, otherwise 1.
*/
private int layoutPages(Graphics2D g, int page, int pagex){
	// Status 1 means the requested page was not met; for count-only calls page is -1 and
	// pageCount+pageLocal-1 is at least 0, so it never matches.
	int status=1;
	int pageType=FIRST;
	pagesWide=pagesHigh=pageCount=0;
	
	double scale=settings.getScaleFactor();
	// Sizes are divided by the scale because the Graphics is scaled first, so the flow works in
	// unscaled units; at scale 0.5 a 500-point height gives 1000 units.
	int w=(int)(settings.getBodyHeight()/scale);
	int h=(int)(settings.getAvailableHeight(FIRST)/scale);
	int h2=(int)(settings.getAvailableHeight(REST)/scale);
	boolean morePages = true;
	
	resetFlowable();
	// Transform and clip are saved before scaling and translating so the header and footer pass
	// after the loop starts from the original state; with no Graphics these helpers do nothing.
	AffineTransform bodyAffineTransform = saveTransform(g);
	Shape bodyClipShape = saveClip(g);
	scaleGraphics(g, scale, scale);
	translateGraphics(g, settings.getHeaderTop()/scale, settings.getBodyTop(FIRST)/scale);
		
	// Each outer pass fills one row of pages. Inside it, pageLocal counts pages across; when a
	// horizontal run finishes (doneX), the next strip starts lower on the same pages, yholder
	// growing by usedY, until the content is finished or a strip no longer fits.
	while(morePages)	{
		morePages=false;
		int yholder=0;
		int tempPageWide=0;
		int pageLocal=0;
		
		while(!(doneX()&&doneY())){
			pageLocal++;
			
			// The page index is the pages counted in earlier rows plus the position across this
			// row; pageType is FIRST only when the match is in the first row.
			if (pageCount+pageLocal-1==page){
				status=0;
				pageType=(pagesHigh==0)?FIRST:REST;
				this.graphics=g;
			}
			else{
				this.graphics=null;
			}
		
			// The flow gets the full width and what is left of this page height (h minus the
			// strips already placed), plus the height of later pages.
			printFlowable(this.graphics,w,h-yholder,w,h2);
			
			// Nothing fitted and content remains. If strips were already placed, the rest moves to
			// a new row of pages; if none were, diagnostics go to standard error. Once the
			// requested page has been drawn the layout stops here instead of counting further
			// rows.
			if (usedY()==0&&!doneY())
			{
				if (yholder>0){
					morePages=true;
				}
				else
				{
					System.err.println(xorString("")+(pageCount+pageLocal));
					System.err.println(xorString(""));
					System.err.println(xorString("")+w+" "+h+" "+yholder);
					System.err.println(xorString("")+toString());
				}
				
				if (g!=null&&this.graphics!=null){
					morePages=false;
				}
				break;
			}
		
			if (doneX()){
				// The row is as wide as its widest horizontal run; pageLocal restarts so the next
				// strip maps onto the same page indices.
				tempPageWide=Math.max(tempPageWide, pageLocal);
				pageLocal=0;
				yholder=yholder+usedY();
				translateGraphics(g, 0, usedY());
			}
		}

		// Undoes the strip offsets so the next row starts from the same vertical position.
		translateGraphics(g, 0, -yholder);
		
		pageCount=pageCount+tempPageWide;
		
		pagesWide=Math.max(pagesWide, tempPageWide);
		
		pagesHigh++;
		
		//Switch from FIRST to REST page layout
		if (pagesHigh==1){
			h=h2;
			translateGraphics(g, 0, (settings.getBodyTop(REST)-settings.getBodyTop(FIRST))/scale);
		}
	}
	
	restoreTransform(g, bodyAffineTransform);
	restoreClip(g, bodyClipShape);
	
	// Headers and footers are painted after the transform is restored, so they are not scaled;
	// pagex is zero-based and becomes the one-based page number.
	if (status==0){
		settings.paintPage(pageType, g, pagex+1);
	}
	
return status;
}

private void translateGraphics(Graphics2D graphics, double x, double y)
	{
	if (graphics == null)
		return;

	graphics.translate(x, y);
	}


void scaleGraphics(Graphics2D graphics, double w, double h)
	{
	if (graphics == null)
		return;

	graphics.scale(w, h);
	}


void restoreTransform(Graphics2D graphics, AffineTransform affineTransform)
	{
	if (graphics == null)
		return;

	graphics.setTransform(affineTransform);
	}


AffineTransform saveTransform(Graphics2D graphics)
	{
	if (graphics == null)
		return null;

	return graphics.getTransform();
	}


void restoreClip(Graphics2D graphics, Shape s)
	{
	if (graphics == null)
		return;

	graphics.setClip(s);
	}


Shape saveClip(Graphics2D graphics)
	{
	if (graphics == null)
		return null;

	return graphics.getClip();
	}
	
//////////////////////////////
// Publics
 //////////////////////////////
	
/**
 Get a PageFormat structure for the current component.
*/
public PageFormat getPageFormat(int pageIndex) {
	// Built from the static paper size with the imageable area covering the whole sheet, and the
	// current orientation.
	PageFormat f = new PageFormat();
	Paper p = new Paper();
	
	p.setImageableArea(0, 0, Defaults.getPaperWidth(), Defaults.getPaperHeight());
	p.setSize(Defaults.getPaperWidth(),Defaults.getPaperHeight());
	f.setPaper(p);
	f.setOrientation(settings.getCurrentOrientation());
	
	return f;
}

/**
 Get a <code>java.awt.print.Printable</code> for the given page.
*/
public Printable getPrintable(int pageIndex) {
	// A new PagePrintable bound to this component is created on every call.
	return new PagePrintable(this,pageIndex);
}


/**
 * Walks the parents upward; true on the first Frame or JInternalFrame. Any exception, such as a
 * null argument throwing on getParent, gives false.
 */
boolean isInsideFrame(Component com)
	{	
	try
	{
	for(com = com.getParent();;com = com.getParent())
		{
		if (com == null)
			break;

		if ((com instanceof Frame) || (com instanceof JInternalFrame))
			return true;
		}
	}
	catch(Exception e)
		{}

	return false;
	}
	
/**
 * The resource content is cast to ImageProducer; a missing resource or a content of another type
 * throws, and the result is then null.
 */
private Image loadImage(String resourceName)
	{
	try
		{
		return createImage(((ImageProducer)getClass().getResource(resourceName).getContent()));
		}
	catch(Exception e)
		{
		return null;
		}
	}


/**
* Draws the component's icon at design time.
*/
public synchronized void paint(Graphics g) {
	Graphics2D g2=(Graphics2D)g;
	
	// When loading fails the field stays null, so each paint tries to load again.
	if (cachedImage == null)
		cachedImage = loadImage(xorString(""));
	
	// The icon appears only at design time; at run time the component paints nothing.
	if (cachedImage != null && Beans.isDesignTime())
		g2.drawImage(cachedImage, 0, 0, this);
	}
	
	
	long getSeed(){
		return -2943723732452240L;
	}
	
	/**
	 * When Defaults.isValid is false a fixed string is returned. Otherwise the per-page value of
	 * this component wins and the shared Defaults.defaults value is used only when it is null;
	 * resolveCenterHeader, resolveRightHeader and resolveHeaderFont follow the same order.
	 */
	Object resolveLeftHeader(int pageType){
		if (!Defaults.isValid()){
			return xorString("");
		}
		else{
			if (settings.getHeaderLeftAt(pageType)!=null)return settings.getHeaderLeftAt(pageType);
			else return Defaults.defaults.getHeaderLeftAt(pageType);
		}
	}

	Object resolveCenterHeader(int pageType){
		if (!Defaults.isValid()){
			return xorString("");
		}
		else{
			if (settings.getHeaderCenterAt(pageType)!=null)return settings.getHeaderCenterAt(pageType);
			else return Defaults.defaults.getHeaderCenterAt(pageType);
		}
	}

	Object resolveRightHeader(int pageType){
		if (!Defaults.isValid()){
			return xorString("");
		}
		else{
			if (settings.getHeaderRightAt(pageType)!=null)return settings.getHeaderRightAt(pageType);
			else return Defaults.defaults.getHeaderRightAt(pageType);
		}
	}

	Font resolveHeaderFont(int pageType){
		if (!Defaults.isValid()){
			// Fallback font: plain style, 10 points.
			return new Font(xorString(""),0,10);
		}
		else{
			if (settings.getHeaderFontAt(pageType)!=null)return settings.getHeaderFontAt(pageType);
			else return Defaults.defaults.getHeaderFontAt(pageType);
		}
	}
	
	double getPrintScale(){
		return settings.getScaleFactor();
	}

	public double getBodyWidth(){
		return settings.getBodyHeight();
	}

	public double getBodyHeight(int pageType){
		return settings.getAvailableHeight(pageType);
	}
	
	
public void readFromPageFormat(PageFormat pf){
	setPageFormat(pf);
}

public void setPageFormat(PageFormat pf){
	settings.setPageFormat(pf);
}

public void writeToPageFormat(PageFormat pf){
	// Copies only paper and orientation from the stored settings into the caller's format.
	PageFormat g=getPageFormat();
	pf.setPaper(g.getPaper());
	pf.setOrientation(g.getOrientation());
}	
	
public PageFormat getPageFormat(){
	return settings.createPageFormat();
}

public Dimension getPreferredSize()
	{
	return new Dimension(32, 32);
	}

    /** @see Component#getMinimumSize */
public Dimension getMinimumSize()
	{
	return getPreferredSize();
	}

    /** @see Component#getMaximumSize */
public Dimension getMaximumSize()
	{
	return getPreferredSize();
	}
	
////////////////////////////
// Properties/Beans Methods
////////////////////////////

public void setParam(String key){
	// Passes the key on to Defaults.loadLicense.
	Defaults.loadLicense(key);
}

/**
 * Single-argument setters write both FIRST and REST; single-argument getters read FIRST alone, so
 * a value set only for REST is not reported.
 */
public void setHeaderFooterFont(Font font){
	setHeaderFont(FIRST, font);
	setHeaderFont(REST, font);
	setFooterFont(FIRST, font);
	setFooterFont(REST, font);
}
	
public synchronized Font getHeaderFooterFont(){
	return getHeaderFont(FIRST);
}
	
public void setHeaderFont(Font font){
	setHeaderFont(FIRST, font);
	setHeaderFont(REST, font);
}

public synchronized Font getHeaderFont(){
	return getHeaderFont(FIRST);
}

public void setHeaderFont(int pageType, Font font){
	settings.setHeaderFontAt(pageType, font);
	notifyChanged(xorString(""));
}
	
public synchronized Font getHeaderFont(int pageType){
	return settings.getHeaderFontAt(pageType);
}

public void setFooterFont(Font font){
	setFooterFont(FIRST, font);
	setFooterFont(REST, font);
}

public synchronized Font getFooterFont(){
	return getFooterFont(FIRST);
}
	
public void setFooterFont(int pageType, Font font){
	settings.setFooterFontAt(pageType, font);
	notifyChanged(xorString(""));
}
	
public synchronized Font getFooterFont(int pageType){
	return settings.getFooterFontAt(pageType);
}
	
	
////Footer methods
public void setLeftFooter(Object object){
	setLeftFooter(FIRST, object);
	setLeftFooter(REST, object);
}
	
public synchronized Object getLeftFooter(){
	return getLeftFooter(FIRST);
}
	
public void setLeftFooter(int pageType, Object object){
	settings.setFooterLeftAt(pageType, object);
	notifyChanged(xorString(""));
}
	
public synchronized Object getLeftFooter(int pageType){
	return settings.getFooterLeftAt(pageType);
}

public void setCenterFooter(Object object){
	setCenterFooter(FIRST, object);
	setCenterFooter(REST, object);
}
	
public synchronized Object getCenterFooter(){
	return getCenterFooter(FIRST);
}
	
public void setCenterFooter(int pageType, Object object){
	settings.setFooterCenterAt(pageType, object);
	notifyChanged(xorString(""));
}
	
public synchronized Object getCenterFooter(int pageType){
	return settings.getFooterCenterAt(pageType);
}

public void setRightFooter(Object object){
	setRightFooter(FIRST, object);
	setRightFooter(REST, object);
}
	
public synchronized Object getRightFooter(){
	return getRightFooter(FIRST);
}
	
public void setRightFooter(int pageType, Object object){
	settings.setFooterRightAt(pageType, object);
	notifyChanged(xorString(""));
}
	
public synchronized Object getRightFooter(int pageType){
	return settings.getFooterRightAt(pageType);
}

////Header methods
public void setLeftHeader(Object object){
	setLeftHeader(FIRST, object);
	setLeftHeader(REST, object);
}

public synchronized Object getLeftHeader(){
	return getLeftHeader(FIRST);
}

public void setLeftHeader(int pageType, Object object){
	settings.setHeaderLeftAt(pageType, object);
	notifyChanged(xorString(""));
}

public synchronized Object getLeftHeader(int pageType){
	return settings.getHeaderLeftAt(pageType);
}
	
public void setCenterHeader(Object object){
	setCenterHeader(FIRST, object);
	setCenterHeader(REST, object);
}

public synchronized Object getCenterHeader(){
	return getCenterHeader(FIRST);
}
	
public void setCenterHeader(int pageType, Object object){
	settings.setHeaderCenterAt(pageType, object);
	notifyChanged(xorString(""));
}

public synchronized Object getCenterHeader(int pageType){
	return settings.getHeaderCenterAt(pageType);
}

public void setRightHeader(Object object){
	setRightHeader(FIRST, object);
	setRightHeader(REST, object);
}

public synchronized Object getRightHeader(){
	return getRightHeader(FIRST);
}
	
public void setRightHeader(int pageType, Object object){
	settings.setHeaderRightAt(pageType, object);
	notifyChanged(xorString(""));
}

public synchronized Object getRightHeader(int pageType){
	return settings.getHeaderRightAt(pageType);
}
	
////Header Styles
/**
 Set the header style for FIRST and REST pages.  One of NONE, LINE or BOX.
*/
public void setHeaderStyle(int style){
	setHeaderStyle(FIRST, style);
	setHeaderStyle(REST, style);
}

/**
 Get the header style of FIRST pages.  The style can be NONE, LINE, or BOX.
*/
public synchronized int getHeaderStyle(){
	return getHeaderStyle(FIRST);
}

public void setHeaderStyle(int pageType, int style){
	settings.setHeaderStyleAt(pageType, style);
	notifyChanged(xorString(""));
}
	
public synchronized int getHeaderStyle(int pageType){
	return settings.getHeaderStyleAt(pageType);
}
	
/**
 * Passing false stores NONE for both page types, which also clears a BOX style.
 */
public void setLineBelowHeader(boolean b){
	setHeaderStyle(FIRST, b ? LINE : NONE);
	setHeaderStyle(REST, b ? LINE : NONE);
}
	
/**
 * True only when the FIRST style is exactly LINE, so BOX reports false here.
 */
public synchronized boolean isLineBelowHeader(){
	return (getHeaderStyle(FIRST) == LINE);
}
	
public void setBoxAroundHeader(boolean b){
	setHeaderStyle(FIRST, b ? BOX : NONE);
	setHeaderStyle(REST, b ? BOX : NONE);
}
	
public synchronized boolean isBoxAroundHeader(){
	return (getHeaderStyle(FIRST) == BOX);
}
	
////Footer Styles
public void setFooterStyle(int style){
	setFooterStyle(FIRST, style);
	setFooterStyle(REST, style);
}
	
public synchronized int getFooterStyle(){
	return getFooterStyle(FIRST);
}
	
public void setFooterStyle(int pageType, int style){
	settings.setFooterStyleAt(pageType, style);
	notifyChanged(xorString(""));
}
	
public synchronized int getFooterStyle(int pageType){
	return settings.getFooterStyleAt(pageType);
}
	
public void setLineAboveFooter(boolean b){
	setFooterStyle(FIRST, b ? LINE : NONE);
	setFooterStyle(REST, b ? LINE : NONE);
}
	
public synchronized boolean isLineAboveFooter(){
	return (getFooterStyle(FIRST) == LINE);
}
	
public void setBoxAroundFooter(boolean b){
	setFooterStyle(FIRST, b ? BOX : NONE);
	setFooterStyle(REST, b ? BOX : NONE);
}
	
public synchronized boolean isBoxAroundFooter(){
	return (getFooterStyle(FIRST) == BOX);
}
	
	
	
//// Settings methods
public void clearHeaders(){
	clearHeaders(FIRST);
	clearHeaders(REST);
}

/**
 * Empty strings, not null, are stored, so the resolve methods keep returning empty text rather
 * than falling back to Defaults.defaults.
 */
public void clearHeaders(int pageType){
	setLeftHeader(pageType,"");
	setCenterHeader(pageType,"");
	setRightHeader(pageType,"");
}

public void clearFooters(){
	clearFooters(FIRST);
	clearFooters(REST);
}

public void clearFooters(int pageType){
	setLeftFooter(pageType,"");
	setCenterFooter(pageType,"");
	setRightFooter(pageType,"");
}

	
public void setLeftMargin(double d){

	// A negative value resets all four margins to -1, and when J2Printer.branchFlag is 0 that is
	// the final result. Otherwise the method goes on: the given value is stored and the other
	// three margins, now -1, are raised to 0. The same steps apply to the other three margin
	// setters.
	if (d<0){
		settings.setLeftMargin(-1);
		settings.setRightMargin(-1);
		settings.setTopMargin(-1);
		settings.setBottomMargin(-1);
		if (J2Printer.branchFlag==0){notifyChanged(xorString(""));return;}
	}	

	// With a non-negative value the other three margins are raised to at least 0; all -1 and then
	// setLeftMargin(36) gives left 36 and the others 0.
	settings.setLeftMargin(d);
	settings.setRightMargin(Math.max(getRightMargin(), 0));
	settings.setTopMargin(Math.max(getTopMargin(), 0));
	settings.setBottomMargin(Math.max(getBottomMargin(), 0));
	notifyChanged(xorString(""));
}

public synchronized double getLeftMargin(){
	return settings.getLeftMarginValue();
}

public void setRightMargin(double d){

	if (d<0){
		settings.setLeftMargin(-1);
		settings.setRightMargin(-1);
		settings.setTopMargin(-1);
		settings.setBottomMargin(-1);
		if (J2Printer.branchFlag==0){notifyChanged(xorString(""));return;}
	}

	settings.setLeftMargin(Math.max(getLeftMargin(), 0));
	settings.setRightMargin(d);
	settings.setTopMargin(Math.max(getTopMargin(), 0));
	settings.setBottomMargin(Math.max(getBottomMargin(), 0));
	notifyChanged(xorString(""));
}

public synchronized double getRightMargin(){
	return settings.getRightMarginValue();
}

public void setTopMargin(double d){

	if (d<0){
		settings.setLeftMargin(-1);
		settings.setRightMargin(-1);
		settings.setTopMargin(-1);
		settings.setBottomMargin(-1);
		if (J2Printer.branchFlag==0){notifyChanged(xorString(""));return;}
	}

	settings.setLeftMargin(Math.max(getLeftMargin(), 0));
	settings.setRightMargin(Math.max(getRightMargin(), 0));
	settings.setTopMargin(d);
	settings.setBottomMargin(Math.max(getBottomMargin(), 0));
	notifyChanged(xorString(""));
}

public synchronized double getTopMargin(){
	return settings.getTopMarginValue();
}

public void setBottomMargin(double d){

	if (d<0){
		settings.setLeftMargin(-1);
		settings.setRightMargin(-1);
		settings.setTopMargin(-1);
		settings.setBottomMargin(-1);
		if (J2Printer.branchFlag==0){notifyChanged(xorString(""));return;}
	}

	settings.setLeftMargin(Math.max(getLeftMargin(), 0));
	settings.setRightMargin(Math.max(getRightMargin(), 0));
	settings.setTopMargin(Math.max(getTopMargin(), 0));
	settings.setBottomMargin(d);
	notifyChanged(xorString(""));
}

public synchronized double getBottomMargin(){
	return settings.getBottomMarginValue();
}

	
//// Components
public void setGapBelowHeader(double d){
	settings.setHeaderGap(d);
	notifyChanged(xorString(""));
}

public synchronized double getGapBelowHeader(){
	return settings.getHeaderGapValue();
}
	
public void setGapAboveFooter(double d){
	settings.setFooterGap(d);
	notifyChanged(xorString(""));
}
	
public synchronized double getGapAboveFooter(){
	return settings.getFooterGapValue();
}

public void setOrientation(int i){
	settings.setOrientation(i);
	notifyChanged(xorString(""));
}

public synchronized int getOrientation(){
	return settings.getOrientationValue();
}

/**
 * The value is stored in settings; layoutPages reads it back through settings.getScaleFactor.
 */
public void setScale(double scale){
	settings.setScale(scale);
	notifyChanged(xorString(""));
	
}
public synchronized double getScale(){
	return settings.getScaleValue();
}
		

public void addPropertyChangeListener(PropertyChangeListener p)
	{
	changeSupport.addPropertyChangeListener(p);
	}

	
public void removePropertyChangeListener(PropertyChangeListener p)
	{
	changeSupport.removePropertyChangeListener(p);
	}
	
/**
 * Old and new values are both null, and PropertyChangeSupport fires whenever they are not equal
 * and non-null, so every call reaches the listeners.
 */
private void notifyChanged(String val)
	{
	changeSupport.firePropertyChange(val, null, null);
	}




/**
* Implemented by subclasses as part of the page layout.
*/
public abstract int usedY();

/**
* Implemented by subclasses as part of the page layout.
*/
public abstract int usedX();

/**
* Implemented by subclasses as part of the page layout.
*/
public abstract boolean doneY();

/**
* Implemented by subclasses as part of the page layout.
*/
public abstract boolean doneX();

/**
* Implemented by subclasses as part of the page layout.
*/
public abstract void resetFlowable();

/**
* Implemented by subclasses as part of the page layout.
*/
public abstract void printFlowable(Graphics g, int x, int y, int w, int h);

		
/**
 * Lets other classes in the package reach the private layout: y is the page index to render and x
 * is the zero-based number passed on for the headers.
 */
static int layoutPagesOf(J2Pageable lp, Graphics2D g, int y, int x){
	return lp.layoutPages(g,y,x);
}



/**
 * XORs each character with a five-character key that repeats by position, so applying it twice
 * gives back the input. An empty input gives an empty result.
 */
private static String xorString(String str)
	{
	char s[] = str.toCharArray();
	for(int i = 0, s_length = s.length; i < s_length; i++)
		{
		switch(i % 5)
			{
			case 0:
				s[i] ^= 'M';
				break;

			case 1:
				s[i] ^= 'k';
				break;

			case 2:
				s[i] ^= 'J';
				break;

			case 3:
				s[i] ^= 'U';
				break;

			default:
				s[i] ^= '\035';
				break;
			}
		}

	return new String(s);
	}

}

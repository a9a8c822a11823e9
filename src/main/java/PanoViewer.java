/*
 * Scrolls a wide picture sideways inside the applet by drawing it twice, side by side, so one copy
 * fills the gap the other leaves; dragging sets the scroll speed, and clicking a rectangular hot
 * spot opens its link. init reads the size, the speed and per-spot parameters into parallel
 * arrays. A background thread calls repaint about every 10 ms, and paint moves the offsets
 * begptX1/begptY by moveX/moveY, wraps them, and draws both copies and the current highlight
 * rectangle through an off-screen buffer. The mouse handlers share those offsets with paint to
 * turn image-relative hot spot coordinates into screen coordinates, and the first press switches
 * paint from its setup path to its moving path.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.net.URL;

public class PanoViewer extends Applet implements Runnable {

		// These are our variables
		Thread theThread;
		Image  picture;
	
		/**
		 * Highlight colour, set only when the pointer lies over a hot spot; paint uses whatever
		 * value was set last.
		 */
		Color  frame;
		String source;      // used to parameter "SOURCE" 
		String image;       // used to parameter "IMAGE"
		String MX;          // used to parameter "INITSPEED"
		String SPO;         //  used to parameter "NUMBER-of-HOTSPOTS"
		Image  imgOffScreen; // off screen image
		Graphics gOffScreen; // off screen graphics

		boolean run=true;
		
		// note incrementing > 0 == down and right
		int moveX;
		int moveY=0;
		int width=0; // true width of applet
		int height=0; // true height of applet
		int spots; // number of hot spots
		int iwidth; // width of the image
		int iheight; // height of the image
		int refptX; // reference point of X from mouse pressed event
		int refptY; // reference point of Y from mouse pressed event
		int newptX; // new Point of X from mouse dragged event
		int newptY; // new Point of Y from mouse dragged event
		int difX; // difference in reference and new point X
		int difY; // difference in reference and new point Y
		int begptX1=0; // starting point of "p1" on X ; "p1" is the first of two images making the panorama
		int begptX2; // starting point of "p2" on X ; "p2" is the second of two images making the panorama
		int begptY; // starting point of "p1" on Y ; "p1" is the first of two images making the panorama
		/**
		 * Holds -(iheight - height), the most negative begptY allowed; a 600-pixel-tall picture in
		 * a 400-pixel applet gives -200, so begptY stays within -200 to 0.
		 */
		int limitTop; // top scroll limit of the image
		/**
		 * Stays 0 until the first mouse press, and paint runs its setup branch while it does, or
		 * while the picture's size is not yet known.
		 */
		int first=0; // flag for first start of the image

		/**
		 * Parallel arrays indexed by hot spot, sized to spots in init; index i holds the
		 * parameters whose suffix is i+1.
		 */
		String  link[];
		int     hotX[];
		int     hotY[];
		int     hotwidth[];
		int     hotheight[];
		/**
		 * Codes 1 to 3 pick colorR, colorG and colorB, 0 black and 4 white; any other value gives
		 * gray.
		 */
		int     color[];
		int     theColor;
		Color   colorR=new Color(255,60,10);
		Color   colorG=new Color(50,255,10);
		Color   colorB=new Color(30,70,170);
 
		String  inp;
		
		String linkja;    // used to pass the LINK parameter
		String STARTX;    // used to pass the START'n'X paramater
		String STARTY;    // used to pass the START'n'Y paramater
		String WIDTH;     // used to pass the WIDTH paramater
		String HEIGHT;    // used to pass the HEIGHT paramater
		String colorja;   //  used to pass the COLOR paramater
		int    begX;
		int    begY;
		int    wid;
		int    hei;
		int    colortest;
		
		int detectX;     // pointer movement X
		int detectY;     // pointer movement Y
		int startX1;     //  left limit of X for the any "FRAME" on the first image
		int startX2;     //  left limit of X for the any "FRAME" on the second image
		int widthX1;     //  left plus FRAME WIDTH of X for the any "FRAME" on the first image
		int widthX2;     //  left plus FRAME WIDTH of X for the any "FRAME" on the second image
		int startY;      //  start of Y for the any "FRAME"
		int heightY;     //  start plus FRAME HEIGHT of Y for the any "FRAME"

		/**
		 * Rectangle drawn on every paint; it is set back to zero size whenever the pointer is over
		 * no hot spot.
		 */
		int frameX=0;      // "FRAME" X position variable
		int frameY=0;      // "FRAME" Y position variable
		int frameWidth=0;  // "FRAME" width variable 
		int frameHeight=0; // "FRAME" height variable
		
		// hot spot variables						 
		int spotX; // hotspot x start in the image
		int spotWidth; // hotspot x width
		int spotY; // hotspot y start in the image
		int spotHeight; //  hotspot y height
		
		int spare1=0;                     // unused
		int spare2=0;                     // unused
		int spare3=0;                     // unused


public void init()    { // this gets called by the browser right after load
 
   // The size is read only here, and the off-screen buffer is made at this size.
   Dimension d = getSize(); // Figure out how big we are and.
   width = d.width;
   height = d.height;

   source = getParameter("SOURCE");        // directory of the image, relative to the code base
   image = getParameter("IMAGE");          // image's file name
   MX = getParameter("INITSPEED");         // setup initial image movement speed 
   if (MX == null) MX = "0"; // default speed
   SPO = getParameter("NUMBER-of-HOTSPOTS");         // number of hotspots
   if (SPO == null) SPO = "0"; // default spots

   // parseInt throws NumberFormatException on a non-numeric parameter, and a negative hot spot
   // count makes the array creation below throw NegativeArraySizeException.
   moveX = Integer.parseInt(MX); //  move X speed
   spots = Integer.parseInt(SPO); // number of spots

   imgOffScreen = createImage(width, height);
   gOffScreen   = imgOffScreen.getGraphics();
   // getImage returns before the picture has loaded, so its width and height may not be known yet;
   // paint re-reads them on every call until the first press, and after it until they are known.
   picture = getImage(getCodeBase(),source + "/" + image); // load in the image

    link = new String[spots];            // create the proper size array for each 
    hotX = new int[spots];               //   of the possible hot spots
    hotY = new int[spots]; 
	hotwidth = new int[spots];
	hotheight = new int[spots];
	color = new int[spots];
    	
   // Every entry filled here is overwritten by the next loop, because each missing parameter gets
   // a default there.
   for (int i=0; i<spots;i++) {         // load with default data 
    link[i]="http://viewer.example/";
	hotX[i]=0;
	hotY[i]=0;
	hotwidth[i]=0;
	hotheight[i]=0;
	color[i]=0;

   }

   for (int i=0; i<spots;i++) {         // load with proper data 

   // Parameters are numbered from 1, so index 0 reads LINK1, START1X, START1Y, WIDTH1, HEIGHT1 and
   // COLOR1.
   inp = new Integer(i+1).toString(); // convert number to string

   linkja = getParameter("LINK"+inp);    // get parameter
   // This default is resolved against the code base like any other relative link when clicked.
   if (linkja == null) linkja = "nolink";//  must have default

   STARTX = getParameter("START"+inp+"X");    // get the X start fot the hot spot
   if (STARTX == null) STARTX = "0"; // must have def val.

   STARTY = getParameter("START"+inp+"Y");    // get the Y start fot the hot spot
   if (STARTY == null) STARTY = "0"; // must have def val.

   WIDTH = getParameter("WIDTH"+inp);    // get the width of the hot spot
   if (WIDTH == null) WIDTH = "0"; // must have def val.

   HEIGHT = getParameter("HEIGHT"+inp);    // get the height of the hot spot
   if (HEIGHT == null) HEIGHT = "0"; // must have def val.

   colorja = getParameter("COLOR"+inp);    // get the color of the hot spot
   if (colorja == null) colorja = "0"; // must have def val.
   
   begX = Integer.parseInt(STARTX); // convert to integer
   begY = Integer.parseInt(STARTY); // convert to integer
   wid = Integer.parseInt(WIDTH); // convert to integer
   hei = Integer.parseInt(HEIGHT); // convert to integer
   colortest = Integer.parseInt(colorja); // convert to integer

   link[i]=linkja; // load up the link
   hotX[i]=begX; // load up the X start of the link
   hotY[i]=begY; // load up the Y start of the link
   hotwidth[i]=wid; // load up the x width of the link
   hotheight[i]=hei; // load up the y height of the link
   color[i]=colortest; // and the color of the link
  }
 } 

public void paint (Graphics g) { // this gets called on every repaint
    // Before any press the picture is centred vertically: a 600-pixel picture in a 400-pixel
    // applet gives limitTop -200 and begptY -100.
    if (first==0 || iwidth <= 0) { // make some adjustments for the first image load
    iwidth = picture.getWidth(this);  // image width
    iheight = picture.getHeight(this); // image height
    begptX2 = begptX1+iwidth;
	limitTop = -1*(iheight-height);
	begptY = limitTop/2;
	}
	else { // move vertically once the first click has happened
    // moveY is applied only after the first press.
    begptY += moveY; // move the images vertically
	}
   // A positive moveX moves the picture right and a negative one moves it left.
   begptX1 += moveX; // move the first img
   begptX2 = begptX1+iwidth; // move the second image according to the move speed
   // Keeps begptX1 between -iwidth and iwidth; with iwidth 1000, a value of -1003 jumps to 1000.
   if (begptX1 < -iwidth)  {
   begptX1 = iwidth;  // if greater than one image width then set to one image before
   }
   if (begptX1 > iwidth)  {
   begptX1 = -iwidth;// if less than one image width then set to one image behind
   }
   // Recomputes begptX2 from begptX1 after any wrap, leaving the second copy one width to the
   // right.
   if (begptX1 < -(iwidth-300))  { 
   begptX2 = begptX1 + iwidth; // only bring in the rear image when the front starts to go off
   }
   // When the first copy's left edge moves right of 0, a gap opens on the left, so the second copy
   // goes one width to the left instead; iwidth 1000 and begptX1 50 give begptX2 -950.
   if (begptX1 > 0)  { 
   begptX2 = begptX1 - iwidth; // only bring in the rear image when the front starts to go off
   } 
   if (begptY < limitTop) {
   begptY = limitTop; } // limit the scroll on the top
   if (begptY > 0) {
   begptY = 0; } // limit the scroll to the top   
   // Both copies are drawn into the buffer, and the finished buffer is then copied to the screen
   // in one call, so the screen only ever gets a complete frame.
   gOffScreen.clearRect(0, 0, width, height); // clear the Off Screen buffer
   gOffScreen.drawImage(picture, begptX1, begptY, iwidth, iheight, this); // draw the image to Off Screen
   gOffScreen.drawImage(picture, begptX2, begptY, iwidth, iheight, this); // draw the image to Off Screen
   gOffScreen.setColor(frame); // set the color to the current color on the hotspot
   gOffScreen.drawRect(frameX, frameY, frameWidth, frameHeight); // draw the hot spot frames to screen
   g.drawImage(imgOffScreen,0,0,this);
	}
 
    /**
     * Calling paint directly skips the default clear of the background; the buffer covers the
     * whole applet on each frame.
     */
    public void update(Graphics g) {
		paint(g);
	}

	/**
	 * Only one animation thread exists at a time; stop sets the field to null so that a later
	 * start can make a new one.
	 */
	public void start() {
		if (theThread == null) {
			theThread = new Thread(this);
			theThread.start();
		}
	}

	/**
	 * The loop ends once a hot spot click sets run to false, and nothing sets it back, so a thread
	 * started after that exits at once; exceptions from sleep are ignored.
	 */
	public void run() {
		while(run) { // while TRUE
			repaint();
			try {
				Thread.sleep(10); // sleep 10 after each paint
			} catch(Exception e) {}
		}
	}
	
	public void stop() {
		if (theThread != null && theThread.isAlive()) { // if we are alive issue thread stop
			theThread.stop();
			theThread = null;
		}
	}	
	
/**
 * Returns true for the four mouse events handled here and false for any other event, which is left
 * unconsumed.
 */
public boolean handleEvent(Event evt) {
    switch (evt.id) {
	case Event.MOUSE_DOWN:
	    pressed(evt.x, evt.y);
	    return true;
	case Event.MOUSE_UP:
	    released(evt.x, evt.y);
	    return true;
	case Event.MOUSE_MOVE:
	    moved(evt.x, evt.y);
	    return true;
	case Event.MOUSE_DRAG:					 
	    dragged(evt.x, evt.y);
	    return true;
	default:
	    return false;
	}
    }   
    
    /**
     * Records the press point that dragged measures its drag distance from, then tests the point
     * against each hot spot on both copies of the picture.
     */
    public void pressed(int x, int y) {
	this.refptX = x; // initial pressed mouse location X  --> set here
	this.refptY = y; // initial pressed mouse location Y  --> set here
	URL u=null;			   
      	   
	for (int i=0; i<spots;i++) {	
     // check all x and y start & width & height to ref pointer  
     // check for intersects of mouse pressed/clicked location \\    
	 spotX=hotX[i];            
	 spotWidth=hotwidth[i];
	 spotY=hotY[i];
	 spotHeight=hotheight[i];

	 // Hot spot coordinates are relative to the picture's top-left corner; begptX1 -300 and spotX
	 // 500 put the spot's left edge at screen x 200.
	 startX1 = begptX1 + spotX; 
	 startX2 = begptX2 + spotX; 
	 widthX1 = startX1 + spotWidth;
	 widthX2 = startX2 + spotWidth;
	 startY = begptY + spotY;
	 heightY = startY + spotHeight;             
       		 
	// The comparisons are strict, so a point exactly on a spot's edge is not a hit.
	if (( refptX > startX1) && ( refptX < widthX1) &&
            ( refptY > startY) && ( refptY < heightY))  {
	// A hit stops the animation and asks the browser to show the link in the same frame; the loop
	// goes on, so every spot that contains the point triggers a showDocument call.
	run=false; // stop thread
	if (link[i] == "http") {
	try { System.out.println(link[i]); u=new URL(link[i]);
	getAppletContext().showDocument(u,"_self"); } catch(Exception e) {}	}			
	else {
	// new URL(base, spec) keeps spec unchanged when it already carries a protocol, so relative and
	// absolute links both resolve here.
	try { u=new URL(getCodeBase() , link[i]);
	getAppletContext().showDocument(u,"_self"); } catch(Exception e) {}	}									
	} // close if     		 
								 
	if (( refptX > startX2) && ( refptX < widthX2) &&
            ( refptY > startY) && ( refptY < heightY))  {
	run=false; // stop thread
	if (link[i] == "http") {
	try { u=new URL(link[i]);
	getAppletContext().showDocument(u,"_self"); } catch(Exception e) {}	}			
	else {
	try {  u=new URL(getCodeBase() , link[i]);
	getAppletContext().showDocument(u,"_self"); } catch(Exception e) {}	}									
	} // close if     

	} // close for
    // Set after every press, hit or not, so vertical movement starts and the centring setup in
    // paint stops.
    first = 1; // set flag so the first-load setup is skipped from now on
    }
    

    /**
     * The speed follows how far the pointer has moved from the press point, and dragging right
     * moves the picture left: difX 25 gives moveX -2, 50 gives -6 and 80 gives -12. At exactly ±40
     * or ±60, or within ±10, moveX keeps its previous value.
     */
    public void dragged(int x, int y) {

	this.newptX = x; // moved to x
	this.newptY = y; // moved to y
	difX = (newptX-refptX); // difference x
	difY = (newptY-refptY); // difference y
	// The highlight is cleared first and set again only if the pointer is over a spot; a later
	// spot in the loop overrides an earlier one.
	frameX=0;      // "FRAME" X position variable
	frameY=0;      // "FRAME" Y position variable
	frameWidth=0;  // "FRAME" width variable 
	frameHeight=0; // "FRAME" height variable
	setCursor(new Cursor(Cursor.DEFAULT_CURSOR)); // reset to the default cursor
    if (( newptX > refptX) && ( difX > 10) && ( difX < 40)) {
	moveX = -2; } // move from left to right slow
    if (( newptX < refptX) && ( difX < -10) && ( difX > -40)) {
	moveX = 2; } // move from right to left slow    
    if (( newptX > refptX) && ( difX > 40) && ( difX < 60)) {
	moveX = -6; } // move from left to right med     
    if (( newptX < refptX) && ( difX < -40) && ( difX > -60)) {
	moveX = 6; } // move from right to left med
    if (( newptX > refptX) && ( difX > 60)) {
	moveX = -12; } // move from left to right fast      
    if (( newptX < refptX) && ( difX < -60)) {
	moveX = 12; } // move from right to left fast  
	
    // A drag down of more than 5 pixels moves the picture up and a drag up moves it down, both at
    // 2 pixels a frame, with paint holding begptY between limitTop and 0.
    if (( newptY > refptY) && ( difY > 5)) {
	moveY = -2; } // move from top to bottom 2
    if (( newptY < refptY) && ( difY < -5)) {
	moveY = 2; } // move from bottom to top 2 
    
    for (int i=0; i<spots;i++) {	// check all x start & width & height from origin of click
     // check all x and y start & width & height to mouse moved location  
     // check for intersects of mouse pressed/clicked location \\    
	 spotX=hotX[i];            
	 spotWidth=hotwidth[i];
	 spotY=hotY[i];
	 spotHeight=hotheight[i];	
	 theColor=color[i];
	 							 		 
	 startX1 = begptX1 + spotX; 
	 startX2 = begptX2 + spotX; 
	 widthX1 = startX1 + spotWidth;
	 widthX2 = startX2 + spotWidth;
	 startY = begptY + spotY;
	 heightY = startY + spotHeight;             
       		 
	if (( newptX > startX1) && ( newptX < widthX1) &&
            ( newptY > startY) && ( newptY < heightY))  {
	
	frameX=startX1;      // "FRAME" X position variable
	frameY=startY;      // "FRAME" Y position variable
	frameWidth=spotWidth;  // "FRAME" width variable 
	frameHeight=spotHeight; // "FRAME" height variable
	setCursor(new Cursor(Cursor.HAND_CURSOR)); // change the cursor to Hand			
			// Maps the spot's colour code to the highlight colour.
			if (theColor == 0) {
			frame=Color.black; }
			else if (theColor == 1) {
			frame=colorR; }		
			else if (theColor == 2) {
			frame=colorG; }			
			else if (theColor == 3) {
			frame=colorB; }		
			else if (theColor == 4) {
			frame=Color.white; }			
			else {
			frame=Color.gray; }	
	} // close if    		 
								 
	if (( newptX > startX2) && ( newptX < widthX2) &&
            ( newptY > startY) && ( newptY < heightY))  {
	
	frameX=startX2;      // "FRAME" X position variable
	frameY=startY;      // "FRAME" Y position variable
	frameWidth=spotWidth;  // "FRAME" width variable 
	frameHeight=spotHeight; // "FRAME" height variable
	setCursor(new Cursor(Cursor.HAND_CURSOR)); // change the cursor to Hand			
			if (theColor == 0) {
			frame=Color.black; }
			else if (theColor == 1) {
			frame=colorR; }		
			else if (theColor == 2) {
			frame=colorG; }			
			else if (theColor == 3) {
			frame=colorB; }	
			else if (theColor == 4) {
			frame=Color.white; }	
			else {
			frame=Color.gray; }	

	} // close if
	} // close for	
	
    }

    /**
     * Releasing the button stops both movements, so the starting INITSPEED applies only until the
     * first release.
     */
    public void released(int x, int y) {
    moveX=0;
	moveY=0;
    }
  
    /**
     * Performs the same hover test as dragged, against the pointer position, without changing the
     * speed.
     */
    public void moved(int x, int y) {
	this.detectX = x;
	this.detectY= y;
	frameX=0;      // "FRAME" X position variable
	frameY=0;      // "FRAME" Y position variable
	frameWidth=0;  // "FRAME" width variable 
	frameHeight=0; // "FRAME" height variable
	setCursor(new Cursor(Cursor.DEFAULT_CURSOR)); // reset to the default cursor		
    
    for (int i=0; i<spots;i++) {	
     // check all x and y start & width & height to the pointer  
     // check for intersects of mouse moved location \\    
	 spotX=hotX[i];            
	 spotWidth=hotwidth[i];
	 spotY=hotY[i];
	 spotHeight=hotheight[i];
	 theColor=color[i];

	 startX1 = begptX1 + spotX; 
	 startX2 = begptX2 + spotX; 
	 widthX1 = startX1 + spotWidth;
	 widthX2 = startX2 + spotWidth;
	 startY = begptY + spotY;
	 heightY = startY + spotHeight;             
       		 
	if (( detectX > startX1) && ( detectX < widthX1) &&
            ( detectY > startY) && ( detectY < heightY))  {
	
	frameX=startX1;      // "FRAME" X position variable
	frameY=startY;      // "FRAME" Y position variable
	frameWidth=spotWidth;  // "FRAME" width variable 
	frameHeight=spotHeight; // "FRAME" height variable
	setCursor(new Cursor(Cursor.HAND_CURSOR)); // change the cursor to Hand	
			if (theColor == 0) {
			frame=Color.black; }
			else if (theColor == 1) {
			frame=colorR; }		
			else if (theColor == 2) {
			frame=colorG; }			
			else if (theColor == 3) {
			frame=colorB; }		
			else if (theColor == 4) {
			frame=Color.white; }		
			else {		
			frame=Color.gray; }	
	} // close if    		 
								 
			
	// Tests the second copy, using the same vertical bounds as the first.
	if (( detectX > startX2) && ( detectX < widthX2) &&
            ( detectY > startY) && ( detectY < heightY))  {
	
	frameX=startX2;      // "FRAME" X position variable
	frameY=startY;      // "FRAME" Y position variable
	frameWidth=spotWidth;  // "FRAME" width variable 
	frameHeight=spotHeight; // "FRAME" height variable
	setCursor(new Cursor(Cursor.HAND_CURSOR)); // change the cursor to Hand	
			if (theColor == 0) {
			frame=Color.black; }
			else if (theColor == 1) {
			frame=colorR; }		
			else if (theColor == 2) {
			frame=colorG; }			
			else if (theColor == 3) {
			frame=colorB; }		
			else if (theColor == 4) {
			frame=Color.white; }		
			else {		
			frame=Color.gray; }		
	} // close if    
	} // close for


    } 

    }

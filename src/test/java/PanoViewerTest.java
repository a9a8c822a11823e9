/*
 * Drives PanoViewer the way its applet host does: Host gives the parameters, the code base and the
 * picture and records showDocument; the applet sits in a Frame so that it has a peer, mouse input
 * goes through handleEvent, and paint draws onto an image whose pixels are read.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Test;

/**
 * Each test builds the applet with open, advances it one step per paint, and works out where the
 * picture sits by reading pixels back, since the picture's colour at each pixel encodes its own
 * column and row. The host, applet and frame fields are shared by the helpers and replaced for
 * each test, and close stops the applet after every test. Tests that set applet fields directly
 * rely on paint to apply moveX and moveY and to wrap or clamp the result.
 */
public class PanoViewerTest {

    /** After the first paint, with INITSPEED -3, spot 1 spans screen x 97 to 217 and y 50 to 130. */
    static final String[] TWO_SPOTS = { "SOURCE", "images", "IMAGE", "pano.png", "INITSPEED", "-3",
        "NUMBER-of-HOTSPOTS", "2",
        "LINK1", "spot1.html", "START1X", "100", "START1Y", "100", "WIDTH1", "120", "HEIGHT1", "80", "COLOR1", "1",
        "LINK2", "spot2.html", "START2X", "500", "START2Y", "150", "WIDTH2", "150", "HEIGHT2", "100", "COLOR2", "3" };

    /**
     * Stands in as both stub and context, so getAppletContext hands the applet back this same
     * object and every showDocument call is recorded here.
     */
    static class Host implements AppletStub, AppletContext {
        final Map<String, String> params = new HashMap<>();
        final List<String> shown = new ArrayList<>();
        final URL codeBase;
        URL imageUrl;
        /**
         * Clearing this makes pictures from getImage report width and height -1, even ones handed
         * out earlier, since the override reads the flag on each call.
         */
        boolean loaded = true;

        Host() throws Exception {
            codeBase = new URL("http://127.0.0.1:8765/");
        }

        public boolean isActive() { return true; }
        public URL getDocumentBase() { return codeBase; }
        public URL getCodeBase() { return codeBase; }
        public String getParameter(String name) { return params.get(name); }
        public AppletContext getAppletContext() { return this; }
        public void appletResize(int width, int height) {}
        public AudioClip getAudioClip(URL url) { return null; }
        public Applet getApplet(String name) { return null; }
        public Enumeration<Applet> getApplets() { return null; }
        public void showDocument(URL url) { showDocument(url, null); }
        /**
         * Each entry is the URL and target joined by a space, so the one-argument form records a
         * null target.
         */
        public void showDocument(URL url, String target) { shown.add(url + " " + target); }
        public void showStatus(String status) {}
        public void setStream(String key, InputStream stream) {}
        public InputStream getStream(String key) { return null; }
        public Iterator<String> getStreamKeys() { return null; }

        /** An 800 x 400 picture whose pixel at (x, y) holds x << 9 | y; its size is -1 until loaded. */
        public Image getImage(URL url) {
            imageUrl = url;
            BufferedImage picture = new BufferedImage(800, 400, BufferedImage.TYPE_INT_RGB) {
                public int getWidth(ImageObserver observer) { return loaded ? super.getWidth(observer) : -1; }
                public int getHeight(ImageObserver observer) { return loaded ? super.getHeight(observer) : -1; }
            };
            for (int x = 0; x < 800; x++)
                for (int y = 0; y < 400; y++)
                    picture.setRGB(x, y, x << 9 | y);
            return picture;
        }
    }

    final Frame frame = new Frame();
    Host host;
    PanoViewer applet;

    /**
     * Parameters come as name, value pairs, so an odd count runs past the end of the array.
     */
    void open(String... params) throws Exception {
        host = new Host();
        for (int i = 0; i < params.length; i += 2)
            host.params.put(params[i], params[i + 1]);
        applet = new PanoViewer();
        applet.setStub(host);
        // With no layout manager, the bounds set below are kept, so the applet is 400 x 300 like
        // the screens painted later.
        frame.setLayout(null);
        frame.add(applet);
        applet.setBounds(0, 0, 400, 300);
        // Gives the frame and applet their peers before init runs.
        frame.addNotify();
        applet.init();
    }

    BufferedImage paint() {
        BufferedImage screen = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        Graphics g = screen.getGraphics();
        applet.paint(g);
        g.dispose();
        return screen;
    }

    /** The picture's x << 9 | y, or a colour, at a screen point; (0, 0) holds the empty frame. */
    static int at(BufferedImage screen, int x, int y) {
        // Drops the alpha byte so results compare with plain x << 9 | y values and 24-bit colours.
        return screen.getRGB(x, y) & 0xffffff;
    }

    void mouse(int id, int x, int y) {
        // Every event in these tests is expected to be handled, so the return value is checked
        // here rather than in each test.
        assertTrue(applet.handleEvent(new Event(applet, 0, id, x, y, 0, 0)));
    }

    @After
    public void close() {
        // Stopping first ends any loop thread a test started before the frame goes away.
        applet.stop();
        frame.dispose();
    }

    @Test
    public void pictureIsLoadedCentredAndMovedByInitspeed() throws Exception {
        open(TWO_SPOTS);
        assertEquals("http://127.0.0.1:8765/images/pano.png", host.imageUrl.toString());
        // Picture column 13 at screen column 10 means an offset of -3 after one INITSPEED step,
        // and row 60 at screen row 10 means the picture sits 50 rows up, half the 100 by which its
        // 400 rows exceed 300.
        assertEquals(13 << 9 | 60, at(paint(), 10, 10));
        assertEquals(16 << 9 | 60, at(paint(), 10, 10));
    }

    @Test
    public void pressBeforePictureLoadsKeepsReadingItsSize() throws Exception {
        open(TWO_SPOTS);
        host.loaded = false;
        paint();
        mouse(Event.MOUSE_DOWN, 300, 250);
        host.loaded = true;
        // These two reads differ by 3 columns, so after a press made while the size read -1, the
        // speed is still -3.
        assertEquals(14 << 9 | 60, at(paint(), 10, 10));
        assertEquals(17 << 9 | 60, at(paint(), 10, 10));
    }

    @Test
    public void dragSetsSpeedAndReleaseStopsIt() throws Exception {
        open(TWO_SPOTS);
        paint();
        mouse(Event.MOUSE_DOWN, 300, 250);
        mouse(Event.MOUSE_DRAG, 380, 260);
        // A drag of 80 across and 10 down sets moveX -12 and moveY -2, so offsets -3 - 12 = -15
        // and -50 - 2 = -52 show picture column 25 and row 62 at screen (10, 10).
        assertEquals(25 << 9 | 62, at(paint(), 10, 10));
        mouse(Event.MOUSE_UP, 380, 260);
        // The same pixel after release shows the picture has stopped.
        assertEquals(25 << 9 | 62, at(paint(), 10, 10));
    }

    @Test
    public void hoveringSpotDrawsItsFrameAndHandCursor() throws Exception {
        open(TWO_SPOTS);
        paint();
        mouse(Event.MOUSE_MOVE, 150, 90);
        // Column 97 is the left edge of spot 1, so this pixel is on its frame, drawn in colour
        // code 1.
        assertEquals(0xff3c0a, at(paint(), 97, 70));
        assertEquals(Cursor.HAND_CURSOR, applet.getCursor().getType());
        mouse(Event.MOUSE_MOVE, 300, 250);
        // Three paints at -3 each put the offset at -9, so screen column 97 shows picture column
        // 106, and with no frame drawn the pixel is picture again.
        assertEquals(106 << 9 | 120, at(paint(), 97, 70));
        assertEquals(Cursor.DEFAULT_CURSOR, applet.getCursor().getType());
    }

    @Test
    public void clickingSpotStopsLoopAndShowsItsLink() throws Exception {
        open(TWO_SPOTS);
        paint();
        applet.start();
        Thread loop = applet.theThread;
        mouse(Event.MOUSE_DOWN, 150, 90);
        // The loop must end on its own after the click, because the test never calls stop before
        // this wait.
        loop.join(2000);
        assertFalse(loop.isAlive());
        assertEquals(List.of("http://127.0.0.1:8765/spot1.html _self"), host.shown);
    }

    @Test
    public void pictureAloneStandsStillOpensNothingAndThreadStartsAndStops() throws Exception {
        open("SOURCE", "images", "IMAGE", "pano.png");
        // With no INITSPEED the offset stays 0, and the row matches the two-spot case, so the
        // vertical centring does not depend on the hotspots.
        assertEquals(10 << 9 | 60, at(paint(), 10, 10));
        mouse(Event.MOUSE_DOWN, 150, 90);
        assertTrue(host.shown.isEmpty());
        applet.start();
        Thread loop = applet.theThread;
        assertTrue(loop.isAlive());
        applet.stop();
        loop.join(2000);
        assertFalse(loop.isAlive());
        assertNull(applet.theThread);
    }

    @Test
    public void dragDistanceSetsSpeedByThresholds() throws Exception {
        open(TWO_SPOTS);
        // difX, difY, then moveX and moveY after the drag, starting from moveX 7 and moveY 0
        int[][] cases = { { 25, 0, -2, 0 }, { -25, 0, 2, 0 }, { 50, 0, -6, 0 }, { -50, 0, 6, 0 },
            { 80, 0, -12, 0 }, { -80, 0, 12, 0 }, { 40, 0, 7, 0 }, { -40, 0, 7, 0 }, { 60, 0, 7, 0 },
            { -60, 0, 7, 0 }, { 10, 0, 7, 0 }, { -5, 0, 7, 0 }, { 0, 6, 7, -2 }, { 0, -6, 7, 2 },
            { 0, 5, 7, 0 } };
        // Speed is reset before each drag, so a case that leaves moveX at 7 shows that its
        // distance set no speed.
        for (int[] c : cases) {
            applet.moveX = 7;
            applet.moveY = 0;
            mouse(Event.MOUSE_DOWN, 300, 250);
            mouse(Event.MOUSE_DRAG, 300 + c[0], 250 + c[1]);
            assertEquals("moveX for " + c[0], c[2], applet.moveX);
            assertEquals("moveY for " + c[1], c[3], applet.moveY);
        }
    }

    @Test
    public void copiesWrapAtPictureWidthAndPictureStaysInsideVertically() throws Exception {
        open(TWO_SPOTS);
        paint();
        mouse(Event.MOUSE_DOWN, 300, 250);
        // Each case gives begptX1 and moveX before the paint, then begptX1 and begptX2 after it,
        // for example -795 - 12 = -807 passes -800 and lands at 800, with the second copy at 0;
        // otherwise the second copy sits 800 to the other side, as 50 gives -750.
        int[][] cases = { { -795, -12, 800, 0 }, { 795, 12, -800, 0 }, { 40, 10, 50, -750 }, { -40, -10, -50, 750 } };
        for (int[] c : cases) {
            applet.begptX1 = c[0];
            applet.moveX = c[1];
            paint();
            assertEquals("first copy from " + c[0], c[2], applet.begptX1);
            assertEquals("second copy from " + c[0], c[3], applet.begptX2);
        }
        // Moving 2 down from -1 would give 1, and begptY is held at 0 so that no gap opens above
        // the picture.
        applet.begptY = -1;
        applet.moveY = 2;
        paint();
        assertEquals(0, applet.begptY);
        // Moving 2 up from -99 would give -101, and begptY is held at -100, the 300-high screen
        // minus the 400-high picture.
        applet.begptY = -99;
        applet.moveY = -2;
        paint();
        assertEquals(-100, applet.begptY);
    }

    @Test
    public void spotEdgeIsNoHitAndSpotOnSecondCopyIs() throws Exception {
        open(TWO_SPOTS);
        paint();
        // Screen column 97 is spot 1's left edge, and the test expects no hit there, just as the
        // press at its top edge, row 50, opens nothing.
        mouse(Event.MOUSE_MOVE, 97, 90);
        assertEquals(Cursor.DEFAULT_CURSOR, applet.getCursor().getType());
        mouse(Event.MOUSE_DOWN, 97, 90);
        mouse(Event.MOUSE_DOWN, 150, 50);
        assertTrue(host.shown.isEmpty());
        // After the next paint's -3 step, the first copy starts at -700 and the second at 100,
        // which puts spot 1 at screen columns 200 to 320, where the press below falls.
        applet.begptX1 = -697;
        paint();
        mouse(Event.MOUSE_DOWN, 250, 90);
        assertEquals(List.of("http://127.0.0.1:8765/spot1.html _self"), host.shown);
    }

    @Test
    public void colourCodePicksFrameColour() throws Exception {
        open(TWO_SPOTS);
        paint();
        Color[] expected = { Color.black, new Color(255, 60, 10), new Color(50, 255, 10),
            new Color(30, 70, 170), Color.white, Color.gray, Color.gray };
        // Codes 5 and -1 fall outside 0 to 4 and both expect gray.
        int[] codes = { 0, 1, 2, 3, 4, 5, -1 };
        for (int i = 0; i < codes.length; i++) {
            for (int id : new int[] { Event.MOUSE_MOVE, Event.MOUSE_DRAG }) {
                // Clearing frame before each event shows that this move or drag over spot 1 set it
                // again.
                applet.frame = null;
                applet.color[0] = codes[i];
                mouse(id, 150, 90);
                assertEquals("colour code " + codes[i], expected[i], applet.frame);
            }
        }
    }
}

/*
 * Parses a vector sprite file through the GameScreen's reader and then replays one frame's parts
 * straight onto a Graphics each time it is drawn. load records each frame's start position, size
 * and default scale values and keeps the reader open. drawFrame seeks back to a frame and draws
 * its lines, rectangles, triangles and clipped image regions, applying flip, then scale, then the
 * screen offset. The static fillTriangle and drawGradientRect helpers do the gradient work. load
 * must run before any draw call, and after release the draw methods return without drawing.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite {

    public static final int SHAPE_LINE = 0;
    public static final int SHAPE_RECT = 1;
    public static final int SHAPE_TRIANGLE = 2;
    public static final int SHAPE_IMAGE = 3;
    private GameScreen gs;
    protected Image image;
    private SpriteReader reader;
    /**
     * Position handed back by the reader for each frame; drawFrame seeks here and expects to read
     * the part count next.
     */
    protected int[] frameOffsets;

    private int[] frameWidth;
    private int[] frameHeight;
    /**
     * Per-frame scale in 8.8 fixed point, where 256 is full size and 128 is half; load sets 256,
     * and 0 makes drawFrame draw nothing.
     */
    private int[] frameScale;
    /**
     * Image parts of a frame are skipped when its scale is below this value; load defaults it to
     * 64, a quarter size.
     */
    private int[] frameMinScale;
    /**
     * After this the draw methods return early because reader and frameOffsets are null, but the
     * scale getters and setters would throw NullPointerException on the nulled arrays.
     */
    public void release(){
        image = null;
        frameOffsets = null;
        reader = null;
        frameWidth = null;
        frameHeight = null;
        frameScale = null;
        frameMinScale = null;
    }


    public Sprite(GameScreen gameScreen) {
        this.gs = gameScreen;
        reader = null;
    }

    /**
     * Width times scale shifted down by 8, so a width of 40 at scale 128 gives 20; getScaledY does
     * the same with the height.
     */
    public int getScaledX(int frame) {
        return frameWidth[frame] * frameScale[frame] >> 8;
    }

    public int getScaledY(int frame) {
        return frameHeight[frame] * frameScale[frame] >> 8;
    }

    public int getScale(int frame) {
        return frameScale[frame];
    }

    public void setScale(int frame, int scale) {
        this.frameScale[frame] = scale;
    }

    public int getMinScale(int frame) {
        return frameMinScale[frame];
    }

    public void setMinScale(int frame, int minScale) {
        this.frameMinScale[frame] = minScale;

    }

    /**
     * Walks the whole file once, only to find where each frame starts and to read its size. Part
     * bodies are skipped, and the skip lengths mirror the fields drawFrame reads for each part
     * type, so the two must change together or every later frame is read from the wrong position.
     */
    public void load(String path, Image spriteImage) {

        this.image = spriteImage;
        SpriteReader sr = this.gs.openReader(path);

        int frameCount = sr.readInt();
        this.frameOffsets = new int[frameCount];
        this.frameWidth = new int[frameCount];
        this.frameHeight = new int[frameCount];
        this.frameScale = new int[frameCount];
        this.frameMinScale = new int[frameCount];

        for (int i = 0; i < frameCount; i++) {

            this.frameOffsets[i] = sr.readOffset();

            int partCount = sr.readInt();//parts in the frame

            this.frameWidth[i] = sr.readShort();
            this.frameHeight[i] = sr.readShort();
            this.frameScale[i] = 256;
            this.frameMinScale[i] = 64;//default values

            for (int i2 = 0; i2 < partCount; i2++) {
                switch (sr.readInt()) {
                    case SHAPE_LINE:
                        sr.skip(4 * 3);
                        break;
                    case SHAPE_RECT:
                        sr.skip(4 * 3);
                        // A rectangle fill byte above 1 means a gradient, whose second colour
                        // drawFrame also reads, so it is skipped here.
                        if (sr.readByte() > 1) {
                            sr.skip(4);
                        }
                        break;
                    case SHAPE_TRIANGLE:
                        sr.skip(4 * 4);
                        // The triangle flag byte is followed by a second colour; it is skipped
                        // here only when the flag is 1.
                        if (sr.readByte() == 1) {
                            sr.skip(4);
                        }
                        break;
                    default:
                        sr.skip(4 * 3);
                        break;
                }

            }

        }

        // Stored only after the whole scan, so drawing stays disabled until parsing finishes,
        // since both draw methods check reader.
        this.reader = sr;

    }

    /**
     * x1,y1   x2,y2   x3,y3  coordinates of the triangle
     * color 0xRRGGBB
     * color2 if -1, no gradient. otherwise 0xRRGGBB
     */
    public static void fillTriangle(
            Graphics g,
            int pt1x, int pt1y,
            int pt2x, int pt2y,
            int pt3x, int pt3y,
            int color, int color2) {
        // Scanline fill: the three swaps sort the vertices so pt1 is the top and pt3 the bottom,
        // then each row is filled as a one-pixel-high rectangle between two edges tracked in 16.16
        // fixed point. startX1 follows the long edge pt1 to pt3, and startX2 follows pt1 to pt2
        // and then pt2 to pt3. The row at pt3y is not drawn, because each half runs exactly dy
        // rows.
        int temp;

        if (pt1y > pt2y) {//sort vertices by y
            temp = pt2x;
            pt2x = pt1x;
            pt1x = temp;

            temp = pt2y;
            pt2y = pt1y;
            pt1y = temp;
        }

        if (pt2y > pt3y) {//sort vertices by y
            temp = pt3x;
            pt3x = pt2x;
            pt2x = temp;

            temp = pt3y;
            pt3y = pt2y;
            pt2y = temp;
        }

        if (pt1y > pt2y) {//sort vertices by y again
            temp = pt2x;
            pt2x = pt1x;
            pt1x = temp;

            temp = pt2y;
            pt2y = pt1y;
            pt1y = temp;
        }

        // Edge x differences are shifted into 16.16 so the per-row slopes keep fractions; for
        // (0,0),(10,10),(0,10), inX1 is 65536, one pixel per row, and inX2 is 0.
        int dx1 = pt2x - pt1x << 16;
        int dx2 = pt3x - pt1x << 16;
        int dx3 = pt3x - pt2x << 16;

        int dy1 = pt2y - pt1y;
        int dy2 = pt3y - pt1y;
        int dy3 = pt3y - pt2y;

        int startX1 = pt1x << 16;
        int startX2 = pt1x << 16;

        int endX;
        int beginX;
        int inX1, inX2;

        if (dy1 != 0) {
            inX1 = dx1 / dy1;
        } else {
            // With a flat top edge the top half draws no rows, so startX2 jumps to pt2x and the
            // bottom half spans both top vertices.
            inX1 = 0;
            startX2 = pt2x << 16;
        }

        if (dy2 != 0) {
            inX2 = dx2 / dy2;
        } else {
            inX2 = 0;
        }

        int inX3;
        if (dy3 != 0) {
            inX3 = dx3 / dy3;
        } else {
            inX3 = 0;
        }

        // color2 of -1 selects a single solid colour; any other value is blended from color at the
        // top row to color2 at the bottom.
        if (color2 == -1) {//solid color, no gradiant

            g.setColor(color);

            while (dy1 > 0) {/* Top half */

                beginX = startX1 >> 16;
                endX = startX2 >> 16;

                // Endpoints are ordered so fillRect gets a positive width; equal ends give zero
                // width and draw nothing on that row.
                if (endX > beginX) {
                    g.fillRect(beginX, pt1y, endX - beginX, 1);
                } else {
                    g.fillRect(endX, pt1y, beginX - endX, 1);
                }

                startX1 += inX2;//increase X
                startX2 += inX1;//increase X
                --dy1;
                ++pt1y;//increase y

            }//while(dy1>0)

            // The bottom half continues from the current row and x positions; only the short edge
            // switches to the pt2 to pt3 slope.
            dy1 = dy3;

            while (dy1 > 0) {/* Bottom half */

                beginX = startX1 >> 16;
                endX = startX2 >> 16;

                if (endX > beginX) {
                    g.fillRect(beginX, pt1y, endX - beginX, 1);
                } else {
                    g.fillRect(endX, pt1y, beginX - endX, 1);
                }

                startX1 += inX2;
                startX2 += inX3;

                --dy1;
                ++pt1y;
            }//while(dy1>0)

        } else {

            //define from-color
            int r = (color & 0xFF0000) >> 8;
            int g2 = (color & 0xFF00);
            int b = (color & 0xFF) << 8;

            //define to-color
            int r2 = (color2 & 0xFF0000) >> 8;
            int g3 = (color2 & 0xFF00);
            int b2 = (color2 & 0xFF) << 8;
            //delta colors
            int dR = r2 - r;
            int dG = g3 - g2;
            int dB = b2 - b;

            int dySum;
            // Channels are held as value times 256 so the per-row step keeps fractions; red from 0
            // to 255 over 10 rows steps by 6528, about 25.5. The total row count is dy1 plus dy3,
            // and a zero-height triangle leaves the deltas undivided but draws no rows.
            if ((dySum = dy1 + dy3) != 0) {
                dR /= dySum;
                dG /= dySum;
                dB /= dySum;
            }

            while (dy1 > 0) {/* Top half */

                beginX = startX1 >> 16;
                endX = startX2 >> 16;

                g.setColor(r >> 8, g2 >> 8, b >> 8);

                if (endX > beginX) {
                    g.fillRect(beginX, pt1y, endX - beginX, 1);
                } else {
                    g.fillRect(endX, pt1y, beginX - endX, 1);
                }

                r += dR;
                g2 += dG;
                b += dB;
                startX1 += inX2;//increase X
                startX2 += inX1;//increase X
                --dy1;
                ++pt1y;//increase y
            }

            dy1 = dy3;

            while (dy1 > 0) {/* Bottom half */

                beginX = startX1 >> 16;
                endX = startX2 >> 16;

                g.setColor(r >> 8, g2 >> 8, b >> 8);

                if (endX > beginX) {
                    g.fillRect(beginX, pt1y, endX - beginX, 1);
                } else {
                    g.fillRect(endX, pt1y, beginX - endX, 1);
                }
                r += dR;
                g2 += dG;
                b += dB;

                startX1 += inX2;
                startX2 += inX3;

                --dy1;
                ++pt1y;
            }

        }

    }


    /**
     * color1 0xRRGGBB
     * color2 0xRRGGBB
     */
    public static void drawGradientRect(Graphics g, int x, int y, int w, int h, int color1, int color2, boolean vertical) {

        // Fills the rectangle in bands two pixels thick, stepping the colour once per band, with
        // channels scaled by 256 as in fillTriangle. The delta is split over half the size, so for
        // h = 5 the bands start at y and y+2 and a last one-pixel row at y+4 is drawn in color2.
        // For h = 1 there is no division and only that single row is drawn, in color1.
        int r = (color1 & 0xFF0000) >> 8;
        int g2 = (color1 & 0xFF00);
        int b = (color1 & 0xFF) << 8;
        int r2 = (color2 & 0xFF0000) >> 8;
        int g3 = (color2 & 0xFF00);
        int b2 = (color2 & 0xFF) << 8;

        int dr = r2 - r;
        int dg = g3 - g2;
        int db = b2 - b;
        if (vertical) {
            int d2 = h >> 1;
            if (d2 != 0) {
                dr /= d2;
                dg /= d2;
                db /= d2;
            }
            h += y;
            while (y < h - 1) {
                g.setColor(r >> 8, g2 >> 8, b >> 8);
                g.fillRect(x, y, w, 2);
                r += dr;
                g2 += dg;
                b += db;
                y += 2;
            }
            if (y == h - 1) {
                g.setColor(r >> 8, g2 >> 8, b >> 8);
                g.fillRect(x, y, w, 1);
            }

        } else {
            int d2 = w >> 1;
            if (d2 != 0) {
                dr /= d2;
                dg /= d2;
                db /= d2;
            }
            w += x;
            while (x < w - 1) {

                g.setColor(r >> 8, g2 >> 8, b >> 8);
                g.fillRect(x, y, 2, h);
                r += dr;
                g2 += dg;
                b += db;
                x += 2;
            }
            if (x == w - 1) {
                g.setColor(r >> 8, g2 >> 8, b >> 8);
                g.fillRect(x, y, 1, h);
            }
        }

    }

    /**
     * Sprites are drawn by directly sending commands from the SpriteReader to the Graphics.
     * flip: 0 no flip, 1 flip x, 2 flip y, 3 flip both
     */
    public void drawFrame(Graphics g, int x, int y, int frame, int flip) {

        // Returns silently before load, after release, or for a frame index outside the loaded
        // range.
        if (this.frameOffsets == null || reader == null || frame < 0 || frame >= this.frameOffsets.length) {
            return;
        }

        final int spriteScale = this.frameScale[frame];
        if (spriteScale == 0) {
            return;
        }

        int partCount;
        int partType;
        int pX, pY;//to translate
        short w, h;

        // Every draw replays the frame from the stored reader, so frames share its read position
        // and each call must seek first.
        reader.seek(frameOffsets[frame]);//go to the beginning of the frame
        partCount = reader.readInt();//parts in the frame


        // The frame width and height serve as the mirror axes for flipping, not as a draw size.
        pX = reader.readShort();//frame width
        pY = reader.readShort();//frame height

        for (int n = 0; n < partCount; n++) {

            partType = reader.readInt();

            if (partType == SHAPE_LINE) {

                int c = reader.readColor();
                int x1 = reader.readShort();
                int y1 = reader.readShort();
                int x2 = reader.readShort();
                int y2 = reader.readShort();

                // Flip 1 mirrors x, 2 mirrors y and 3 mirrors both, all in unscaled frame space
                // before scaling.
                if (flip != 0) {
                    if (flip == 1 || flip == 3) {

                        x1 = (pX - x1);
                        x2 = (pX - x2);

                    }
                    if (flip == 2 || flip == 3) {

                        y1 = (pY - y1);
                        y2 = (pY - y2);

                    }
                }

                //scaling
                if (spriteScale != 256) {
                    //no float point calculation
                    x1 = x1 * spriteScale >> 8;
                    y1 = y1 * spriteScale >> 8;
                    x2 = x2 * spriteScale >> 8;
                    y2 = y2 * spriteScale >> 8;
                }


                // For example, a coordinate of 40 at scale 128 becomes 20 before the screen offset
                // is added.
                x1 += x;
                y1 += y;
                x2 += x;
                y2 += y;

                g.setColor(c);
                g.drawLine(x1, y1, x2, y2);


            } else if (partType == SHAPE_RECT) {

                int c = reader.readColor();
                int x1 = reader.readShort();
                int y1 = reader.readShort();
                // Stored sizes are one less than the covered pixels, hence the +1; the outline
                // later draws w1 - 1 so it spans the same w1 pixels as a fill.
                int w1 = reader.readShort() + 1;
                int h1 = reader.readShort() + 1;

                if (flip != 0) {
                    if (flip == 1 || flip == 3) {

                        // The far edge x1 + w1 is mirrored so the rectangle keeps its top-left
                        // anchoring; with pX 40, x1 5 and w1 10 it starts at 25.
                        x1 = (pX - (x1 + (w1)));

                    }
                    if (flip == 2 || flip == 3) {

                        y1 = (pY - (y1 + (h1)));

                    }
                }

                //scaling
                if (spriteScale != 256) {
                    // Both corners are scaled and the size is taken as their difference, so each
                    // edge is rounded from its own position; x1 10, w1 10 at scale 128 gives x1 5
                    // and w1 5.
                    int width = w1, height = h1;
                    int x1T = (x1 * spriteScale), y1T = (y1 * spriteScale);
                    int x2T = ((x1 + 1 + width) * spriteScale), y2T = ((y1 + 1 + height) * spriteScale);
                    x1 = (x1T >> 8);
                    y1 = (y1T >> 8);
                    y2T = (y2T >> 8);
                    x2T = (x2T >> 8);
                    h1 = (y2T - y1);
                    w1 = (x2T - x1);
                }

                x1 += x;
                y1 += y;

                // Fill 0 outlines, 1 fills, 2 is a vertical gradient and any other value is
                // horizontal; gradients carry a second colour after this byte.
                int fill = reader.readByte();

                g.setColor(c);

                if (fill == 0) {//outline

                    g.drawRect(x1, y1, w1 - 1, h1 - 1);

                } else if (fill == 1) {//fill

                    g.fillRect(x1, y1, w1, h1);

                } else {//rect gradient

                    int color2 = reader.readColor();

                    if (fill == 2) {//vertical gradiant
                        drawGradientRect(g, x1, y1, w1, h1, c, color2, true);
                    } else {//horizontal gradiant
                        drawGradientRect(g, x1, y1, w1, h1, c, color2, false);
                    }

                }


            } else if (partType == SHAPE_TRIANGLE) {

                final int color = reader.readColor();
                int Ax = reader.readShort(), Ay = reader.readShort(),
                        Bx = reader.readShort(), By = reader.readShort(),
                        Cx = reader.readShort(), Cy = reader.readShort();

                if (flip != 0) {
                    if (flip == 1 || flip == 3) {

                        Ax = (pX - Ax);
                        Bx = (pX - Bx);
                        Cx = (pX - Cx);

                    }
                    if (flip == 2 || flip == 3) {

                        Ay = (pY - Ay);
                        By = (pY - By);
                        Cy = (pY - Cy);

                    }
                }

                if (spriteScale != 256) {
                    Ax = Ax * spriteScale >> 8;
                    Ay = Ay * spriteScale >> 8;
                    Bx = Bx * spriteScale >> 8;
                    By = By * spriteScale >> 8;
                    Cx = Cx * spriteScale >> 8;
                    Cy = Cy * spriteScale >> 8;
                }

                Ax += x;
                Bx += x;
                Cx += x;
                Ay += y;
                By += y;
                Cy += y;

                int c2;

                // A flag of 0 means solid; any other value reads a second colour for a gradient.
                if (reader.readByte() == 0) {
                    fillTriangle(g, Ax, Ay, Bx, By, Cx, Cy, color, -1);
                } else {
                    c2 = reader.readColor();
                    fillTriangle(g, Ax, Ay, Bx, By, Cx, Cy, color, c2);
                }

            } else { //image

                // gX and gY place the part in frame space and w and h size it, while px and py
                // locate that region inside the shared image; drawing the image shifted by px and
                // py under a w by h clip shows just that region.
                int gX = reader.readShort();
                int gY = reader.readShort();
                w = reader.readShort();
                h = reader.readShort();
                int px = reader.readShort();
                int py = reader.readShort();

                if (flip != 0) {
                    if (flip == 1 || flip == 3) {

                        gX = (pX - (gX + (w)));

                    }
                    if (flip == 2 || flip == 3) {

                        gY = (pY - (gY + (h)));

                    }
                }

                // The image itself is never resized; only its centre moves with the scale, so gX
                // 20 and w 10 at scale 128 give a centre of 12 and gX 7.
                if (spriteScale >= frameMinScale[frame]) {

                    if (spriteScale != 256) {

                        int x1T = ((gX + (w >> 1)) * spriteScale), y1T = ((gY + (h >> 1)) * spriteScale);
                        x1T = (x1T >> 8);
                        y1T = (y1T >> 8);
                        gX = (x1T - ((w) >> 1));
                        gY = (y1T - ((h) >> 1));
                    }

                    int gX_ = gX + x;
                    int gY_ = gY + y;

                    g.setClip(gX_, gY_, w, h);
                    g.drawImage(this.image, gX_ - px, gY_ - py, Graphics.LEFT | Graphics.TOP);
                    // Resets the clip to the full GameScreen size, replacing whatever clip the
                    // caller had set.
                    g.setClip(0, 0, this.gs.screenWidth, this.gs.screenHeight);

                }

            }

        }
    }

    /**
     * Draws only the first part of a frame as an image region, ignoring flip, scale and the
     * minimum scale. The stored part type is read and discarded, so the first part must be an
     * image record or the fields that follow are misread.
     */
    public void drawImageFrame(Graphics g, int x, int y, int frame) {

        if (this.frameOffsets == null || reader == null || frame < 0 || frame >= this.frameOffsets.length) {
            return;
        }

        reader.seek(frameOffsets[frame]);//go to the beginning of the frame
        reader.readInt();//parts in the frame (discard)
        reader.readShort();//frame width
        reader.readShort();//frame height
        reader.readInt();//part type, should be SHAPE_IMAGE


        int gX = reader.readShort();
        int gY = reader.readShort();
        short w = reader.readShort();
        short h = reader.readShort();
        int px = reader.readShort();
        int py = reader.readShort();

        gX += x;
        gY += y;

        g.setClip(gX, gY, w, h);
        g.drawImage(this.image, gX - px, gY - py, Graphics.LEFT | Graphics.TOP);
        g.setClip(0, 0, this.gs.screenWidth, this.gs.screenHeight);

    }


}

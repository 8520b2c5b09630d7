import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

/**
 * Holds an image in one of two forms. The indexed form (palette plus indices) is read-only and
 * serves as a copyFrom source. The mutable form is a fixed-size pixel buffer drawn to screen
 * through DirectGraphics.
 */
public class Bitmap {
    public static final int MODE_NORMAL = 0;
    public static final int FLIP_HORIZONTAL = DirectGraphics.FLIP_HORIZONTAL;
    public static final int FLIP_VERTICAL = DirectGraphics.FLIP_VERTICAL;
    public int width;
    public int height;
    public byte[] indices;
    public short[] palette;
    /**
     * Whether or not this image can be dynamically resized / modified
     */
    public boolean mutable;
    /**
     * Whether or not this image has transparency
     */
    public boolean hasAlpha;
    /**
     * Pixels stored as 0RGB (444), or ARGB (4444) when the image has transparency
     */
    public short[] pixels;
    public int pixelCount;

    private BaseCanvas display;

    /**
     * Custom flags passed at construction
     */
    public int flags;

    /**
     * Constructs a Bitmap object that is loaded from preexisting pixel data
     * @param pal The palette of the image. Stored as: 0RGB 0RGB 0RGB ...
     * @param indices The index of the color to use for each pixel (if this image has transparency, index 0 is transparency)
     * @param w The width of the new image
     * @param h The height of the new image
     * @param hasAlpha Whether or not this image has transparency
     * @param flags The flags to use
     */
    public Bitmap(BaseCanvas baseCanvas, byte[] indices, short[] pal, int w, int h, boolean hasAlpha, int flags) {
        this.display = baseCanvas;
        this.indices = indices;
        this.palette = pal;
        this.width = w;
        this.height = h;
        this.flags = flags;
        this.mutable = false;
        this.hasAlpha = hasAlpha;
    }

    /**
     * Creates a mutable, cleared buffer. pixelCount is fixed here and caps every later resize.
     */
    public Bitmap(BaseCanvas baseCanvas, int newWidth, int newHeight, boolean alpha) {
        this.display = baseCanvas;
        this.pixelCount = newWidth * newHeight;
        this.pixels = new short[pixelCount];
        for (int i = 0; i < this.pixelCount; ++i) {
            this.pixels[i] = 0;
        }
        this.width = newWidth;
        this.height = newHeight;
        this.mutable = true;
        this.hasAlpha = alpha;
    }

    public void resize(int w, int h) {
        if (!this.mutable) {
            return;
        }
        // Height is shrunk so w*h never exceeds the allocated buffer. Example: pixelCount 1000, w
        // 50, h 30 gives h = 20.
        if (w * h > this.pixelCount) {
            h = this.pixelCount / w;
        }
        this.width = w;
        this.height = h;
    }

    public void clear() {
        if (!this.mutable) {
            return;
        }
        // Only the current width*height area is cleared, not the whole allocated buffer.
        int j = this.width * this.height;
        for (int i = 0; i < j; i++) {
            this.pixels[i] = 0;
        }
    }

    /**
     * Copies a rectangle from an indexed Bitmap into this buffer. It is clipped first against this
     * bitmap and then against the source, so both index ranges stay in bounds.
     */
    public void copyFrom(Bitmap src, int dstX, int dstY, int w, int h, int srcX, int srcY) {

        if (!mutable) {
            return;
        }

        int srcWidth = src.width;

        if (dstX < 0) {
            w += dstX;
            srcX -= dstX;
            dstX = 0;
        }
        if (dstY < 0) {
            h += dstY;
            srcY -= dstY;
            dstY = 0;
        }
        if (dstX + w >= this.width) {
            w -= (dstX + w - this.width);
        }
        if (dstY + h >= this.height) {
            h -= (dstY + h - this.height);
        }
        if (srcX < 0) {
            dstX -= srcX;
            w += srcX;
            srcX = 0;
        }
        if (srcY < 0) {
            dstY -= srcY;
            h += srcY;
            srcY = 0;
        }
        if (srcX + w >= srcWidth) {
            w -= (srcX + w - srcWidth);
        }
        if (srcY + h >= src.height) {
            h -= (srcY + h - src.height);
        }
        // A non-positive h needs no check: j then does not exceed i, so the row loop never runs.
        if (w <= 0) {
            return;
        }

        int i = dstY * this.width;
        int j = (h + dstY) * this.width;
        int k = (srcY * srcWidth);

        short[] srcPalette = src.palette;
        byte[] srcIndices = src.indices;

        // Without alpha every index is copied. With alpha, index 0 leaves the destination pixel
        // unchanged.
        if (!src.hasAlpha) {

            while (i < j) {

                int n = i + dstX;//first index to edit on THIS
                int n2 = n + w;//last no edit on THIS
                int m = srcX + k;//current index on SRC

                while (n < n2) {
                    // Bytes are signed, so the mask is needed: index 200 is stored as -56.
                    this.pixels[n++] = srcPalette[srcIndices[m++] & 0xFF];
                }

                i += this.width;//next row of THIS
                k += srcWidth;//next row of SRC
            }


        } else {

            while (i < j) {

                int n = i + dstX;//current index on THIS
                int n2 = n + w;//last no edit on THIS
                int m = srcX + k;//current index on SRC

                while (n < n2) {
                    if (srcIndices[m] != 0) {
                        this.pixels[n] = srcPalette[srcIndices[m] & 0xFF];
                    }
                    ++n;
                    ++m;
                }

                i += this.width;//next row of THIS
                k += srcWidth;//next row of SRC
            }


        }


    }

    public void drawTinted(Graphics g, int x, int y, int color) {

        if (!mutable) {
            return;
        }
        if (x + this.width <= 0 || y + this.height <= 0) {
            return;
        }

        int w = this.width;
        int h = this.height;
        int offset = 0;//first pixel on the screen

        // Offset skips clipped columns and rows in the buffer. Example: x -3, y -2, width 40 gives
        // offset 3 + 80 = 83. Scan length stays this.width.
        if (x < 0) {
            w += x;
            offset -= x;
            x = 0;
        }
        if (y < 0) {
            h += y;
            offset -= y * this.width;
            y = 0;
        }
        if (x + w >= this.display.screenWidth) {
            w = this.display.screenWidth - x;
        }
        if (y + h >= this.display.screenHeight) {
            h = this.display.screenHeight - y;
        }
        if (w <= 0 || h <= 0) {
            return;
        }


        // The clip is reset to the full screen afterwards, so any clip the caller had set is lost.
        g.setClip(x, y, w, h);
        DirectGraphics g2 = DirectUtils.getDirectGraphics(g);

        // color goes in drawPixels' manipulation argument, where FLIP_HORIZONTAL and FLIP_VERTICAL
        // apply. draw and drawAt pass 0.
        if (!this.hasAlpha)
            g2.drawPixels(this.pixels, false, offset, this.width, x, y, w, h, color, DirectGraphics.TYPE_USHORT_444_RGB);
        else
            g2.drawPixels(this.pixels, true, offset, this.width, x, y, w, h, color, DirectGraphics.TYPE_USHORT_4444_ARGB);
        g.setClip(0, 0, this.display.screenWidth, this.display.screenHeight);

    }


    public void draw(Graphics g) {
        this.drawTinted(g, 0, 0, 0);
    }

    public void drawAt(Graphics g, int x, int y) {
        this.drawTinted(g, x, y, 0);
    }
}

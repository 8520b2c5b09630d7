/*
 * Tests Bitmap on the game's own tile, loaded through GameScreen.loadTile inside the running
 * emulator. It covers edge clipping in copyFrom, when index 0 is transparent, resize and clear on
 * mutable and immutable bitmaps, where drawAt puts pixels and how it clips them, and skipped
 * transparent 4444 pixels. Expected colours come from tilePixel, which looks up the tile's palette
 * by index.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class BitmapTest {

    private GameScreen game;
    private Bitmap tile;

    @Before
    public void loadTheGameTile() {
        // The shared MIDlet started once by Emulator, so the screen size is the emulated device's.
        this.game = Emulator.midlet().game;
        this.tile = this.game.loadTile("/tile.bin");
    }

    private short tilePixel(int x, int y) {
        return this.tile.palette[this.tile.indices[y * this.tile.width + x]];
    }

    @Test
    public void copyFromClipsAtEveryEdge() {
        Bitmap buffer = new Bitmap(this.game, 10, 10, false);
        // A copy at (-3, -2) keeps buffer columns 0 to 4 and rows 0 to 5, starting at tile pixel
        // (3, 2). A copy at (6, 7) keeps only 4 columns and 3 rows. All other pixels stay 0.
        buffer.copyFrom(this.tile, -3, -2, 8, 8, 0, 0);
        buffer.copyFrom(this.tile, 6, 7, 8, 8, 0, 0);
        for (int y = 0; y < 10; y++) {
            for (int x = 0; x < 10; x++) {
                short expected = 0;
                if (x < 5 && y < 6) {
                    // E.g. buffer (0, 0) expects tile (3, 2), and in the other branch buffer (9,
                    // 9) expects tile (3, 2) too.
                    expected = this.tilePixel(x + 3, y + 2);
                } else if (x >= 6 && y >= 7) {
                    expected = this.tilePixel(x - 6, y - 7);
                }
                assertEquals(expected, buffer.pixels[y * 10 + x]);
            }
        }
        this.tile.copyFrom(buffer, 0, 0, 8, 8, 0, 0);//immutable: left untouched
        assertNull(this.tile.pixels);
    }

    @Test
    public void indexZeroIsTransparentOnlyWhenTheSourceHasAlpha() {
        Bitmap opaque = new Bitmap(this.game, 8, 8, false);
        Bitmap alpha = new Bitmap(this.game, 8, 8, true);
        for (int i = 0; i < 64; i++) {
            opaque.pixels[i] = alpha.pixels[i] = (short) 0xF00F;
        }
        // Same data as the tile, but with the alpha flag set. The opaque destination keeps the
        // marker where the index is 0, while the tile, without the flag, overwrites every pixel of
        // the alpha destination. So the source's flag decides transparency.
        Bitmap sprite = new Bitmap(this.game, this.tile.indices, this.tile.palette, 8, 8, true, Bitmap.MODE_NORMAL);
        opaque.copyFrom(sprite, 0, 0, 8, 8, 0, 0);
        alpha.copyFrom(this.tile, 0, 0, 8, 8, 0, 0);
        for (int i = 0; i < 64; i++) {
            short p = this.tile.palette[this.tile.indices[i]];
            assertEquals(this.tile.indices[i] == 0 ? (short) 0xF00F : p, opaque.pixels[i]);
            assertEquals(p, alpha.pixels[i]);
        }
    }

    @Test
    public void resizeAndClearWorkOnMutableBitmapsOnly() {
        Bitmap buffer = new Bitmap(this.game, 10, 10, false);
        buffer.copyFrom(this.tile, 0, 0, 8, 8, 0, 0);
        // 5 by 30 would need 150 pixels, but the buffer holds 100, so the height is cut to 100 / 5
        // = 20.
        buffer.resize(5, 30);//no more than the pixels it holds
        assertEquals(5, buffer.width);
        assertEquals(20, buffer.height);
        buffer.clear();
        // All 100 entries are zeroed, not just a visible part.
        for (int i = 0; i < 100; i++) {
            assertEquals(0, buffer.pixels[i]);
        }
        // The loaded tile is immutable: both calls leave it at 8 by 8.
        this.tile.resize(4, 4);
        this.tile.clear();
        assertEquals(8, this.tile.width);
        assertEquals(8, this.tile.height);
    }

    @Test
    public void drawAtShowsTheBufferAtItsPlaceClippedToTheScreen() {
        Bitmap buffer = new Bitmap(this.game, 8, 8, false);
        buffer.copyFrom(this.tile, 0, 0, 8, 8, 0, 0);
        int w = this.game.screenWidth;
        // The image is 8 wider than the screen, so there are pixels past screenWidth that must
        // stay white.
        Image screen = Image.createImage(w + 8, this.game.screenHeight);
        // Placed at (-3, -2), so image pixel (0, 0) shows tile pixel (3, 2).
        buffer.drawAt(screen.getGraphics(), -3, -2);
        Graphics g = screen.getGraphics();
        // Only 4 of the 8 columns fall inside the screen width.
        buffer.drawAt(g, w - 4, 20);
        assertEquals(w, g.getClipWidth());//the clip is the screen again
        int[] rgb = new int[16];
        screen.getRGB(rgb, 0, 16, 0, 0, 16, 1);
        assertEquals(0xFF111122, rgb[0]);//tile pixel (3, 2): 0x112
        assertEquals(0xFF222233, rgb[1]);//tile pixel (4, 2): 0x223
        // x = 5 lies past the 5 columns left visible by the -3 offset.
        assertEquals(0xFFFFFFFF, rgb[5]);
        // This reads row 20 from x = w - 8, so rgb[4] is x = w - 4, the buffer's first column, and
        // rgb[8] is x = w.
        screen.getRGB(rgb, 0, 16, w - 8, 20, 16, 1);
        assertEquals(0xFFFFFFFF, rgb[3]);
        assertEquals(0xFF333344, rgb[4]);//tile pixel (0, 0): 0x334
        assertEquals(0xFFFFFFFF, rgb[8]);//past the screen's edge
    }

    @Test
    public void transparentPixelsOfA4444BufferAreNotDrawn() {
        Bitmap buffer = new Bitmap(this.game, 2, 1, true);
        // Alpha nibble F, blue F: it draws as 0xFF0000FF. Pixel 1 stays 0, so its alpha is 0 and
        // it is skipped.
        buffer.pixels[0] = (short) 0xF00F;
        Image screen = Image.createImage(2, 1);
        buffer.drawAt(screen.getGraphics(), 0, 0);
        int[] rgb = new int[2];
        screen.getRGB(rgb, 0, 2, 0, 0, 2, 1);
        assertEquals(0xFF0000FF, rgb[0]);
        assertEquals(0xFFFFFFFF, rgb[1]);
    }
}

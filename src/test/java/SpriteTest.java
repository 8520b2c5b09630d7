/*
 * Tests Sprite with the game's sprite data and sheet. Each test draws frames at the origin of a
 * fresh 64 by 40 white image and checks colours at chosen points. The checks cover each kind of
 * part, the four flip values, per-frame scaling, frame indices out of range, drawImageFrame alone,
 * and the static gradient helpers.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class SpriteTest {

    private Sprite sprite;
    private Image image;

    @Before
    public void loadTheGameSprite() throws Exception {
        // A new Sprite for each test, so a scale set by one test doesn't carry into the next.
        this.sprite = new Sprite(Emulator.midlet().game);
        this.sprite.load("/sprite.bin", Image.createImage("/sheet.png"));
        this.image = Image.createImage(64, 40);
    }

    private int rgb(int x, int y) {
        int[] pixel = new int[1];
        this.image.getRGB(pixel, 0, 1, x, y, 1, 1);
        // Alpha is dropped, so expectations are plain RRGGBB values; untouched pixels read
        // 0xFFFFFF.
        return pixel[0] & 0xFFFFFF;
    }

    private void draw(int frame, int flip) {
        // A fresh image for each draw, so nothing from an earlier frame remains.
        this.image = Image.createImage(64, 40);
        this.sprite.drawFrame(this.image.getGraphics(), 0, 0, frame, flip);
    }

    @Test
    public void everyPartKindLandsWithItsColour() {
        this.draw(0, 0);
        assertEquals(0xFF0000, this.rgb(5, 5));//fill
        assertEquals(0x00FF00, this.rgb(20, 5));//outline
        assertEquals(0x00FF00, this.rgb(35, 8));
        // Inside the outline but not filled, so still white.
        assertEquals(0xFFFFFF, this.rgb(27, 8));
        assertEquals(0x0000FF, this.rgb(45, 0));//vertical gradient
        assertEquals(0xDFDFFF, this.rgb(45, 15));
        assertEquals(0xFFFF00, this.rgb(0, 25));//horizontal gradient
        assertEquals(0xFF1FDF, this.rgb(15, 25));
        assertEquals(0x808080, this.rgb(27, 27));//line
        assertEquals(0xFF8000, this.rgb(48, 30));//solid triangle

        this.draw(1, 0);
        assertEquals(0x00FFFF, this.rgb(5, 5));//image part
        assertEquals(0xFF0000, this.rgb(22, 0));//gradient triangle
        assertEquals(0x0700F7, this.rgb(20, 31));
        assertEquals(0xFFFF00, this.rgb(30, 38));//line
    }

    @Test
    public void flipsMirrorTheFrame() {
        // Red fill position for flips 0 to 3: flip 1 mirrors x (5 becomes 63 - 5 = 58), flip 2
        // mirrors y (5 becomes 39 - 5 = 34), and flip 3 does both.
        int[][] redAt = {{5, 5}, {58, 5}, {5, 34}, {58, 34}};
        for (int flip = 0; flip < 4; flip++) {
            this.draw(0, flip);
            assertEquals(0xFF0000, this.rgb(redAt[flip][0], redAt[flip][1]));
            // Only the unflipped frame keeps red at (5, 5).
            assertEquals(flip == 0, this.rgb(5, 5) == 0xFF0000);
        }
    }

    @Test
    public void scaleShrinksTheFrameAndHidesImagePartsBelowTheMinScale() {
        // The first argument is the frame index. At 128 frame 0 reports a 32 by 20 size, so the
        // red fill covers (7, 7) but not (9, 3).
        this.sprite.setScale(0, 128);
        this.draw(0, 0);
        assertEquals(0xFF0000, this.rgb(7, 7));
        assertEquals(0xFFFFFF, this.rgb(9, 3));
        assertEquals(32, this.sprite.getScaledX(0));
        assertEquals(20, this.sprite.getScaledY(0));

        this.sprite.setScale(1, 128);
        this.draw(1, 0);
        assertEquals(0x00FFFF, this.rgb(1, 1));
        // At 32 the image part is below the minimum scale and isn't drawn, so (1, 1) stays white.
        this.sprite.setScale(1, 32);
        this.draw(1, 0);
        assertEquals(0xFFFFFF, this.rgb(1, 1));
    }

    @Test
    public void framesOutOfRangeDrawNothing() {
        Graphics g = this.image.getGraphics();
        // Frames exist only at indices 0 and 1, so -1 and 2 both draw nothing, leaving every pixel
        // white.
        this.sprite.drawFrame(g, 0, 0, -1, 0);
        this.sprite.drawFrame(g, 0, 0, 2, 0);
        this.sprite.drawImageFrame(g, 0, 0, 2);
        int[] all = new int[64 * 40];
        this.image.getRGB(all, 0, 64, 0, 0, 64, 40);
        for (int i = 0; i < all.length; i++) {
            assertEquals(0xFFFFFFFF, all[i]);
        }
    }

    @Test
    public void drawImageFrameDrawsTheImagePartOnly() {
        Graphics g = this.image.getGraphics();
        this.sprite.drawImageFrame(g, 10, 10, 1);
        // Reaching (63, 39) shows drawImageFrame leaves the clip covering the whole image.
        g.drawLine(0, 39, 63, 39);//drawn after it, on the whole screen
        assertEquals(0x000000, this.rgb(63, 39));
        assertEquals(0x00FFFF, this.rgb(10, 10));
        assertEquals(0x00FFFF, this.rgb(25, 25));
        // (9, 9) is just outside the image part, which starts at the given (10, 10).
        assertEquals(0xFFFFFF, this.rgb(9, 9));
        assertEquals(0xFFFFFF, this.rgb(32, 10));//the triangle is left out
    }

    @Test
    public void gradientsRunFromTheFirstColourToTheSecond() {
        Graphics g = this.image.getGraphics();
        // A 4 by 5 black-to-blue gradient, top to bottom; row 5 lies below it and stays white.
        Sprite.drawGradientRect(g, 0, 0, 4, 5, 0x000000, 0x0000FF, true);
        assertEquals(0x000000, this.rgb(0, 0));
        assertEquals(0x0000FF, this.rgb(0, 4));//odd height: the last row alone
        assertEquals(0xFFFFFF, this.rgb(0, 5));
        // Triangle (10, 0), (30, 10), (10, 20), from red to blue. The blue share grows with y:
        // about 2/20 of the way at y 2 and about 19/20 at y 19.
        Sprite.fillTriangle(g, 10, 0, 30, 10, 10, 20, 0xFF0000, 0x0000FF);
        assertEquals(0xE50019, this.rgb(11, 2));
        assertEquals(0x0C00F2, this.rgb(10, 19));//bottom half
    }
}

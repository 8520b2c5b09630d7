/*
 * Shows a sprite animation over a tiled background on a full-screen canvas. attach makes the
 * canvas full-screen and current. init reads the screen size, loads the sprite and fills a
 * screen-sized buffer with copies of one tile, then sets initialized. resume starts one loop
 * thread that advances the frame every 500 ms and repaints, and paint draws the buffer and then
 * the current frame centred. destroy stops that thread and releases the sprite, while openReader
 * reads a resource into memory for SpriteReader.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The game screen and its loop
 */
public class GameScreen extends BaseCanvas implements Runnable {

    /**
     * The loop runs only while this field holds its own thread, so setting it to null stops it.
     * resume reads null as "no loop running".
     */
    Thread loop;
    Sprite sprite;
    /**
     * Written by the loop thread and read by paint.
     */
    int frame;
    Bitmap buffer;

    public void attach(MIDlet midlet) {
        this.setFullScreenMode(true);
        Display.getDisplay(midlet).setCurrent(this);
    }

    /**
     * run reads sprite.frameOffsets, so init has to finish before resume starts the loop.
     */
    public void init(MIDlet midlet) {
        this.screenWidth = this.getWidth();
        this.screenHeight = this.getHeight();
        this.sprite = new Sprite(this);
        try {
            this.sprite.load("/sprite.bin", Image.createImage("/sheet.png"));
        } catch (IOException e) {
            // Rethrown unchecked, as init declares no exceptions.
            throw new RuntimeException(e.toString());
        }
        //the background: a screen-sized buffer tiled once
        Bitmap tile = this.loadTile("/tile.bin");
        this.buffer = new Bitmap(this, this.screenWidth, this.screenHeight, false);
        // A screen width that is not a multiple of the tile width leaves the last copy past the
        // edge, and copyFrom clips it, as BitmapTest shows; e.g. a tile 8 wide over 176 pixels
        // gives 22 copies at x = 0, 8, ..., 168.
        for (int y = 0; y < this.screenHeight; y += tile.height) {
            for (int x = 0; x < this.screenWidth; x += tile.width) {
                this.buffer.copyFrom(tile, x, y, tile.width, tile.height, 0, 0);
            }
        }
        this.initialized = true;
    }

    /**
     * Layout: width, height and palette size as shorts, then each palette entry as a short, then
     * width * height index bytes row by row.
     */
    Bitmap loadTile(String path) {
        SpriteReader sr = this.openReader(path);
        int w = sr.readShort();
        int h = sr.readShort();
        short[] palette = new short[sr.readShort()];
        for (int i = 0; i < palette.length; i++) {
            palette[i] = sr.readShort();
        }
        byte[] indices = new byte[w * h];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = sr.readByte();
        }
        return new Bitmap(this, indices, palette, w, h, false, Bitmap.MODE_NORMAL);
    }

    /**
     * A repeated call keeps the running thread instead of starting a second one.
     */
    public void resume() {
        if (this.loop == null) {
            this.loop = new Thread(this);
            this.loop.start();
        }
    }

    /**
     * Clearing the field first makes run's condition false. join then waits out at most one sleep
     * and repaint before the sprite is released under the loop.
     */
    public void destroy() {
        Thread t = this.loop;
        this.loop = null;//ends the loop
        try {
            t.join();
        } catch (InterruptedException e) {
        }
        this.sprite.release();
    }

    public void run() {
        while (this.loop == Thread.currentThread()) {
            // Wraps at the frame count; with 2 frames it gives 0, 1, 0, 1 and so on.
            this.frame = (this.frame + 1) % this.sprite.frameOffsets.length;
            this.repaint();
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * The whole resource is buffered, 512 bytes at a time, so SpriteReader can seek to any
     * absolute offset.
     */
    public SpriteReader openReader(String path) {
        InputStream in = this.getClass().getResourceAsStream(path);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[512];
        try {
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
        return new SpriteReader(out.toByteArray());
    }

    protected void paint(Graphics g) {
        // attach can make the canvas visible before init has built the buffer and sprite.
        if (!this.initialized) {
            return;
        }
        // Drawn first so the sprite lands on top. As an example of the centring below, a 64 by 40
        // frame on a 176 by 220 screen goes to (56, 90).
        this.buffer.draw(g);
        //the current frame in the middle of the screen
        this.sprite.drawFrame(g, (this.screenWidth - this.sprite.getScaledX(this.frame)) / 2,
                (this.screenHeight - this.sprite.getScaledY(this.frame)) / 2, this.frame, 0);
    }
}

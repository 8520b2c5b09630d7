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

    Thread loop;
    Sprite sprite;
    int frame;

    public void attach(MIDlet midlet) {
        this.setFullScreenMode(true);
        Display.getDisplay(midlet).setCurrent(this);
    }

    public void init(MIDlet midlet) {
        this.screenWidth = this.getWidth();
        this.screenHeight = this.getHeight();
        this.sprite = new Sprite(this);
        try {
            this.sprite.load("/sprite.bin", Image.createImage("/sheet.png"));
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
        this.initialized = true;
    }

    public void resume() {
        if (this.loop == null) {
            this.loop = new Thread(this);
            this.loop.start();
        }
    }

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
            this.frame = (this.frame + 1) % this.sprite.frameOffsets.length;
            this.repaint();
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
        }
    }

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
        if (!this.initialized) {
            return;
        }
        g.setColor(0);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);
        //the current frame in the middle of the screen
        this.sprite.drawFrame(g, (this.screenWidth - this.sprite.getScaledX(this.frame)) / 2,
                (this.screenHeight - this.sprite.getScaledY(this.frame)) / 2, this.frame, 0);
    }
}

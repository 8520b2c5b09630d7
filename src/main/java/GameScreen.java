import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The game screen and its loop
 */
public class GameScreen extends BaseCanvas implements Runnable {

    Thread loop;

    public void attach(MIDlet midlet) {
        this.setFullScreenMode(true);
        Display.getDisplay(midlet).setCurrent(this);
    }

    public void init(MIDlet midlet) {
        this.screenWidth = this.getWidth();
        this.screenHeight = this.getHeight();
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
    }

    public void run() {
        while (this.loop == Thread.currentThread()) {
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
        g.setColor(0);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);
    }
}

import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.device.DeviceFactory;

public class StartTest {

    @Test
    public void startRunsTheLoopAndDestroyEndsIt() throws Exception {
        start midlet = Emulator.midlet();
        GameScreen game = midlet.game;
        Thread.sleep(1200);//the display shows and paints the screen through its event queue
        assertSame(game, Display.getDisplay(midlet).getCurrent());
        assertTrue(game.initialized);
        // The emulated device screen in full-screen mode.
        assertEquals(176, game.screenWidth);
        assertEquals(220, game.screenHeight);
        Thread loop = game.loop;
        assertTrue(loop.isAlive());
        Sprite sprite = game.sprite;
        midlet.startApp();//resumed again: the same loop, init not run again
        assertSame(loop, game.loop);
        assertSame(sprite, game.sprite);

        int frame = game.frame;
        // Waits up to 2 s; the loop advances every 500 ms.
        for (int i = 0; i < 20 && game.frame == frame; i++) {
            Thread.sleep(100);
        }
        assertTrue(game.frame != frame);//the loop advances the frame
        // Gives the repaint of the new frame time to reach the display image.
        Thread.sleep(100);
        Image screen = (Image) DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage();
        int[] rgb = new int[2];
        screen.getRGB(rgb, 0, 1, 0, 0, 1, 1);
        screen.getRGB(rgb, 1, 1, 61, 95, 1, 1);//the sprite's red block or its image part
        assertEquals(0xFF333344, rgb[0]);//the background tile
        assertEquals(game.frame == 0 ? 0xFFFF0000 : 0xFF00FFFF, rgb[1]);

        midlet.destroyApp(true);
        // Checked without waiting, so destroyApp must return only after the loop thread ends.
        assertFalse(loop.isAlive());
        assertNull(game.loop);
        assertNull(game.sprite.frameOffsets);//released
    }
}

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
        assertEquals(176, game.screenWidth);
        assertEquals(220, game.screenHeight);
        Thread loop = game.loop;
        assertTrue(loop.isAlive());
        midlet.startApp();//resumed again: the same loop, init not run again
        assertSame(loop, game.loop);

        Image screen = (Image) DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage();
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, 0, 0, 1, 1);
        assertEquals(0xFF000000, rgb[0]);

        midlet.destroyApp(true);
        assertFalse(loop.isAlive());
        assertNull(game.loop);
    }
}

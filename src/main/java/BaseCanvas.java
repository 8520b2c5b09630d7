import javax.microedition.lcdui.Canvas;

/**
 * The canvas that the game draws on, with the screen size read at init
 */
public abstract class BaseCanvas extends Canvas {
    /**
     * Set last in init; until then paint draws nothing.
     */
    public boolean initialized;
    public int screenWidth;
    public int screenHeight;
}

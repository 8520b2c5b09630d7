/*
 * Forwards the MIDlet lifecycle to GameScreen: attaches it on construction, initialises it once on
 * first start, resumes it on every start, and destroys it on exit.
 */
import javax.microedition.midlet.MIDlet;

/**
 * This class will load the GameScreen
 */
public class start extends MIDlet {

    GameScreen game = new GameScreen();

    public start() {
        game.attach(this);
    }

    public void startApp() {
        if (!game.initialized) {
            game.init(this);
        }
        game.resume();
    }

    public void pauseApp() {}

    public void destroyApp(boolean unconditional) {
        game.destroy();
    }
}

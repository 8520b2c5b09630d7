import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the game in MicroEmulator without a window, once for all tests
 */
class Emulator {

    static start midlet() {
        // Boots the emulator once; later calls return the MIDlet already running.
        if (MIDletBridge.getCurrentMIDlet() == null) {
            Headless.main(new String[] {"--usesystemclassloader", "start"});
        }
        return (start) MIDletBridge.getCurrentMIDlet();
    }
}

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The looping music: a Player on a MIDI resource. Where the phone can't play it, every call does
 * nothing and the game goes on without sound.
 */
public final class SoundController {
    private Player player = null;

    public SoundController(String path) {
        try {
            player = Manager.createPlayer(getClass().getResourceAsStream(path), "audio/midi");
            // A loop count of -1 repeats the music until stop() or close().
            player.setLoopCount(-1);
            // Prefetching here loads the music at construction, so play() does not wait for it.
            player.prefetch();
        } catch (Exception e) {
            // Any failure, a missing resource among them, leaves player null, so the later calls
            // do nothing.
            e.printStackTrace();
            player = null;
        }
    }

    public final void play() {
        try {
            if (player != null) {
                player.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void stop() {
        try {
            if (player != null) {
                player.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void close() {
        if (player != null) {
            player.close();
        }
        // After close() the controller stays silent for good.
        player = null;
    }
}

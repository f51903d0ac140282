/**
 * Constructed once at the top of GameCanvas's constructor and never read; nothing more is asked of
 * it.
 */
public final class StartupScreen {

    /**
     * The arguments are ignored, and construction has no effect.
     */
    public StartupScreen(int x, int y, int mode) {
    }
}

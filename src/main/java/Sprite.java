import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A character's animated portrait: the frames of its sheet's animations, cut from its images.
 */
public final class Sprite {
    // paints a frame stays on screen
    private static final int FRAME_TICKS = 4;
    private SpriteSheet sheet;
    private Image[] images;
    private int animation = 0;
    private int frame = 0;
    private int ticks = 0;
    private boolean hold = false;
    private boolean loop = true;

    /**
     * An empty sprite that draws nothing.
     */
    public Sprite() {
    }

    public Sprite(SpriteSheet sheet, Image[] images) {
        this.sheet = sheet;
        this.images = images;
    }

    /**
     * Picks the animation: 0 at rest, 1 after a won round, 2 after a lost one. hold keeps the first
     * frame; loop starts the animation over after its last frame, else it stays on it.
     */
    public final void setFrame(int animation, boolean hold, boolean loop) {
        // Only a change of animation restarts it from frame 0. Calling again with the same one
        // keeps its place.
        if (animation != this.animation) {
            frame = 0;
            ticks = 0;
        }
        this.animation = animation;
        this.hold = hold;
        this.loop = loop;
    }

    /**
     * Draws the current frame with (x, y) at its bottom centre, mirrored left to right when mirror
     * is set and top to bottom when flip is set.
     */
    public final void draw(Painter painter, int x, int y, boolean mirror, boolean flip) {
        // An empty or released sprite, or an animation the sheet lacks, draws nothing.
        if (images == null || sheet == null || animation >= sheet.animations.length) {
            return;
        }
        int[] f = sheet.animations[animation][frame];
        // Mirror gives transform 2 and flip gives 1. Both together give 3, which is a half turn.
        painter.drawRotated(images[f[0]], f[1], f[2], f[3], f[4], (mirror ? 2 : 0) | (flip ? 1 : 0), x, y, Graphics.HCENTER | Graphics.BOTTOM);
    }

    public final void tick() {
        // With hold set, ticks do not count at all. Otherwise, with FRAME_TICKS 4, ticks 1 to 3
        // return here and the fourth moves the frame on.
        if (hold || sheet == null || animation >= sheet.animations.length || ++ticks < FRAME_TICKS) {
            return;
        }
        ticks = 0;
        // Without loop, the last frame stays until setFrame picks another animation.
        if (frame < sheet.animations[animation].length - 1) {
            frame++;
        } else if (loop) {
            frame = 0;
        }
    }

    public final void release() {
        // Once released, the sprite draws nothing and tick does nothing.
        images = null;
        sheet = null;
    }
}

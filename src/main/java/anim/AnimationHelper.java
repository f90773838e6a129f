package anim;

/**
 * Helpers for the app's view animations.
 */
public final class AnimationHelper {

    private AnimationHelper() {
    }

    /** Told when an animation has run to its end. */
    public interface AnimationEndListener {
        void onAnimationEnd();
    }
}

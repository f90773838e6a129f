package listeners;

import listener.OnBubbleDismissListener;

/** Hears a guide bubble of the home screen go away. */
public interface GuideListener extends OnBubbleDismissListener {
}

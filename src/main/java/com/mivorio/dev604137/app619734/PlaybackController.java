/*
 * Names the four playback states; the class itself cannot be instantiated.
 */
package com.mivorio.dev604137.app619734;

public final class PlaybackController {
    public enum PlaybackState {
        Playing, Paused, Stopped, Preparing
    }

    private PlaybackController() {
    }
}

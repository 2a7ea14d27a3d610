/*
 * Implemented by the hosting screen, so the player reports its events without knowing the screen's
 * class.
 */
package com.brideno.refactor.exoPlayer;

/**
 * What a player fragment tells the screen that hosts it.
 */
public interface ICallbackPlayer {
    void onDisplaySubtitle();

    void onCompletedPlayer();

    // the player's controls were shown or hidden (a View visibility)
    void onVisibilityChange(int visibility);

    void onDisplayOptionQuality(boolean isUpdateStatus);
}

// Stand-in for the Egret native runtime's INativePlayer (launcher interface), which no registry serves.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    /** A native function that the game page calls by name with one string message. */
    interface INativeInterface {
        void callback(String message);
    }
}

// Stand-in for Sound Attract's com.example.soundattract.SoundAttractionEvents: not the real Sound Attract code; plain behaviour for the console host.
package com.example.soundattract;

/**
 * Sound Attract's event class. The team mod loads it to see whether Sound Attract is present and
 * looks up its field; nothing here runs.
 */
public final class SoundAttractionEvents {
    private static boolean initialDelayHasPassed = true;

    private SoundAttractionEvents() {
    }
}

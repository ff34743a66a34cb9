/*
 * Stand-in for the phone's Nokia tone player (not served by any registry): it keeps its tone
 * data, its gain and whether it is playing, and makes no sound.
 */
package com.nokia.mid.sound;

public class Sound {
    public final byte[] data;
    public int gain;
    public boolean playing;

    public Sound(byte[] data, int type) {
        this.data = data;
    }

    public void play(int loops) {
        // Unlike Nokia's, plays no tone.
        playing = true;
    }

    public void stop() {
        playing = false;
    }

    public void setGain(int gain) {
        this.gain = gain;
    }
}

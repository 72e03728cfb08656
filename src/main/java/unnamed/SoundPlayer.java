package unnamed;

import java.util.Vector;

/**
 * Plays the sounds added to it while it is enabled. Volume runs from 0 to 512.
 */
public final class SoundPlayer {
    private final Vector sounds = new Vector();
    private boolean enabled;
    private int volume;

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setVolume(final int volume) {
        this.volume = volume;
    }

    public void addSound(final Sound sound) {
        this.sounds.addElement(sound);
    }

    /**
     * A tone plays once whatever the loop count and channel.
     */
    public void play(final Sound sound, final int loops, final int channel) {
        if (this.enabled && this.sounds.contains(sound)) {
            sound.play(this.volume * 100 / 512);
        }
    }
}

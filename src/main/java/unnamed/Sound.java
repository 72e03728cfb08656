package unnamed;

/**
 * Something SoundPlayer can play.
 */
public abstract class Sound {
    /**
     * volume is 0 to 100.
     */
    abstract void play(int volume);
}

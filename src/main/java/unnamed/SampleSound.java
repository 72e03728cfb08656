package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

/**
 * A short tone from the resource file: entry aSND id holds "note milliseconds".
 */
public final class SampleSound extends Sound {
    private int note;
    private int duration;

    public Outcome load(final int id) {
        final Resource resource = ResourceManager.getInstance().getResource("aSND", id);
        if (resource == null) {
            return Outcome.FAILED;
        }
        final String[] parts = StringUtil.split(resource.getText().trim(), " ");
        this.note = Integer.parseInt(parts[0]);
        this.duration = Integer.parseInt(parts[1]);
        return Outcome.OK;
    }

    void play(final int volume) {
        // A host without audio fails here; the game plays on in silence.
        try {
            Manager.playTone(this.note, this.duration, volume);
        }
        catch (MediaException ex) {
        }
        catch (RuntimeException ex) {
        }
    }
}

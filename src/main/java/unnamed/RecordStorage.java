/*
 * Saves and loads one byte array per named MIDP record store. openInput reads record 1 whole into
 * memory and closes the store before returning. openOutput hands out an in-memory buffer tagged
 * with the name, and closeOutput writes it to record 1. Record store errors are swallowed, so
 * reading gives null and writing gives up silently.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Saved data as streams over the first record of a MIDP record store.
 */
public final class RecordStorage {
    /**
     * closeOutput casts back to this class, so it takes only streams from openOutput.
     */
    private static final class Output extends ByteArrayOutputStream {
        final String name;

        Output(final String name) {
            this.name = name;
        }
    }

    /**
     * The saved bytes, or null when nothing was saved under the name.
     */
    public static InputStream openInput(final String name) {
        try {
            // With false a missing store throws instead of being created, and the catch below
            // turns that into null.
            final RecordStore store = RecordStore.openRecordStore(name, false);
            try {
                if (store.getNumRecords() > 0) {
                    return new ByteArrayInputStream(store.getRecord(1));
                }
            }
            finally {
                // The record bytes are already copied into the stream, so the store can close
                // before the caller reads.
                store.closeRecordStore();
            }
        }
        catch (RecordStoreException ex) {
        }
        return null;
    }

    public static void closeInput(final InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            }
            catch (IOException ex) {
            }
        }
    }

    public static OutputStream openOutput(final String name) {
        return new Output(name);
    }

    /**
     * Writes what was put into the stream as the store's record, unless discard is set.
     */
    public static void closeOutput(final OutputStream stream, final boolean discard) {
        if (stream == null || discard) {
            return;
        }
        final Output output = (Output)stream;
        final byte[] data = output.toByteArray();
        try {
            final RecordStore store = RecordStore.openRecordStore(output.name, true);
            try {
                // In a new store the first added record gets id 1, and later saves overwrite it.
                if (store.getNumRecords() > 0) {
                    store.setRecord(1, data, 0, data.length);
                }
                else {
                    store.addRecord(data, 0, data.length);
                }
            }
            finally {
                store.closeRecordStore();
            }
        }
        catch (RecordStoreException ex) {
        }
    }
}

/*
 * Merges several media sources into one by preparing, creating periods, releasing and checking
 * errors on every child in array order. Children report their timelines through
 * handleStreamResult; once all have reported, the merged listener receives the timeline of the
 * first child. A merge error, once set, stops further bookkeeping and is thrown by maybeThrowError
 * ahead of any child error.
 */
package ads.internal.core;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public final class CompositeLoader implements MediaSource {

    public final MediaSource[] streams;
    public final ArrayList<MediaSource> activeStreams;
    public final TimelinePeriod state;
    /**
     * Starts at -1 until the first child result sets it to 1.
     */
    public int stage;
    public SourceListener callback;
    public IllegalMergeException error;
    /**
     * Timeline from child 0; this is the one handed to the listener when all children are done.
     */
    public Timeline pendingHandler;

    public CompositeLoader(MediaSource... streams) {
        this.streams = streams;
        activeStreams = new ArrayList(Arrays.asList(streams));
        state = new TimelinePeriod();
        stage = -1;
    }

    /**
     * Example with two streams: child 1 reports first, so stage goes from -1 to 1 and
     * activeStreams shrinks to one entry; child 0 then reports, its timeline is kept, the list
     * empties, and the callback gets child 0's timeline.
     */
    public static void handleStreamResult(CompositeLoader loader, int index, Timeline t, Object obj) {
        int i = index;
        if (loader.error == null) {
            for (int j = 0; j <= 0; j++) {
                // The loop runs once, for period 0, writing into the shared state object.
                t.getPeriod(j, loader.state, false);
            }
            // The first result sets the stage; any stage other than 1 afterwards is a merge error.
            switch (loader.stage) {
                case -1:
                    loader.stage = 1;
                    break;
                case 1:
                    break;
                default:
                    loader.error = new IllegalMergeException(1);
                    break;
            }
        }
        if (loader.error == null) {
            // Removes by reference equality on the stream at this index; a second report from a
            // stream already removed changes nothing.
            loader.activeStreams.remove(loader.streams[i]);
            if (i == 0) {
                loader.pendingHandler = t;
            }
            if (loader.activeStreams.isEmpty()) {
                // callback is set in prepareSource, so results must not arrive before that call.
                loader.callback.onSourceInfoRefreshed(loader.pendingHandler, (Object) null);
            }
        }
    }

    @Override
    public final void releasePeriod(MediaPeriod period) {
        // The period must come from createPeriod, since its periods array is read with the same
        // indices as streams.
        MergingMediaPeriod mergingPeriod = (MergingMediaPeriod) period;
        for (int i = 0; i < this.streams.length; i++) {
            this.streams[i].releasePeriod(mergingPeriod.periods[i]);
        }
    }

    @Override
    public final void prepareSource(Player player, boolean z, SourceListener listener) {
        this.callback = listener;
        for (int i = 0; i < this.streams.length; i++) {
            this.streams[i].prepareSource(player, false, new ChildSourceListener(this, i));
        }
    }

    @Override
    public final MediaPeriod createPeriod(int i, Allocator allocator) {
        MediaPeriod[] periods = new MediaPeriod[this.streams.length];
        for (int j = 0; j < periods.length; j++) {
            periods[j] = this.streams[j].createPeriod(i, allocator);
        }
        return new MergingMediaPeriod(periods);
    }

    @Override
    public final void maybeThrowError() throws IOException {
        IllegalMergeException mergeError = this.error;
        if (mergeError == null) {
            for (MediaSource stream : this.streams) {
                stream.maybeThrowError();
            }
            return;
        }
        throw mergeError;
    }

    @Override
    public final void releaseSource() {
        for (MediaSource stream : this.streams) {
            stream.releaseSource();
        }
    }
}

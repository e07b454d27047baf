/*
 * Exercises a base renderer and a default load control through small test doubles. Stream is a
 * sample source whose format, end flag and readiness the tests change between reads. TestRenderer
 * reports readiness and end straight from the base class's source checks, so each assertion shows
 * how the base renderer treats the stream. assertRefused turns an expected IllegalStateException
 * into a pass. The load-control test counts priority-manager holds and allocates audio-sized
 * buffers until loading stops.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;

import org.junit.Test;

public class RendererAndLoadControlTest {

    /** Hands out its format or a buffer, which is the end once ended is set. */
    static class Stream implements SampleSource {
        /**
         * Subsample offset 100, so an enable offset of 10_000_000 should come back as 10_000_100.
         */
        Format format = new Format(100);
        boolean ended;
        boolean ready = true;
        /**
         * Last position passed to skipData, so a test can see the renderer's offset taken off.
         */
        long skippedTo;

        @Override
        public int readData(FormatContainer formatHolder, SampleBuffer buffer, boolean formatRequired) {
            // With formatRequired the format is handed out as -5; otherwise a buffer at 2 s comes
            // back as -4, marked end of stream once ended is set.
            if (formatRequired) {
                formatHolder.format = format;
                return -5;
            }
            buffer.timeUs = 2_000_000;
            buffer.endOfStream = ended;
            return -4;
        }

        @Override
        public int skipData(long positionUs) {
            skippedTo = positionUs;
            return 1;
        }

        @Override
        public boolean isReady() {
            return ready;
        }

        @Override
        public void maybeThrowError() {
        }
    }

    static class TestRenderer extends BaseRenderer {
        TestRenderer() {
            super(1);
        }

        @Override
        public boolean isReady() {
            return isSourceReady();
        }

        @Override
        public boolean isEnded() {
            return hasReadStreamToEnd();
        }

        @Override
        public void render(long positionUs, long elapsedRealtimeUs) {
        }
    }

    /**
     * Passes only when the call throws IllegalStateException; a normal return hits fail(), whose
     * AssertionError is not caught, and any other exception propagates.
     */
    private static void assertRefused(Runnable call) {
        try {
            call.run();
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void rendererStepsThroughItsLifecycleInOrder() throws Exception {
        TestRenderer renderer = new TestRenderer();
        Stream stream = new Stream();
        // Start is refused before enable; the states seen below are 1 after enable, 2 after start
        // and 0 after disable.
        assertRefused(renderer::start);
        renderer.enable(new RendererConfig(), new Format[0], stream, 0, false, 0);
        assertEquals(1, renderer.getState());
        assertSame(stream, renderer.getStream());
        // The order is enable, start, stop, disable: stop is refused until started, and disable is
        // refused while started.
        assertRefused(renderer::stop);
        renderer.start();
        assertEquals(2, renderer.getState());
        assertRefused(renderer::disable);
        renderer.setCurrentStreamFinal();
        // A stream marked final can't be replaced; resetPosition clears the final flag, so the
        // next replace goes through.
        assertRefused(() -> renderer.replaceStream(new Format[0], new Stream(), 0));
        renderer.resetPosition(0);
        assertFalse(renderer.isCurrentStreamFinal());
        renderer.replaceStream(new Format[0], new Stream(), 0);
        renderer.stop();
        renderer.disable();
        assertEquals(0, renderer.getState());
        assertEquals(null, renderer.getStream());
    }

    @Test
    public void readingMovesTimesByTheOffsetAndHoldsTheEndUntilFinal() throws Exception {
        TestRenderer renderer = new TestRenderer();
        Stream stream = new Stream();
        // The last argument is the offset: it is added to read times and taken off skip targets.
        renderer.enable(new RendererConfig(), new Format[0], stream, 0, false, 10_000_000);
        FormatContainer holder = new FormatContainer();
        SampleBuffer buffer = new SampleBuffer();

        assertEquals(-5, renderer.readSource(holder, buffer, true));
        // 100 + 10_000_000.
        assertEquals(10_000_100, holder.format.subsampleOffsetUs);
        // With a Long.MAX_VALUE offset the test expects the very same Format object back, not a
        // shifted copy.
        stream.format = new Format(Long.MAX_VALUE);
        renderer.readSource(holder, buffer, true);
        assertSame(stream.format, holder.format);
        assertEquals(-4, renderer.readSource(holder, buffer, false));
        // 2_000_000 from the stream plus the 10_000_000 offset.
        assertEquals(12_000_000, buffer.timeUs);

        assertTrue(renderer.isReady());
        stream.ready = false;
        assertFalse(renderer.isReady());
        // 15_000_000 minus the 10_000_000 offset reaches the stream as 5_000_000.
        assertEquals(1, renderer.skipSource(15_000_000));
        assertEquals(5_000_000, stream.skippedTo);

        stream.ended = true;
        // An end-of-stream buffer is held back as -3 while the stream isn't final, yet the
        // renderer already counts as ended and not ready; after setCurrentStreamFinal the same
        // read yields -4 and ready turns true.
        assertEquals(-3, renderer.readSource(holder, buffer, false));
        assertTrue(renderer.isEnded());
        assertFalse(renderer.isReady());
        renderer.setCurrentStreamFinal();
        assertEquals(-4, renderer.readSource(holder, buffer, false));
        assertTrue(renderer.isReady());

        DrmInitData drm = new DrmInitData();
        // Null DRM data is supported with or without a manager; present DRM data needs a manager
        // whose supports accepts it.
        assertTrue(BaseRenderer.supportsFormatDrm(null, null));
        assertFalse(BaseRenderer.supportsFormatDrm(null, drm));
        assertTrue(BaseRenderer.supportsFormatDrm(data -> data == drm, drm));
    }

    /** Counts what the load control holds. */
    static class CountingPriorityManager extends TaskPriorityManager {
        int held;

        @Override
        public void add(int priority) {
            super.add(priority);
            held++;
        }

        @Override
        public void remove(int priority) {
            super.remove(priority);
            held--;
        }
    }

    @Test
    public void loadControlStartsAndLoadsByItsThresholds() {
        PooledMemoryAllocator allocator = new PooledMemoryAllocator(true, 64 * 1024);
        CountingPriorityManager priorities = new CountingPriorityManager();
        // Buffer marks of 15000 and 30000 ms; playback starts after 2500 ms, or 5000 ms when
        // rebuffering.
        DefaultLoadControl control = new DefaultLoadControl(allocator, 15000, 30000, 2500, 5000, priorities);
        assertFalse(control.shouldStartPlayback(2_499_999, false));
        assertTrue(control.shouldStartPlayback(2_500_000, false));
        assertFalse(control.shouldStartPlayback(4_000_000, true));
        assertTrue(control.shouldStartPlayback(5_000_000, true));

        control.onPrepared();
        control.onTracksSelected(new Renderer[] {new TestRenderer(), new TestRenderer()},
                new TrackGroupList(), new TrackSelectionList(new Object(), null));
        int target = MediaUtil.getDefaultBufferSize(1);
        // At 20 s, between the two marks, loading doesn't begin; below 15 s it does, then it
        // continues at 20 s while one priority is held.
        assertFalse(control.shouldContinueLoading(20_000_000));
        assertTrue(control.shouldContinueLoading(14_000_000));
        assertTrue(control.shouldContinueLoading(20_000_000));
        assertEquals(1, priorities.held);
        // The audio target is 2 MiB, so 32 allocations of 64 KiB reach it.
        while (allocator.getTotalBytesAllocated() < target) {
            allocator.allocate();
        }
        // With the target bytes in use, loading stops at 20 s and the priority is released; below
        // 15 s it resumes, and past 30 s it stops.
        assertFalse(control.shouldContinueLoading(20_000_000));
        assertEquals(0, priorities.held);
        assertTrue(control.shouldContinueLoading(14_000_000));
        assertFalse(control.shouldContinueLoading(31_000_000));
        assertEquals(0, priorities.held);

        assertTrue(control.shouldContinueLoading(14_000_000));
        // Stopping drops any held priority and resets the allocator, so its byte count returns to
        // 0.
        control.onStopped();
        assertEquals(0, priorities.held);
        assertEquals(0, allocator.getTotalBytesAllocated());
    }
}

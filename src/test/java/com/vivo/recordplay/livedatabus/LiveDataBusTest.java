/*
 * Exercises LiveDataBus's no-sticky channels through a forever observer and an observer tied to a
 * hand-driven lifecycle. A value set before subscribing must not be replayed, and later values
 * must reach the active observers. An observer whose owner is destroyed, or that has been removed,
 * must receive nothing more. Owner is a minimal LifecycleOwner whose registry the tests move
 * between states.
 */
package com.vivo.recordplay.livedatabus;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Playback's event bus: an event reaches the observers that were there when it was posted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveDataBusTest {

    @Test
    public void playbackProgressReachesOnlyLaterValues() {
        MutableLiveData<Long> progress = LiveDataBus.getInstance()
                .getNoStickyLiveData("detail_wave_update_time", Long.class);
        // This value is set before any observer exists; a plain MutableLiveData would hand 1000 to
        // each new active observer, and the zero sizes below show that this channel does not.
        progress.setValue(1000L);

        List<Long> forever = new ArrayList<>();
        progress.observeForever(forever::add);
        Owner owner = new Owner();
        List<Long> page = new ArrayList<>();
        // The owner is already RESUMED, so this observer is active as soon as it is added.
        progress.observe(owner, page::add);
        assertEquals(0, forever.size());
        assertEquals(0, page.size());

        // setValue delivers synchronously on the calling thread, which is the main thread under
        // Robolectric, so no looper idling is needed before checking.
        progress.setValue(2500L);
        assertEquals(List.of(2500L), forever);
        assertEquals(List.of(2500L), page);

        // Moving the owner to DESTROYED makes LiveData drop the lifecycle-bound observer, while
        // the forever observer stays attached.
        owner.registry.setCurrentState(Lifecycle.State.DESTROYED);
        progress.setValue(4000L);
        assertEquals(List.of(2500L), page);
        assertEquals(List.of(2500L, 4000L), forever);
    }

    @Test
    public void aRemovedPageObserverGetsNoLaterValue() {
        MutableLiveData<Long> progress = LiveDataBus.getInstance()
                .getNoStickyLiveData("detail_add_mark", Long.class);
        Owner owner = new Owner();
        List<Long> page = new ArrayList<>();
        Observer<Long> observer = page::add;
        progress.observe(owner, observer);
        // The observer is removed before any value is set, so the later 3000 has nowhere to go.
        progress.removeObserver(observer);

        progress.setValue(3000L);
        assertEquals(0, page.size());
    }

    private static final class Owner implements LifecycleOwner {
        final LifecycleRegistry registry = new LifecycleRegistry(this);

        Owner() {
            // LiveData treats an owner as active only from STARTED onward, so an owner left at
            // INITIALIZED would not receive values either way.
            registry.setCurrentState(Lifecycle.State.RESUMED);
        }

        @NonNull
        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }
}

// Stand-in for the maker's memory kit (the device's personal-memory service SDK). The memory
// service isn't on this device: writes are logged and go nowhere.
package com.vivo.memorykit;

import android.content.Context;
import android.util.Log;

import com.vivo.memorykit.bean.Memory;
import com.vivo.memorykit.bean.MemoryDelete;
import com.vivo.memorykit.bean.Moment;
import com.vivo.memorykit.bean.Note;
import com.vivo.memorykit.bean.Person;
import com.vivo.memorykit.callback.IMemoryCallback;

import java.util.List;

public final class MemoryKit {
    private static final String TAG = "MemoryKit";
    public static final Companion Companion = new Companion();
    private static volatile MemoryKit instance;

    private MemoryKit() {
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * initialize ignores its context and only creates the shared instance, as getInstance
         * does.
         */
        public void initialize(Context context) {
            getInstance();
        }

        public MemoryKit getInstance() {
            if (instance == null) {
                synchronized (MemoryKit.class) {
                    if (instance == null) {
                        instance = new MemoryKit();
                    }
                }
            }
            return instance;
        }
    }

    private void drop(String what, String source) {
        Log.i(TAG, what + " from " + source + ": no memory service on this device");
    }

    /**
     * None of the write methods reads its data or ever calls its callback, so a caller waiting on
     * the callback for a result never hears back.
     */
    public void addMemoryAsync(String source, Memory memory, IMemoryCallback callback) {
        drop("addMemory", source);
    }

    public void addMomentListAsync(String source, List<Moment> moments, IMemoryCallback callback) {
        drop("addMomentList", source);
    }

    public void addPersonListAsync(String source, List<Person> persons, IMemoryCallback callback) {
        drop("addPersonList", source);
    }

    public void addNoteListAsync(String source, List<Note> notes, IMemoryCallback callback) {
        drop("addNoteList", source);
    }

    public void updateMemoryAsync(String source, Memory memory, IMemoryCallback callback) {
        drop("updateMemory", source);
    }

    public void updateMomentListAsync(String source, List<Moment> moments, IMemoryCallback callback) {
        drop("updateMomentList", source);
    }

    public void updatePersonListAsync(String source, List<Person> persons, IMemoryCallback callback) {
        drop("updatePersonList", source);
    }

    public void updateNoteListAsync(String source, List<Note> notes, IMemoryCallback callback) {
        drop("updateNoteList", source);
    }

    public void deleteAsync(String source, MemoryDelete delete, IMemoryCallback callback) {
        drop("delete", source);
    }
}

/*
 * Turns an audio file into an array of loudness values, one per on-screen wave line, and records
 * where the audio stays quiet. prepare sizes the array from the view width and reads the track
 * duration. start then splits the duration into equal time segments, decodes each segment on its
 * own thread with MediaCodec, and blocks until all of them end. After that it merges the quiet
 * ranges and notifies listeners and the callback. setPreferTime can decode a window around a
 * chosen time ahead of the rest, changeWaveWidth rescales the array while decoding runs, and stop
 * sets a flag that the decode loops poll.
 */
package app.audiowave;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.utils.ThreadPoolUtil;
import com.vivo.recordbase.core.utils.WaveCacheFileUtils;
import com.vivo.recordplay.R;

import audio.decode.DecodeListener;
import schedule.ScheduledTask;
import schedule.TimeRange;

import java.io.File;
import java.io.FileInputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicIntegerArray;

public class AudioWaveDecoder {
   private static String tag = "SR/AudioDecode";
   private String path;
   private long durationUs;
   private int sampleRate;
   /**
    * One time span per thread segment of the current run, filled in parseInParallel.
    */
   private ConcurrentSkipListSet<TimeRange> parsedRanges;
   /**
    * Per-segment decode tasks of the current run; volatile because changeWaveWidth reads them from
    * another thread to rescale and flag each task while decode threads use them.
    */
   private volatile ConcurrentSkipListSet<ScheduledTask> parseStates;
   /**
    * Silent ranges in microseconds, ordered by start; decode threads add open ranges concurrently,
    * and mergeIntervals replaces the set with a merged copy after all threads finish.
    */
   private ConcurrentSkipListSet<TimeRange> mergedRanges;
   private final AtomicInteger decodeCount = new AtomicInteger();
   private final CopyOnWriteArrayList<DecodeListener> listeners = new CopyOnWriteArrayList<>();
   private WaveDecodeCallback callback;
   private ExecutorService executor;
   /**
    * One loudness value per wave line; changeWaveWidth replaces it, and drainOutputBuffers reads
    * the field afresh on each call, so decode threads move to the new array.
    */
   private volatile AtomicIntegerArray waveArray;
   private volatile long needLineNum;
   /**
    * Set to 3600 in prepare; louder lines are replaced by a random value in updateWaveArray.
    */
   private volatile int maxGain;
   private int byteDepth = 2;
   private int channelCount = 1;
   private long segmentDuration;
   /**
    * Pixel spacing between wave lines, read from resources; with waveWidth it fixes linePerTime.
    */
   private volatile int waveIntervalOffset;
   /**
    * 1 after prepare, 2 while decoding, 3 if stopped during decoding, 4 when decoding ran to the
    * end.
    */
   private int decodeStatus;
   private int threadCount;
   /**
    * Polled by each parseAudio loop iteration and checked before completion callbacks; stop sets
    * it and prepare clears it.
    */
   private volatile boolean stopped = false;
   private Random random = new Random();
   private volatile int waveWidth;
   /**
    * Microseconds of audio covered by one wave line.
    */
   private volatile long linePerTime;
   private volatile long preferTime;
   /**
    * Bound to the main looper so setPreferTime can debounce requests with delayed messages;
    * message 2 moves the actual decode onto a non-core pool thread.
    */
   private Handler handler = new Handler(Looper.getMainLooper()) {
      @Override
      public void handleMessage(Message msg) {
         if (msg.what == 2) {
            ThreadPoolUtil.getInstance().executeOnNonCoreThread(new Runnable() {
               @Override
               public void run() {
                  // preferTime is in milliseconds, so it is scaled to microseconds before mapping
                  // to a line: 14000 ms at 70000 µs per line gives 14,000,000 / 70000 - 1 = 199.
                  long startTime = AudioWaveDecoder.this.preferTime * 1000L;
                  int index = (int)(startTime / AudioWaveDecoder.this.linePerTime) - 1;
                  // Index 0 is rejected, just as updateWaveArray never writes index 0.
                  if (AudioWaveDecoder.this.waveArray == null || index <= 0 || index >= AudioWaveDecoder.this.waveArray.length()) {
                     RecorderLog.debugTagged(AudioWaveDecoder.tag,"preferParseAudio wrong seekTime.");

                     return;
                  }
                  // A value above zero means a segment thread has already written this line, so no
                  // extra decode starts.
                  if (AudioWaveDecoder.this.waveArray.get(index) > 0) {
                     RecorderLog.debugTagged(AudioWaveDecoder.tag,"preferParseAudio already parsed.");

                     return;
                  }
                  ScheduledTask task = new ScheduledTask();
                  task.setStartTime(startTime);

                  // The window spans one segment duration, cut at the end of the track.
                  long endTime = AudioWaveDecoder.this.segmentDuration + startTime;
                  if (endTime > AudioWaveDecoder.this.durationUs) {
                     endTime = AudioWaveDecoder.this.durationUs;
                  }

                  task.setEndTime(endTime);
                  RecorderLog.debugTagged(AudioWaveDecoder.tag,"preferParseAudio startTime:" + startTime + "  endTime:" + endTime + " iIndex:" + index + " path: " + AudioWaveDecoder.this.path);
                  // prefer is true, so this pass reports no progress; its task is not in
                  // parseStates, so changeWaveWidth does not rescale it.
                  AudioWaveDecoder.this.parseAudio(AudioWaveDecoder.this.path, index, startTime, endTime, task, true);
               }
            });
         }

      }
   };

   /**
    * Decodes one time window on the calling thread and writes one loudness value per wave line,
    * starting after index.
    */
   private void parseAudio(String path, int index, long startTime, long endTime, ScheduledTask task, boolean prefer) {
      RecorderLog.debugTagged(tag, "parseAudio startTime:" + startTime + "  endTime:" + endTime + " iIndex:" + index + " path: " + path);
      MediaExtractor extractor = new MediaExtractor();
      File file = new File(path);
      FileInputStream stream = null;
      MediaFormat format = null;
      try {
         stream = new FileInputStream(file);
         extractor.setDataSource(stream.getFD());
      } catch (Exception e) {
         RecorderLog.logError(tag, "setDataSource  e = " + e);
      }
      int trackCount = extractor.getTrackCount();
      // With several audio tracks, format ends up as the last one found; an
      // IllegalArgumentException stops the scan.
      for (int i = 0; i < trackCount; ++i) {
         try {
            MediaFormat trackFormat = extractor.getTrackFormat(i);
            String mime = trackFormat.getString("mime");
            if (mime.startsWith("audio")) {
               format = trackFormat;
               extractor.selectTrack(i);
            }
         } catch (IllegalArgumentException e) {
            RecorderLog.logError(tag, "selectTrack  e = " + e);
            break;
         }
      }
      if (format == null) {
         releaseDecode(extractor, null, stream);
         return;
      }
      // These keys override the track's values before configure, so the decoder is set up for 44.1
      // kHz, two channels and 128 kbit/s whatever the file holds.
      format.setInteger("sample-rate", 44100);
      format.setInteger("channel-count", 2);
      format.setInteger("bitrate", 128000);
      MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
      MediaCodec codec = null;
      try {
         codec = MediaCodec.createDecoderByType(format.getString("mime"));
      } catch (Exception e) {
         RecorderLog.logError(tag, "createDecoderByType  e = " + e);
      }
      if (codec == null) {
         releaseDecode(extractor, codec, stream);
         return;
      }
      try {
         codec.configure(format, null, null, 0);
      } catch (Exception e) {
         RecorderLog.logError(tag, "mAudioDecoder.configure  e = " + e);
         releaseDecode(extractor, codec, stream);
         return;
      }
      codec.start();

      // Mode 0 is SEEK_TO_PREVIOUS_SYNC, so the extractor may land before startTime; the skip step
      // below walks forward to it.
      extractor.seekTo(startTime, 0);
      while (true) {
         if (stopped) {
            // 被 stop() 打断，保留现场
            if (task.getRange() != null && task.getRange().getEnd() == 0L) {
               task.getRange().setEnd(task.getEndTime());
            }
            releaseDecode(extractor, codec, stream);
            return;
         }

         long sampleTime = extractor.getSampleTime();
         // Segments are half-open, so a sample at endTime belongs to the next thread's segment.
         if (endTime <= sampleTime) {
            RecorderLog.debugTagged(tag,"break sampleTime:" + sampleTime + " endTime：" + endTime + " iIndex：" + index);
            break;
         }
         // startTime moves one linePerTime ahead after each queued sample, so samples are skipped
         // until the next line's time: with 70000 µs lines and samples 20000 µs apart, those at 0,
         // 80000 and 140000 are decoded and the ones between are skipped. When advance() returns
         // false the loop falls through and queues end of stream.
         if (sampleTime < startTime && extractor.advance()) {
            continue;
         }
         int inputIndex = -1;
         try {
            inputIndex = codec.dequeueInputBuffer(5000L);
         } catch (Exception e) {
            RecorderLog.logError(tag, "<dequeueInputBuffer> fatal e = " + e);
         }

         // No input buffer within 5 ms ends this window's decoding.
         if (inputIndex < 0) {
            break;
         }
         // changeWaveWidth stores a rescaled index in the priority and sets the flag; the loop
         // takes that index over and clears the flag, so each change is applied once.
         if (task != null && task.isCancelled()) {
            index = task.getPriority();
            task.setCancelled(false);
            RecorderLog.debugTagged(tag,"changeParserWaveWidth iIndex : " + index + "  startTime:" + startTime + "  linePerTime:" + linePerTime);
         }
         try {
            ByteBuffer inputBuffer = codec.getInputBuffer(inputIndex);
            ((Buffer)inputBuffer).clear();

            int sampleSize = extractor.readSampleData(inputBuffer, 0);
            // One queued sample stands for one wave line, and index and expected time both move
            // one line ahead. A size of zero or less queues an empty buffer with flag 4, end of
            // stream.
            if (sampleSize > 0) {
               codec.queueInputBuffer(inputIndex, 0, sampleSize, sampleTime, 0);
               extractor.advance();
               startTime += linePerTime;
               ++index;
               decodeCount.getAndIncrement();
            } else {
               codec.queueInputBuffer(inputIndex, 0, 0, 0L, 4);
            }
         } catch (Exception e) {
            RecorderLog.logError(tag, "MediaCodec.CodecException e = " + e);
         }

         try {
            // Output is drained after every input and written at the index already moved past the
            // line just queued.
            task = this.drainOutputBuffers(index, bufferInfo, codec, task, prefer);
         } catch (Exception e) {
            RecorderLog.logError(tag, "<deCodeOutputBuffer> fatal e = " + e);
         }

         // bufferInfo keeps the flags of the last output drained, so the loop ends once the
         // decoder emits end of stream.
         if ((bufferInfo.flags & 4) != 0) {
            RecorderLog.debugTagged(tag,"OutputBuffer BUFFER_FLAG_END_OF_STREAM");
            break;
         }
         // Only segment decodes report progress, passing the current line index.
         if (!prefer && this.listeners != null && !this.listeners.isEmpty()) {
            Iterator<DecodeListener> iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
               DecodeListener listener = iterator.next();
               if (listener != null) {
                  listener.onProgress(index);
               }
            }
         }
      }

      // Closes a silent range still open at the end of the window, using the task's end time.
      if (task.getRange() != null && task.getRange().getEnd() == 0L) {
         task.getRange().setEnd(task.getEndTime());
      }
      releaseDecode(extractor, codec, stream);
   }

   /**
    * Releases the extractor, then stops and releases the codec, then closes the stream; all steps
    * share one try block, so an exception in one step skips those after it.
    */
   private void releaseDecode(MediaExtractor extractor, MediaCodec codec, FileInputStream stream) {
      try {
         if (extractor != null) {
            extractor.release();
         }

         if (codec != null) {
            codec.stop();
         }

         if (codec != null) {
            codec.release();
         }

         if (stream != null) {
            stream.close();
         }
      } catch (Exception e) {
         RecorderLog.logError(tag,"<releaseDecode>  e = " + e);
      }

   }

   private void clearWaveIndex(int index, AtomicIntegerArray array) {
      array.set(index, 0);
   }

   /**
    * Turns one decoded PCM chunk into a line value and advances the task's silence counter; it
    * hands back the same task it received.
    */
   private ScheduledTask updateWaveArray(byte[] pcmData, int index, AtomicIntegerArray array, ScheduledTask task, boolean prefer) {
      if (array == null) {
         return task;
      } else {
         int length = array.length();
         // An empty chunk resets the line to 0 instead of computing an amplitude.
         if (pcmData.length == 0) {
            if (index < length && index > 0) {
               this.clearWaveIndex(index, array);
            }
            return task;
         } else {
            int amplitude = averageAmplitude(pcmData);
            // three quiet lines in a row open a silent range, a loud line closes it again
            if (amplitude < 160) {
               // The state counts quiet lines up to 3: after quiet lines raise it to 1, 2 and 3,
               // the fourth quiet line in a row opens a range at linePerTime × index with end 0,
               // meaning still open.
               if (3 <= task.getState()) {
                  if (task.getRange() == null && 3 == task.getState()) {
                     task.setRange(new TimeRange(linePerTime * index, 0L));
                     mergedRanges.add(task.getRange());
                  }
               } else {
                  task.setState(task.getState() + 1);
               }
            } else if (task.getState() > 0) {
               task.setState(task.getState() - 1);
            } else if (task.getRange() != null) {
               task.getRange().setEnd(linePerTime * (index - 3));
               task.setRange(null);
            }
            // nextInt(301) yields 0 to 300, so values above maxGain become 1700 to 2000.
            if (amplitude > this.maxGain) {
               amplitude = this.random.nextInt(301) + 1700;
            }

            // Index 0 and indexes past the end are dropped; priority keeps the last written line
            // so changeWaveWidth can rescale it.
            if (index < length && index > 0) {
               task.setPriority(index);
               array.set(index, amplitude);
            }
            return task;
         }
      }
   }

   /**
    * Takes each output buffer that is ready within a 5 ms wait and passes its PCM bytes to
    * updateWaveArray at one index, so several outputs in one pass overwrite the same line; buffers
    * return to the codec unrendered.
    */
   private ScheduledTask drainOutputBuffers(int index, MediaCodec.BufferInfo bufferInfo, MediaCodec codec, ScheduledTask task, boolean prefer) {
      int outputIndex = codec.dequeueOutputBuffer(bufferInfo, 5000L);
      for (ScheduledTask current = task; outputIndex >= 0; outputIndex = codec.dequeueOutputBuffer(bufferInfo, 5000L)) {
         ByteBuffer outputBuffer = codec.getOutputBuffer(outputIndex);
         int size = bufferInfo.size;
         byte[] pcmData = new byte[size];
         outputBuffer.get(pcmData, 0, size);
         ((Buffer)outputBuffer).clear();
         current = updateWaveArray(pcmData, index, this.waveArray, current, prefer);
         codec.releaseOutputBuffer(outputIndex, false);
         task = current;
      }
      return task;
   }

   /**
    * Whole seconds under 10 give one thread, over 108000 (30 hours) two, otherwise six.
    */
   private int chooseThreadCount() {
      long seconds = this.durationUs / 1000000L;
      return seconds < 10L ? 1 : (seconds > 108000L ? 2 : 6);
   }

   /**
    * Blocks until every segment thread ends. Thread i covers [i × segment, (i + 1) × segment) and
    * starts one line before i × (lineNum / threads): 100 lines over 6 threads give start indexes
    * -1, 15, 31, 47, 63 and 79.
    */
   private void parseInParallel(String path, long lineNum, int threads, long segment) throws InterruptedException {
      this.parsedRanges = new ConcurrentSkipListSet<>();
      this.parseStates = new ConcurrentSkipListSet<>();
      // A SynchronousQueue holds no tasks and there are as many core threads as segments, so each
      // segment runs on its own thread.
      this.executor = new ThreadPoolExecutor(threads, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<>());

      for (int i = 0; i < threads; ++i) {
         long segmentStart = i * segment;
         long segmentEnd = (i + 1) * segment;
         int startIndex = (int)((long)i * (lineNum / threads)) - 1;
         this.parsedRanges.add(new TimeRange(segmentStart, segmentEnd));
         ScheduledTask task = new ScheduledTask();
         task.setStartTime(segmentStart);
         task.setEndTime(segmentEnd);
         this.parseStates.add(task);
         this.executor.execute(() -> {
            this.parseAudioSegment(path, startIndex, segmentStart, segmentEnd, task);
         });
      }

      // shutdown lets submitted segments finish and awaitTermination waits for them; only then are
      // ranges merged and completion reported.
      this.executor.shutdown();
      this.executor.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
      this.mergeIntervals();
      // Listeners and the callback are skipped when stop was called during the run.
      if (!this.listeners.isEmpty() && !this.stopped) {
         Iterator<DecodeListener> iterator = this.listeners.iterator();

         while (iterator.hasNext()) {
            DecodeListener listener = iterator.next();
            listener.onCompleted();
         }
      }

      if (this.callback != null && !this.stopped) {
         this.callback.onWaveReady(this.waveArray);
      }
   }

    /**
     * Averages the absolute values of signed 16-bit samples taken two bytes at a time, so
     * interleaved channels are averaged together. Bytes 0x34, 0x12 give 4660; 0x00, 0xFF give
     * -256, counted as 256. A chunk shorter than two bytes has no samples, and the division throws
     * ArithmeticException.
     */
    public static int averageAmplitude(byte[] pcmData) {
        int sum = 0;
        int numSamples = pcmData.length / 2;

        // 16-bit little-endian samples
        for(int i = 0; i < numSamples; ++i) {
            short sample = (short)(pcmData[i * 2] & 0xff | pcmData[i * 2 + 1] << 8);
            sum += Math.abs(sample);
        }

        return sum / numSamples;
    }

    private void parseAudioSegment(String path, int x, long from, long to, ScheduledTask task) {
        this.parseAudio(path, x, from, to, task, false);
    }

   /**
    * Integer division drops a partial last line: 7,000,000 µs at 70000 µs per line gives 100.
    */
   private long calcNeedLineNum(long lineTime, long totalTime) {
      long lineNum = totalTime / lineTime;
      RecorderLog.debugTagged(tag,"mWaveWidth:" + this.waveWidth + "  linePerTime:" + lineTime + "  needLineNum:" + lineNum);
      return lineNum;
   }

   /**
    * Walks ranges in start order, folding each into the previous one when the gap is small enough;
    * [0, 100000] and [140000, 300000] become [0, 300000], taking the later range's end. The set is
    * keyed by start, so remove finds the previous entry by its start.
    */
   private void mergeIntervals() {
      RecorderLog.debugTagged(tag,"mergeInterval");
      ConcurrentSkipListSet<TimeRange> merged = new ConcurrentSkipListSet<>(Comparator.comparingLong(TimeRange::getStart));

      TimeRange previous = null;
      Iterator<TimeRange> iterator = this.mergedRanges.iterator();
      while (iterator.hasNext()) {
         TimeRange range = iterator.next();
         // ranges less than 50 ms apart are joined
         if (previous != null && range.getStart() - previous.getEnd() <= 50000L) {
            merged.remove(previous);
            previous = new TimeRange(previous.getStart(), range.getEnd());
            merged.add(previous);
         } else {
            merged.add(range);
            previous = range;
         }
      }

      this.mergedRanges = merged;
   }

   /**
    * Runs only from status 1 and blocks the caller during parseInParallel; after an exception the
    * status stays 2.
    */
   private void realStart() {
      RecorderLog.debugTagged(tag,"realStart ");
      if (1 != this.decodeStatus) {
         RecorderLog.logError(tag,"realStart decodeStatus is Error!");
      } else {
         long startMillis = System.currentTimeMillis();
         this.decodeStatus = 2;
         try {
            this.parseInParallel(this.path, needLineNum, this.threadCount, this.segmentDuration);
            this.decodeStatus = this.stopped ? 3 : 4;
            RecorderLog.debugTagged(tag,"decodeAudio shutdown");
         } catch (Exception e) {
            RecorderLog.logError(tag,"decodeAudio  e = " + e);
         }

         RecorderLog.debugTagged(tag,"end Time：" + (System.currentTimeMillis() - startMillis) + " deCodeCount:" + this.decodeCount.get() + " needLineNum:" + needLineNum + "  maxGain:" + maxGain);
      }
   }

   public int getWaveWidth() {
      return this.waveWidth;
   }

   /**
    * time is in milliseconds. Values at or below zero, at or past the track end, or given after
    * decoding ended are ignored; otherwise any pending request is dropped and a new one fires
    * after 800 ms, so only the last of quick calls runs.
    */
   public void setPreferTime(long time) {
      RecorderLog.debugTagged(tag,"preferDecodeTime:" + time + " decodeStatus:" + this.decodeStatus);
      if (time <= 0L) return;
      if (time * 1000L >= durationUs) return;
      if (4 == decodeStatus || 3 == decodeStatus) return;
      preferTime = time;
      handler.removeCallbacksAndMessages(null);
      handler.sendEmptyMessageDelayed(2, 800L);
   }

   /**
    * Must precede start: it stops any earlier run and derives line timing from width and the dimen
    * spacing. A 10 px spacing over width 1000 gives 10 / 1000 × 7,000,000 = 70000 µs per line, and
    * a duration of 7000 ms then gives 100 lines.
    */
   public void prepare(String path, Context context, int width, long duration) {
      this.decodeStatus = 1;
      MediaExtractor extractor = new MediaExtractor();
      try {
         this.stop();
         this.waveWidth = width;
         this.waveIntervalOffset = context.getResources().getDimensionPixelSize(R.dimen.wave_interval_offset);
         this.linePerTime = (long)((double)this.waveIntervalOffset / (double)this.waveWidth * 7000.0 * 1000.0);
         this.needLineNum = this.calcNeedLineNum(this.linePerTime, duration * 1000L);

         this.waveArray = new AtomicIntegerArray((int) this.needLineNum);
         this.mergedRanges = new ConcurrentSkipListSet<>(Comparator.comparingLong(TimeRange::getStart));
         if (this.listeners != null && !this.listeners.isEmpty()) {
            Iterator<DecodeListener> iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
               DecodeListener listener = iterator.next();
               listener.onStartDeCode(this, this.waveArray);
            }
         }

         // For each audio track, duration and sample rate are stored, along with pcm-encoding and
         // channel count when present, so the last audio track's values remain.
         extractor.setDataSource(path);
         int trackCount = extractor.getTrackCount();
         RecorderLog.debugTagged(tag,"prepareExtractor trackCount:" + trackCount);
         for(int i = 0; i < trackCount; ++i) {
            MediaFormat trackFormat = extractor.getTrackFormat(i);
            if (trackFormat != null) {
               String mime = trackFormat.getString("mime");
               if (mime.startsWith("audio")) {
                  if (trackFormat.containsKey("pcm-encoding")) {
                     this.byteDepth = trackFormat.getInteger("pcm-encoding");
                  }

                  if (trackFormat.containsKey("channel-count")) {
                     this.channelCount = trackFormat.getInteger("channel-count");
                  }

                  this.sampleRate = trackFormat.getInteger("sample-rate");
                  extractor.selectTrack(i);
                  this.durationUs = trackFormat.getLong("durationUs");
                  RecorderLog.debugTagged(tag,"selectTrack i:" + i + "  byteDepth:" + this.byteDepth + "  channelCount:" + this.channelCount + "  originSampleRate:" + this.sampleRate + "  durationUs:" + durationUs);
               }
            }
         }
         extractor.release();
      } catch (Exception e) {
         RecorderLog.logError(tag,"decodeAudio  setDataSource e = " + e);
      }
      // These run even when reading the file failed; durationUs then keeps its earlier value,
      // which sets the thread count and segment length.
      this.decodeCount.set(0);
      this.path = path;
      this.stopped = false;
      this.maxGain = 3600;
      RecorderLog.debugTagged(tag,"durationUs：" + durationUs + " duration:" + duration);
      // Keyed by start only, so a second range with the same start is not added.
      this.mergedRanges = new ConcurrentSkipListSet<>(Comparator.comparingLong(TimeRange::getStart));
      this.threadCount = this.chooseThreadCount();
      // The remainder of the integer division is left out of every segment.
      this.segmentDuration = durationUs / threadCount;
   }

   /**
    * Removing the last listener stops decoding.
    */
   public void removeListener(DecodeListener listener) {
      if (this.listeners.contains(listener)) {
         this.listeners.remove(listener);
         if (this.listeners.isEmpty()) {
            this.stop();
         }
      }
   }

   public void setCallback(WaveDecodeCallback callback) {
      this.callback = callback;
   }

   public void start() {
      this.realStart();
   }

   /**
    * shutdown does not interrupt running segment threads; they end when their loop sees stopped.
    */
   public void stop() {
      this.stopped = true;
      if (this.executor != null) {
         this.executor.shutdown();
      }
      if (this.handler != null) {
         handler.removeCallbacksAndMessages(null);
      }
   }

   /**
    * A listener already present is not added twice.
    */
   public void addListener(DecodeListener listener) {
      if (!this.listeners.contains(listener)) {
         this.listeners.add(listener);
      }
   }

   public void changeWaveWidth(int width) {
      RecorderLog.debugTagged(tag,"changeParserWaveWidth: " + width);
      if (this.waveWidth != width) {
         long newLinePerTime = (long)((double)this.waveIntervalOffset / (double)width * 7000.0 * 1000.0);
         this.waveWidth = width;
         long newLineNum = this.calcNeedLineNum(newLinePerTime, this.durationUs);

         AtomicIntegerArray newArray = new AtomicIntegerArray((int) newLineNum);
         WaveCacheFileUtils.resampleArray(this.waveArray, newArray);
         double coefficient = (double) this.needLineNum / (double)newLineNum;
         // The fields are replaced after the new array is built and before tasks are flagged, so
         // flagged threads write their rescaled indexes into the new array.
         this.linePerTime = newLinePerTime;
         this.needLineNum = newLineNum;
         this.waveArray = newArray;

         long indexOffset = 1000L / newLinePerTime;

         ConcurrentSkipListSet<ScheduledTask> states = this.parseStates;
         if (states != null) {
            for (ScheduledTask task : states) {
               RecorderLog.debugTagged(tag,"changeParserWaveWidth getCurrentParserIndex : " + (int)(task.getPriority() / coefficient) + "   CurrentIndex:" + task.getPriority() + "   coefficient:" + coefficient);
               task.setPriority((int)(task.getPriority() / coefficient - indexOffset));
               task.setCancelled(true);
            }
         }

         if (!this.listeners.isEmpty()) {
            Iterator<DecodeListener> iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
               DecodeListener listener = iterator.next();
               listener.onChangeArray(this.waveArray);
            }
         }
      }
   }

   /**
    * changeWaveWidth may replace this array, after which the decode threads no longer write to an
    * older reference.
    */
   public AtomicIntegerArray getWaveArray() {
      return this.waveArray;
   }

   public int getDecodeStatus() {
      return this.decodeStatus;
   }

   public long getLinePerTime() {
      return this.linePerTime;
   }

   /**
    * Returns the live list, not a copy.
    */
   public CopyOnWriteArrayList<DecodeListener> getListeners() {
      return this.listeners;
   }

   public int getMaxGain() {
      return this.maxGain;
   }

   public ConcurrentSkipListSet<TimeRange> getMergedRanges() {
      return this.mergedRanges;
   }

   public ConcurrentSkipListSet<TimeRange> getParsedRanges() {
      return this.parsedRanges;
   }

   public ConcurrentSkipListSet<ScheduledTask> getParseStates() {
      return this.parseStates;
   }
}

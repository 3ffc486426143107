/*
 * Edits a recorded audio file with the mp4parser library by working on whole samples (frames) of
 * its first track. coverRecord overwrites a span with another recording, deleteRecord removes a
 * span, and splitRecord keeps only a span. All three turn times into frame indexes in proportion
 * to the total frame count over inputDuration, so times must use the same unit as inputDuration.
 * They then join CroppedTrack pieces in an AppendTrack, build an MP4 container and write it to
 * outputFilePath. Each returns true on success, and false on a null path or any exception after
 * logging it.
 */
package com.android.bbksoundrecorder.utils;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.DirectFileReadDataSource;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;
import com.vivo.recordbase.core.utils.CursorUtils;
import com.vivo.recordbase.core.utils.RecorderLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.LinkedList;
import java.util.List;

/**
 * 对一段录音进行编辑操作，裁剪，抽取时，需使用
 */
public class RecordEditUtils {

    private static final String TAG = "SR/RecordEditUtils";

    /**
     * 覆盖录音
     */
    public boolean coverRecord(String inputFilePath,
            String appendFilePath,
            String outputFilePath,
            long inputDuration,
            int coverStart,
            int coverEnd) {
        // Replaces part of the input with the whole append recording, starting at coverStart, and
        // keeps the input's frames after it. coverEnd is only logged; the covered length is the
        // append track's frame count.
        RecorderLog.debugTagged(TAG, "<coverRecord> inputDuration :" + inputDuration + ", coverStart: "
                + coverStart + ", coverEnd: " + coverEnd);
        if (inputFilePath == null || appendFilePath == null || outputFilePath == null) {
            RecorderLog.logError(TAG, "<coverRecord> the filepath is NULL");
            return false;
        }

        try {
            // Only the first track of each file is used; a file with no tracks throws, and the
            // method returns false.
            Track inputVideoTrack = (MovieCreator.build((new DirectFileReadDataSource(
                    new File(inputFilePath)))))
                    .getTracks().get(0);
            Track appendVideoTrack = (MovieCreator.build((new DirectFileReadDataSource(
                    new File(appendFilePath)))))
                    .getTracks().get(0);
            int iTotalFrameNum = inputVideoTrack.getSamples().size();
            // Example: 1000 frames, inputDuration 10000 and coverStart 3000 give startFrame 300.
            // The two checks below clamp the result to 0..iTotalFrameNum.
            int startFrame =
                    (int)((float)iTotalFrameNum * 1.0f * coverStart / inputDuration);
            if (startFrame < 0) {
                startFrame = 0;
            }
            int appendFrameNum = appendVideoTrack.getSamples().size();
            if (startFrame > iTotalFrameNum) {
                startFrame = iTotalFrameNum;
            }
            Movie movie = new Movie();
            List<Track> mOutputVideoTrackList = new LinkedList<Track>();
            mOutputVideoTrackList.add(new CroppedTrack(inputVideoTrack, 0, startFrame));
            mOutputVideoTrackList.add(appendVideoTrack);
            // Continuing the example with 200 appended frames: 700 frames remain after frame 300,
            // more than 200, so input frames 500..1000 follow the append and the output keeps 1000
            // frames. With 800 appended frames no tail is added, so the output has 300 + 800 =
            // 1100 frames.
            if (iTotalFrameNum - startFrame > appendFrameNum) {
                mOutputVideoTrackList.add(new CroppedTrack(inputVideoTrack, startFrame
                        + appendFrameNum,
                        iTotalFrameNum));
            }
            if (!mOutputVideoTrackList.isEmpty()) {
                movie.addTrack(new AppendTrack(mOutputVideoTrackList
                        .toArray(new Track[mOutputVideoTrackList.size()])));
            }
            // Create Container
            Container finalContainer = new DefaultMp4Builder().build(movie);
            RandomAccessFile ra = null;
            FileChannel fc = null;
            try {
                // Read-write mode creates the output file if it does not exist.
                ra = new RandomAccessFile(outputFilePath, "rw");
                fc = ra.getChannel();
                finalContainer.writeContainer(fc);
            } catch (Exception e) {
                RecorderLog.logErrorWithThrowable(TAG, "<coverRecord> write Exception: ", e);
                return false;
            } finally {
                // The channel and its file are closed on both success and failure, the channel
                // first.
                CursorUtils.closeQuietly(fc);
                CursorUtils.closeQuietly(ra);
            }
            // The append file is deleted only once the output is written. If building or writing
            // fails, the method returns false and the new recording is kept.
            File file = new File(appendFilePath);
            if (file.exists()) {
                RecorderLog.debugTagged(TAG, "<coverRecord>, delete() result: " + file.delete());
            }
        } catch (Exception e) {
            RecorderLog.logErrorWithThrowable(TAG, "<coverRecord> Exception: ", e);
            return false;
        }
        return true;
    }

    /**
     * 删除一段音频(前面 + 后面)
     *
     */
    public boolean deleteRecord(String inputFilePath, String outputFilePath,
            long inputDuration, int startTime, int endTime) {
        // Cuts out the span between startTime and endTime. Example: 1000 frames, inputDuration
        // 10000, startTime 2000 and endTime 5000 give startFrame 200 and endFrame 500. Frames
        // 0..200 and 500..1000 are then joined into 700 frames.
        RecorderLog.debugTagged(TAG, "<deleteRecord> duration :" + inputDuration
                + "startTime: " + startTime + ", endTime: " + endTime);
        if (inputFilePath == null || outputFilePath == null) {
            RecorderLog.logError(TAG, "<deleteRecord> the filepath is NULL");
            return false;
        }

        try {
            Track appendVideoTrack = (MovieCreator.build(inputFilePath)).getTracks().get(0);
            int iTotalFrameNum = appendVideoTrack.getSamples().size();
            int startFrame =
                    (int)(startTime * 1.0f / inputDuration * iTotalFrameNum);
            if (startFrame < 0) {
                startFrame = 0;
            }

            int endFrame =
                    (int)(iTotalFrameNum * (endTime * 1.0f / inputDuration));
            // Clamped from above, so an endTime at or past inputDuration removes everything
            // through the last frame.
            if (endFrame > iTotalFrameNum) {
                endFrame = iTotalFrameNum;
            }

            Movie movie = new Movie();
            List<Track> OutputVideoTrackList = new LinkedList<Track>();
            OutputVideoTrackList.add(new CroppedTrack(appendVideoTrack, 0, startFrame));
            OutputVideoTrackList.add(new CroppedTrack(appendVideoTrack, endFrame, iTotalFrameNum));

            if (!OutputVideoTrackList.isEmpty()) {
                movie.addTrack(new AppendTrack(OutputVideoTrackList
                        .toArray(new Track[OutputVideoTrackList.size()])));
            }

            Container finalContainer = new DefaultMp4Builder().build(movie);

            FileOutputStream fos = null;

            try {
                // FileOutputStream truncates an existing output file before the container is
                // written into it.
                fos = new FileOutputStream(new File(outputFilePath));
                finalContainer.writeContainer(fos.getChannel());
            } catch (Exception e) {
                RecorderLog.logErrorWithThrowable(TAG, "<deleteRecord> write Exception: ", e);
                return false;
            } finally {
                CursorUtils.closeQuietly(fos);
            }
        } catch (Exception e) {
            RecorderLog.logErrorWithThrowable(TAG, "<deleteRecord> Exception: ", e);
            return false;
        }
        return true;
    }

    /**
     * 裁剪，存储到一个新的文件
     *
     */
    public boolean splitRecord(String inputFilePath,
            String outputFilePath,
            long inputDuration,
            int startTime,
            int endTime) {
        // Keeps only the frames between startTime and endTime. With the same numbers as
        // deleteRecord (1000 frames, inputDuration 10000, startTime 2000, endTime 5000) the output
        // holds frames 200..500, which is 300 frames.
        RecorderLog.debugTagged(TAG, "<splitRecord> inputPath :" + inputFilePath + " , outputPath: "
                + outputFilePath);
        RecorderLog.debugTagged(TAG, "<splitRecord> duration :" + inputDuration
                + "startTime: " + startTime + ", endTime: " + endTime);
        if (inputFilePath == null || outputFilePath == null) {
            RecorderLog.logError(TAG, "<splitRecord> the filepath is NULL!");
            return false;
        }

        try {
            Track appendVideoTrack = (MovieCreator.build((inputFilePath))).getTracks().get(0);
            int iTotalFrameNum = appendVideoTrack.getSamples().size();
            int startFrame =
                    (int)(startTime * 1.0f / inputDuration * iTotalFrameNum);
            if (startFrame < 0) {
                startFrame = 0;
            }
            int endFrame =
                    (int)(iTotalFrameNum * (endTime * 1.0f / inputDuration));
            if (endFrame > iTotalFrameNum) {
                endFrame = iTotalFrameNum;
            }
            Movie movie = new Movie();
            // The single cropped piece is still wrapped in an AppendTrack before the container is
            // built.
            movie.addTrack(new AppendTrack(
                    new CroppedTrack(appendVideoTrack, startFrame, endFrame)));
            Container finalContainer = new DefaultMp4Builder().build(movie);
            FileOutputStream fos = null;
            try {
                File oldFile = new File(outputFilePath);
                fos = new FileOutputStream(oldFile);
                finalContainer.writeContainer(fos.getChannel());
            } catch (Exception e) {
                RecorderLog.logErrorWithThrowable(TAG, "<splitRecord> write Exception: ", e);
                return false;
            } finally {
                // Closed on both paths; a write error returns false only after this close has run.
                CursorUtils.closeQuietly(fos);
            }
        } catch (Exception e) {
            RecorderLog.logErrorWithThrowable(TAG, "<splitRecord> Exception: ", e);
            return false;
        }
        return true;
    }

}

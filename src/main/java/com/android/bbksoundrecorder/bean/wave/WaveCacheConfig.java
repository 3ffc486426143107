/*
 * Describes one waveform cache entry: a directory path, a duration, an integer file id, a cache
 * type and a waveform width. Instances come from the Builder: getBuilder() gives a fresh builder,
 * chained setters fill it, and build() copies the values into a new config. After building, only
 * the width can change, through setWaveWidth.
 */
package com.android.bbksoundrecorder.bean.wave;

/**
 * WaveCacheConfig
 */
public class WaveCacheConfig {
    /**
     * 波形文件所在目录
     */
    private String filePath;
    /**
     * 文件时长
     */
    private long duration;
    /**
     * 波形文件名称
     */
    private int fileId;
    /**
     * 波形缓存类型
     */
    private int cacheType;
    /**
     * 波形图宽度
     */
    private int waveWidth;

    /**
     * Getter function
     *
     * @return
     */
    public int getCacheType() {
        return cacheType;
    }

    /**
     * Getter function
     *
     * @return
     */
    public long getDuration() {
        return duration;
    }

    /**
     * Getter function
     *
     * @return
     */
    public int getFileId() {
        return fileId;
    }

    /**
     * Getter function
     *
     * @return
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * Getter function
     *
     * @return
     */
    public int getWaveWidth() {
        return waveWidth;
    }

    /**
     * Setter function
     *
     * @param mWaveWidth
     */
    public void setWaveWidth(int mWaveWidth) {
        // The only field that can change after build(); the other four stay as the builder set
        // them.
        waveWidth = mWaveWidth;
    }

    /**
     * Mutable staging object with no validation, so a negative duration or width passes straight
     * into the config.
     */
    public static final class Builder {
        /**
         * 波形文件所在目录
         */
        private String filePath;
        /**
         * 文件时长
         */
        private long duration;
        /**
         * 波形文件名称
         */
        private int fileId;
        /**
         * 波形类型
         */
        private int cacheType;
        /**
         * 波形图宽度
         */
        private int waveWidth;

        /**
         * Private, so builders come only from getBuilder().
         */
        private Builder() {
        }

        /**
         * 获取builder
         *
         * @return
         */
        public static Builder getBuilder() {
            // Returns a new builder on each call, so two builders never share values.
            return new Builder();
        }

        /**
         * 构建实体bean
         *
         * @return
         */
        public WaveCacheConfig build() {
            // Copies the builder's values as they are at this call. Later setter calls on the same
            // builder leave configs already built unchanged. A value never set stays at its
            // default: build() on a fresh builder gives duration 0, fileId 0, cacheType 0,
            // waveWidth 0 and a null filePath.
            WaveCacheConfig mWaveCacheConfig = new WaveCacheConfig();
            mWaveCacheConfig.duration = duration;
            mWaveCacheConfig.filePath = filePath;
            mWaveCacheConfig.fileId = fileId;
            mWaveCacheConfig.cacheType = cacheType;
            mWaveCacheConfig.waveWidth = waveWidth;
            return mWaveCacheConfig;
        }

        /**
         * 波形缓存类型
         *
         * @param mCacheType
         * @return
         */
        public Builder setCacheType(int mCacheType) {
            cacheType = mCacheType;
            return this;
        }

        /**
         * 波形文件持续时长
         *
         * @param mDuration
         * @return
         */
        public Builder setDuration(long mDuration) {
            duration = mDuration;
            return this;
        }

        /**
         * id值
         *
         * @param mFileId
         * @return
         */
        public Builder setFileId(int mFileId) {
            fileId = mFileId;
            return this;
        }

        /**
         * 文件路径
         *
         * @param mFilePath
         * @return
         */
        public Builder setFilePath(String mFilePath) {
            filePath = mFilePath;
            return this;
        }

        /**
         * 波形图宽度
         *
         * @return
         */
        public Builder setWaveWidth(int wavewidth) {
            waveWidth = wavewidth;
            return this;
        }

    }
}

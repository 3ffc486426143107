/*
 * Tells RecyclerView's DiffUtil how to compare AudioBean entries: items are paired by guid, and a
 * pair counts as unchanged only when duration, original media path and display name all match.
 */
package com.android.bbksoundrecorder.diff;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import com.vivo.recordbase.core.bean.AudioBean;

public class FragmentAdapterDiffCallBack extends DiffUtil.ItemCallback<AudioBean> {
    @Override
    public boolean areContentsTheSame(AudioBean audioBean, AudioBean newAudioBean) {
        // Returns false if either bean is null or the old bean's path or name is empty, so such
        // entries are always treated as changed even when both sides look identical.
        return audioBean != null && newAudioBean != null && audioBean.getDuration() == newAudioBean.getDuration() && !TextUtils.isEmpty(audioBean.getMediaFileOriginalPath()) && !TextUtils.isEmpty(audioBean.getDiaplayName()) && audioBean.getMediaFileOriginalPath().equals(newAudioBean.getMediaFileOriginalPath()) && audioBean.getDiaplayName().equals(newAudioBean.getDiaplayName());
    }

    @Override
    public boolean areItemsTheSame(AudioBean audioBean, AudioBean newAudioBean) {
        return audioBean.getGuid() == newAudioBean.getGuid();
    }
}

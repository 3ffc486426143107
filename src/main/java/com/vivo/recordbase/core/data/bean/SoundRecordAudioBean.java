package com.vivo.recordbase.core.data.bean;

import com.vivo.recordbase.core.bean.AudioBean;

/**
 * @Description 录音音频信息bean
 */
public class SoundRecordAudioBean extends AudioBean {
}

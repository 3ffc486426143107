/*
 * Carries one page of an audio file query: the file list, the added time of the last loaded file,
 * a flag for whether more files remain, and a map of audio lists grouped under string keys. The
 * bean only stores what the query code sets, and both collections start null.
 */
package com.vivo.recordbase.core.data.bean;

import com.vivo.recordbase.core.bean.AudioBean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * @Description 查询结果类
 */
public class SoundRecordQueryResult implements Serializable {

	/**
	 * 文件信息列表
	 */
	List<AudioBean> mFileList;

	/**
	 * 此加载列表中最后一条信息的添加时间DateAdded
	 */
	long dateAdded;

	/**
	 * 判定是否还有更多文件
	 */
	private boolean isEnd;

	private Map<String, List<AudioBean>> mAllDataMap;

	public Map<String, List<AudioBean>> getAllDataMap() {
		return mAllDataMap;
	}

	public long getDateAdded() {
		return dateAdded;
	}

	public List<AudioBean> getFileList() {
		return mFileList;
	}

	public boolean isEnd() {
		return isEnd;
	}

	public void setAllDataMap(Map<String, List<AudioBean>> mAllDataMap) {
		this.mAllDataMap = mAllDataMap;
	}

	public void setDateAdded(long dateAdded) {
		this.dateAdded = dateAdded;
	}

	public void setEnd(boolean end) {
		isEnd = end;
	}

	public void setFileList(List<AudioBean> fileList) {
		this.mFileList = fileList;
	}
}

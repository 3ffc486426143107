/*
 * Data holder serialized to JSON by preSendLocationContentDesccription, which sets timer or
 * overall text by state plus one hover entry.
 */
package com.android.bbksoundrecorder.syletia;

import java.util.List;

public class SuperXContentDescriptions {
	/**
	 * 实时更新的时间的内容描述
	 */
	public String chronometerDescription;

	/**
	 * 按钮悬浮的内容描述
	 */
	public List<String> buttonHoverDescription;

	/**
	 * 按钮触发的内容描述
	 */
	public List<String> buttonTriggerDescription;

	/**
	 * 是否主动广播该描述
	 */
	public boolean autoBroadcast;

	/**
	 * 整体的内容描述
	 */
	public String overallDescription;
}

/*
 * Subclassing Gson's TypeToken keeps the generic type List<AppCallAppInfoDTO> at runtime, so Gson
 * can read a JSON array into that list.
 */
package com.android.bbksoundrecorder.utils;

import com.google.gson.reflect.TypeToken;
import com.vivo.recordbase.core.data.bean.AppCallAppInfoDTO;

import java.util.List;

class AppCallAppInfoListTypeToken extends TypeToken<List<AppCallAppInfoDTO>> {
}

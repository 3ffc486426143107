/*
 * Holds AI search result state: a map from string keys to lists of arbitrary objects, an ordered
 * keyword list, and LiveData for audio results grouped by string key.
 */
package com.android.bbksoundrecorder.fragment.aisearch;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.vivo.recordbase.core.bean.AudioBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AISearchResultViewModel extends ViewModel {

    Map<String, List<Object>> resultMap = new HashMap<>();

    List<String> keywords = new ArrayList<>();

    private MutableLiveData<Map<String, List<AudioBean>>> audioResultsLiveData = new MutableLiveData<>();

}

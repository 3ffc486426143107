/*
 * Gson type token for RangeSet, whose getType() loadWaveFile uses to read cached wave JSON.
 */
package com.vivo.recordplay.viewmodel.data;

import com.google.gson.reflect.TypeToken;

import schedule.RangeSet;

class WaveDataTypeToken extends TypeToken<RangeSet> {
    final FileWaveViewModel viewModel;

    WaveDataTypeToken(FileWaveViewModel viewModel) {
        this.viewModel = viewModel;
    }
}

/*
 * Sets page state 301 at construction; isHomePage is true only while the live page info reports
 * 301.
 */
package com.android.bbksoundrecorder.viewmodel.page;

import com.vivo.aiaudiokit.viewmodel.BaseHomePageViewModel;

public class CloudHomePageViewModel extends BaseHomePageViewModel {
    public CloudHomePageViewModel() {
        pageModel.setPageState(301);
    }

    @Override
    public boolean isHomePage() {
        return pageInfoLive.getValue().getPageState() == 301;
    }
}

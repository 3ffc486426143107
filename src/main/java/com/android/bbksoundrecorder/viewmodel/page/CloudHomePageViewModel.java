package com.android.bbksoundrecorder.viewmodel.page;

import com.vivo.aiaudiokit.viewmodel.BaseHomePageViewModel;

/**
 * Home page for page type 301.
 */
public class CloudHomePageViewModel extends BaseHomePageViewModel {
    public CloudHomePageViewModel() {
        pageConfig.setPageType(301);
    }

    @Override
    public boolean isHomePage() {
        return pageInfoLive.getValue().getPageType() == 301;
    }
}

package com.android.bbksoundrecorder.viewmodel.page;

import com.vivo.aiaudiokit.viewmodel.BaseHomePageViewModel;

/**
 * Home page for page type 201.
 */
public class TrashHomePageViewModel extends BaseHomePageViewModel {
    public TrashHomePageViewModel() {
        // through the base's setter, so that the page state its observers read is 201 as well
        setPageState(201);
    }

    @Override
    public boolean isHomePage() {
        return pageInfoLive.getValue().getPageState() == 201;
    }
}

/*
 * Sets page state 401 at construction; isHomePage is true only while the live page info still
 * reports 401.
 */
package com.android.bbksoundrecorder.viewmodel.page;

import com.vivo.aiaudiokit.viewmodel.BaseHomePageViewModel;

public class CloudTrashHomePageViewModel extends BaseHomePageViewModel {

    public CloudTrashHomePageViewModel() {
        pageModel.setPageState(401);
    }

    @Override
    public boolean isHomePage() {
        return pageInfoLive.getValue().getPageState() == 401;
    }
}

/*
 * Home page view model that puts its page into state 101 at construction and allows search only
 * while the page state read from homePageLive equals that same value.
 */
package com.android.bbksoundrecorder.viewmodel.page;

import com.android.bbksoundrecorder.viewmodel.base.BaseHomePageViewModel;

/**************************************** 类说明 ****************************************
 * <p>
 * 　首页面VM
 * <p>
 ******************************************************************************/
public class HomePageViewModel extends BaseHomePageViewModel {

    public HomePageViewModel() {
        homePage.setPageState(101);
    }

    @Override
    public boolean isSearchEnabled() {
        return homePageLive.getValue().getPageState() == 101;
    }
}

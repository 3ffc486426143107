/*
 * Returns a new presenter on each call, chosen by AccountSwitches.isOverseas(): the overseas
 * open-token presenter when true, otherwise OpenTokenPresenter; nothing is kept between calls.
 */
package account.proxy;

import account.OpenTokenPresenter;
import auth.opentoken.OverseaSysAppOpenTokenPresenter;

import account.sdk.util.Logger;
import account.sdk.util.AccountSwitches;

import presenter.BasePresenter;

// 工厂设计模式
public class PresenterFactory {

    public static BasePresenter createPresenter(){
        BasePresenter presenter;
        if(AccountSwitches.isOverseas()){
            Logger.debug("PresenterFactory", "AbsSysAppOpenTokenPresenter oversea");
            presenter = new OverseaSysAppOpenTokenPresenter();
        } else {
            Logger.debug("PresenterFactory", "AbsSysAppOpenTokenPresenter not oversea...");
            presenter = new OpenTokenPresenter();
        }
        return presenter;
    }
}

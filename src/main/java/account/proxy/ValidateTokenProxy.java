/*
 * Chooses how an open token is validated and returns the object carrying that work as a Command.
 * An empty or null vivoToken argument leads to either a factory-built validate command or a
 * presenter's validateToken, depending on a switch; a non-empty one goes to validateTokenDirect
 * with that token.
 */
package account.proxy;

import android.app.Activity;
import android.text.TextUtils;

import account.ValidateTokenPresenter;
import app.command.CommandFactory;

import account.sdk.util.AccountSwitches;
import account.sdk.util.Logger;

import accountsdk.LoginCallback;

import api.Command;

// 代理设计模式
public class ValidateTokenProxy {

    public Command validateToken(String openToken, String state, String vivoToken, Activity activity, LoginCallback loginCallback){
        Command command;
        if(TextUtils.isEmpty(vivoToken)){

            // On both presenter paths validation is started before this method returns; on the
            // factory path the command is only built here.
            if(AccountSwitches.useValidateCommand()){
                command = CommandFactory.createValidateCommand(openToken, state, activity, loginCallback);
            } else {
                ValidateTokenPresenter validateTokenPresenter = new ValidateTokenPresenter();
                validateTokenPresenter.validateToken(openToken, state, activity, loginCallback);
                command = validateTokenPresenter;
            }

        } else {
            Logger.debug("ValidateTokenProxy", "vivo token is not empty ...");
            ValidateTokenPresenter validateTokenPresenter = new ValidateTokenPresenter();
            validateTokenPresenter.validateTokenDirect(openToken, state, vivoToken, activity, loginCallback);
            command = validateTokenPresenter;
        }
        return command;
    }
}

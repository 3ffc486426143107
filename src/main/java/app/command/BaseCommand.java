/*
 * Base class for commands sent to a remote service. start() records this app's package name and
 * hands the command to CommandServiceManager. That manager calls createCommand() to build the ID
 * and parameter bundle, then calls execute() to forward the bundle. Subclasses supply the type,
 * extra parameters and result handling. cancel() and stop() take the command out of
 * CommandManager.
 */
package app.command;

import android.os.Bundle;

import account.sdk.util.AccountSwitches;
import util.Logger;
import app.context.AppContextHolder;
import api.Command;

import java.util.concurrent.atomic.AtomicLong;

public abstract class BaseCommand implements Command {
    public final String logTag = getClass().getSimpleName();
    /**
     * Shared by every command instance and starting at 1, so the first command built gets the ID
     * "<packageName>_command_1", the next "_command_2", and so on.
     */
    public static AtomicLong commandIdSeed = new AtomicLong(1);
    public String commandId;
    public String commandType;
    public String packageName;
    public Bundle commandParams;

    /**
     * Hook for subclasses to add their own keys; it runs last in createCommand, after the ID and
     * type are already in the bundle.
     */
    public void fillParams(Bundle bundle) {
    }

    public BaseCommand() {
        // Called before subclass fields are assigned, so overrides must return a value that does
        // not depend on instance fields.
        commandType = getCommandType();
    }

    public void createCommand() {
        Logger.debug(logTag, "Command createCommand");
        {
            // packageName must already be set by start(), otherwise the ID would begin with
            // "null".
            commandId = packageName + "_command_" + commandIdSeed.get();
            commandIdSeed.getAndIncrement();
            // A bundle set before this point is kept and extended rather than replaced.
            if (commandParams == null) {
                commandParams = new Bundle();
            }

            commandParams.putString("commandID", commandId);
            commandParams.putString("commandType", commandType);
            Logger.debug(logTag, "createCommand commandID :" + commandId + ", commandType :" + commandType);
            fillParams(commandParams);
        }
    }

    public void start() {
        Logger.debug(logTag, "Command start");
        // Must come before binding, because binding calls createCommand, which builds the ID from
        // packageName.
        packageName = AccountSwitches.getPackageName(AppContextHolder.getContext());
        CommandServiceManager.getInstance().bindCommandService(this);
    }

    @Override
    public void execute() {
        Logger.debug(logTag, "Command operation");
        doCommand();
    }

    public void doCommand() {
        CommandServiceManager.getInstance().doCommand(packageName, commandParams);
    }

    @Override
    public void cancel() {
        Logger.debug(logTag, "Command cancel CommandID : " + commandId + ", CommandType : " + commandType);
        // Removing the last registered command also unbinds the service.
        CommandManager.getInstance().removeCommand(this);
    }

    @Override
    public void stop() {
        cancel();
    }

    @Override
    public abstract void onResult(String commandId, Bundle result);
    public abstract String getCommandType();

    @Override
    public String getCommandId() {
        return commandId;
    }
}

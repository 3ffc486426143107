/*
 * Keeps the commands already sent to the remote service and routes its results back to them. Each
 * command gets at most one result, because it is removed right after onResult. Removing the last
 * one unbinds the service. Results are matched by command type, and also by command ID unless the
 * result is for this app and flagged for all commands.
 */
package app.command;

import android.os.Bundle;
import android.text.TextUtils;

import account.sdk.util.AccountSwitches;
import util.Logger;
import app.context.AppContextHolder;

import java.util.concurrent.CopyOnWriteArrayList;

public class CommandManager {

    public static volatile CommandManager instance;
    /**
     * A copy-on-write list lets the loops below remove commands while iterating, since each
     * iterator walks a snapshot.
     */
    public CopyOnWriteArrayList<BaseCommand> commands;

    public CommandManager() {
        commands = new CopyOnWriteArrayList<>();
    }

    /**
     * Double-checked locking on a volatile field, so only one instance is created even with
     * concurrent first calls.
     */
    public static CommandManager getInstance() {
        if (instance == null) {
            synchronized (CommandManager.class) {
                if (instance == null) {
                    instance = new CommandManager();
                }
            }
        }
        return instance;
    }

    public void addCommand(BaseCommand command) {
        if (command != null) {
            Logger.debug("CommandManager", "addCommand commandID : " + command.getCommandId());
            commands.add(command);
        }
    }

    public void removeCommand(BaseCommand command) {
        if (command != null) {
            Logger.debug("CommandManager", "removeCommand commandID : " + command.getCommandId());
            commands.remove(command);
            if (commands.size() == 0) {
                CommandServiceManager.getInstance().unbindCommandService();
            }
        }

    }

    public void notifyDisconnected() {
        Logger.debug("CommandManager", "callBackDisconnected");
        Bundle stat = new Bundle();
        // Every pending command receives this stat of -2; ValidateTokenCommand passes it to its
        // caller as an AccountResult.
        stat.putInt("stat", -2);
        stat.putString("msg", "service_disconnected");
        for (BaseCommand command : commands) {
            command.onResult(command.commandId, stat);
            CommandManager.getInstance().removeCommand(command);
        }
    }

    public void dispatchResult(String packageName, Bundle result) {
        Logger.debug("CommandManager", "callBackResult packageName : " + packageName);
        // The routing keys are read and then removed, so onResult only sees the payload.
        String commandID = result.getString("commandID");
        result.remove("commandID");
        String commandType = result.getString("commandType");
        result.remove("commandType");
        boolean notifyAllCommand = result.getBoolean("commandNotifyAll", false);
        result.remove("commandNotifyAll");
        String pkgName = AccountSwitches.getPackageName(AppContextHolder.getContext());
        // Compares the package the result was sent for with this app's own package name.
        if (pkgName.equals(packageName)) {
            // With the flag set, every command of the matching type gets the same result; for
            // example, two pending validateToken commands are both answered and removed.
            if (notifyAllCommand) {
                for (BaseCommand command : commands) {
                    if (command != null && !TextUtils.isEmpty(command.commandType) && command.commandType.equals(commandType)) {
                        command.onResult(commandID, result);
                        CommandManager.getInstance().removeCommand(command);
                    }
                }
            } else {
                for (BaseCommand command : commands) {
                    // Skips commands unless both the type and the exact command ID match.
                    if (command == null || TextUtils.isEmpty(command.commandType) || !command.commandType.equals(commandType) || TextUtils.isEmpty(command.commandId) || !command.commandId.equals(commandID)) {
                        continue;
                    }
                    command.onResult(commandID, result);
                    CommandManager.getInstance().removeCommand(command);
                }
            }
        } else {
            //非本app的command的result的callback
            for (BaseCommand command : commands) {
                // For a result sent for another package, only the type is compared and the ID is
                // ignored.
                if (command != null && !TextUtils.isEmpty(command.commandType)
                        && command.commandType.equals(commandType)) {
                    command.onResult(commandID, result);
                    CommandManager.getInstance().removeCommand(command);
                }
            }
        }
    }

}

/*
 * Binds to the remote command service, queues commands until the connection arrives, and relays
 * their requests and results. When already bound, a command runs at once; otherwise it waits in
 * pendingCommands while bindService is requested. On connection, the result callback is registered
 * under this app's package and the queue is run. Results arrive on a binder thread and are posted
 * to the main thread for CommandManager. A disconnect clears the binder and fails all registered
 * commands.
 */
package app.command;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import account.sdk.util.AccountSwitches;
import util.Logger;
import account.sdk.util.MainThreadExecutor;
import aidl.CommandCallback;
import aidl.RemoteCommandService;
import app.context.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

public class CommandServiceManager {
    public static volatile CommandServiceManager instance;
    /**
     * Set only after the callback is registered and the queue has been run, so a failed
     * registration leaves later commands queued.
     */
    public boolean bound;
    public RemoteCommandService remoteService;
    public List<BaseCommand> pendingCommands = new ArrayList<>();
    public CommandServiceConnection connection = new CommandServiceConnection();
    public CommandCallbackImpl callback = new CommandCallbackImpl();

    public CommandServiceManager() {
    }

    public static CommandServiceManager getInstance() {
        if (instance == null) {
            synchronized (CommandServiceManager.class) {
                if (instance == null) {
                    instance = new CommandServiceManager();
                }
            }
        }
        return instance;
    }

    public void bindCommandService(BaseCommand command) {
        Logger.debug("CommandServiceManager", "bindCommandService");
        // Both checks are needed: remoteService is set before registration completes, while bound
        // is set only after it.
        if (bound && remoteService != null) {
            Logger.debug("CommandServiceManager", "Service is Connected");
            // The ID is created before the command is registered or queued, so later result
            // matching can use it.
            command.createCommand();
            CommandManager.getInstance().addCommand(command);
            command.execute();
        } else {
            Logger.debug("CommandServiceManager", "Service is not Connected");
            command.createCommand();
            pendingCommands.add(command);
            // BIND_AUTO_CREATE starts the service if it is not running; the command runs later, in
            // onServiceConnected.
            AppContextHolder.getContext().bindService(createIntent(), connection, Context.BIND_AUTO_CREATE);
        }
    }

    public void doCommand(String packageName, Bundle commandParams) {
        Logger.debug("CommandServiceManager", "doCommand packageName : " + packageName);
        try {
            // Any failure, including a remote exception, is only logged, so the command gets no
            // result from this path.
            remoteService.doCommand(packageName, commandParams);
        } catch (Exception e) {
            Logger.error("CommandServiceManager", "", e);
        }
    }

    public void unbindCommandService() {
        Logger.debug("CommandServiceManager", "unBindCommandService");
        // The flag guards against calling unbindService when no successful connection is recorded.
        if (bound) {
            AppContextHolder.getContext().unbindService(connection);
            bound = false;
        }
    }

    private Intent createIntent() {
        Intent intent = new Intent("com.evmerel.account.commandService");
        intent.setPackage("com.evmerel.account");
        return intent;
    }

    public class CommandServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            Logger.debug("CommandServiceManager", "onServiceConnected");
            remoteService = RemoteCommandService.Stub.asInterface(service);
            try {
                // The callback is registered before any queued command runs, so their results have
                // a path back.
                remoteService.registerCallback(AccountSwitches.getPackageName(AppContextHolder.getContext()), callback);
                for (BaseCommand command : pendingCommands) {
                    if (command != null) {
                        CommandManager.getInstance().addCommand(command);
                        command.execute();
                    }
                }
                // Only reached if registration and every execute succeed; on an exception the
                // queue and the unbound state are kept.
                pendingCommands.clear();
                bound = true;
            } catch (Exception e) {
                Logger.error("CommandServiceManager", "", e);
            }
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            Logger.debug("CommandServiceManager", "onServiceDisconnected");
            remoteService = null;
            bound = false;
            // Each registered command gets the -2 "service_disconnected" result and is removed.
            CommandManager.getInstance().notifyDisconnected();
        }
    }

    public class CommandCallbackImpl extends CommandCallback.Stub {

        @Override
        public void onResult(final String packageName, final Bundle result) {
            Logger.debug("CommandServiceManager", "CommandCallBackImp onResult packageName : " + packageName);
            // Hands the result to the main thread, so commands' onResult implementations run there
            // rather than on the binder thread.
            MainThreadExecutor.getHandler().post(new Runnable() {

                @Override
                public void run() {
                    CommandManager.getInstance().dispatchResult(packageName, result);
                }
            });
        }
    }
}

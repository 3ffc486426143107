package api;

import android.os.Bundle;

/** A request sent to the account app's command service, answered through onResult. */
public interface Command {
    void execute();

    void cancel();

    void stop();

    void onResult(String commandId, Bundle result);

    String getCommandId();
}

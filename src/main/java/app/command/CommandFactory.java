package app.command;

import android.app.Activity;
import android.os.Bundle;

import util.Logger;
import accountsdk.LoginCallback;
import api.Command;

public class CommandFactory {

    /**
     * Builds a validate-token command and starts it, so it is already executing or queued for the
     * service when returned.
     */
    public static Command createValidateCommand(String clientId, final String scene, Activity activity, final LoginCallback callback) {
        BaseCommand command = new ValidateTokenCommand(clientId, scene, activity, callback);
        command.start();
        return command;
    }

    /**
     * The reporter command starts at once and stops itself right after sending, so the returned
     * handle needs no further calls.
     */
    public static Command createReporterCommand(String eventId, String startTime, String duration, Bundle singleParams) {
        Logger.debug("CommandExecutor", "reporterEvents");
        BaseCommand command = new ReporterCommand(eventId, startTime, duration, singleParams);
        command.start();
        return command;
    }
}

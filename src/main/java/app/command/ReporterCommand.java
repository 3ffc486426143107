/*
 * Sends one reporting event (ID, start time, duration and extra bundle) to the remote service,
 * then drops itself at once without waiting for a reply.
 */
package app.command;

import android.os.Bundle;

import util.Logger;

public class ReporterCommand extends BaseCommand {
    public String eventId;
    public String startTime;
    public String duration;
    public Bundle singleParams;

    public ReporterCommand(String eventId, String startTime, String duration, Bundle singleParams) {
        this.eventId = eventId;
        this.startTime = startTime;
        this.duration = duration;
        this.singleParams = singleParams;
    }

    @Override
    public void fillParams(Bundle bundle) {
        Logger.info(logTag, "appendParams");
        bundle.putString("eventId", eventId);
        bundle.putString("startTime", startTime);
        bundle.putString("duration", duration);
        // singleParams is stored as given and may be null.
        bundle.putBundle("singleParams", singleParams);
    }

    @Override
    public String getCommandType() {
        return "reporterHelper";
    }

    @Override
    public void onResult(String commandID, Bundle result) {
    }

    @Override
    public void doCommand() {
        super.doCommand();
        // stop() calls cancel(), which removes this command and unbinds the service if no other
        // command is pending.
        stop();
    }
}

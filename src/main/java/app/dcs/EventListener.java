/*
 * Receives an event id and code with its success and failure strings.
 */
package app.dcs;

public interface EventListener {

    void onEvent(int event, int eventCode, String success, String failure);
}

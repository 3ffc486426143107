/*
 * Observer told when the remote speech service binding connects or disconnects.
 */
package asr.local;

public interface SpeechServiceListener {



    // 远程服务质用成功
    public void onServiceConnected(String pkgName, String className);

    public void onServiceDisconnected(String pkgName, String className);


}

/*
 * Stand-in for the AI service app's model-update service (com.vivo.aiservice, action
 * vivo.intent.action.AI_GALSAZA_SERVICE), which can't be had: the IMLUpdateServer binder that the
 * app's update client binds. It keeps the models installed on the device (version and file under
 * its own files folder) and takes the models on offer from the model server named by the global
 * setting vivo.aiservice.model_server_url (on this machine in the tests): GET <url>/models gives
 * [{"algorithmName", "algorithmResName", "verCode", "verName", "size"}], GET <url>/<algorithmResName>
 * the model's file.
 *
 * query: each asked model's support (on offer or installed) and installed version (algorithmResVerCode,
 * 0 when none), from the installed models alone while the model server can't be reached. checkUpdate: per asked model its status (0 not installed, 1 current, 2 newer on offer),
 * size, offered version (algorithmResVer*) and installed one (curResVer*). download: reports started
 * (update stage 1), downloading (stage 2), bytes through onProgress, each installed model through
 * onDownloadResult and the end through onUpdateComplete; a failure through onError with code -1;
 * "pause" stops it (stage 3), "resume" downloads it again, cancel drops it.
 */
package com.vivo.aiservice.galsaza;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ipc.galsaza.IMLUpdateCallback;
import ipc.galsaza.IMLUpdateServer;

public class ModelUpdateService extends Service {
    public static final String SERVER_URL_SETTING = "vivo.aiservice.model_server_url";
    private static final String DESCRIPTOR = "com.vivo.aiservice.galsaza.IMLUpdateServer";
    private static final int STEP = 64 * 1024;

    private Binder binder;

    @Override
    public IBinder onBind(Intent intent) {
        if (binder == null) {
            binder = new Binder(this);
        }
        return binder;
    }

    public static final class Binder extends IMLUpdateServer.ServerStub {
        private final Context context;
        private final ExecutorService worker = Executors.newSingleThreadExecutor();
        /** 0 running, 1 paused, 2 cancelled. */
        private volatile int stop;
        private int taskCount;

        public Binder(Context context) {
            this.context = context.getApplicationContext();
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private SharedPreferences installed() {
            return context.getSharedPreferences("galsaza_models", Context.MODE_PRIVATE);
        }

        private String serverUrl() {
            return Settings.Global.getString(context.getContentResolver(), SERVER_URL_SETTING);
        }

        private JSONArray offered() throws IOException, JSONException {
            HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl() + "/models").openConnection();
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return new JSONArray(new String(out.toByteArray(), StandardCharsets.UTF_8));
            } finally {
                connection.disconnect();
            }
        }

        /** The query is answered with what the service has: none on offer while the model server can't be reached. */
        private JSONArray offeredOrNone() {
            try {
                return offered();
            } catch (IOException | JSONException e) {
                return new JSONArray();
            }
        }

        private static JSONObject find(JSONArray models, String resName) throws JSONException {
            for (int i = 0; i < models.length(); i++) {
                if (resName.equals(models.getJSONObject(i).optString("algorithmResName"))) {
                    return models.getJSONObject(i);
                }
            }
            return null;
        }

        private static GalsaZaResponse response(GalsaZaRequest request, int code, String msg, String info) {
            GalsaZaResponse response = new GalsaZaResponse();
            response.setResponseId(request.getRequestId());
            response.setType(request.getType());
            response.setCode(code);
            response.setMsg(msg);
            response.setInfo(info);
            return response;
        }

        /** One asked model as the callers read it: names, support, offered and installed versions. */
        private JSONObject describe(JSONObject asked, JSONArray models) throws JSONException {
            String resName = asked.optString("algorithmResName");
            JSONObject offer = find(models, resName);
            int installedCode = installed().getInt(resName, 0);
            JSONObject res = new JSONObject();
            res.put("algorithmName", asked.optString("algorithmName"));
            res.put("algorithmResName", resName);
            res.put("isModelSupport", offer != null || installedCode > 0);
            res.put("curResVerCode", installedCode);
            res.put("curResVerName", installed().getString(resName + ".name", ""));
            int offerCode = offer == null ? 0 : offer.getInt("verCode");
            res.put("algorithmResVerName", offer == null ? "" : offer.getString("verName"));
            res.put("fileSize", offer == null ? 0 : offer.getLong("size"));
            res.put("status", installedCode == 0 ? 0 : offerCode > installedCode ? 2 : 1);
            return res;
        }

        @Override
        public void query(GalsaZaRequest request, IMLUpdateCallback callback) {
            worker.execute(() -> {
                GalsaZaResponse response;
                try {
                    JSONArray asked = new JSONArray(request.getInfo());
                    JSONArray models = offeredOrNone();
                    JSONArray answer = new JSONArray();
                    for (int i = 0; i < asked.length(); i++) {
                        JSONObject res = describe(asked.getJSONObject(i), models);
                        res.put("algorithmResVerCode", res.getInt("curResVerCode"));
                        answer.put(res);
                    }
                    response = response(request, 0, "ok", answer.toString());
                } catch (JSONException e) {
                    response = response(request, -1, String.valueOf(e), null);
                }
                callback.onTaskResult(String.valueOf(request.getRequestId()), response);
            });
        }

        @Override
        public void checkUpdate(GalsaZaRequest request, IMLUpdateCallback callback) {
            worker.execute(() -> {
                GalsaZaResponse response;
                try {
                    JSONArray asked = new JSONArray(request.getInfo());
                    JSONArray models = offered();
                    JSONArray answer = new JSONArray();
                    for (int i = 0; i < asked.length(); i++) {
                        JSONObject res = describe(asked.getJSONObject(i), models);
                        JSONObject offer = find(models, res.getString("algorithmResName"));
                        res.put("algorithmResVerCode", offer == null ? 0 : offer.getInt("verCode"));
                        JSONObject info = new JSONObject();
                        info.put("algorithmName", res.getString("algorithmName"));
                        info.put("algorithmResName", res.getString("algorithmResName"));
                        info.put("isModelSupport", offer != null);
                        info.put("code", 0);
                        info.put("algorithmRes", new JSONArray().put(res));
                        answer.put(info);
                    }
                    response = response(request, 0, "ok", answer.toString());
                } catch (IOException | JSONException e) {
                    response = response(request, -1, String.valueOf(e), null);
                }
                callback.onCheckResult(String.valueOf(request.getRequestId()), response);
            });
        }

        @Override
        public void download(GalsaZaRequest request, IMLUpdateCallback callback) {
            if ("pause".equals(request.getExtras())) {
                stop = 1;
                return;
            }
            stop = 0;
            String taskId = "task" + (++taskCount);
            worker.execute(() -> run(taskId, request, callback));
        }

        private void run(String taskId, GalsaZaRequest request, IMLUpdateCallback callback) {
            try {
                JSONArray asked = new JSONArray(request.getInfo());
                JSONArray models = offered();
                long total = 0;
                for (int i = 0; i < asked.length(); i++) {
                    JSONObject offer = find(models, asked.getJSONObject(i).optString("algorithmResName"));
                    if (offer == null) {
                        throw new IOException("no model " + asked.getJSONObject(i).optString("algorithmResName"));
                    }
                    total += offer.getLong("size");
                }
                callback.onUpdateStatus(taskId, 1, response(request, 0, "started", null));
                callback.onUpdateStatus(taskId, 2, response(request, 0, "downloading", null));
                long loaded = 0;
                for (int i = 0; i < asked.length(); i++) {
                    JSONObject offer = find(models, asked.getJSONObject(i).optString("algorithmResName"));
                    String resName = offer.getString("algorithmResName");
                    File dir = new File(context.getFilesDir(), "galsaza");
                    dir.mkdirs();
                    File part = new File(dir, resName + ".part");
                    HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl() + "/" + resName).openConnection();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[STEP];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            if (stop != 0) {
                                if (stop == 1) {
                                    callback.onUpdateStatus(taskId, 3, response(request, 0, "paused", null));
                                }
                                return;
                            }
                            out.write(buffer, 0, n);
                            loaded += n;
                            callback.onProgress(taskId, loaded, total, response(request, 0, "downloading", null));
                        }
                    } finally {
                        connection.disconnect();
                    }
                    if (part.length() != offer.getLong("size") || !part.renameTo(new File(dir, resName))) {
                        throw new IOException("incomplete " + resName);
                    }
                    installed().edit().putInt(resName, offer.getInt("verCode"))
                            .putString(resName + ".name", offer.getString("verName")).commit();
                    callback.onDownloadResult(taskId, response(request, 0, resName, offer.toString()));
                }
                callback.onUpdateComplete(taskId, response(request, 0, "completed", null));
            } catch (IOException | JSONException e) {
                callback.onError(response(request, -1, String.valueOf(e), null));
            }
        }

        @Override
        public void cancel(GalsaZaRequest request, IMLUpdateCallback callback) {
            stop = 2;
        }

        @Override
        public void submitAsync(GalsaZaRequest request, IMLUpdateCallback callback) {
        }

        /** Nothing in the app asks synchronously; such a request gets no answer. */
        @Override
        public GalsaZaResponse process(GalsaZaRequest request) throws RemoteException {
            return null;
        }
    }
}

/*
 * Builds the JSON strings that page scripts receive when they ask to package report data. A
 * request from an https page whose host ends with a listed suffix gets version 4. For that
 * version, the script's args are parsed into a list, the report JSON gains a vcodesdk object built
 * from module config and selected device identifiers, and the result is wrapped with data and ver.
 * A message from any other page is wrapped unchanged as version 1. Version 4 also needs the
 * tracker configuration to be initialized, because its context and module id come from there.
 */
package report2;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.JsonUtil;
import com.vivo.vcodecommon.PackageUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.db.interf.VersionInfo;
import com.vivo.vcodeimpl.identifier.IdentifierManager;
import com.vivo.vcodeimpl.net.PostEventDataDto;

import tracker.ConfigFiller;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsReportUtil {

    private static final String TAG = RuleUtil.genTag(JsReportUtil.class);
    /**
     * Host suffixes checked by isTrustedHost. Each begins with a dot, so the bare domain
     * corp.example does not end with .corp.example and is not trusted.
     */
    private static final List<String> hostWhitelist = new ArrayList<>();

    static {
        hostWhitelist.add(".group.example");
        hostWhitelist.add(".corp.example");
        hostWhitelist.add(".corp-cn.example");
        hostWhitelist.add(".corpglobal.example");
        hostWhitelist.add(".media.example");
        hostWhitelist.add(".corp-xyz.example");
    }

    /**
     * Returns null when context is missing, params is empty, jsArgs is not a JSON array or is
     * empty, or wrapping fails. For jsArgs ["a","#@#oaid"], both strings are passed on, and the
     * result has the shape {"data":"<report with vcodesdk>","ver":"4"}.
     */
    public static String packWithCommonParams(Context context, String params, String jsArgs){
        if(null == context || TextUtils.isEmpty(params)){
            return null;
        }
        ArrayList<String> argsList;
        try {
            // 转list
            JSONArray jsArray = new JSONArray(jsArgs);
            if(0 == jsArray.length()){
                LogUtil.d(TAG, "js args is null, return!");
                return null;
            }
            argsList = new ArrayList<>();
            for(int i = 0; i < jsArray.length(); i++) {
                String jsArg = jsArray.optString(i);
                if(null == jsArg){
                    continue;
                }
                argsList.add(jsArg);
            }
        }catch(Exception ex){
            LogUtil.e(TAG, "add common params exception!", ex);
            return null;
        }
        try {
            // addCommonParams may hand back params unchanged when it is not a JSON object, so data
            // does not always carry the extra fields.
            String data = addCommonParams(params, argsList);
            JSONObject jo = new JSONObject();
            jo.put("data", data);
            jo.put("ver", "4");
            return jo.toString();
        }catch(Exception e){
            LogUtil.e(TAG, "js handle data error", e);
            return null;
        }
    }

    /**
     * The host check runs before the SDK check, so untrusted pages get a version 1 result even
     * when the tracker is not initialized.
     */
    public static String packForUrl(String requestUrl, String msg, String jsArgs){
        if (msg == null) {
            return null;
        }
        // Raw script args are only logged in the sensitive-log test mode.
        if (TestUtil.isLogSensitiveTestMode()) {
            LogUtil.d(TAG, "js origin args:" + jsArgs);
        }
        // 如果不属于白名单，返回旧格式数据 ver 1
        if(!isTrustedHost(requestUrl)){
            return packVersion1(msg);
        }
        // 如果sdk 没有初始化，return
        if(null == TrackerConfigImpl.getInstance()){
            return null;
        }
        Context context = TrackerConfigImpl.getInstance().getContext();
        return packWithCommonParams(context, msg, jsArgs);
    }

    // 旧格式封装
    public static String packVersion1(String msg){
        JSONObject jo = new JSONObject();
        try {
            jo.put("data", msg);
            jo.put("ver", "1");
            return jo.toString();
        } catch (JSONException e) {
            LogUtil.e(TAG, "pack post string error." + e.getMessage());
        }
        return null;
    }

    public static boolean isTrustedHost(String requestUrl){
        if(TextUtils.isEmpty(requestUrl)){
            return false;
        }
        Uri uri = Uri.parse(requestUrl);
        if(!"https".equalsIgnoreCase(uri.getScheme())){
            return false;
        }
        // 获取请求url的host
        String host = uri.getHost();
        if(null == host){
            return false;
        }
        for(String whiteHost : hostWhitelist){
            // host 以白名单后缀结尾即视为可信
            if(host.endsWith(whiteHost)){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns reportData unchanged when it is empty, is not a JSON object, or building the common
     * params throws. Returns null only when the serialized event comes out empty.
     */
    public static String addCommonParams(String reportData, ArrayList<String> jsArgs){
        if(TextUtils.isEmpty(reportData)){
            return reportData;
        }
        JSONObject jsonObject = null;
        try{
            jsonObject = new JSONObject(reportData);
        }catch (Exception e){
        }
        if(null == jsonObject){
            return reportData;
        }
        try{
            PostEventDataDto postEventDataDto = new PostEventDataDto();
            // The tracker config must be initialized; if getInstance returns null, the exception
            // is caught below and reportData is returned.
            String jsModuleId = PackageUtil.getMyModuleId(TrackerConfigImpl.getInstance().getContext());
            VersionInfo version = ConfigFiller.getVersionInfo(jsModuleId);
            ConfigFiller.fillPostEventData(postEventDataDto, ConfigFiller.getModuleConfig(jsModuleId), version, jsArgs);
            // jsArgs 根据是否有 #@# 其为 commonparams
            for(String arg : jsArgs){
                if(!arg.contains("#@#")){
                    continue;
                }
                switch (arg.replace("#@#", "")){
                    case "asid":
                        postEventDataDto.setGuid(IdentifierManager.getInstance().getAsid());
                        break;
                    case "guid":
                        postEventDataDto.setGuid(IdentifierManager.getInstance().getGuid());
                        break;
                    case "gaid":
                        postEventDataDto.setGaid(IdentifierManager.getInstance().getGaid());
                        break;
                    case "aaid":
                        postEventDataDto.setAaid(IdentifierManager.getInstance().getAaid());
                        break;
                    case "oaid":
                        postEventDataDto.setOaid(IdentifierManager.getInstance().getOaid());
                        break;
                    case "vaid":
                        postEventDataDto.setVaid(IdentifierManager.getInstance().getVaid());
                        break;
                    case "sn":
                        postEventDataDto.setSn(IdentifierManager.getInstance().getSn());
                        break;
                    case "e":
                        postEventDataDto.setE(IdentifierManager.getInstance().getEmmcid());
                        break;
                    case "did":
                        postEventDataDto.setDid(IdentifierManager.getInstance().getDid());
                        break;
                }
            }
            // These fields are cleared after filling, so whatever fillPostEventData put in them is
            // not carried into the serialized event.
            postEventDataDto.setMvn(null);
            postEventDataDto.setMvc(null);
            postEventDataDto.setMid(null);
            postEventDataDto.setTr(null);
            postEventDataDto.setCm(null);
            postEventDataDto.setAdro(null);
            String traceEvent = JsonUtil.postEventDataDto2json(postEventDataDto);
            if(TextUtils.isEmpty(traceEvent)){
                LogUtil.e(TAG, " js postEvent error");
                return null;
            }
            // The event is nested as an object, not a string, under vcodesdk in the caller's
            // report JSON.
            jsonObject.put("vcodesdk", new JSONObject(traceEvent));
            return jsonObject.toString();
        }catch (Exception exception){
            LogUtil.e(TAG, "add common params exception.", exception);
        }
        return reportData;
    }
}

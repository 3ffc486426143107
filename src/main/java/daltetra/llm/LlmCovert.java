/*
 * Turns an ApiRequest into the LlmInfo sent to the model layer. The request id, caller package,
 * caller version and the request's type, data, extras and timeout are packed into one JSON string
 * that becomes the info's content. Raw text, bytes and bitmap travel as separate LlmInfo fields.
 * The caller's version name and code are read lazily from SdkConfig's context and cached in static
 * fields.
 */
package daltetra.llm;

import com.vivo.daltetra.aigc.local.internal.ApiRequest;
import com.vivo.aiservice.llm.LlmInfo;

import org.json.JSONObject;

import daltetra.core.SdkConfig;
import daltetra.util.DalteTraLog;
import daltetra.util.PackageUtils;

public class LlmCovert {

    private static int userVerCode;
    private static String userVer;

    public static int getUserVerCode() {
        // Zero doubles as "not loaded", so a real version code of 0 is re-read from PackageUtils
        // on every call; getUserVer treats null the same way.
        if (userVerCode == 0) {
            userVerCode = PackageUtils.getVersionCode(SdkConfig.getInstance().getContext());
        }
        return userVerCode;
    }

    /**
     * 请求数据
     * @param req 业务数据
     * @return 能力层大模型请求数据
     */
    public static LlmInfo covertRequest(ApiRequest req) {
        if (req == null) {
            return null;
        }
        // Any exception while filling the info or building the JSON is logged and becomes a null
        // result, the same result a null request gets.
        try {
            LlmInfo info = new LlmInfo();
            info.setType(2);
            info.setThreshold(819200);
            JSONObject requestJson = new JSONObject();
            requestJson.put("ver", 1);
            requestJson.put("id", req.getReqId());
            requestJson.put("pid", SdkConfig.getInstance().getPid());
            requestJson.put("userPkg", SdkConfig.getInstance().getPackageName());
            if (SdkConfig.getInstance().getContext() != null) {
                requestJson.put("userVer", getUserVer());
                requestJson.put("userVerCode", getUserVerCode());
            }
            requestJson.put("type", req.getType());
            requestJson.put("data", req.getData());
            requestJson.put("extras", req.getExtras());
            requestJson.put("timeOut", req.getTimeOut());//添加超时时间
            String content = requestJson.toString();
            info.setContent(content);
            info.setExtra(req.getRawText());
            info.setBytes(req.getByteArray());
            info.setBitmap(req.getBitmap());
            DalteTraLog.debugTagged("DataCovert", "covertReqData LlmInfo.info =" + content);
            return info;
        } catch (Exception e) {
            DalteTraLog.errorTagged("DataCovert", "covertReqData req " + req + "error e = " + e);
            return null;
        }

    }

    public static String getUserVer() {
        if (userVer == null) {
            userVer = PackageUtils.getVersionName(SdkConfig.getInstance().getContext());
        }
        return userVer;
    }
}

/*
 * Requests a module's id groups. The POST body is the JSON of a RequestConfigDto filled by
 * ConfigFiller, sent unencrypted and uncached to the ServerConfig host, and the response string is
 * passed unchanged to ModuleResponseParser. The module id is looked up in ModuleManager only to
 * decide whether a body is built at all.
 */
package vcode.module;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.JsonUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.config.ServerConfig;
import com.vivo.vcodeimpl.core.ModuleManager;
import com.vivo.vcodeimpl.net.RequestConfigDto;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import app.net.BaseRequest;
import app.net.Converter;
import app.net.RequestConfig;
import app.net.ResultCallback;
import requestconfig.ConfigFiller;
import app.worker.ByteArrayPair;

public class VcodeModuleRequest extends BaseRequest<Map<String, List<String>>> {
    private static final String TAG = RuleUtil.genTag(VcodeModuleRequest.class);

    public VcodeModuleRequest(String moduleId, @NonNull ResultCallback<Map<String, List<String>>> callback) {
        super(moduleId, null, callback);
    }

    /**
     * Returns the raw response untouched; the byte pair is not used.
     */
    @Override
    protected String transformResponse(String s, ByteArrayPair byteArrayPair) {
        return s;
    }

    @NonNull
    @Override
    protected Converter<Map<String, List<String>>> createConverter() {
        return new ModuleResponseParser(moduleId);
    }

    @NonNull
    @Override
    protected RequestConfig createRequestConfig() {
        return new RequestConfig.Builder()
                .contentType("application/json;charset=utf-8")
                .host(ServerConfig.getHost())
                .encrypted(false)
                .cached(false)
                .build();
    }

    @Override
    protected byte[] getBody() throws UnsupportedEncodingException {
        // A null or empty body string, which happens when ModuleManager has no info for the
        // module, yields a null body rather than empty bytes.
        String requestJsonStr = buildPostBody();
        if (!TextUtils.isEmpty(requestJsonStr)) {
            return requestJsonStr.getBytes("UTF-8");
        }
        return null;
    }

    @Override
    protected int getMethod() {
        return 4;
    }


    private String buildPostBody() {
        ModuleInfo moduleInfo = ModuleManager.getModuleInfo(moduleId);
        LogUtil.i(TAG, "request module " + moduleInfo);
        // moduleInfo only decides whether a body exists and appears in logs; the JSON itself comes
        // from ConfigFiller alone.
        if (moduleInfo == null) {
            LogUtil.e(TAG, "get post string error");
            return null;
        } else {
            RequestConfigDto configEntity = new RequestConfigDto();
            ConfigFiller.fill(configEntity);
            String json = JsonUtil.requestConfigDto2json(configEntity);
            if (TestUtil.isLogSensitiveTestMode()) {
                LogUtil.i(TAG, "moduleId = " + moduleInfo.getModuleId() + " requestParams = " + json);
            }
            return json;
        }
    }
}

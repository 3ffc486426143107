/*
 * Builds the request that asks the server for one module's configs and hands the response to
 * ModuleConfigParser. The module's ModuleInfo, found by moduleKey through f_2.c, decides both the
 * URL and the JSON body: types 3 to 5 use b_2.d() and all others use b_2.e(). The body carries a
 * type letter, the module version and one entry per config already held for the module. It is sent
 * as uncompressed UTF-8 JSON, with retry off.
 */
package config;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.JsonUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.config.b_2;
import com.vivo.vcodeimpl.core.f_2;
import com.vivo.vcodeimpl.net.RequestConfigDto;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import app.net.BaseRequest;
import app.net.Converter;
import app.net.RequestConfig;
import app.net.ResultCallback;
import common.ConfigFiller;

public class ModuleConfigRequest extends BaseRequest<List<ModuleConfig>> {
    private static final String tag = RuleUtil.genTag(ModuleConfigRequest.class);

    public ModuleConfigRequest(String module, @NonNull ResultCallback<List<ModuleConfig>> result) {
        super(module, null, result);
    }

    @NonNull
    @Override
    protected Converter<List<ModuleConfig>> createParser() {
        // moduleKey doubles as the parser's error-report key.
        return new ModuleConfigParser(moduleKey);
    }

    @NonNull
    @Override
    protected RequestConfig buildRequest() {
        // isSpecialType repeats the f_2.c lookup, so a missing ModuleInfo selects b_2.e().
        String url = isSpecialType() ? b_2.d() : b_2.e();
        return new RequestConfig.Builder().setContentType("application/json;charset=utf-8")
                .setUrl(url).setCompress(false).setRetry(false).build();
    }

    @Override
    protected int getRequestMethod() {
        return 1;
    }

    @Override
    protected byte[] createBody() throws UnsupportedEncodingException {
        String body = buildRequestBody();
        // A null or empty body, as when ModuleInfo is missing, gives a null byte array.
        if (!TextUtils.isEmpty(body)) {
            return body.getBytes("UTF-8");
        }
        return null;
    }

    private String buildRequestBody() {
        ModuleInfo moduleInfo = f_2.c(moduleKey);
        LogUtil.i(tag, "request config " + moduleInfo);
        if (moduleInfo == null) {
            LogUtil.e(tag, "get sendEmptyMessageDelayed string error");
            return null;
        }
        List<ModuleConfig> configs = null;
        String moduleId = moduleInfo.getModuleId();
        int configType = moduleInfo.getType();
        // "A" is kept for types 1 and 2 and for any type outside 1 to 5.
        String type = "A";
        // Types 1 and 2 look up at most one config by the module id, while types 3 to 5 fetch a
        // list. Any other type leaves configs null.
        switch (configType) {
            case 1:
            case 2:
                ModuleConfig moduleConfig =
                        b_2.c().e(moduleId);
                if (moduleConfig != null) {
                    configs = new ArrayList<>(1);
                    configs.add(moduleConfig);
                }
                break;
            case 3:
                configs = b_2.c().a(moduleId);
                type = "F";
                break;
            case 4:
                configs = b_2.c().a(moduleId);
                type = "N";
                break;
            case 5:
                configs = b_2.c().a(moduleId);
                type = "K";
                break;
        }
        RequestConfigDto requestConfigDto = new RequestConfigDto();
        ConfigFiller.fill(requestConfigDto);
        requestConfigDto.setType(type);
        requestConfigDto.setVs(moduleInfo.getVersionCode());

        LogUtil.d(tag, " local moduleConfigs = " + configs);
        if (configs != null && configs.size() != 0) {
            List<RequestConfigDto.RequestModuleDto> requestModuleDtos = new ArrayList<>();
            // Each stored config becomes one entry, in list order, with its own c() as the mid.
            for (int i = 0; i < configs.size(); i++) {
                ModuleConfig config = configs.get(i);
                RequestConfigDto.RequestModuleDto requestModuleDto =
                        new RequestConfigDto.RequestModuleDto();
                // Stored times are sent only when the config's d() equals the current version
                // string and h() is true. Example: with module version "5" and a stored d() of
                // "4", the entry goes out with ctime 0, ptime 0 and mvs "5".
                if (TextUtils.equals(moduleInfo.getVersionCode(), config.d())
                        && config.h()) {
                    requestModuleDto.setCtime(config.e());
                    requestModuleDto.setPtime(config.f());
                    requestModuleDto.setMvs(config.d());
                } else {
                    requestModuleDto.setCtime(0);
                    requestModuleDto.setPtime(0);
                    requestModuleDto.setMvs(moduleInfo.getVersionCode());
                }
                requestModuleDto.setMid(config.c());
                requestModuleDtos.add(requestModuleDto);
            }
            requestConfigDto.setMdls(requestModuleDtos);
        } else {
            // With nothing stored, types 1 and 2 still send one zeroed entry for their own module
            // id; other types leave mdls unset.
            if (configType == 1 || configType == 2) {
                ArrayList<RequestConfigDto.RequestModuleDto> requestModules = new ArrayList<>(1);
                RequestConfigDto.RequestModuleDto module = new RequestConfigDto.RequestModuleDto();
                module.setCtime(0);
                module.setPtime(0);
                module.setMid(moduleInfo.getModuleId());
                module.setMvs(moduleInfo.getVersionCode());
                requestModules.add(module);
                requestConfigDto.setMdls(requestModules);
            }
        }

        String params = JsonUtil.requestConfigDto2json(requestConfigDto);
        if (TestUtil.isLogSensitiveTestMode()) {
            LogUtil.i(tag, "moduleId = " + moduleId + " requestParams = " + params);
        }
        return params;

    }

    /**
     * True only for types 3, 4 and 5; false when no ModuleInfo is found.
     */
    private boolean isSpecialType() {
        ModuleInfo moduleInfo = f_2.c(moduleKey);
        if (moduleInfo == null) {
            return false;
        }
        int type = moduleInfo.getType();
        return 3 == type || 4 == type || 5 == type;
    }
}

/*
 * Builds a POST request that uploads a batch of trace records as one JSON document and receives a
 * JSONObject back. getRequestBody calls buildUploadBody, which fills the common data for the
 * request's moduleId. It then converts each trace into one PostEvent, applying pierce-parameter
 * resolution and per-event config, and serializes the result to JSON. The JSON is sent as UTF-8
 * bytes with an octet-stream content type. The token and the compress and encrypt flags come from
 * the constructor, and getMaxRetries reports 2.
 */
package app.trace;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.JsonUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.config.SctConfig;
import com.vivo.vcodeimpl.db.interf.VersionInfo;
import com.vivo.vcodeimpl.db.trace.TraceDbEntity;
import com.vivo.vcodeimpl.net.PostEventDataDto;
import com.vivo.vcodeimpl.net.PostEventDataDto.PostEvent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.net.BaseRequest;
import app.net.Converter;
import app.net.JsonPassThrough;
import app.net.RequestConfig;
import app.net.ResultCallback;

import event.ConfigFiller;
import event.ParamConverter;
import event.PierceParamsResolver;

import org.json.JSONObject;

public class TraceUploadRequest extends BaseRequest<JSONObject> {

    private static final String TAG = RuleUtil.genTag(TraceUploadRequest.class);

    /**
     * Sent in list order, one PostEvent per element.
     */
    private final List<TraceDbEntity> traces;
    private final String authToken;
    private final VersionInfo versionInfo;
    private boolean compress;
    private boolean encrypt;

    TraceUploadRequest(String url,
                       @NonNull ResultCallback<JSONObject> callback,
                       @NonNull List<TraceDbEntity> traces,
                       String token, VersionInfo info,
                       boolean compress,
                       boolean encrypt) {
        super(url, null, callback);
        this.traces = traces;
        this.authToken = token;
        this.versionInfo = info;
        this.compress = compress;
        this.encrypt = encrypt;
    }

    @Override
    protected @NonNull
    Converter<JSONObject> createResponseParser() {
        // Responses are passed through JsonPassThrough into the JSONObject result type.
        return new JsonPassThrough();
    }

    @Override
    protected @NonNull
    RequestConfig createRequestOptions() {
        // Compression and encryption follow the constructor flags, and the token is attached to
        // every attempt.
        return new RequestConfig.RequestOptionsBuilder()
                .contentType("application/octet-stream")
                .token(authToken)
                .compress(compress)
                .post(true)
                .encrypt(encrypt)
                .build();
    }

    @Override
    protected byte[] getRequestBody() throws UnsupportedEncodingException {
        // A null or empty JSON string yields a null body instead of an empty array.
        String content = buildUploadBody();
        if (!TextUtils.isEmpty(content)) {
            // The named charset is why this method declares UnsupportedEncodingException; Java
            // always supports UTF-8, so it is not thrown here.
            return content.getBytes("UTF-8");
        }
        return null;
    }

    private String buildUploadBody() {
        LogUtil.i(TAG, "upload trace " + moduleId);
        PostEventDataDto dto = new PostEventDataDto();
        //填充通用数据
        ConfigFiller.fillCommon(dto, moduleId, versionInfo);
        //填充事件数据
        List<PostEvent> events = new ArrayList<>();
        for (TraceDbEntity t : traces) {
            Map<String, String> params = t.getParams();
            //穿透参数
            Map<String, String> pierceParams = PierceParamsResolver.resolve(t.getModuleId(), t.getEventId(), params);
            params = pierceParams == null ? params : pierceParams;
            PostEvent event = new PostEvent();
//            填充业务属的通用模块数据，
            ConfigFiller.fillModuleData(event, moduleId, t.getEventId());
//            填充事件属性
            event.setEventId(t.getEventId());
            event.setRid(t.getRid());
            event.setType(ConfigFiller.getEventType(t.getEventId()));
            event.setNo(String.valueOf(t.getNo()));
            event.setMs(String.valueOf(t.getMs()));
            event.setParams(ParamConverter.convert(params));
            // Pre-params and tid were filled in when the trace was set up, and either may be null.
            event.setPreParams(ParamConverter.convert(t.getPreParams()));
            boolean enableSct = SctConfig.isEnabled(moduleId, t.getEventId());
            event.setSct(enableSct);
            // The event time is sent as "to" and the start time as "st", both as decimal strings.
            event.setTo(String.valueOf(t.getEventTime()));
            event.setSt(String.valueOf(t.getStartTime()));
            event.setSid(t.getSid());
            event.setTid(t.getTraceId());
            events.add(event);
        }
        dto.setEvents(events);
        String json = JsonUtil.postEventDataDto2json(dto);
        // The full payload is logged only in sensitive-log test mode.
        if (TestUtil.isLogSensitiveTestMode()) {
            LogUtil.i(TAG, "upload trace event: " + json);
        }
        return json;
    }

    @Override
    protected int getMaxRetries() {
        return 2;
    }
}

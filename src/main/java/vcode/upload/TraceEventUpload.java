/*
 * Turns one TraceEvent into upload bytes, carrying its own params and its pierce params as
 * separate fields, plus the module and event config and any identifiers. Unlike the single-event
 * upload it sets no duration, and it applies the status before the event config.
 */
package vcode.upload;

import android.text.TextUtils;

import com.vivo.vcode.bean.TraceEvent;
import com.vivo.vcodecommon.DeviceUtil;
import com.vivo.vcodecommon.JsonUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.net.PostEventDataDto;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tracker.ConfigFiller;
import tracker.ParamConverter;

/**
 * 追踪事件上报
 */
public class TraceEventUpload extends BaseUploadReport {
    private final TraceEvent traceEvent;

    public TraceEventUpload(TraceEvent traceEvent) {
        this.traceEvent = traceEvent;
    }

    @Override
    protected byte[] getPostData() throws UnsupportedEncodingException {
        LogUtil.i("VCode/VisualizationReport", "upload data " + traceEvent.getModuleId());
        PostEventDataDto postEventDataDto = new PostEventDataDto();
        ConfigFiller.fillModuleConfig(postEventDataDto, traceEvent.getModuleId(), ConfigFiller.getModuleConfig(traceEvent.getModuleId()));

        List<PostEventDataDto.PostEvent> postEvents = new ArrayList<>();
        Map<String, String> paramMap = traceEvent.getParams();
        PostEventDataDto.PostEvent postEvent = new PostEventDataDto.PostEvent();
        postEvent.setEventId(traceEvent.getEventId());
        postEvent.setType(ConfigFiller.getEventType(traceEvent.getEventId()));
        postEvent.setNo(String.valueOf(NetworkUtils.getNetWorkSubType()));
        postEvent.setMs(DeviceUtil.getMainSim(TrackerConfigImpl.getInstance().getContext()));
        postEvent.setParams(ParamConverter.convertParams(paramMap));
        // Pierce params go through the same converter as the normal params but land in the
        // pre-params field.
        postEvent.setPreParams(ParamConverter.convertParams(traceEvent.getPierceParams()));
        postEvent.setTo(String.valueOf(traceEvent.getStartTime()));
        postEvent.setRid(traceEvent.getRid());
        // Here the status and reason are applied before fillEventConfig, so the event config is
        // written last; SingleEventUpload uses the reverse order.
        applyStatus(postEvent);
        ConfigFiller.fillEventConfig(postEvent, traceEvent.getModuleId(), traceEvent.getEventId());
        postEvents.add(postEvent);
        String ids = ConfigFiller.getIdentifiers();
        // Identifiers are attached only when non-empty.
        if (!TextUtils.isEmpty(ids)) {
            postEventDataDto.setIds(ids);
        }

        postEventDataDto.setEvents(postEvents);
        String singleEventDtoJson = JsonUtil.postEventDataDto2json(postEventDataDto);
        LogUtil.d("VCode/VisualizationReport", "upload single list: " + singleEventDtoJson);
        // Empty or null JSON gives null rather than an empty body.
        if (!TextUtils.isEmpty(singleEventDtoJson)) {
            return singleEventDtoJson.getBytes("UTF-8");
        }
        return null;
    }
}

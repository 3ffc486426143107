/*
 * Turns one SingleEvent into upload bytes, like a data event but also carrying the event's
 * duration, the per-event config from ConfigFiller and, when present, the identifier string. The
 * event fields are set first, then the event config, then the status and reason, and the result is
 * serialized as UTF-8 JSON.
 */
package vcode.upload;

import android.text.TextUtils;

import com.vivo.vcode.bean.SingleEvent;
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
 * 单个事件上报
 */
public class SingleEventUpload extends BaseUploadReport {
    private final SingleEvent singleEvent;

    public SingleEventUpload(SingleEvent singleEvent) {
        this.singleEvent = singleEvent;
    }

    @Override
    protected byte[] getPostData() throws UnsupportedEncodingException {
        LogUtil.i("VCode/VisualizationReport", "upload single " + singleEvent.getModuleId());
        PostEventDataDto postEventDataDto = new PostEventDataDto();
        ConfigFiller.fillModuleConfig(postEventDataDto, singleEvent.getModuleId(), ConfigFiller.getModuleConfig(singleEvent.getModuleId()));
        List<PostEventDataDto.PostEvent> postEvents = new ArrayList<>();
        Map<String, String> paramMap = singleEvent.getParams();
        PostEventDataDto.PostEvent postEvent = new PostEventDataDto.PostEvent();
        postEvent.setNo(String.valueOf(NetworkUtils.getNetWorkSubType()));
        postEvent.setEventId(singleEvent.getEventId());
        // Duration is the field that sets this event apart from a data event.
        postEvent.setDuration(singleEvent.getDuration());
        postEvent.setMs(DeviceUtil.getMainSim(TrackerConfigImpl.getInstance().getContext()));
        postEvent.setType(ConfigFiller.getEventType(singleEvent.getEventId()));
        postEvent.setParams(ParamConverter.convertParams(paramMap));
        postEvent.setTo(String.valueOf(singleEvent.getStartTime()));
        postEvent.setRid(singleEvent.getRid());
        // Runs after the fields above are set, and applyStatus runs after it, so the status and
        // reason that applyStatus writes are the last values on the event.
        ConfigFiller.fillEventConfig(postEvent, singleEvent.getModuleId(), singleEvent.getEventId());
        applyStatus(postEvent);
        postEvents.add(postEvent);
        String ids = ConfigFiller.getIdentifiers();
        // Identifiers are attached only when non-empty; otherwise the ids field is left untouched.
        if (!TextUtils.isEmpty(ids)) {
            postEventDataDto.setIds(ids);
        }
        postEventDataDto.setEvents(postEvents);
        String singleEventDtoJson = JsonUtil.postEventDataDto2json(postEventDataDto);
        LogUtil.d("VCode/VisualizationReport", "upload single list: " + singleEventDtoJson);
        // Empty or null JSON returns null, so no empty body is produced.
        if (!TextUtils.isEmpty(singleEventDtoJson)) {
            return singleEventDtoJson.getBytes("UTF-8");
        }
        return null;
    }
}

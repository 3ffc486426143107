/*
 * Turns one DataEvent into upload bytes. getPostData fills the module settings and builds a single
 * event from the DataEvent's fields plus the network subtype and main SIM. It then stamps the
 * status and reason and returns the JSON as UTF-8.
 */
package vcode.upload;

import android.text.TextUtils;

import com.vivo.vcode.bean.DataEvent;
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
 * 携带数据事件上报
 */
public class DataEventUpload extends BaseUploadReport {
    private final DataEvent dataEvent;

    public DataEventUpload(DataEvent dataEvent) {
        this.dataEvent = dataEvent;
    }

    @Override
    protected byte[] getPostData() throws UnsupportedEncodingException {
        LogUtil.i("VCode/VisualizationReport", "upload data " + dataEvent.getModuleId());
        PostEventDataDto postEventDataDto = new PostEventDataDto();
        ConfigFiller.fillModuleConfig(postEventDataDto, dataEvent.getModuleId(), ConfigFiller.getModuleConfig(dataEvent.getModuleId()));

        List<PostEventDataDto.PostEvent> postEvents = new ArrayList<>();
        Map<String, String> paramMap = dataEvent.getParams();
        PostEventDataDto.PostEvent postEvent = new PostEventDataDto.PostEvent();
        // The network subtype is sent as its decimal string, so 13 becomes "13".
        postEvent.setNo(String.valueOf(NetworkUtils.getNetWorkSubType()));
        postEvent.setEventId(dataEvent.getEventId());
        postEvent.setMs(DeviceUtil.getMainSim(TrackerConfigImpl.getInstance().getContext()));
        postEvent.setType(ConfigFiller.getEventType(dataEvent.getEventId()));
        postEvent.setParams(ParamConverter.convertParams(paramMap));
        // The start time goes out in its decimal string form.
        postEvent.setTo(String.valueOf(dataEvent.getStartTime()));
        postEvent.setRid(dataEvent.getRid());
        // Adds the status and reason held by the base class; with no setter calls these are "0"
        // and null.
        applyStatus(postEvent);
        postEvents.add(postEvent);

        postEventDataDto.setEvents(postEvents);

        String postEventDataDtoJson = JsonUtil.postEventDataDto2json(postEventDataDto);
        LogUtil.d("VCode/VisualizationReport", "upload data list: " + postEventDataDtoJson);
        // Empty or null JSON returns null instead of an empty body.
        if (!TextUtils.isEmpty(postEventDataDtoJson)) {
            return postEventDataDtoJson.getBytes("UTF-8");
        }
        return null;
    }
}

/*
 * Reports only a status and reason for an earlier event, found by its rid, with no module config,
 * params or identifiers.
 */
package vcode.upload;

import android.text.TextUtils;

import com.vivo.vcodecommon.JsonUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.net.PostEventDataDto;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 事件状态上报
 */
public class StatusUpload extends BaseUploadReport {
    private final String rid;

    public StatusUpload(String rid, int status, String reason) {
        this.rid = rid;
        // Uses the base setters so that applyStatus in getPostData sees these values; for example,
        // status 3 is sent as "3".
        setStatus(status);
        setReason(reason);
    }

    @Override
    protected byte[] getPostData() throws UnsupportedEncodingException {
        LogUtil.i("VCode/VisualizationReport", "upload status " + rid);
        PostEventDataDto postEventDataDto = new PostEventDataDto();
        List<PostEventDataDto.PostEvent> postEvents = new ArrayList<>();
        PostEventDataDto.PostEvent postEvent = new PostEventDataDto.PostEvent();
        // Besides the status and reason, the rid is the only event field set.
        postEvent.setRid(rid);
        applyStatus(postEvent);
        postEvents.add(postEvent);

        postEventDataDto.setEvents(postEvents);

        String postEventDataDtoJson = JsonUtil.postEventDataDto2json(postEventDataDto);
        LogUtil.d("VCode/VisualizationReport", "upload status list: " + postEventDataDtoJson);
        if (!TextUtils.isEmpty(postEventDataDtoJson)) {
            return postEventDataDtoJson.getBytes("UTF-8");
        }
        return null;
    }
}

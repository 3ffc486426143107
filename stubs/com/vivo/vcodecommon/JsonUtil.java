// Stand-in for the json helper of the maker's vcode event-tracking SDK (com.vivo.vcodecommon),
// which can't be had: writes an upload body as JSON, leaving out the fields not set.
package com.vivo.vcodecommon;

import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.net.PostEventDataDto;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtil {

    private JsonUtil() {
    }

    public static String postEventDataDto2json(PostEventDataDto dto) {
        if (dto == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject();
            json.putOpt("mid", dto.getMid());
            json.putOpt("mvc", dto.getMvc());
            json.putOpt("mvn", dto.getMvn());
            json.putOpt("ids", dto.getIds());
            if (dto.getEvents() != null) {
                JSONArray events = new JSONArray();
                for (PostEventDataDto.PostEvent event : dto.getEvents()) {
                    JSONObject item = new JSONObject();
                    item.putOpt("rid", event.getRid());
                    item.putOpt("eid", event.getEventId());
                    item.putOpt("type", event.getType());
                    item.putOpt("no", event.getNo());
                    item.putOpt("ms", event.getMs());
                    if (event.getDuration() > 0) {
                        item.put("du", event.getDuration());
                    }
                    item.putOpt("params", event.getParams());
                    item.putOpt("pre_params", event.getPreParams());
                    item.putOpt("to", event.getTo());
                    item.putOpt("status", event.getStatus());
                    item.putOpt("reason", event.getReason());
                    events.put(item);
                }
                json.put("events", events);
            }
            return json.toString();
        } catch (JSONException e) {
            LogUtil.e("VCode-JsonUtil", "postEventDataDto2json failed", e);
            return null;
        }
    }
}

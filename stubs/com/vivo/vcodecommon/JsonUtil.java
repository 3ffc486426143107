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
            json.putOpt("tr", dto.getTr());
            json.putOpt("cm", dto.getCm());
            json.putOpt("adro", dto.getAdro());
            json.putOpt("ids", dto.getIds());
            json.putOpt("guid", dto.getGuid());
            json.putOpt("gaid", dto.getGaid());
            json.putOpt("aaid", dto.getAaid());
            json.putOpt("oaid", dto.getOaid());
            json.putOpt("vaid", dto.getVaid());
            json.putOpt("sn", dto.getSn());
            json.putOpt("e", dto.getE());
            json.putOpt("did", dto.getDid());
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

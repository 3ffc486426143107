// Stand-in for the upload body of the maker's vcode event-tracking SDK (com.vivo.vcodeimpl.net),
// which can't be had: the module (mid, version code mvc and name mvn), the device identifiers (ids)
// and the events, each with its record id, event id and type, network type (no), main SIM (ms),
// duration, parameters, parameters passed through (preParams), time (to), status and reason.
package com.vivo.vcodeimpl.net;

import java.util.List;

public class PostEventDataDto {
    private String ids;
    private String mid;
    private String mvc;
    private String mvn;
    private List<PostEvent> events;

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getMvc() {
        return mvc;
    }

    public void setMvc(String mvc) {
        this.mvc = mvc;
    }

    public String getMvn() {
        return mvn;
    }

    public void setMvn(String mvn) {
        this.mvn = mvn;
    }

    public List<PostEvent> getEvents() {
        return events;
    }

    public void setEvents(List<PostEvent> events) {
        this.events = events;
    }

    public static class PostEvent {
        private String rid;
        private String eventId;
        private String type;
        private String no;
        private String ms;
        private long duration;
        private String params;
        private String preParams;
        private String to;
        private String status;
        private String reason;

        public String getRid() {
            return rid;
        }

        public void setRid(String rid) {
            this.rid = rid;
        }

        public String getEventId() {
            return eventId;
        }

        public void setEventId(String eventId) {
            this.eventId = eventId;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getNo() {
            return no;
        }

        public void setNo(String no) {
            this.no = no;
        }

        public String getMs() {
            return ms;
        }

        public void setMs(String ms) {
            this.ms = ms;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public String getParams() {
            return params;
        }

        public void setParams(String params) {
            this.params = params;
        }

        public String getPreParams() {
            return preParams;
        }

        public void setPreParams(String preParams) {
            this.preParams = preParams;
        }

        public String getTo() {
            return to;
        }

        public void setTo(String to) {
            this.to = to;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }
    }
}

// Stand-in for the upload body of the maker's vcode event-tracking SDK (com.vivo.vcodeimpl.net),
// which can't be had: the module (mid, version code mvc and name mvn, and the tr, cm and adro
// fields a web page's report leaves out), the device identifiers (ids as one JSON, or each of guid,
// gaid, aaid, oaid, vaid, sn, e for the eMMC id, did) and the events, each with its record id,
// event id and type, network type (no), main SIM (ms), duration, parameters, parameters passed
// through (preParams), time (to), status and reason.
package com.vivo.vcodeimpl.net;

import java.util.List;

public class PostEventDataDto {
    private String ids;
    private String mid;
    private String mvc;
    private String mvn;
    private String tr;
    private String cm;
    private String adro;
    private String guid;
    private String gaid;
    private String aaid;
    private String oaid;
    private String vaid;
    private String sn;
    private String e;
    private String did;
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

    public String getTr() {
        return tr;
    }

    public void setTr(String tr) {
        this.tr = tr;
    }

    public String getCm() {
        return cm;
    }

    public void setCm(String cm) {
        this.cm = cm;
    }

    public String getAdro() {
        return adro;
    }

    public void setAdro(String adro) {
        this.adro = adro;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getGaid() {
        return gaid;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public String getAaid() {
        return aaid;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getVaid() {
        return vaid;
    }

    public void setVaid(String vaid) {
        this.vaid = vaid;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getE() {
        return e;
    }

    public void setE(String e) {
        this.e = e;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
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

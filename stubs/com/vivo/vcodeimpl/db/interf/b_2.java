// Stand-in for the base event record of the maker's vcode event-tracking SDK
// (com.vivo.vcodeimpl.db.interf, obfuscated there as b_2), which can't be had: the row id, record
// id, module, event and event time every stored event has, and its kind.
package com.vivo.vcodeimpl.db.interf;

public abstract class b_2 {
    protected int id;
    protected String rid;
    protected String moduleId;
    protected String eventId;
    protected long eventTime;

    public abstract String getType();
}

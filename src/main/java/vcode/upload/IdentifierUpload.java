/*
 * Uploads the identifier string with a module id and no events, and returns null when there are no
 * identifiers.
 */
package vcode.upload;

import android.text.TextUtils;

import com.vivo.vcodecommon.JsonUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.net.PostEventDataDto;

import java.io.UnsupportedEncodingException;

import tracker.ConfigFiller;

/**
 * 标识信息上报
 */
public class IdentifierUpload extends BaseUploadReport {
    private final String mid;

    public IdentifierUpload(String mid) {
        this.mid = mid;
    }

    @Override
    protected byte[] getPostData() throws UnsupportedEncodingException {
        PostEventDataDto postEventDataDto = new PostEventDataDto();
        String ids = ConfigFiller.getIdentifiers();

        // This check runs before anything is serialized, so an empty identifier string produces no
        // body at all.
        if (TextUtils.isEmpty(ids)) {
            return null;
        }

        postEventDataDto.setIds(ids);
        postEventDataDto.setMid(mid);
        String identifierJson = JsonUtil.postEventDataDto2json(postEventDataDto);
        LogUtil.d("VCode/VisualizationReport", "upload identifierJson list: " + identifierJson);
        // Empty or null JSON also returns null.
        if (!TextUtils.isEmpty(identifierJson)) {
            return identifierJson.getBytes("UTF-8");
        }
        return null;
    }
}

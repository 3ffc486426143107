/*
 * Converts an LlmInfo returned by the AI service into a response. It copies the bitmap, extra text
 * and bytes directly, then parses the info's content string as JSON to fill id, version, type,
 * data, content type, finished flag, code and message. On a parse failure it sets a fixed error
 * code instead.
 */
package com.vivo.daltetra.aigc.local.internal;

import android.text.TextUtils;

import com.vivo.aiservice.llm.LlmInfo;

import org.json.JSONObject;

import daltetra.util.DalteTraLog;

public class ResponseResult extends ApiResponse {

    /**
     * Marks the response finished by default, so results that never reach parsing count as final.
     */
    public ResponseResult() {
        setFinished(true);
    }

    public void setInfoResult(LlmInfo llmInfo) {
        // A null llmInfo leaves the object as constructed: code 0, msg null, finished true.
        if (llmInfo != null) {
            try {
                setBitmap(llmInfo.getBitmap());
                setRawText(llmInfo.getExtra());
                setByteArray(llmInfo.getBytes());
                // These defaults apply when the content is empty. Code 120009 with "unknown error"
                // then flows into the error message branch below.
                int code = 120009;
                String msg = "unknown error";
                if (!TextUtils.isEmpty(llmInfo.getContent())) {
                    JSONObject jsonObject = new JSONObject(llmInfo.getContent());
                    String ver = jsonObject.optString("ver");
                    int id = jsonObject.optInt("id");
                    String type = jsonObject.optString("type");
                    String jsonData = jsonObject.optString("jsonData");
                    // A missing "code" key yields 120009, while an explicit "code":0 marks
                    // success.
                    code = jsonObject.optInt("code", 120009);
                    msg = jsonObject.optString("msg");
                    String contentType = jsonObject.optString("contentType");
                    // A missing "isFinish" key counts as finished.
                    boolean isFinish = jsonObject.optBoolean("isFinish", true);
                    DalteTraLog.errorTagged("ResponseResult", "info " + llmInfo.getContent());
                    setVer(ver);
                    setRespId(id);
                    setType(type);
                    setData(jsonData);
                    setContentType(contentType);
                    setFinished(isFinish);
                    DalteTraLog.errorTagged("ResponseResult", "isFinish " + isFinished() + " object= " + this);
                }
                // A nonzero code wraps the message. For example, code 5 with msg "busy" becomes
                // "remote server error,code: 5, msg: busy".
                if (code != 0) {
                    setCode(code);
                    setMsg("remote server error,code: " + code + ", msg: " + msg);
                } else {
                    setCode(0);
                    setMsg(msg);
                }
            } catch (Exception e) {
                DalteTraLog.errorTagged("ResponseResult", "setInfoResult e = " + e);
                setCode(120002);
                setMsg("set info result error");
            }
        }
    }

    /**
     * Prints only id, version, type, message and code.
     */
    public String toResponseString() {
        return "Response{"
                + "id=" + getRespId()
                + ", ver='" + getVer() + '\''
                + ", type='" + getType() + '\''
                + ", msg='" + getMsg() + '\''
                + ", code=" + getCode()
                + '}';
    }
}

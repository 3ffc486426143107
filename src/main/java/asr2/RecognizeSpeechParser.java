/*
 * Turns one ASR server message, a JSON string, into a RecognizeItem for the transcript.
 * toRecognizeItem parses the outer message through parseAsrInfo, which parses the nested data
 * string through parseLasrData; it then adds the time offset, a speaker name and sentence-boundary
 * flags. The parser keeps lastSpeaker and inWholeSentence between calls, so one instance should
 * see a recording's messages in arrival order. toRecognizeItem is synchronized so that concurrent
 * calls cannot interleave those updates.
 */
package asr2;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.record.R;
import com.vivo.recordbase.core.bean.AsrInfo;
import com.vivo.recordbase.core.bean.WsLasrResult;
import com.vivo.recordbase.core.constant.ConvertConstant;
import com.vivo.recordbase.core.data.bean.RecognizeItem;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.RecorderLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述说明 解析asr返回的结果
 */
public class RecognizeSpeechParser {
    private static final String TAG = "RecognizeSpeechParseUtils";
    private Context context;
    /**
     * True while the previous item had text type 8, so the next item is not flagged as starting a
     * whole sentence.
     */
    private boolean inWholeSentence = false;
    /**
     * Last nonzero speaker seen. It is 0 until the first one arrives and fills in items whose
     * reported speaker is 0.
     */
    private int lastSpeaker;

    public RecognizeSpeechParser(Context context) {
        this.context = context;
    }

    // 角色序号超出列表长度时循环取名，并追加后缀
    private String getRoleName(int currentRole) {
        int size = ConvertConstant.ROLE_NAMES.size();
        // Precondition: currentRole >= 1. With 4 names, role 3 gives names[2]. Role 6 gives 6 % 4
        // = 2, so names[1] plus suffix 0. Role 8 has remainder 0, read as 4, so it gives names[3]
        // plus suffix 0. Role 9 is above 4 + 4, so it gives names[0] plus suffix 1.
        String indexString = currentRole <= size ? (String) ConvertConstant.ROLE_NAMES.get(currentRole - 1)
            : ((String) ConvertConstant.ROLE_NAMES.get(
                ((currentRole % size) == 0 ? size : (currentRole % size)) - 1)
                + ConvertConstant.ROLE_SUFFIXES[(currentRole > size + ConvertConstant.ROLE_NAMES
                .size()) ? 1 : 0]);
        return context.getApplicationContext().getResources().getString(
            R.string.not_translate_role) + indexString;
    }

    /**
     * Missing keys get defaults of 0 or the empty string. If the text isn't valid JSON, the error
     * is logged and null is returned. That includes the empty string parseAsrInfo passes when data
     * is absent.
     */
    private WsLasrResult.LasrData parseLasrData(String lasrData) {
        WsLasrResult.LasrData lasrDataBean = null;
        try {
            JSONObject jsonObject = new JSONObject(lasrData);
            String oneBest = jsonObject.optString("onebest");
            String recvid = jsonObject.optString("recvid");
            String var = jsonObject.optString("var");
            String lang = jsonObject.optString("lang");
            int bg = jsonObject.optInt("bg");
            // -1 marks a missing end time, so the alternate key end is tried. If both keys are
            // missing, ed stays -1.
            int ed = jsonObject.optInt("ed", -1);
            if (ed == -1) {
                ed = jsonObject.optInt("end", -1);
            }
            int speaker = jsonObject.optInt("speaker");
            int segId = jsonObject.optInt("seg_id");
            lasrDataBean = new WsLasrResult.LasrData();
            lasrDataBean.setBg(bg);
            lasrDataBean.setEd(ed);
            lasrDataBean.setSpeaker(speaker);
            lasrDataBean.setSegId(segId);
            lasrDataBean.setOneBest(oneBest);
            lasrDataBean.setRecvid(recvid);
            lasrDataBean.setVar(var);
            lasrDataBean.setLang(lang);
        } catch (JSONException e) {
            RecorderLog.logErrorWithThrowable(TAG,
                "onMessage", e);
        }
        return lasrDataBean;
    }

    /**
     * 解析asr返回的json，没有data时返回null
     */
    private AsrInfo parseAsrInfo(String resJson) throws JSONException {
        AsrInfo asrInfo = null;
        JSONObject jsonObject = new JSONObject(resJson);
        RecorderLog
            .debugTagged(TAG, "parseResJson jsonObject:"
                + jsonObject.toString());
        String action = jsonObject.optString("action");
        String type = jsonObject.optString("type");
        int code = jsonObject.optInt("code");
        String desc = jsonObject.optString("desc");
        String sid = jsonObject.optString("sid");
        // optString yields an empty string when data is missing, and parseLasrData turns that into
        // null, giving the null result this method promises.
        String data = jsonObject.optString("data");
        WsLasrResult.LasrData dataBean = parseLasrData(data);

        WsLasrResult wsLasrResult = new WsLasrResult(action, code, type, desc, sid, dataBean);

        // 文本结果
        if (wsLasrResult.getData() != null) {

            WsLasrResult.LasrData wsResultData = wsLasrResult.getData();

            // Code 9 marks the stream's final result. Codes 9 and 0 take the onebest text; any
            // other code, such as 8, takes the var text as a provisional result.
            boolean isEndFlag = wsLasrResult.getCode() == 9;

            AsrInfo.TextInfo textInfo = new AsrInfo.TextInfo();

            // Overseas offsets are divided by 16 with integer division: bg 320 becomes 20, and 335
            // also becomes 20. Only this path copies the language.
            if (OverseasUtils.isOverseas()) {
                int multiple = 16;
                textInfo.setBg(wsResultData.getBg() / multiple);
                textInfo.setEd(wsResultData.getEd() / multiple);
                textInfo.setLang(wsResultData.getLang());
            } else {
                textInfo.setBg(wsResultData.getBg());
                textInfo.setEd(wsResultData.getEd());
            }
            textInfo.setSpeaker(wsResultData.getSpeaker());
            textInfo.setTextType(wsLasrResult.getCode());

            if (wsLasrResult.getCode() != 0 && !isEndFlag) {
                // 初始结果
                asrInfo = new AsrInfo(wsResultData.getVar(), textInfo, // NOLINT
                    "", "", isEndFlag);
            } else {
                // 最终结果
                asrInfo = new AsrInfo(wsResultData.getOneBest(), textInfo, // NOLINT
                    "", "", isEndFlag);
            }
        }
        return asrInfo;
    }

    //将asr结果转换为识别条目
    public synchronized RecognizeItem toRecognizeItem(int timeOffset, String resJson) {
        // Returns null, after logging, when the JSON is malformed, the message has no data, the
        // text is empty or there is no text info. Otherwise it builds one item per message.
        AsrInfo asrInfo;
        try {
            asrInfo = parseAsrInfo(resJson);
        } catch (JSONException e) {
            RecorderLog
                .logError(TAG, "setAsrResult e=" + e);
            return null;
        }
        if (asrInfo == null) {
            RecorderLog
                .debugTagged(TAG, "setAsrResult asrInfo is null");
            return null;
        }
        RecorderLog
            .debugTagged(TAG, "setAsrResult ===" + asrInfo);

        String content = asrInfo.getText();
        if (TextUtils.isEmpty(content)) {
            RecorderLog.debugTagged(TAG,
                "setAsrResult content is null");
            return null;
        }

        AsrInfo.TextInfo textAsrInfo = asrInfo.getTextInfo();
        if (textAsrInfo == null) {
            RecorderLog.debugTagged(TAG,
                "setAsrResult textAsrInfo is null");
            return null;
        }
        RecognizeItem recognizeItem = new RecognizeItem();
        recognizeItem.setContent(content);
        // Segment times are relative to the ASR stream, so timeOffset shifts them: bg 1200 with
        // offset 5000 gives start 6200.
        recognizeItem.setStartTime(textAsrInfo.getBg() + timeOffset);
        recognizeItem.setEndTime(textAsrInfo.getEd() + timeOffset);
        recognizeItem.setTextCanConvert(1);
        if (GlobalUtils.isSupportSubRoleConvert()) {
            int currentRole = textAsrInfo.getSpeaker();
            RecorderLog
                .debugTagged(TAG, "setAsrResult currentRole:"
                    + currentRole + ",lastRole:" + lastSpeaker);
            // Speaker 0 means no speaker was reported. The item reuses lastSpeaker, or role 1 if
            // none has been seen yet, and lastSpeaker is left unchanged.
            if (currentRole != 0) {
                String matchRole = getRoleName(currentRole);
                RecorderLog
                    .debugTagged(TAG, "setAsrResult currentRole:"
                        + currentRole + ",matchingRole:" + matchRole);
                recognizeItem.setSpeakerName(matchRole);
                recognizeItem.setSpeaker(currentRole);
                lastSpeaker = currentRole;
            } else {
                if (lastSpeaker == 0) {
                    recognizeItem.setSpeaker(1);
                    recognizeItem.setSpeakerName(getRoleName(1));
                } else {
                    recognizeItem.setSpeaker(lastSpeaker);
                    recognizeItem.setSpeakerName(getRoleName(lastSpeaker));
                }
            }
        }
        RecorderLog
            .debugTagged(TAG, "setAsrResult setaWholeSentence:"
                + !inWholeSentence);
        recognizeItem.setTextType(textAsrInfo.getTextType());
        // Type 8 items continue a sentence. For types 8, 8, 0, 8 the flags are true, false, false,
        // true, because only the first item after a non-8 item gets true. Type 9 also marks the
        // last sentence.
        if (textAsrInfo.getTextType() == 8) {
            recognizeItem.setaWholeSentence(!inWholeSentence);
            inWholeSentence = true;
        } else {
            recognizeItem.setaWholeSentence(!inWholeSentence);
            inWholeSentence = false;
            if (textAsrInfo.getTextType() == 9) {
                recognizeItem.setLastSentence(true);
            }
        }
        // The language is filled in only on the overseas path of parseAsrInfo.
        recognizeItem.setLanguage(textAsrInfo.getLang());
        RecorderLog
            .debugTagged(TAG, "setAsrResult item =" + recognizeItem);

        return recognizeItem;
    }
}

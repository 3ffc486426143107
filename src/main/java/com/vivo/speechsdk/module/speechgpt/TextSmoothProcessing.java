/*
 * Turns successive full-text updates of a streamed segment into a series of intermediate texts
 * that move from the previous text to the new one. smooth parses each JSON packet, keeps the last
 * text per seg_id in segIds, and passes the old and new text to generateTextProgression. That
 * method tokenizes both with MULTILINGUAL_PATTERN and diffs the token lists with java-diff-utils.
 * It turns each delta into replace, delete and insert records and applies them one at a time to
 * the old tokens, rebuilding a string after each step. It then samples the steps down to at most
 * the number of added tokens, and smooth writes each sampled text back into a copy of the packet.
 */
package com.vivo.speechsdk.module.speechgpt;

import android.text.TextUtils;

import com.github.difflib.DiffUtils;
import com.github.difflib.patch.AbstractDelta;
import com.github.difflib.patch.DeltaType;
import com.github.difflib.patch.Patch;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class TextSmoothProcessing {

    /**
     * matches() must cover the whole token, so only tokens made purely of these ASCII and
     * full-width marks are PUNCT; the tokenizer emits punctuation as single characters, so a mark
     * outside this list, such as a hyphen, is classed OTHER.
     */
    private static final Pattern RE_PUNCT = Pattern.compile(
            "^[,\\.:;!?()\"'，。？！…]+"
    );

    /**
     * Each script pattern must match the whole token, so a token that mixes scripts matches none
     * of them and detectScript reports it as OTHER.
     */
    private static final Pattern RE_HAN = Pattern.compile(
            "^[\\u4E00-\\u9FFF]+$"
    );

    private static final Pattern RE_THAI = Pattern.compile(
            "^[\\u0E00-\\u0E7F]+$"
    );

    private static final Pattern RE_BURMESE = Pattern.compile(
            "^[\\u1000-\\u109F]+$"
    );

    private static final Pattern RE_DEVANAGARI = Pattern.compile(
            "^[\\u0900-\\u097F]+$"
    );

    private static final Pattern RE_ARABIC = Pattern.compile(
            "^[\\u0600-\\u06FF]+$"
    );

    private static final Pattern RE_CYRILLIC = Pattern.compile(
            "^[\\u0400-\\u04FF]+$"
    );

    /**
     * Apostrophes and digits are not Latin script, so a token such as don't from the tokenizer's
     * Latin branch, or any digit run, is classed OTHER.
     */
    private static final Pattern RE_LATIN = Pattern.compile(
            "^\\p{Script=Latin}+$"
    );


    /**
     * At each position the alternatives are tried left to right, and find() skips whitespace
     * because no branch matches it. Han gives one token per character, while the other listed
     * scripts give one token per unbroken run; for example 我爱Java2024! becomes 我, 爱, Java, 2024
     * and !. Anything unlisted, punctuation included, becomes a single-character token.
     */
    private static final Pattern MULTILINGUAL_PATTERN = Pattern.compile(
            "("
                    + "[\\u4E00-\\u9FFF]|"                    // 汉语
                    + "[\\u3040-\\u309F]+|"                   // 平假名
                    + "[\\u30A0-\\u30FF]+|"                   // 片假名
                    + "[\\uAC00-\\uD7AF]+|"                   // 韩语
                    + "[\\u0E00-\\u0E7F]+|"                   // 泰语
                    + "[\\u1000-\\u109F]+|"                   // 缅甸语
                    + "[\\u0E80-\\u0EFF]+|"                   // 老挝语
                    + "[\\u1780-\\u17FF]+|"                   // 高棉语
                    + "[\\u0F00-\\u0FFF]+|"                   // 藏语
                    + "[\\u0900-\\u097F]+|"                   // 印地语（天城文）
                    + "[\\u0600-\\u06FF]+|"                   // 阿拉伯语
                    + "[\\u0400-\\u04FF]+|"                   // 西里尔字母（俄语等）
                    + "[\\p{Script=Latin}]+(?:'[\\p{L}]+)*|"  // 拉丁文
                    + "\\d+|"                                 // 数字
                    + "[^\\s]"                                // 其他非空白字符
                    + ")"
    );

    /**
     * 记录当前每个segId替换后的文本，用于实现替换效果，每个segId单独去合并，实现多条数据不影响
     */
    Map<Long, String> segIds = new ConcurrentHashMap<>();

    // 辅助类用于存储token差异
    private static class TokenDiff {
        /**
         * Index into the token list; for replace and delete it names the token to change, for
         * insert the index the new token takes. applyProgressiveChanges2 rewrites it as earlier
         * steps shift the list.
         */
        public int position;
        public String oldToken;
        public String newToken;
        public String operation; // "replace", "delete", "insert"

        public TokenDiff(int position, String oldToken, String newToken, String operation) {
            this.position = position;
            this.oldToken = oldToken;
            this.newToken = newToken;
            this.operation = operation;
        }
    }

    /**
     * Expands one diff delta into per-token TokenDiff records appended to diffs, with every
     * position given in base-token coordinates (sourcePos). The untyped lists carry the String
     * token lists from get_token_diffs, hence the casts.
     */
    private static void addDeltaDiffs(AtomicInteger lastInsertPos, List diffs, List targetTokens, List sourceTokens, AbstractDelta delta) {
        int sourcePos = delta.getSource().getPosition();
        int sourceEnd = sourcePos + delta.getSource().size();
        int targetPos = delta.getTarget().getPosition();
        int targetEnd = targetPos + delta.getTarget().size();
        int lastInsert;
        if (delta.getType() == DeltaType.INSERT) {
            for (int i = targetPos; i < targetEnd; i++) {
                lastInsert = sourcePos + (i - targetPos);
                // The counter from get_token_diffs starts at -1 and is only read here, while
                // sourcePos is never negative, so this holds and every token of an INSERT delta is
                // recorded at sourcePos. The insert shifting in applyProgressiveChanges2 then
                // spreads them in order: two tokens recorded at 4 land at 4 and 5.
                if (lastInsertPos.get() < sourcePos) {
                    lastInsert = sourcePos;
                }
                diffs.add(new TokenDiff(lastInsert, "", (String) targetTokens.get(i), "insert"));
            }
        } else if (delta.getType() == DeltaType.DELETE) {
            // Each deleted token keeps its original base index; the shift caused by earlier
            // deletes is corrected when the records are applied, not here.
            for (int i = sourcePos; i < sourceEnd; i++) {
                //这里直接保留
                diffs.add(new TokenDiff(i, (String) sourceTokens.get(i), "", "delete"));
            }
        } else if (delta.getType() == DeltaType.CHANGE) {
            // 转成列表
            List<String> sourceChunk = sourceTokens.subList(sourcePos, sourceEnd);
            List<String> targetChunk = targetTokens.subList(targetPos, targetEnd);
            // A CHANGE pairs tokens by offset. For example, source [a,b] and target [x,y,z] at
            // sourcePos 3 give replace 3 a→x, replace 4 b→y and insert z at 5. Surplus source
            // tokens become deletes instead.
            int maxLen = Math.max(sourceChunk.size(), targetChunk.size());

            // lastInsert游标，表示插入位置起始偏移
            lastInsert = -1;  // 初始化插入游标

            for (int offset = 0; offset < maxLen; offset++) {
                String sourceTok = (offset < sourceChunk.size())
                        ? sourceChunk.get(offset)
                        : "";
                String targetTok = (offset < targetChunk.size())
                        ? targetChunk.get(offset)
                        : "";

                // Tokens from multilingualTokenize are never empty, so an empty string here only
                // means the offset ran past that chunk.
                if (!sourceTok.isEmpty() && !targetTok.isEmpty()) {
                    // 双方都有 → replace

                    diffs.add(new TokenDiff(sourcePos + offset, sourceTok, targetTok, "replace"));

                } else if (!sourceTok.isEmpty()) {
                    // 源有目标无 → delete
                    // 删除的位置是直接保留


                    diffs.add(new TokenDiff(sourcePos + offset, sourceTok, "", "delete"));

                } else if (!targetTok.isEmpty()) {

                    // 目标有源无 → insert
                    // 第一个 insert 用 sourcePos + offset，后面的都沿用 lastInsert
                    if (lastInsert == -1) {
                        // All surplus target tokens share the first free position, as in an INSERT
                        // delta, and the insert shifting spreads them.
                        lastInsert = sourcePos + offset;
                    }
                    diffs.add(new TokenDiff(lastInsert, "", targetTok, "insert"));

                }
            }
        } else {
            // Any other delta type adds no record.
            DeltaType type = delta.getType();
        }
    }

    // 先应用所有替换，再交替应用删除和插入，不修正后续操作的位置
    private static List<String> applyProgressiveChanges(List<String> baseTokens, List<TokenDiff> diffs) {
        // Works on baseTokens in place and returns only the states after each change, never the
        // starting one. A state equal to the one just recorded is dropped, but a repeat of an
        // older state can still appear.
        List<String> progressionSteps = new ArrayList<>();// 过程步骤

        // 应用所有替换
        for (TokenDiff diff : diffs) {

            if (diff.operation.equals("replace")) {
                // Replacements keep the list size, so applying them first leaves every recorded
                // base index valid for the deletes and inserts. A position at or past the end is
                // skipped.
                int pos = Math.min(diff.position, baseTokens.size());
                if (pos < baseTokens.size()) {
                    baseTokens.set(pos, diff.newToken);

                    String currentText = create_state(baseTokens);
                    // 避免重复记录相同状态
                    if (progressionSteps.isEmpty() || !currentText.equals(progressionSteps.get(progressionSteps.size() - 1))) {
                        progressionSteps.add(currentText);
                    }
                }
            }


        }

        // 应用删除和插入操作
        List<TokenDiff> deleteOps = new ArrayList<>();
        List<TokenDiff> insertOps = new ArrayList<>();
        for (TokenDiff diff : diffs) {

            if (diff.operation.equals("delete")) {
                deleteOps.add(diff);
            } else if (diff.operation.equals("insert")) {
                insertOps.add(diff);
            }
        }

        // 同时处理删除和插入
        int maxPairs = Math.max(deleteOps.size(), insertOps.size());
        for (int i = 0; i < maxPairs; i++) {
            // 处理删除操作
            if (i < deleteOps.size()) {
                TokenDiff op = deleteOps.get(i);
                // Clamped to the last index; on an empty list pos becomes -1 and the delete is
                // skipped.
                int pos = Math.min(op.position, baseTokens.size() - 1);
                if (pos >= 0 && pos < baseTokens.size()) {

                    baseTokens.remove(pos);

                    String currentText = create_state(baseTokens);
                    if (progressionSteps.isEmpty() || !currentText.equals(progressionSteps.get(progressionSteps.size() - 1))) {
                        progressionSteps.add(currentText);
                    }
                }
            }

            // 处理插入操作
            if (i < insertOps.size()) {
                TokenDiff op = insertOps.get(i);
                // A position past the end is clamped, so the token is appended.
                int pos = Math.min(op.position, baseTokens.size());
                baseTokens.add(pos, op.newToken);

                String currentText = create_state(baseTokens);
                if (progressionSteps.isEmpty() || !currentText.equals(progressionSteps.get(progressionSteps.size() - 1))) {
                    progressionSteps.add(currentText);
                }
            }


        }
        return progressionSteps;
    }

    // 先应用替换，再交替应用删除和插入，并在每一步后修正剩余操作的位置
    private static List<String> applyProgressiveChanges2(List<String> baseTokens, List<TokenDiff> diffs) {
        // Same order as applyProgressiveChanges: replaces are applied during the pass that also
        // gathers deletes and inserts. Each delete or insert at step i then corrects the positions
        // of ops i onward before changing the list.
        List<String> progressionSteps = new ArrayList<>(); // 过程步骤


        List<TokenDiff> deleteOps = new ArrayList<>();
        List<TokenDiff> insertOps = new ArrayList<>();


        for (TokenDiff diff : diffs) {

            if (diff.operation.equals("replace")) {
                int pos = Math.min(diff.position, baseTokens.size());
                if (pos < baseTokens.size()) {
                    baseTokens.set(pos, diff.newToken);
                    String currentText = create_state(baseTokens);
                    // 避免重复记录相同状态
                    if (progressionSteps.isEmpty() || !currentText.equals(progressionSteps.get(progressionSteps.size() - 1))) {
                        progressionSteps.add(currentText);
                    }
                }
            } else if (diff.operation.equals("delete")) {
                deleteOps.add(diff);
            } else if (diff.operation.equals("insert")) {
                insertOps.add(diff);
            }

        }


        // 同时处理删除和插入
        int maxPairs = Math.max(deleteOps.size(), insertOps.size());
        for (int i = 0; i < maxPairs; i++) {
            // 先删除
            if (i < deleteOps.size()) {
                TokenDiff op = deleteOps.get(i);
                int pos = Math.min(op.position, baseTokens.size() - 1);
                if (pos >= 0 && pos < baseTokens.size()) {
                    // Positions are corrected against pos before the removal so later ops still
                    // point at their tokens. Trace base [A,B,C] to target [A,C,D]: deleting at 1
                    // moves the insert recorded at 3 to 2, giving the states A C and then A C D.
                    modifyAfterDelete(i, pos, deleteOps);
                    modifyAfterDelete(i, pos, insertOps);
                    baseTokens.remove(pos);
                    String currentText = create_state(baseTokens);
                    if (progressionSteps.isEmpty() || !currentText.equals(progressionSteps.get(progressionSteps.size() - 1))) {
                        progressionSteps.add(currentText);
                    }
                }
            }
            // 后插入
            if (i < insertOps.size()) {
                TokenDiff op = insertOps.get(i);
                int pos = Math.min(op.position, baseTokens.size());

                // Insert i lies in the corrected range and moves to pos+1, which is harmless
                // because it is applied with pos. Another insert that shared its position also
                // moves up one, so its token lands after this one.
                modifyAfterInsert(i, pos, deleteOps);
                modifyAfterInsert(i, pos, insertOps);
                baseTokens.add(pos, op.newToken);

                String currentText = create_state(baseTokens);
                if (progressionSteps.isEmpty() || !currentText.equals(progressionSteps.get(progressionSteps.size() - 1))) {
                    progressionSteps.add(currentText);
                }
            }


        }

        return progressionSteps;
    }

    /**
     * Shifts ops from index step to the end after a token goes in at pos. It is called with both
     * lists and decides by operation: inserts at or after pos move up one, so tokens queued for
     * the same spot keep their order, while deletes move only when strictly after pos.
     */
    private static void modifyAfterInsert(int step, int pos, List<TokenDiff> deleteOps) {
        for (int i = step; i < deleteOps.size(); i++) {
            TokenDiff op = deleteOps.get(i);
            if (op.operation.equals("insert") && op.position >= pos) {
                op.position += 1;
            } else if (op.operation.equals("delete") && op.position > pos) {
                op.position += 1;
            }
        }

    }

    /**
     * Counterpart of modifyAfterInsert for a removal at pos: any op from index step onward whose
     * position is past pos moves down one, and ops at pos keep it.
     */
    private static void modifyAfterDelete(int step, int pos, List<TokenDiff> deleteOps) {
        for (int i = step; i < deleteOps.size(); i++) {
            TokenDiff op = deleteOps.get(i);
            if (op.operation.equals("insert") && op.position > pos) {
                op.position -= 1;
            } else if (op.operation.equals("delete") && op.position > pos) {
                op.position -= 1;
            }
        }

    }

    /**
     * Every recorded state goes through here, so intermediate texts carry the detokenizer's
     * spacing rather than that of the input text.
     */
    private static String create_state(List<String> baseTokens) {
        // 确保句尾不会有空格，使用多语言支持的detokenization方法
        return multilingualDetokenize(baseTokens);

    }

    /**
     * 检测Unicode脚本类型
     */
    private static String detectScript(String token) {
        if (RE_PUNCT.matcher(token).matches()) {
            return "PUNCT";
        }
        // 中文
        if (RE_HAN.matcher(token).matches()) {
            return "HAN";
        }
        // 泰语
        if (RE_THAI.matcher(token).matches()) {
            return "THAI";
        }
        // 缅甸语
        if (RE_BURMESE.matcher(token).matches()) {
            return "BURMESE";
        }
        // 印地语（天城文）
        if (RE_DEVANAGARI.matcher(token).matches()) {
            return "DEVANAGARI";
        }
        // 阿拉伯语
        if (RE_ARABIC.matcher(token).matches()) {
            return "ARABIC";
        }
        // 俄语（西里尔字母）
        if (RE_CYRILLIC.matcher(token).matches()) {
            return "CYRILLIC";
        }

        if (RE_LATIN.matcher(token).matches()) {
            return "LATIN";
        }

        // Kana, Hangul, Lao, Khmer, Tibetan, digits and mixed tokens all land here, and
        // multilingualDetokenize spaces them like a word-separated script.
        return "OTHER";
    }

    /**
     * 生成详细的多语言渐进过程
     */
    private static List<String> generateDetailedMultilingualProgression(String baseText, String targetText) {
        List<String> baseTokens = multilingualTokenize(baseText);
        List<String> targetTokens = multilingualTokenize(targetText);

        List<TokenDiff> diffs = get_token_diffs(baseTokens, targetTokens);

        // Builds the full unsampled list: the detokenized base (left out if empty), then every
        // step from applyProgressiveChanges2, then targetText unless the last step already equals
        // it. The list therefore always ends with targetText.
        List<String> progressionSteps = new ArrayList<>();

        // 添加初始状态

        String initialText = create_state(baseTokens);
        // The initial state is rebuilt from tokens, so its spacing can differ from baseText.
        if (!initialText.isEmpty()) {
            progressionSteps.add(initialText);
        }
        // 逐步应用所有更改
        progressionSteps.addAll(applyProgressiveChanges2(baseTokens, diffs));

        // 确保最终状态等于目标文本

        if (progressionSteps.isEmpty() || !progressionSteps.get(progressionSteps.size() - 1).equals(targetText)) {
            // Steps are detokenized, so the last one can differ from targetText in spacing; the
            // exact target is appended in that case.
            progressionSteps.add(targetText);
        }

        return progressionSteps;
    }


    public static List<String> generateTextProgression(String baseText, String targetText) {
        // Returns at most max(1, added-token count) texts, and the last one always equals
        // targetText. An empty base, an empty or identical target, or a target with no more tokens
        // than the base each give just the target.
        if (TextUtils.isEmpty(baseText)) {
            return List.of(targetText);
        }
        if (TextUtils.isEmpty(targetText) || baseText.equals(targetText)) {
            return List.of(targetText);
        }
        List<String> baseTokens = multilingualTokenize(baseText);
        List<String> targetTokens = multilingualTokenize(targetText);
        //需要插入的差
        int diffCount = Math.abs(targetTokens.size() - baseTokens.size());
        if (targetTokens.size() - baseTokens.size() < 0) {
            return List.of(targetText);
        }


        List<String> result = generateDetailedMultilingualProgression(baseText, targetText);
        // Equal token counts, such as pure replacements, discard the steps just computed.
        if (diffCount == 0) {
            return List.of(targetText);
        }
        // 确保至少有一些步骤，不超过插入的最大差值
        if (result.size() <= diffCount) {
            // When there are few enough steps, all of them are returned without
            // removeSpaceAroundCJK.
            return result;
        }

        List<String> filteredResults = new ArrayList<>();
        // Sampling takes diffCount-1 evenly spaced steps and then the final one. For example, old
        // 今天天气 and new 今天天气很好 give diffCount 2 and the steps 今天天气, 今天天气很, 今天天气很好. Here skip is
        // 1.5, the loop takes only index 0 and the target is appended, giving two texts.
        double skip = (double) result.size() / diffCount;

        double index = 0.0;
        // Math.round rounds halves up, so with 10 steps and diffCount 4 the picks are 0, 3 and 5,
        // followed by the last step, 9.
        for (int i = 0; i < diffCount - 1; i++) {
            filteredResults.add(removeSpaceAroundCJK(result.get((int) Math.round(index))));
            index += skip;
        }

        // 确保包含最后一个状态
        if (!filteredResults.isEmpty() && !filteredResults.get(filteredResults.size() - 1).equals(result.get(result.size() - 1))) {
            filteredResults.add(result.get(result.size() - 1));
        } else if (filteredResults.isEmpty()) {
            filteredResults.add(result.get(result.size() - 1));
        }

        return filteredResults;


    }


    private static List<TokenDiff> get_token_diffs(List<String> baseTokens, List<String> targetTokens) {


        // 获取差异操作
        // 生成diff

        Patch<String> patch = DiffUtils.diff(baseTokens, targetTokens);
        List<TokenDiff> diffs = new ArrayList<>();
        // Created once per diff and passed to addDeltaDiffs for every delta of the patch.
        AtomicInteger previousInsertPosition = new AtomicInteger(-1);

        patch.getDeltas().forEach(delta -> {
            addDeltaDiffs(previousInsertPosition, diffs, targetTokens, baseTokens, delta);
        });
        return diffs;
    }

    /**
     * 判断是否为字符级分词语言
     */
    private static boolean isCharacterBased(String script) {
        // Only these three scripts are joined without spaces. Han tokens are single characters,
        // but Thai and Burmese tokens are whole runs, so two such runs that were separated by a
        // space come back joined.
        return script.equals("HAN") || script.equals("THAI") || script.equals("BURMESE");
    }

    /**
     * 支持多语言的Detokenization方法
     * 根据不同语言类型处理空格逻辑
     */
    private static String multilingualDetokenize(List<String> tokens) {
        // Null or empty input gives an empty string, which lets
        // generateDetailedMultilingualProgression skip an empty initial state.
        if (tokens == null || tokens.isEmpty()) {
            return "";
        }

        StringBuilder result = new StringBuilder(tokens.get(0));
        String lastScript = detectScript(tokens.get(0));

        for (int i = 1; i < tokens.size(); i++) {
            String currentToken = tokens.get(i);
            String currentScript = detectScript(currentToken);

            // 标点直接跟上，无空格
            if (currentScript.equals("PUNCT")) {
                result.append(currentToken);
            } else if (currentScript.equals(lastScript)) {
                // 同语种处理：字符级分词语言无空格，词间分隔语言加空格
                if (isCharacterBased(currentScript)) {
                    result.append(currentToken);
                } else {
                    result.append(" ").append(currentToken);
                }
            } else {
                // 不同语种混合时加空格
                result.append(" ").append(currentToken);
            }

            // lastScript is also updated after punctuation, so the next non-punctuation token
            // always gets a space. For example, 你,好,，,世,界 becomes 你好， 世界, and removeSpaceAroundCJK
            // later drops that space.
            lastScript = currentScript;
        }

        return result.toString();
    }

    private static List<String> multilingualTokenize(String text) {
        // Whitespace never reaches the tokens, so spacing is decided again by
        // multilingualDetokenize.
        List<String> tokens = new ArrayList<>();
        Matcher matcher = MULTILINGUAL_PATTERN.matcher(text);
        while (matcher.find()) {
            tokens.add(matcher.group());
        }
        return tokens;
    }

    public static String removeSpaceAroundCJK(String input) {
        // 定义CJK字符范围（包括中文、日文、韩文）
        String cjkPattern = "["// 中文汉字
                + "\\u4e00-\\u9fff"
                // 中文扩展A区
                + "\\u3400-\\u4dbf"
                // 日文平假名
                + "\\u3040-\\u309f"
                // 日文片假名
                + "\\u30a0-\\u30ff"
                // 片假名语音扩展
                + "\\u31f0-\\u31ff"
                // 半角片假名
                + "\\uff66-\\uff9f"
                // 中文标点
                + "\\u3000-\\u303f" +
                // 全角ASCII、全角中英文标点、半宽片假名等
                "\\uff00-\\uffef"
                + "]";

        // 正则表达式匹配以下情况：
        // 1. CJK字符后跟空格
        // 2. 空格后跟CJK字符
        // 3. CJK字符之间仅有空格
        // 4. CJK字符与数字之间的空格
        // 5. 数字与CJK字符之间的空格
        // 6. 数字与数字之间的空格
        // 7. 标点符号之间的空格
        String regex = "(?<=" + cjkPattern + ")\\s+|"
                + "\\s+(?=" + cjkPattern + ")|"
                + "(?<=" + cjkPattern + ")\\s+(?=" + cjkPattern + ")|"
                + "(?<=" + cjkPattern + ")\\s+(?=[0-9])|"  // CJK字符与数字之间的空格
                + "(?<=[0-9])\\s+(?=" + cjkPattern + ")|"  // 数字与CJK字符之间的空格
                + "(?<=[0-9])\\s+(?=[0-9])|"  // 数字与数字之间的空格
                + "(?<=[,.?!;:，。？！；：])\\s+(?=[,.?!;:，。？！；：])"  // 标点符号之间的空格
        ;

        // The regex removes whitespace runs that touch a character of the set above, which
        // includes CJK and full-width punctuation. It also removes runs between two digits or two
        // listed marks; replaceAll then collapses any other run to one space. For example, 你好， 世界
        // becomes 你好，世界 and 3 4 年 becomes 34年.
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(input);

        // 替换所有匹配项为空字符串（即移除空格）
        String result = matcher.replaceAll("");

        // 处理重复空格
        return result.replaceAll("\\s+", " ");
    }


    /**
     * Per-segment entry point. code 0 or 9 returns the text unchanged and removes the segment. The
     * first packet for a seg_id is returned unchanged and its result is stored as the baseline.
     * Later packets return one full JSON string per intermediate step, with data[key]
     * rewritten each time. Any parse failure, or a missing "data", returns the input unchanged.
     */
    public String[] smooth(String key, String text) {
        // Empty input yields no packets at all, while the other early exits return the input
        // itself.
        if (TextUtils.isEmpty(text)) {
            return new String[0];
        }
        try {
            JSONObject jsonObject = new JSONObject(text);
            // optInt yields 0 when code is absent, so such a packet is handled like code 0 and
            // ends the segment.
            int code = jsonObject.optInt("code");
            JSONObject data = jsonObject.getJSONObject("data");

            // A missing or empty value under key also returns the input unchanged.
            String result = data.optString(key);
            if (TextUtils.isEmpty(result)) {
                return new String[]{text};
            }
            // optLong yields 0 when seg_id is absent, so packets without one share the entry for
            // 0.
            long segId = data.optLong("seg_id");

            if (code == 0 || code == 9) {
                segIds.remove(segId);
                return new String[]{text};
            }


            if (!segIds.containsKey(segId)) {
                segIds.put(segId, result);
                return new String[]{text};
            }


            List<String> results = generateTextProgression(segIds.get(segId), result);
            String[] strings = new String[results.size()];
            // The full new text is stored, not a sampled step, so the next packet is diffed
            // against it.
            segIds.put(segId, result);
            for (int i = 0; i < results.size(); i++) {
                // data belongs to jsonObject, so each put changes the serialized packet. The last
                // step always equals result, so the final string carries the new text unchanged.
                data.put(key, results.get(i));
                strings[i] = jsonObject.toString();
            }


            return strings;
        } catch (Exception e) {
            return new String[]{text};
        }
    }
}

/*
 * One command button config: display fields, an intent list and four prompt templates.
 * getRealPrompt picks a template by whether quoted text and user input are present and fills the
 * {quote} and {query} placeholders; the intention getters read fixed positions of the intent list.
 * The button type is always CMD, both from the constructor and from the overridden getType.
 */
package com.vivo.draritia.bean;

import app.config.TextBuilder;

import java.io.Serializable;
import java.util.List;

public class ConfigBean extends BaseConfigBtnBean implements Serializable {

    /**
     * Placeholders in the prompt templates; String.replace swaps every occurrence in a template,
     * not only the first.
     */
    public static final String QUOTE_TAG = "{quote}";
    public static final String QUERY_TAG = "{query}";

    private int cfgId;

    private int cmdType;

    private String name;

    private String icon;

    private String promptDefault;

    private String prompt;

    private String promptQuery;

    private String promptQuote;

    private String promptQuoteQuery;

    private List<String> intention;

    private String tip;
    private int sort;

    /**
     * The no-arg constructor fixes the base type to CMD, so a bean built empty and filled through
     * setters still carries CMD.
     */
    public ConfigBean() {
        super(ConfigBtnType.CMD);
    }

    public int getCfgId() {
        return cfgId;
    }

    /**
     * Returns the first intent, or an empty string when the list is null or empty; the second and
     * third getters follow the same pattern, needing sizes 2 and 3.
     */
    public String getFirstIntention() {
        if (intention != null && intention.size() >= 1) {
            return intention.get(0);
        }
        return "";
    }

    public String getIcon() {
        return icon;
    }

    @Override
    public int getId() {
        return cfgId;
    }

    public List<String> getIntention() {
        return intention;
    }

    public String getName() {
        return name;
    }

    public String getPrompt() {
        return prompt;
    }

    public String getPromptDefault() {
        return promptDefault;
    }

    public String getPromptQuery() {
        return promptQuery;
    }

    public String getPromptQuote() {
        return promptQuote;
    }

    public String getPromptQuoteQuery() {
        return promptQuoteQuery;
    }

    /**
     * Chooses one of four templates by whether refer and userInput are present, with null and
     * empty both counting as absent. Example: refer "abc" and userInput "" select promptQuote, so
     * "Fix {quote}" becomes "Fix abc". If the chosen template is null the result stays an empty
     * string, except when both are absent, where promptDefault is returned as is and may be null.
     */
    public String getRealPrompt(String refer, String userInput) {
        String result = "";
        if (refer != null && !refer.isEmpty()) { // refer存在的情况
            if (userInput != null && !userInput.isEmpty()) { // 引用和询问都有
                if (promptQuoteQuery != null) {
                    // Example: "{quote} -> {query}" with refer "A" and userInput "B" gives "A ->
                    // B".
                    result = promptQuoteQuery.replace(QUOTE_TAG, refer).replace(QUERY_TAG, userInput);
                }
            } else { // 只有引用
                if (promptQuote != null) {
                    result = promptQuote.replace(QUOTE_TAG, refer);
                }
            }
        } else {
            if (userInput != null && !userInput.isEmpty()) { // 只有询问
                if (promptQuery != null) {
                    result = promptQuery.replace(QUERY_TAG, userInput);
                }
            } else { // 任何都没有
                result = promptDefault;
            }
        }
        return result;
    }

    public String getSecondIntention() {
        if (intention != null && intention.size() >= 2) {
            return intention.get(1);
        }
        return "";
    }

    public int getSort() {
        return sort;
    }

    public String getThirdIntention() {
        if (intention != null && intention.size() >= 3) {
            return intention.get(2);
        }
        return "";
    }

    public String getTip() {
        return tip;
    }

    /**
     * Always reports CMD, whatever value the base type field holds.
     */
    @Override
    public ConfigBtnType getType() {
        return ConfigBtnType.CMD;
    }

    /**
     * cmdType is tested against the constants declared in CmdConfigBean, one constant per method.
     */
    public boolean isChatType() {
        return cmdType == CmdConfigBean.CMD_TYPE_CHAT;
    }

    public boolean isCreateBaseOnText() {
        return cmdType == CmdConfigBean.CMD_TYPE_CREATE_BASE_ON_TEXT;
    }

    public boolean isCreateSpecificFormat() {
        return cmdType == CmdConfigBean.CMD_TYPE_CREATE_SPECIFIC_FORMAT;
    }

    public boolean isDiscourseRegularity() {
        return cmdType == CmdConfigBean.CMD_TYPE_DISCOURSE_REGULARITY;
    }

    /**
     * True only when the config id is 207.
     */
    public boolean isRephraseTone() {
        return cfgId == 207;
    }

    public void setCfgId(int cfgId) {
        this.cfgId = cfgId;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Writes the same field as setCfgId, which is the value getId returns.
     */
    public void setId(int id) {
        this.cfgId = id;
    }

    public void setIntention(List<String> intention) {
        this.intention = intention;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public void setPromptDefault(String promptDefault) {
        this.promptDefault = promptDefault;
    }

    public void setPromptQuery(String promptQuery) {
        this.promptQuery = promptQuery;
    }

    public void setPromptQuote(String promptQuote) {
        this.promptQuote = promptQuote;
    }

    public void setPromptQuoteQuery(String promptQuoteQuery) {
        this.promptQuoteQuery = promptQuoteQuery;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    /**
     * Text form with the name, the id from getId and cmdType.
     */
    @Override
    public String toString() {
        return TextBuilder.create("ConfigBean{name='")
                .append(name).append('\'')
                .append(", id=").append(getId())
                .append(", type=").append(cmdType)
                .append(", type=").append(cmdType)
                .append('}')
                .toString();
    }
}

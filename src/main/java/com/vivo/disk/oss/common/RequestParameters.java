/*
 * String keys for request and response parameter maps, kept as public constants so callers share
 * one spelling. Several names resolve to the same text, so changing a value in one group silently
 * breaks its match with keys in the other group.
 */
package com.vivo.disk.oss.common;

/**
 * 请求与响应参数定义类
 * 包括请求中的参数定义，响应参数定义
 */
public final class RequestParameters {
    /**
     * 请求各参数的定义
     */
    public static final String BUCKET = "bucket";
    /**
     * Same string as AKID_RESP, so request and response use one key.
     */
    public static final String AKID = "akid";
    public static final String CODE = "code";
    /**
     * Same string as AKSEC_RESP.
     */
    public static final String AKSEC = "aksec";
    /**
     * Same string as ENDPOINT_RESP, despite the different constant spelling.
     */
    public static final String END_POINT = "endpoint";
    /**
     * Same string as OPERATOR_RESP.
     */
    public static final String OPERATOR = "operator";
    public static final String IGNORE_OPERATOR = "ignoreOperator";
    public static final String CHECKSUM = "checkSum";
    public static final String CHECKSUM_VERSION = "checkSumVersion";
    public static final String NEEDPART = "needPart";
    public static final String NEEDDIRECTCFG = "needDirectCfg";
    /**
     * Same string as DIRECTCFG_RESP.
     */
    public static final String DIRECTCFG = "directCfg";
    /**
     * Equal in value to DUETOMILLS_RESP and SERVERMILLS_RESP below.
     */
    public static final String DUE_TO_MILLS = "dueToMills";
    public static final String SERVER_MILLS = "serverMills";
    /**
     * STS_TOKEN, STSTOKEN and STSTOKEN_RESP all hold "stsToken"; changing one breaks equality with
     * the other two.
     */
    public static final String STS_TOKEN = "stsToken";
    public static final String DATA = "data";
    public static final String THUMBROOTPATH_RESP = "thumbRootPath";
    public static final String AKID_RESP = "akid";
    public static final String SIZE = "size";
    public static final String MSG = "msg";
    public static final String META_INFO = "metaInfo";
    /**
     * Same string as STSTOKENINFO_RESP.
     */
    public static final String STS_TOKEN_INFO = "stsTokenInfo";
    public static final String OAID = "oaid";
    public static final String MIME_TYPE = "mimeType";
    public static final String TOKEN_TYPE = "tokenType";
    public static final String PATH = "path";
    public static final String VAID = "vaid";
    /**
     * Matches ENCRPYTMODE_RESP; ENCRYPT_WORD likewise matches ENCRYPTWORD_RESP.
     */
    public static final String ENCRYPT_MODE = "encryptMode";
    public static final String ENCRYPT_WORD = "encryptWord";
    public static final String PATH_PREFIX = "pathPrefix";
    public static final String AAID = "aaid";
    public static final String MODE = "mode";
    public static final String FILE_SIZE = "fileSize";
    public static final String VERSION = "version";
    public static final String REFRESHED_TIMEOUT = "refreshedTimeOut";
    public static final String PARTS = "parts";
    public static final String PART_IDX = "partIdx";
    public static final String STSTOKEN = "stsToken";
    public static final String STATUS = "status";
    public static final String IDX = "idx";
    public static final String METAID = "metaId";
    public static final String DOMAIN = "domain";
    public static final String STSREMAINING = "stsRemaining";
    /**
     * 响应各参数的定义
     */
    public static final String STSTOKEN_RESP = "stsToken";
    public static final String CALLBACKURL_RESP = "callbackUrl";
    public static final String OPERATOR_RESP = "operator";
    public static final String FILESAVESTORAGECLASS_RESP = "fileSaveStorageClass";
    public static final String FILEROOTPATH_RESP = "fileRootPath";
    public static final String THUMBSAVESTORAGECLASS_RESP = "thumbSaveStorageClass";
    public static final String STSTOKENINFO_RESP = "stsTokenInfo";
    public static final String BUCKET_RESP = "bucket";
    public static final String DUETOMILLS_RESP = "dueToMills";
    public static final String SERVERMILLS_RESP = "serverMills";
    public static final String ENCRPYTMODE_RESP = "encryptMode";
    /**
     * ENCRYPTCBCVECTOR_RESP has no request-side counterpart.
     */
    public static final String ENCRYPTCBCVECTOR_RESP = "encryptCbcVector";
    public static final String ENCRYPTWORD_RESP = "encryptWord";
    public static final String DIRECTCFG_RESP = "directCfg";
    /**
     * The only snake_case key; every other value here is camelCase, a single word or a single
     * letter.
     */
    public static final String OBJECT_RESP = "object_name";
    public static final String ENDPOINT_RESP = "endpoint";
    public static final String AKSEC_RESP = "aksec";
    public static final String EXTENDMAP_BD_RESP = "extendMap";
    /**
     * ENCRYPT_BD_RESP, KEY_BD_RESP and MODE_BD_RESP use one-letter keys, so a lookup must use
     * these exact strings rather than the longer encryptMode or encryptWord names.
     */
    public static final String ENCRYPT_BD_RESP = "e";
    public static final String KEY_BD_RESP = "k";
    public static final String MODE_BD_RESP = "m";

}

/*
 * Builds and runs the HTTP requests of a cloud disk transfer client. Each request method fills a
 * RequestMessage with URI, method, body, a cookie built from the URI and headers, then passes it
 * through canonicalizeRequestMessage to add Date, Content-Type, the HttpDNS flag and User-Agent.
 * It then pairs the message with a response parser and an ExecutionContext holding the shared
 * OkHttpClient in an OSSRequestTask, and submits that task to one static pool shared by every
 * instance. getObject, the two-argument uploadPart and the two multipart methods return the
 * OSSAsyncTask wrapper itself; the others return its getResult value. Upload methods first add
 * account, checksum and STS token headers, and throw StopRequestException before anything is
 * submitted when metaId, checksum or token is empty.
 */
package com.vivo.disk.oss.internal;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.vivo.disk.CoApplication;
import com.vivo.disk.commonlib.CoGlobalConstants;
import com.vivo.disk.commonlib.auth.StsTokenHelper;
import com.vivo.disk.commonlib.util.DateUtil;
import com.vivo.disk.commonlib.util.ServerLog;
import com.vivo.disk.dm.downloadlib.predownload.PreDownParser;
import com.vivo.disk.dm.downloadlib.predownload.PreDownResp;
import com.vivo.disk.oss.common.HttpMethod;
import com.vivo.disk.oss.exception.StopRequestException;
import com.vivo.disk.oss.model.AbortUploadRequest;
import com.vivo.disk.oss.model.CompleteMultipartDownloadResult;
import com.vivo.disk.oss.model.CompleteMultipartUploadResult;
import com.vivo.disk.oss.model.ConfirmPartUploadRequest;
import com.vivo.disk.oss.model.GetObjectRequest;
import com.vivo.disk.oss.model.GetObjectResult;
import com.vivo.disk.oss.model.GetStsTokenRequest;
import com.vivo.disk.oss.model.MultiDownloadRequest;
import com.vivo.disk.oss.model.MultiUploadRequest;
import com.vivo.disk.oss.model.PreDownloadRequest;
import com.vivo.disk.oss.model.PreUploadRequest;
import com.vivo.disk.oss.model.StandBySSKParser;
import com.vivo.disk.oss.model.StandBySSKRequest;
import com.vivo.disk.oss.model.StandBySSKResult;
import com.vivo.disk.oss.model.UploadCallbackConfirmRequest;
import com.vivo.disk.oss.model.UploadPartRequest;
import com.vivo.disk.oss.model.UploadPartResult;
import com.vivo.disk.oss.model.UploadRequest;
import com.vivo.disk.oss.network.ClientConfiguration;
import com.vivo.disk.oss.network.ExecutionContext;
import com.vivo.disk.oss.network.InnerNetClient;
import com.vivo.disk.oss.network.UrlHelpers;
import com.vivo.disk.oss.network.callback.OSSCompletedCallback;
import com.vivo.disk.oss.network.request.OSSRequest;
import com.vivo.disk.oss.network.request.OSSRequestTask;
import com.vivo.disk.oss.network.request.RequestMessage;
import com.vivo.disk.oss.network.response.ResponseParsers;
import com.vivo.disk.oss.network.response.StsTokenResponseParser;
import com.vivo.disk.oss.network.response.StsTokenResult;
import com.vivo.disk.oss.network.response.UploadResult;
import com.vivo.disk.um.uploadlib.preupload.PreUploadParser;
import com.vivo.disk.um.uploadlib.preupload.PreUploadResp;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;

import okhttp3.OkHttpClient;

import org.json.JSONException;

@SuppressWarnings({"checkstyle:WhitespaceAfter", "checkstyle:NeedBraces",
        "checkstyle:FileTabCharacter", "checkstyle:MemberName",
        "checkstyle:MethodLength", "checkstyle:RedundantModifier"})
public class InternalRequestOperation {
    // The SynchronousQueue holds no tasks, so each submit goes straight to an idle thread or
    // starts a new one, up to 20 threads, and threads above the core 5 end after 10 idle seconds.
    // When all 20 are busy, CallerRunsPolicy runs the task on the submitting thread, so a submit
    // can then take as long as the whole request.
    private static final ExecutorService sExecutorService = new ThreadPoolExecutor(5,
            20, 10, TimeUnit.SECONDS,
            new SynchronousQueue<java.lang.Runnable>(), new ThreadFactory() {
        public Thread newThread(Runnable r) {
            // Every pool thread gets this same name, so thread dumps tell them apart only by
            // thread id.
            return new Thread(r, "oss-transfer-api-thread");
        }
    }, new ThreadPoolExecutor.CallerRunsPolicy());

    // Passed to every ExecutionContext, and a null value turns HttpDNS off in
    // checkIfHttpDnsAvailable.
    private final Context mApplicationContext;
    private final ClientConfiguration mConf;
    // Taken from InnerNetClient for this configuration and handed to every ExecutionContext this
    // instance creates.
    private final OkHttpClient mInnerClient;

    public InternalRequestOperation(Context applicationContext,
            ClientConfiguration conf) {
        mApplicationContext = applicationContext;
        mConf = conf;
        mInnerClient = InnerNetClient.getInstance(conf).getInnerClient();
    }

    // Throws StopRequestException without declaring it, through @SneakyThrows, so putObject and
    // uploadThumb can end with it although their signatures name no exception. The checks run in a
    // fixed order: an empty metaId gives 475 and an empty checksum gives 476, both before any
    // token is fetched, and an empty token gives 451. Content-Type is put last as
    // application/octet-stream, after the caller's headers, so it holds even if those headers
    // carried another type. Because the header is then non-empty, canonicalizeRequestMessage keeps
    // it.
    @SneakyThrows
    private void addUploadCommonRequestHeader(
            UploadRequest request, RequestMessage requestMessage) {
        checkRequestHeaderValueValid(request);
        // The token helper gets the caller's headers and this instance as well.
        String uploadToken = StsTokenHelper.getInstance().getUploadStsToken(request.getRequestHeaders(), this);

        requestMessage.addHeader("x-yun-openid",
                CoApplication.getInstance().getAccountInfoCallback()
                        .getAccountAuth().getOpenId());
        requestMessage.addHeader("x-yun-metaid",
                request.getMetaId());
        requestMessage.addHeader("x-yun-checksum",
                request.getCheckSum());
        requestMessage.addHeader("x-yun-checksum-version",
                request.getCheckSumVersion());
        if (TextUtils.isEmpty(uploadToken)) {
            throw new StopRequestException(451, "token is null");
        }
        requestMessage.addHeader("x-yun-ststoken",
                uploadToken);
        requestMessage.addHeader(request.getRequestHeaders());
        Map<String, String> header = requestMessage.getHeaders();
        header.put("Content-Type", "application/octet-stream");
    }

    // Same sequence and error codes as addUploadCommonRequestHeader, plus the part index and the
    // part length in bytes. The length comes from the part content array, so a null part content
    // fails here with a NullPointerException before any token check. The method declares
    // StopRequestException, so the part methods propagate it to their callers.
    private void addUploadPartRequestHeader(
            UploadPartRequest request, RequestMessage requestMessage) throws StopRequestException {
        checkRequestHeaderValueValid(request);
        String uploadToken = StsTokenHelper.getInstance().getUploadStsToken( request.getRequestHeaders(), this
        );
        requestMessage.addHeader("x-yun-openid",
                CoApplication.getInstance().getAccountInfoCallback().getAccountAuth().getOpenId());
        requestMessage.addHeader("x-yun-metaid", request.getMetaId());
        requestMessage.addHeader("x-yun-partidx", String.valueOf(request.getPartIndex()));
        requestMessage.addHeader("x-yun-length", String.valueOf(request.getPartContent().length));
        requestMessage.addHeader("x-yun-checksum", request.getCheckSum());
        requestMessage.addHeader("x-yun-checksum-version", request.getCheckSumVersion());
        if (TextUtils.isEmpty(uploadToken)) {
            throw new StopRequestException(451, "token is null");
        }
        requestMessage.addHeader("x-yun-ststoken", uploadToken);
        requestMessage.addHeader(request.getRequestHeaders());
        Map<String, String> header = requestMessage.getHeaders();
        header.put("Content-Type", "application/octet-stream");
    }

    // metaId is checked before the checksum, so a request missing both reports 475.
    private void checkRequestHeaderValueValid(UploadPartRequest request) throws StopRequestException {
        if (TextUtils.isEmpty(request.getMetaId())) {
            throw new StopRequestException(475, "checkRequestHeaderValueValid metaId is null! ");
        } else if (TextUtils.isEmpty(request.getCheckSum())) {
            throw new StopRequestException(476, "checkRequestHeaderValueValid checksum is null! ");
        }
    }

    private void checkRequestHeaderValueValid(UploadRequest request) throws StopRequestException {
        if (TextUtils.isEmpty(request.getMetaId())) {
            throw new StopRequestException(475, "checkRequestHeaderValueValid metaId is null! ");
        } else if (TextUtils.isEmpty(request.getCheckSum())) {
            throw new StopRequestException(476, "checkRequestHeaderValueValid checksum is null! ");
        }
    }

    // Runs after each caller has set its own headers, and only fills what is still absent, apart
    // from User-Agent, which it always overwrites. It changes the map returned by getHeaders
    // directly, which the other methods rely on too.
    private void canonicalizeRequestMessage(RequestMessage requestMessage,
            OSSRequest ossRequest) {
        Map<String, String> headers = requestMessage.getHeaders();

        // The date comes from DateUtil's skew-corrected clock rather than the raw device time.
        if (headers.get("Date") == null) {
            headers.put("Date", DateUtil.currentFixedSkewedTimeInRFC822Format());
        }

        // Only POST and PUT get a default Content-Type. For example, getStandBySSK sends a POST
        // with no Content-Type and no file path, so determineContentType(null, null, data) returns
        // application/octet-stream. JSON requests keep the type they already set.
        if (requestMessage.getMethod() == HttpMethod.POST || requestMessage
                .getMethod() == HttpMethod.PUT) {
            if (TextUtils.isEmpty(headers.get("Content-Type"))) {
                headers.put("Content-Type", determineContentType(null,
                        requestMessage.getUploadFilePath(), requestMessage.getUploadData()));
            }
        }

        // HttpDNS is used for this message only when the configuration enables it and
        // checkIfHttpDnsAvailable finds no proxy.
        requestMessage.setHttpDnsEnable(checkIfHttpDnsAvailable(mConf.isHttpDnsEnable()));

        requestMessage.getHeaders().put("User-Agent", CoGlobalConstants.DEFAULT_USER_AGENT);
    }

    // Returns true only when HttpDNS is enabled in the configuration, a context exists and no
    // proxy host is known.
    private boolean checkIfHttpDnsAvailable(boolean isHttpDnsEnable) {
        if (!isHttpDnsEnable) {
            return false;
        }

        if (mApplicationContext == null) {
            return false;
        }

        // A non-empty proxy host in the configuration replaces the JVM http.proxyHost property.
        // For example, with the property set and the configuration empty the result is false. With
        // the property empty and the configuration setting a host, the result is also false.
        String proxyHost = System.getProperty("http.proxyHost");
        String proxyHost2 = mConf.getProxyHost();

        if (!TextUtils.isEmpty(proxyHost2)) {
            proxyHost = proxyHost2;
        }
        return TextUtils.isEmpty(proxyHost);
    }

    // An explicit type wins. Otherwise the text after the last dot of the file path is looked up
    // in Android's MimeTypeMap, and application/octet-stream is the fallback.
    @SuppressWarnings("checkstyle:EmptyLineSeparator")
    public static String determineContentType(String contentType,
            String uploadFilePath, byte[] uploadData) {
        if (contentType != null) {
            return contentType;
        }
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();

        if (uploadFilePath != null) {
            // With no dot, lastIndexOf gives -1 and substring(0) yields the whole path. For
            // example, "notes" is looked up as an extension, while "/sdcard/a.jpg" looks up "jpg".
            int index = uploadFilePath.lastIndexOf('.');
            String extensionName = uploadFilePath.substring(index + 1);
            String mimeType = mimeTypeMap.getMimeTypeFromExtension(extensionName);
            if (mimeType != null) {
                return mimeType;
            }
        }
        return "application/octet-stream";
    }

    // Sends a POST carrying the metaId as a request parameter instead of a body, parses the answer
    // as an upload result and returns it through getResult.
    public UploadResult abortUpload(AbortUploadRequest request) {
        ServerLog.logDebug(" Internal confirmPartUpload Start ");
        RequestMessage requestMessage = new RequestMessage();
        requestMessage.setURI(request.getUri());
        requestMessage.setMethod(HttpMethod.POST);
        requestMessage.setCookie(UrlHelpers.appendGeneralInformationInCookie(
                request.getUri().toString()));
        requestMessage.getParameters().put("metaId", request.getMetaId());
        requestMessage.addHeader(request.getRequestHeaders());

        canonicalizeRequestMessage(requestMessage, request);

        ExecutionContext<AbortUploadRequest> executionContext = new ExecutionContext<AbortUploadRequest>(
                getInnerClient(), request, mApplicationContext);

        ResponseParsers.CompleteUploadResponseParser ossMultipartUploadCompletedResponseParser
                = new ResponseParsers.CompleteUploadResponseParser();

        OSSRequestTask<UploadResult> task = new OSSRequestTask<UploadResult>(requestMessage,
                ossMultipartUploadCompletedResponseParser, executionContext);

        // The task runs on the shared pool, and this call returns whatever the wrapper's getResult
        // gives for it.
        return OSSAsyncTask.wrapRequestTask(sExecutorService.submit(task), executionContext).getResult();
    }

    // Posts the caller's JSON string body with a JSON Content-Type, then the caller's headers, and
    // returns the parsed upload result.
    public UploadResult confirmPartUpload(ConfirmPartUploadRequest request) throws StopRequestException {
        ServerLog.logDebug(" Internal confirmPartUpload Start ");
        RequestMessage requestMessage = new RequestMessage();
        requestMessage.setURI(request.getUri());
        requestMessage.setMethod(HttpMethod.POST);
        requestMessage.setStringBody(request.getStringBody());
        requestMessage.setCookie(UrlHelpers.appendGeneralInformationInCookie(request.getUri().toString()));
        requestMessage.getHeaders().put("Content-Type", "application/json; charset=UTF-8");
        requestMessage.addHeader(request.getRequestHeaders());

        canonicalizeRequestMessage(requestMessage, request);

        ExecutionContext<ConfirmPartUploadRequest> executionContext = new ExecutionContext<>(
                getInnerClient(), request, mApplicationContext);

        ResponseParsers.CompleteUploadResponseParser completedParser
                = new ResponseParsers.CompleteUploadResponseParser();

        OSSRequestTask<UploadResult> task = new OSSRequestTask<>(requestMessage,
                completedParser, executionContext);

        return OSSAsyncTask.wrapRequestTask(sExecutorService.submit(task), executionContext).getResult();
    }

    public Context getApplicationContext() {
        return mApplicationContext;
    }

    public ClientConfiguration getConf() {
        return mConf;
    }

    public OkHttpClient getInnerClient() {
        return mInnerClient;
    }

    // Sets up a download and returns the wrapper without calling getResult, so the caller decides
    // when to read the result; the given callback and the request's progress listener report on
    // it.
    public OSSAsyncTask<GetObjectResult> getObject(GetObjectRequest request,
            OSSCompletedCallback<GetObjectRequest, GetObjectResult> completedCallback) {
        ServerLog.logDebug(" Internal getObject Start ");
        RequestMessage requestMessage = new RequestMessage();
        requestMessage.setURI(request.getUri());
        requestMessage.setMethod(HttpMethod.POST);
        // The Range header is sent only when the request carries a range, as its toString form.
        if (request.getRange() != null) {
            requestMessage.getHeaders().put("Range", request.getRange()
                    .toString());
        }
        // identity asks the server for an uncompressed body, and Connection close keeps this
        // download from reusing a pooled connection.
        requestMessage.getHeaders().put("Accept-Encoding", "identity");
        requestMessage.getHeaders().put("Connection", "close");
        requestMessage.setCookie(UrlHelpers.appendGeneralInformationInCookie(
                request.getUri().toString()));
        // This method canonicalizes before copying the caller's headers. The loop below uses put
        // on the same map, so a caller header named Date, User-Agent, Range or Content-Type
        // replaces the value set earlier.
        canonicalizeRequestMessage(requestMessage, request);

        if (request.getRequestHeaders() != null) {
            Set<Map.Entry<String, String>> headers = request.getRequestHeaders().entrySet();
            for (Map.Entry<String, String> header : headers) {
                requestMessage.getHeaders()
                        .put(header.getKey(), header.getValue());
            }
        }

        ExecutionContext<GetObjectRequest> executionContext = new ExecutionContext<>(
                getInnerClient(), request, mApplicationContext);
        // The completed callback is set only when one is given. The progress listener is always
        // passed on, even when it is null.
        if (completedCallback != null) {
            executionContext.setCompletedCallback(completedCallback);
        }
        executionContext.setProgressCallback(request.getProgressListener());


        ResponseParsers.GetObjectResponseParser getObjectResponseParser =
                new ResponseParsers.GetObjectResponseParser();

        OSSRequestTask<GetObjectResult> task = new OSSRequestTask<>(requestMessage,
                getObjectResponseParser, executionContext);

        return OSSAsyncTask.wrapRequestTask(sExecutorService.submit(task), executionContext);
    }

    // Sends a bare POST with no body and no caller headers, so canonicalization gives it
    // Content-Type application/octet-stream. StandBySSKParser reads the answer, and its result is
    // returned directly.
    public StandBySSKResult getStandBySSK(StandBySSKRequest request) {
        ServerLog.logDebug(" Internal getStandBySSK Start ");
        RequestMessage requestMessage = new RequestMessage();
        requestMessage.setURI(request.getUri());
        requestMessage.setMethod(HttpMethod.POST);
        requestMessage.setCookie(UrlHelpers.appendGeneralInformationInCookie(request.getUri().toString()));

        canonicalizeRequestMessage(requestMessage, request);

        ExecutionContext<StandBySSKRequest> executionContext = new ExecutionContext<>(
                getInnerClient(), request, mApplicationContext);

        StandBySSKParser parser = new StandBySSKParser();
        OSSRequestTask<StandBySSKResult> task = new OSSRequestTask<>(requestMessage, parser, executionContext);
        return OSSAsyncTask.wrapRequestTask(sExecutorService.submit(task), executionContext).getResult();
    }

    // Unlike the other methods, a null URI does not fail here: the cookie helper gets a null host
    // instead.
    public StsTokenResult getStsToken(GetStsTokenRequest request) {
        ServerLog.logDebug(" Internal getStsToken Start ");
        RequestMessage requestMessage = new RequestMessage();
        requestMessage.setURI(request.getUri());
        requestMessage.setMethod(HttpMethod.POST);
        requestMessage.setRequestBody(request.getRequestBody());
        requestMessage.addHeader(request.getRequestHeaders());

        String host = request.getUri() != null ? request.getUri().toString() : null;
        requestMessage.setCookie(UrlHelpers.appendGeneralInformationInCookie(host));

        canonicalizeRequestMessage(requestMessage, request);

        ExecutionContext<GetStsTokenRequest> executionContext = new ExecutionContext<>(
                getInnerClient(), request, mApplicationContext);

        StsTokenResponseParser ossStsTokenResponseParser = new StsTokenResponseParser();

        OSSRequestTask<StsTokenResult> task = new OSSRequestTask<>(requestMessage,
                ossStsTokenResponseParser, executionContext);

        // getResult's value is cast to StsTokenResult, which matches the parser given to the task.
        return (StsTokenResult) OSSAsyncTask.wrapRequestTask(sExecutorService.submit(task), executionContext)
                .getResult();
    }

    // No message is built here. MultiDownloadTask gets this instance, the request, the callback
    // and a fresh context, and runs on the same shared pool; the wrapper returns at once.
    public OSSAsyncTask<CompleteMultipartDownloadResult> multipartDownload(MultiDownloadRequest request,
            OSSCompletedCallback<MultiDownloadRequest, CompleteMultipartDownloadResult> callback) {
        ExecutionContext<MultiDownloadRequest> executionContext = new ExecutionContext<>(
                getInnerClient(), request, mApplicationContext);
        MultiDownloadTask task = new MultiDownloadTask(this, request, callback, executionContext);
        return OSSAsyncTask.wrapRequestTask(sExecutorService.submit(task), executionContext);
    }

    // Same pattern as multipartDownload, with MultiUploadTask and the upload callback.
    public OSSAsyncTask<CompleteMultipartUploadResult> multipartUpload(MultiUploadRequest request,
            OSSCompletedCallback<MultiUploadRequest, CompleteMultipartUploadResult> callback) {
        ExecutionContext<MultiUploadRequest> executionContext = new ExecutionContext<>(
                getInnerClient(), request, mApplicationContext);
        MultiUploadTask task = new MultiUploadTask(this, request, callback, executionContext);
        return OSSAsyncTask.wrapRequestTask(sExecutorService.submit(task), executionContext);
    }

    // Posts the caller's JSON string body without adding caller headers and returns the
    // PreDownParser result.
    public PreDownResp preDownload(PreDownloadRequest request) {
        ServerLog.logDebug(" Internal preDownload Start ");
        RequestMessage requestMessage = new RequestMessage();
        requestMessage.setURI(request.getUri());
        requestMessage.setMethod(HttpMethod.POST);
        requestMessage.setStringBody(request.getStringBody());
        requestMessage.setCookie(UrlHelpers.appendGeneralInformationInCookie(request.getUri().toString()));
        requestMessage.getHeaders().put("Content-Type", "application/json; charset=UTF-8");

        canonicalizeRequestMessage(requestMessage, request);

        ExecutionContext<PreDownloadRequest> executionContext = new ExecutionContext<>(
                getInnerClient(), request, mApplicationContext);

        PreDownParser parser = new PreDownParser();

        OSSRequestTask<PreDownResp> task = new OSSRequestTask<>(requestMessage, parser, executionContext);

        return OSSAsyncTask.wrapRequestTask(sExecutorService.submit(task), executionContext).getResult();
    }

    // Like preDownload, but it also adds the caller's headers after the JSON Content-Type and
    // reads the answer with PreUploadParser.
    public PreUploadResp preUpload(PreUploadRequest request) throws JSONException {
        ServerLog.logDebug(" Internal preUpload Start ");
        RequestMessage requestMessage = new RequestMessage();
        requestMessage.setURI(request.getUri());
        requestMessage.setMethod(HttpMethod.POST);
        requestMessage.setStringBody(request.getStringBody());
        requestMessage.setCookie(UrlHelpers.appendGeneralInformationInCookie(request.getUri().toString()));
        requestMessage.addHeader("Content-Type", "application/json; charset=UTF-8");
        requestMessage.addHeader(request.getRequestHeaders());

        canonicalizeRequestMessage(requestMessage, request);

        ExecutionContext<PreUploadRequest> executionContext = new ExecutionContext<>(
                getInnerClient(), request, mApplicationContext);

        PreUploadParser parser = new PreUploadParser();

        OSSRequestTask<PreUploadResp> task = new OSSRequestTask<>(requestMessage, parser, executionContext);

        return (PreUploadResp) OSSAsyncTask.wrapRequestTask(sExecutorService.submit(task), executionContext)
                .getResult();
    }

    // Sends a PUT with the data array and the file path, each set only when non-null. The upload
    // headers are added before canonicalization so their octet-stream Content-Type is already
    // present when that step runs. Any StopRequestException from the header step leaves this
    // method before a context or task exists.
    public UploadResult putObject(UploadRequest request,
            OSSCompletedCallback<UploadRequest, UploadResult> completedCallback) {
        ServerLog.logDebug(" Internal putObject Start ");
        RequestMessage requestMessage = new RequestMessage();
        requestMessage.setURI(request.getUri());
        requestMessage.setMethod(HttpMethod.PUT);


        if (request.getUploadData() != null) {
            requestMessage.setUploadData(request.getUploadData());
        }
        if (request.getUploadFilePath() != null) {
            requestMessage.setUploadFilePath(request.getUploadFilePath());
        }
        requestMessage.setCookie(UrlHelpers.appendGeneralInformationInCookie(request.getUri().toString()));
        addUploadCommonRequestHeader(request, requestMessage);
        canonicalizeRequestMessage(requestMessage, request);

        ExecutionContext<UploadRequest> executionContext = new ExecutionContext<>(
                getInnerClient(), request, mApplicationContext);

        // The retry callback is set only when present. The progress callback is always passed on.
        if (request.getRetryCallback() != null) {
            executionContext.setRetryCallback(request.getRetryCallback());
        }
        executionContext.setProgressCallback(request.getProgressCallback());

        ResponseParsers.CompleteUploadResponseParser completedParser
                = new ResponseParsers.CompleteUploadResponseParser();

        OSSRequestTask<UploadResult> task = new OSSRequestTask<>(requestMessage,
                completedParser, executionContext);

        return OSSAsyncTask.wrapRequestTask(sExecutorService.submit(task), executionContext).getResult();
    }

    // Posts the caller's JSON string body and headers and returns the parsed upload result, the
    // same way confirmPartUpload does.
    public UploadResult uploadCallbackConfirm(UploadCallbackConfirmRequest request) {
        ServerLog.logDebug(" Internal uploadCallbackConfirm Start ");
        RequestMessage requestMessage = new RequestMessage();
        requestMessage.setURI(request.getUri());
        requestMessage.setMethod(HttpMethod.POST);
        requestMessage.setStringBody(request.getStringBody());
        requestMessage.setCookie(UrlHelpers.appendGeneralInformationInCookie(request.getUri().toString()));
        requestMessage.getHeaders().put("Content-Type", "application/json; charset=UTF-8");
        requestMessage.addHeader(request.getRequestHeaders());

        canonicalizeRequestMessage(requestMessage, request);

        ExecutionContext<UploadCallbackConfirmRequest> executionContext = new ExecutionContext<>(
                getInnerClient(), request, mApplicationContext);

        ResponseParsers.CompleteUploadResponseParser completedParser
                = new ResponseParsers.CompleteUploadResponseParser();

        OSSRequestTask<UploadResult> task = new OSSRequestTask<>(requestMessage,
                completedParser, executionContext);

        return OSSAsyncTask.wrapRequestTask(sExecutorService.submit(task), executionContext).getResult();
    }

    // Passes a null callback, so no completed callback is set on the context, and returns the part
    // result through getResult.
    public UploadPartResult uploadPart(UploadPartRequest request) throws StopRequestException {
        return uploadPart(request, null).getResult();
    }

    // Builds the same PUT as putObject. After canonicalization it adds the caller's headers a
    // second time, so those headers are applied again after Date, Content-Type and User-Agent have
    // been set.
    public UploadResult uploadThumb(UploadRequest request) {
        ServerLog.logDebug(" Internal uploadThumb Start ");
        RequestMessage requestMessage = new RequestMessage();
        requestMessage.setURI(request.getUri());
        requestMessage.setMethod(HttpMethod.PUT);

        if (request.getUploadData() != null) {
            requestMessage.setUploadData(request.getUploadData());
        }
        if (request.getUploadFilePath() != null) {
            requestMessage.setUploadFilePath(request.getUploadFilePath());
        }

        requestMessage.setCookie(UrlHelpers.appendGeneralInformationInCookie(request.getUri().toString()));
        addUploadCommonRequestHeader(request, requestMessage);

        canonicalizeRequestMessage(requestMessage, request);
        requestMessage.addHeader(request.getRequestHeaders());

        ExecutionContext<UploadRequest> executionContext = new ExecutionContext<>(
                getInnerClient(), request, mApplicationContext);

        if (request.getRetryCallback() != null) {
            executionContext.setRetryCallback(request.getRetryCallback());
        }
        executionContext.setProgressCallback(request.getProgressCallback());

        ResponseParsers.CompleteUploadResponseParser completedParser
                = new ResponseParsers.CompleteUploadResponseParser();

        OSSRequestTask<UploadResult> task = new OSSRequestTask<>(requestMessage,
                completedParser, executionContext);

        return OSSAsyncTask.wrapRequestTask(sExecutorService.submit(task), executionContext).getResult();
    }

    // Sends one part as a PUT, with the part content as the upload data. It returns the wrapper
    // without calling getResult.
    public OSSAsyncTask<UploadPartResult> uploadPart(UploadPartRequest request,
            OSSCompletedCallback<UploadPartRequest, UploadPartResult> completedCallback) throws StopRequestException {
        RequestMessage requestMessage = new RequestMessage();
        requestMessage.setURI(request.getUri());
        requestMessage.setMethod(HttpMethod.PUT);

        requestMessage.setUploadData(request.getPartContent());
        requestMessage.setCookie(UrlHelpers.appendGeneralInformationInCookie(request.getUri().toString()));
        // The header step runs before canonicalization, so a missing metaId, checksum or token
        // throws from here and nothing is submitted.
        addUploadPartRequestHeader(request, requestMessage);
        canonicalizeRequestMessage(requestMessage, request);

        ExecutionContext<UploadPartRequest> executionContext = new ExecutionContext<>(
                getInnerClient(), request, mApplicationContext);
        // When a callback is given, only failures reach it: this wrapper passes onFailure through,
        // and its onSuccess has an empty body.
        if (completedCallback != null) {
            executionContext.setCompletedCallback(
                    new OSSCompletedCallback<UploadPartRequest, UploadPartResult>() {
                        @Override
                        public void onSuccess(UploadPartRequest request, UploadPartResult result) {}

                        @Override
                        public void onFailure(UploadPartRequest request, StopRequestException clientException) {
                            completedCallback.onFailure(request, clientException);
                        }
                    });
        }

        // The request's progress callback is passed on even when it is null.
        executionContext.setProgressCallback(request.getProgressCallback());

        ResponseParsers.UploadPartResponseParser uploadPartResponseParser
                = new ResponseParsers.UploadPartResponseParser();

        OSSRequestTask<UploadPartResult> task = new OSSRequestTask<>(requestMessage,
                uploadPartResponseParser, executionContext);

        return OSSAsyncTask.wrapRequestTask(sExecutorService.submit(task), executionContext);
    }
}

/*
 * Wraps a client callback so that every result from a remote function call passes through here
 * before the client sees it. onResult makes sure the bundle exists and holds a retCode, adds the
 * service and operation IDs taken from the function ID, and then does one of two things: it hands
 * the bundle to a local skill executor chosen by its resultType, or it forwards the bundle to the
 * proxy callback. On the final result it sends a follow-up "_report" call through the link manager
 * with the service ID, operation ID and return code. When forced unbinding was requested, it then
 * unbinds the remote service.
 */
package com.vivo.ai.gptlinksdk;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.vivo.ai.gptlinksdk.skilllocal.SkillLocalExecute;
import com.vivo.ai.gptlinksdk.skilllocal.SkillLocalFactory;

import org.json.JSONObject;

/**
 * 装饰请求回调以便在结果到达时处理本地技能执行。
 *
 * <p>职责：
 * - 记录回调到达并将结果传递给本地技能执行器（如果有）
 * - 在最终回调时生成并发送调用报告（_report 函数）
 * - 根据配置触发自动解绑远程服务
 */
class GptLinkCallback extends IGptLinkCallback.Stub {
    private static final String TAG = "GptLinkCallback";
    private final GPTLinkManager mLinkManager;
    /**
     * FuncAddr.fromFunctionId splits this ID into service and operation IDs. The value "_report"
     * skips the follow-up report, so a report call never reports itself.
     */
    private final String mFuncId;
    private final IGptLinkCallback mProxy;
    private final RemoteInfo mRemoteInfo;
    /**
     * Only takes effect when mRemoteInfo is non-null; the final result then triggers
     * unbindService.
     */
    private final boolean mForceUnbind;
    /**
     * Sent as the "_callsite" extra of the follow-up report call.
     */
    private final String mCallSite;

    /**
     * 构造方法
     *
     * @param linkManager GptLink管理器
     * @param funcId      功能标识
     * @param proxy       客户端回调代理
     * @param remoteInfo  远程服务信息
     * @param forceUnbind 是否强制解绑
     * @param callSite    调用位置
     */
    public GptLinkCallback(GPTLinkManager linkManager, String funcId,
            IGptLinkCallback proxy, RemoteInfo remoteInfo, boolean forceUnbind,
            String callSite) {
        mLinkManager = linkManager;
        mFuncId = funcId;
        mProxy = proxy;
        mRemoteInfo = remoteInfo;
        mForceUnbind = forceUnbind;
        mCallSite = callSite;
    }

    /**
     * 销毁GptLink回调
     */
    @Override
    public void destroy() throws RemoteException {
        mProxy.destroy();
    }

    /**
     * 结果回调。打印日志。发送调用响应报告。回调结果到客户端。
     *
     * @param request      GPTLink请求
     * @param isFinal      是否为最终响应
     * @param bundle       响应包
     */
    @Override
    public void onResult(IGptLinkRequest request, boolean isFinal, Bundle bundle) {
        // 回调结果处理：统一兜底返回码；优先走本地 Skill 分发；否则透传远端结果；最后在完成态触发上报与解绑。
        // 返回码 0 表示成功，1 表示失败
        int retCode;

        // A null bundle counts as failure (1), and a bundle without retCode also defaults to 1.
        if (bundle == null) {
            retCode = 1;
        } else {
            retCode = bundle.getInt("retCode", 1);
        }

        if (bundle == null) {
            // A null bundle is replaced so that later puts, the executor and the proxy always get
            // a bundle with retCode set.
            bundle = new Bundle();
            bundle.putInt("retCode", retCode);
        }

        boolean isSelfCallback = false;

        retCode = bundle.getInt("retCode", 1);

        // 将功能标识拆分并写入响应包，便于上报与调试
        String[] split = FuncAddr.fromFunctionId(mFuncId);
        // Index 0 of the split result is used as the service ID and index 1 as the operation ID.
        bundle.putString("serviceId", split[0]);
        bundle.putString("operationId", split[1]);

        try {
            //优先处理本地技能，本地技能的返回码在这里上报
            String resultType = bundle.getString("resultType", "");
            final Context context = mLinkManager.getContext();
            LogUtils.d(TAG, "onResult: isComplete=" + isFinal + ", bundle=" + bundle
                    + ", resultType=" + resultType);
            SkillLocalFactory skillLocalFactory = mLinkManager.getSkillLocalFactory();
            // If the manager supplies no factory, a default one is created so the resultType
            // lookup still runs.
            if (skillLocalFactory == null) {
                skillLocalFactory = new SkillLocalFactory();
            }
            SkillLocalExecute skillLocalExecute = skillLocalFactory.getSkillLocalByResultType(
                    resultType);
            // A matching executor delivers to mProxy itself, and the return code reported later
            // becomes 0. For example, an incoming retCode of 1 with a matching resultType is still
            // reported as 0.
            if (null != skillLocalExecute) {
                skillLocalExecute.execute(context, bundle, mProxy);
                retCode = 0;
                isSelfCallback = true;
            }
            if (!isSelfCallback) {
                bundle.putInt("retCode", retCode);
                mProxy.onResult(request, isFinal, bundle);
            }
        } catch (Exception err) {
            // Any exception from the lookup, the executor or the proxy leads to one more delivery
            // to the proxy with retCode 1.
            Log.e(TAG, "", err);
            // 出现异常时回送失败
            bundle.putInt("retCode", 1);
            mProxy.onResult(request, isFinal, bundle);
        } finally {
            // Reporting and unbinding run only on the final result. They sit in finally, so they
            // also run after the catch branch.
            if (isFinal) {
                if (!"_report".equals(mFuncId)) {
                    // 非上报函数完成时，二次进入内部函数上报调用结果（_report）
                    try {
                        // For example, serviceId "a", operationId "b" and retCode 0 give
                        // {"serviceId":"a","operationId":"b","retCode":0} as the request string.
                        JSONObject json = new JSONObject();
                        json.put("serviceId", split[0]);
                        json.put("operationId", split[1]);
                        json.put("retCode", retCode);

                        String allFuncSet = json.toString();
                        Bundle reportBundle = new Bundle(1);
                        reportBundle.putString("_callsite", mCallSite);
                        // The report is sent with a null callback. Exceptions while building or
                        // sending it are caught here, so unbinding still follows.
                        mLinkManager.call("_report", allFuncSet, reportBundle, null);
                    } catch (Exception err) { }
                }
                // 完成时根据配置决定是否断开远程服务连接
                if (mForceUnbind && (null != mRemoteInfo)) {
                    mRemoteInfo.unbindService();
                }
            }
        }
    }
}

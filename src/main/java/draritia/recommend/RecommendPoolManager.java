package draritia.recommend;

import android.util.SparseIntArray;

import app.recommend.RecommendConfigBtn;

import com.vivo.draritia.bean.BackwardRecommendBean;
import com.vivo.draritia.bean.LocalRecommendBean;
import com.vivo.draritia.bean.LocalRecommendCategory;
import com.vivo.draritia.bean.RecommendsExposureEvent;

import draritia.DrariTiaLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The panel's recommendation pool: the local recommendations loaded from the strategy (one list per
 * scenario, the category the panel is in), the recommendations the AI sent back after an answer
 * (kept per trace id), the per-type retry counters and the exposure of what was shown.
 */
public final class RecommendPoolManager {
    private static final String TAG = "RecommendPoolManager";
    /** Backward (AI) recommendations, as RecommendConfigBtn types them. */
    public static final int TYPE_BACKWARD = 102;
    /** How often one retry-like recommendation may be used per answer [guess]. */
    public static final int MAX_TRIGGER_COUNT = 3;
    /** The recommendation row's item view type: 6 is the horizontal AI row, 5 a local item. */
    private static final int DISPLAY_HORIZONTAL = 6;
    private static final int DISPLAY_LOCAL = 5;

    private static final class Holder {
        static final RecommendPoolManager INSTANCE = new RecommendPoolManager();
    }

    public static RecommendPoolManager getInstance() {
        return Holder.INSTANCE;
    }

    private final Map<Integer, List<LocalRecommendBean>> localPool = new HashMap<>();
    private final Map<String, List<BackwardRecommendBean>> backwardPool = new HashMap<>();
    private final SparseIntArray counters = new SparseIntArray();
    private final RecommendsExposureEvent exposureEvent = new RecommendsExposureEvent();
    /** The scenario (the category the panel is in) whose local recommendations are offered. */
    public static int scenario = -1;
    private WriteListener writeListener;

    private RecommendPoolManager() {
        exposureEvent.clear();
    }

    public synchronized void loadLocalPool(List<LocalRecommendCategory> categories) {
        localPool.clear();
        for (LocalRecommendCategory category : categories) {
            if (category == null) {
                continue;
            }
            List<LocalRecommendBean> list;
            try {
                list = category.getRecommendationList();
            } catch (NullPointerException e) {
                list = null;
            }
            localPool.put(category.getRecommendCategory(),
                    list == null ? new ArrayList<>() : new ArrayList<>(list));
        }
        DrariTiaLog.debug(TAG, "<loadLocalPool> categories: " + localPool.keySet());
    }

    public synchronized void setTargetScenario(int scenario) {
        RecommendPoolManager.scenario = scenario;
    }

    /** The local recommendations of the current scenario, in their sort order; empty when none. */
    public synchronized List<RecommendConfigBtn> getLocalRecommends() {
        List<LocalRecommendBean> beans = localPool.get(scenario);
        List<RecommendConfigBtn> result = new ArrayList<>();
        if (beans != null) {
            for (LocalRecommendBean bean : beans) {
                RecommendConfigBtn btn = new RecommendConfigBtn(bean);
                btn.setDisplayCount(DISPLAY_LOCAL);
                result.add(btn);
            }
        }
        exposureEvent.setType(RecommendsExposureEvent.TYPE_LOCAL_GENERATED);
        exposureEvent.setCategory(scenario);
        exposureEvent.setLocalRecommendList(result);
        exposureEvent.setCount(result.size());
        exposureEvent.setUploaded(false);
        return result;
    }

    public synchronized void cacheBackwardRecommends(String traceId, List<BackwardRecommendBean> list) {
        backwardPool.put(traceId == null ? "" : traceId,
                list == null ? new ArrayList<>() : new ArrayList<>(list));
    }

    public synchronized boolean hasBackwardRecommends(String traceId) {
        List<BackwardRecommendBean> list = backwardPool.get(traceId == null ? "" : traceId);
        return list != null && !list.isEmpty();
    }

    /**
     * The recommendations of a type for an answer: for the AI's (type 102) those it sent back for
     * the trace id, best score first; for a local type
     * those of the current scenario with that sub-type.
     */
    public synchronized List<RecommendConfigBtn> getRecommends(String traceId, int recommendType) {
        List<RecommendConfigBtn> result = new ArrayList<>();
        if (recommendType == TYPE_BACKWARD) {
            List<BackwardRecommendBean> list = backwardPool.get(traceId == null ? "" : traceId);
            if (list != null) {
                for (BackwardRecommendBean bean : list) {
                    if (bean == null) {
                        continue;
                    }
                    RecommendConfigBtn btn = new RecommendConfigBtn(bean);
                    btn.setDisplayCount(DISPLAY_HORIZONTAL);
                    result.add(btn);
                }
            }
            Collections.sort(result, (a, b) -> Integer.compare(b.score, a.score));
            exposureEvent.setType(RecommendsExposureEvent.TYPE_AI_GENERATED);
        } else {
            for (RecommendConfigBtn btn : getLocalRecommends()) {
                if (btn.getRecommendType() == recommendType) {
                    result.add(btn);
                }
            }
            exposureEvent.setType(RecommendsExposureEvent.TYPE_LOCAL_GENERATED);
        }
        exposureEvent.setCategory(scenario);
        exposureEvent.setCount(result.size());
        exposureEvent.setUploaded(false);
        return result;
    }

    public synchronized void clearBackward() {
        backwardPool.clear();
    }

    /** Counts one use of a recommendation type; true when it has already been used up. */
    public synchronized boolean triggerCounter(int recommendType) {
        if (checkCounter(recommendType)) {
            return true;
        }
        counters.put(recommendType, counters.get(recommendType) + 1);
        return false;
    }

    /** True when a recommendation type has been used MAX_TRIGGER_COUNT times. */
    public synchronized boolean checkCounter(int recommendType) {
        return counters.get(recommendType) >= MAX_TRIGGER_COUNT;
    }

    public synchronized void resetCounters() {
        counters.clear();
    }

    /** Reports what the recommendation area last showed, once. */
    public synchronized void reportExposure() {
        if (exposureEvent.isUploaded() || exposureEvent.getCount() <= 0) {
            return;
        }
        exposureEvent.setUploaded(true);
        DrariTiaLog.debug(TAG, "<reportExposure> " + exposureEvent);
    }

    public synchronized void setWriteListener(WriteListener listener) {
        this.writeListener = listener;
    }

    public synchronized void clearAll() {
        localPool.clear();
        backwardPool.clear();
        counters.clear();
        exposureEvent.clear();
        scenario = -1;
        writeListener = null;
    }
}

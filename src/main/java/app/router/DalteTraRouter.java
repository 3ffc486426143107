package app.router;

import daltetra.util.DalteTraLog;

/**
 * Singleton facade that turns a route code prefix into the matching module router and asks it to
 * route.
 */
public class DalteTraRouter {

    private static volatile DalteTraRouter instance;
    private AbsFabButtonHelper cvRouter;
    private AbsFabButtonHelper nlpRouter;
    private AbsFabButtonHelper nmtRouter;
    private AbsFabButtonHelper sceneRouter;
    private AbsFabButtonHelper awarenessRouter;

    private DalteTraRouter() {}

    /**
     * Double-checked locking; the volatile field lets the unsynchronized first read see a fully
     * built instance.
     */
    public static DalteTraRouter getInstance() {
        if(instance != null) {
            return instance;
        }
        synchronized (DalteTraRouter.class) {
            if (instance == null) {
                instance = new DalteTraRouter();
            }
            return instance;
        }
    }

    /**
     * Routers are created by reflection on first use and then cached; a prefix matching none of
     * the five, or a failed load, yields null. A null routeCode throws NullPointerException.
     */
    private AbsFabButtonHelper getRouter(String routeCode) {
        AbsFabButtonHelper router = null;
        try {
            if(routeCode.startsWith("cv/")) {
                // Lazy creation here is not synchronized, so two threads can each build a router
                // and the last write wins.
                if (cvRouter == null) {
                    cvRouter  = (AbsFabButtonHelper) Class.forName("com.vivo.daltetra.cv.CVRouter").newInstance();
                }
                router = cvRouter;
            } else if(routeCode.startsWith("nlp/")) {
                if (nlpRouter == null) {
                    nlpRouter = (AbsFabButtonHelper) Class.forName("com.vivo.daltetra.nlp.NLPRouter").newInstance();
                }
                router = nlpRouter;
            } else if(routeCode.startsWith("nmt/")) {
                if(nmtRouter == null) {
                    nmtRouter = (AbsFabButtonHelper) Class.forName("com.vivo.daltetra.nmt.NmtRouter").newInstance();
                }
                router = nmtRouter;
            } else if(routeCode.startsWith("scenesys/")) {
                if(sceneRouter == null) {
                    sceneRouter = (AbsFabButtonHelper) Class.forName("com.vivo.daltetra.scenesys.SceneRouter").newInstance();
                }
                router = sceneRouter;
            } else if(routeCode.startsWith("awareness/")) {
                if(awarenessRouter == null) {
                    awarenessRouter = (AbsFabButtonHelper) Class.forName("com.vivo.daltetra.awareness.AwarenessRouter").newInstance();
                }
                router = awarenessRouter;
            }
        } catch (ClassNotFoundException e) {
            DalteTraLog.error("class not found! " + e);
        } catch (IllegalAccessException e) {
            DalteTraLog.error("getRouter error: " + e);
        } catch (InstantiationException e) {
            DalteTraLog.error("getRouter error: " + e);
        }

        return router;
    }

    /**
     * Unknown or unloadable route codes are silently ignored.
     */
    public void dispatch(String routeCode) {
        AbsFabButtonHelper router = getRouter(routeCode);
        if(router == null) {
            return;
        }

        router.route();
    }
}

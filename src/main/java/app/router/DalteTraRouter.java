/*
 * Sends a route code to one of five module routers, chosen by the code's prefix, and calls its
 * route method. The single instance is created with double-checked locking on the class. Each
 * module router is loaded by reflection from a fixed class name on first use and cached in its
 * field, so later dispatches with the same prefix reuse it. A code with no known prefix, or a
 * module class that cannot be loaded or instantiated, makes dispatch return without doing
 * anything.
 */
package app.router;

import daltetra.util.DalteTraLog;

public class DalteTraRouter {

    /**
     * volatile so that a thread passing the unsynchronised first check in getInstance sees a fully
     * constructed instance.
     */
    private static volatile DalteTraRouter instance;
    private ModuleRouter cvRouter;
    private ModuleRouter nlpRouter;
    private ModuleRouter nmtRouter;
    private ModuleRouter sceneRouter;
    private ModuleRouter awarenessRouter;

    private DalteTraRouter() {}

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
     * Prefixes are tested in order and must include the trailing slash, so "cv/scan" picks the CV
     * router while "cvx" matches nothing and yields null. Load failures are logged and also yield
     * null; the field stays null, so the next call with that prefix tries to load the class again.
     */
    private ModuleRouter getRouter(String routeCode) {
        ModuleRouter router = null;
        try {
            if(routeCode.startsWith("cv/")) {
                if (cvRouter == null) {
                    cvRouter  = (ModuleRouter) Class.forName("com.vivo.daltetra.cv.CVRouter").newInstance();
                }
                router = cvRouter;
            } else if(routeCode.startsWith("nlp/")) {
                if (nlpRouter == null) {
                    nlpRouter = (ModuleRouter) Class.forName("com.vivo.daltetra.nlp.NLPRouter").newInstance();
                }
                router = nlpRouter;
            } else if(routeCode.startsWith("nmt/")) {
                if(nmtRouter == null) {
                    nmtRouter = (ModuleRouter) Class.forName("com.vivo.daltetra.nmt.NmtRouter").newInstance();
                }
                router = nmtRouter;
            } else if(routeCode.startsWith("scenesys/")) {
                if(sceneRouter == null) {
                    sceneRouter = (ModuleRouter) Class.forName("com.vivo.daltetra.scenesys.SceneRouter").newInstance();
                }
                router = sceneRouter;
            } else if(routeCode.startsWith("awareness/")) {
                if(awarenessRouter == null) {
                    awarenessRouter = (ModuleRouter) Class.forName("com.vivo.daltetra.awareness.AwarenessRouter").newInstance();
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

    public void dispatch(String routeCode) {
        ModuleRouter router = getRouter(routeCode);
        if(router == null) {
            return;
        }

        router.route();
    }
}

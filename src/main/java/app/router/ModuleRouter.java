package app.router;

/**
 * 模块路由: 各能力模块(cv、nlp、nmt ...)的路由类实现它, 按路由码被加载后执行
 */
public interface ModuleRouter {
    void route();
}

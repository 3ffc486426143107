package app.dcs;

import android.content.Context;

/**
 * Engine that creates numbered sessions and is released as a whole.
 */
public interface DcsEngine {

    /**
     * 创建session
     * @param id 指定session id
     * @param context 环境上下文
     * @return session会话对象
     */
    ModelListener createSession(int id, Context context);

    void release();
}

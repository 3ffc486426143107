package target;

import com.bumptech.glide.request.target.CustomTarget;
import com.vivo.draritia.bean.ConfigBean;
import com.vivo.draritia.panel.BasePanel;

/**
 * The Glide target that loads a command's icon for the input box's command tag: it keeps the
 * panel and the chosen command, which the tag animation listeners read when the icon is ready.
 */
public abstract class TagAnimationContext<T> extends CustomTarget<T> {
    public final BasePanel basePanel;
    public final ConfigBean configBean;

    public TagAnimationContext(BasePanel basePanel, ConfigBean configBean) {
        this.basePanel = basePanel;
        this.configBean = configBean;
    }
}

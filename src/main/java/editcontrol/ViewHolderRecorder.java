package editcontrol;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The list items currently bound on screen, so the adapter can refresh them in place.
 */
public class ViewHolderRecorder {
    private final List<BaseViewHolder> holders = new ArrayList<>();

    public void add(BaseViewHolder holder) {
        if (holder != null && !holders.contains(holder)) {
            holders.add(holder);
        }
    }

    public List<BaseViewHolder> getHolders() {
        return holders;
    }
}

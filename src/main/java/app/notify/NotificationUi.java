/*
 * Declares the callbacks a notification consumer UI implements: initialization and dispose hooks,
 * per-notification, timeout and count events, and factories that build a View for a producer's
 * notification row or a NuwaView for live data.
 */
package app.notify;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.vipc.common.database.entity.NotificationTableEntity;
import com.vivo.vipc.common.database.entity.RegisterTableEntity;
import com.vivo.vipc.consumer.api.NuwaView;
import com.vivo.vipc.livedata.LiveData;

public interface NotificationUi {

    void onInitialized();

    void onNotification(@NonNull NotificationTableEntity entity);

    void onTimeout(long id);

    View createView(@NonNull Context context, @Nullable ViewGroup parent, @NonNull RegisterTableEntity producer,
        @NonNull NotificationTableEntity rEntity);

    NuwaView createLiveView(@NonNull Context context, @Nullable ViewGroup parent, LiveData liveData);

    void onNotifyCount(long count);

    void dispose();
}

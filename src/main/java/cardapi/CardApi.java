/*
 * Declares card operations for a consumer. Cards are made either from a register row and a
 * notification row, returning a View, or from live data, returning a NuwaView, each with an
 * optional container. Later updates take a notification row, while removal and selective release
 * take a long card id.
 */
package cardapi;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.vipc.common.database.entity.NotificationTableEntity;
import com.vivo.vipc.common.database.entity.RegisterTableEntity;
import com.vivo.vipc.consumer.api.NuwaView;
import com.vivo.vipc.livedata.LiveData;

/**
 * The consumer's card manager (ConsumerManager reaches it through NuwaApiManager.getCardManager):
 * builds, updates and releases the cards of notification rows and live data.
 */
public interface CardApi {
    void updateCardContent(@NonNull NotificationTableEntity notificationTableEntity);

    void removeCard(long cardId);

    View createCard(@NonNull Context context, @Nullable ViewGroup containerView,
                    @NonNull RegisterTableEntity registerTableEntity,
                    @NonNull NotificationTableEntity notificationTableEntity);

    NuwaView createLiveCard(@NonNull Context context, @Nullable ViewGroup containerView, LiveData liveData);

    void dispose();

    void releaseAllCards();

    void releaseOtherCardsExcept(long cardIdToKeep);
}

/*
 * Implements CardApi over two card stores, the applet manager and the view resolver, both obtained
 * from getInstance and keyed by card id. Creating a card resolves a layout into a view, records it
 * in the applet manager, mounts it in the container and applies JSON content. Update and remove
 * look the id up in the applet manager first and fall back to the resolver. Releases go to both
 * stores to keep them in step, and dispose must be the last call because it nulls both fields that
 * every other method uses.
 */
package nuwa.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cardapi.CardApi;
import com.vivo.nuwaengine.resolve.AppletManager;
import com.vivo.nuwaengine.resolve.AppletViewResolver;
import com.vivo.nuwaengine.resolve.ResolvedCard;
import com.vivo.nuwaengine.resolve.ResolverOptions;
import com.vivo.vipc.common.database.entity.NotificationTableEntity;
import com.vivo.vipc.common.database.entity.RegisterTableEntity;
import com.vivo.vipc.consumer.api.NuwaView;
import com.vivo.vipc.livedata.LiveData;
import vipc.producer.VipcLog;

public class NuwaApi implements CardApi {

    /**
     * View-tag key under which each card's root view holds its notification entity; live cards
     * store null here.
     */
    public static int cardTagKey = R.id.my_nuwa_layout_tag_key;

    private Context context;
    private AppletManager appletManager;
    private AppletViewResolver viewResolver;

    public NuwaApi(Context context) {
        this.context = context;
        // 注册管理器
        appletManager = AppletManager.getInstance();
        viewResolver = AppletViewResolver.getInstance();
        // The options are applied to the instance returned by getInstance, so every user of that
        // same instance sees them.
        ResolverOptions options = new ResolverOptions.Builder(context)
                .setAppletStoragePath("/data/bbkcore")
                .setInterceptClickEvent(true)
                .setOnCardContentChangeListener(new CardContentListener(context))
                .build();
        viewResolver.setResolveOptions(options);
    }

    /**
     * Returns the card's root view, or null when resolving fails or the resolved card has no view;
     * a card with no view is still registered.
     */
    private View bindCardView(Context context, ViewGroup containerView, long cardId, String layoutPath, String jsonContent, Object cardTag) {
        ResolvedCard resolvedCard = viewResolver.getResolvedCard(cardId, layoutPath, context, containerView);
        if (resolvedCard == null) {
            // On failure the id is released in the resolver before returning null, and the applet
            // manager is left untouched.
            viewResolver.releaseResolvedCard(cardId);
            VipcLog.debug("NuwaApi", "createAndBindCard: error null card");
            return  null;
        }

        // Registered before the view check, so update and remove can later find this card by id
        // even if it has no view.
        appletManager.setResolvedCard(cardId, resolvedCard);
        View resolvedView = resolvedCard.getResolvedView();
        if (resolvedView != null) {
            resolvedView.setTag(cardTagKey, cardTag);
            if (containerView != null) {
                // Clearing first keeps exactly one card in the container; rebinding into a
                // container already showing a card replaces that card instead of stacking a second
                // view.
                if (containerView.getChildCount() != 0) {
                    VipcLog.debug("NuwaApi", "createAndBindCard: remove all child views");
                    containerView.removeAllViews();
                }
                VipcLog.debug("NuwaApi", "createAndBindCard: add child view");
                containerView.addView(resolvedView);
            }
            VipcLog.debug("NuwaApi", "createAndBindCard: card view generated");
            resolvedCard.getAppletUpdateHelper().applyUpdateForCard(jsonContent);
        }
        return resolvedView;
    }

    @Override
    public void updateCardContent(@NonNull NotificationTableEntity notificationTableEntity) {
        VipcLog.debug("NuwaApi", "updateCardContent: enter " + notificationTableEntity);
        // @NonNull is not enforced at runtime, so null is still checked here.
        if (notificationTableEntity == null) {
            VipcLog.debug("NuwaApi", "updateCardContent: notificationTableEntity is null");
            return;
        }
          ResolvedCard resolvedCard = appletManager.getResolvedCard(notificationTableEntity.mId);
         if (resolvedCard == null) {
             VipcLog.debug("NuwaApi", "updateCardContent: fallback to fetch resolvedCard");
             resolvedCard = viewResolver.getResolvedCard(notificationTableEntity.mId);
         }
         if (resolvedCard == null) {
             VipcLog.debug("NuwaApi", "updateCardContent: resolvedCard is null, just return");
             return;
         }
         View cardView = resolvedCard.getResolvedView();
         if (cardView != null) {
             cardView.setTag(cardTagKey, notificationTableEntity);
         }
         resolvedCard.getAppletUpdateHelper().applyUpdateForCard(notificationTableEntity.mNuwaJsonContent);
    }

    @Override
    public void removeCard(long cardId) {
        VipcLog.debug("NuwaApi", "removeCard: enter id=" + cardId);
        ResolvedCard resolvedCard = appletManager.getResolvedCard(cardId);
        if (resolvedCard == null) {
            VipcLog.debug("NuwaApi", "removeCard: fallback to fetch resolvedCard");
            resolvedCard = viewResolver.getResolvedCard(cardId);
        }
        if (resolvedCard == null) {
            VipcLog.debug("NuwaApi", "removeCard: resolvedCard is null");
            return;
        }
        View cardView = resolvedCard.getResolvedView();
        if (cardView != null) {
            // Clearing the tag stops the view from keeping a reference to the notification entity
            // after removal.
            cardView.setTag(cardTagKey, null);
        }
        viewResolver.releaseResolvedCard(cardId);
        appletManager.releaseResolvedCard(cardId);
    }

    /**
     * Uses the notification id as the card id, the registered layout path as the layout and the
     * notification entity as the view tag; any null argument returns null.
     */
    @Override
    public View createCard(@NonNull Context context, @Nullable ViewGroup containerView,
                           @NonNull RegisterTableEntity registerTableEntity,
                           @NonNull NotificationTableEntity notificationTableEntity) {
        if (context == null) {
            VipcLog.debug("NuwaApi", "createAndBindCard: context is null");
            return null;
        }
        if (registerTableEntity == null) {
            VipcLog.debug("NuwaApi", "createAndBindCard: registerTableEntity is null");
            return null;
        }
        if (notificationTableEntity == null) {
            VipcLog.debug("NuwaApi", "createAndBindCard: notificationTableEntity is null");
            return null;
        }
        VipcLog.debug("NuwaApi", "createAndBindCard: registerTableEntity: registerTableEntity=" + registerTableEntity +
                ", notificationTableEntity=" + notificationTableEntity);
        return bindCardView(context, containerView, notificationTableEntity.mId,
                registerTableEntity.mNuwaLayoutPath, notificationTableEntity.mNuwaJsonContent, notificationTableEntity);
    }

    /**
     * A null context or null live data returns null, while live data with null JSON throws.
     */
    @Override
    public NuwaView createLiveCard(@NonNull Context context, @Nullable ViewGroup containerView, LiveData liveData) {
        if (context == null) {
            VipcLog.debug("NuwaApi", "createAndBindCard: context is null");
            return null;
        }
        if (liveData == null) {
            VipcLog.debug("NuwaApi", "createAndBindCard: liveData is null");
            return null;
        }
        String jsonString = liveData.getDataAsString();
        if (jsonString == null) {
            throw new NullPointerException("createAndBindCard livedata = null!!!");
        }
        View cardView = bindCardView(context, containerView, liveData.getId(), liveData.getNuwaLayoutPath(),
                jsonString, null);
        CardInfo cardInfo = new CardInfo(liveData.getPackageName(),
                liveData.getSchema(), liveData.getCmd(), jsonString);
        // The container is tagged only when a view was made; the returned NuwaView carries the
        // CardInfo even when cardView is null.
        if (cardView != null && containerView != null) {
            containerView.setTag(cardInfo);
        }
        return new NuwaView(cardView, cardInfo);
    }

    @Override
    public void dispose() {
        if (viewResolver != null) {
            viewResolver.releaseAllCards();
            viewResolver = null;
        }
        if (appletManager != null) {
            appletManager.releaseAllCards();
            appletManager = null;
        }
    }

    @Override
    public void releaseAllCards() {
        VipcLog.debug("NuwaApi", "releaseAllCards");
        viewResolver.releaseAllCards();
        appletManager.releaseAllCards();
    }

    @Override
    public void releaseOtherCardsExcept(long cardIdToKeep) {
        VipcLog.debug("NuwaApi", "releaseOtherCardsExcept: enter id=" + cardIdToKeep);
        viewResolver.releaseOtherCardsExcept(cardIdToKeep);
        appletManager.releaseOtherCardsExcept(cardIdToKeep);
    }
}

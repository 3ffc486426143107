package com.vivo.upgradelibrary.common.upgrademode;

import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Builds the upgrade mode for a builder: the class registered for the builder's mode (the server
 * level) through ModuleBridge.setUpgradeModes, made with its (BaseUpgradeBuilder) constructor.
 */
public final class UpgradeFactory {
    /** The only upgrade type: modes come from the registered level table. */
    public static final int TYPE_NORMAL = 0;
    private static final UpgradeFactory NORMAL = new UpgradeFactory();

    private UpgradeFactory() {
    }

    public static UpgradeFactory getFactory(int type) {
        return NORMAL;
    }

    public BaseUpgrade create(BaseUpgrade.BaseUpgradeBuilder builder) {
        Class<?> modeClass = ModuleBridge.getInstance().getUpgradeModeClass(builder.getMode());
        if (modeClass == null || !BaseUpgrade.class.isAssignableFrom(modeClass)) {
            throw new IllegalStateException("no upgrade mode for level " + builder.getMode());
        }
        try {
            Constructor<?> constructor = modeClass.getDeclaredConstructor(BaseUpgrade.BaseUpgradeBuilder.class);
            constructor.setAccessible(true);
            return (BaseUpgrade) constructor.newInstance(builder);
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("can't make " + modeClass.getName(), e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("can't make " + modeClass.getName(), e.getCause());
        }
    }
}

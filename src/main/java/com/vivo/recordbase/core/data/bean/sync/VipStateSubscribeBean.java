package com.vivo.recordbase.core.data.bean.sync;

import java.io.Serializable;

/**
 * The cloud member's auto-renewal part of the VIP state; nothing reads its fields.
 */
public class VipStateSubscribeBean implements Serializable {
}

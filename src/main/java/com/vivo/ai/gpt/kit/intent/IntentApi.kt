/*
 * Interface giving the intent component the kit's IKitInit lifecycle contract.
 */
package com.vivo.ai.gpt.kit.intent

import com.vivo.ai.gpt.kit.core.IKitInit

interface IntentApi : IKitInit {
}

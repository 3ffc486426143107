/*
 * Interface giving the HTTP component the kit's IKitInit lifecycle contract.
 */
package com.vivo.ai.gpt.kit.http

import com.vivo.ai.gpt.kit.core.IKitInit

interface HttpApi :IKitInit{
}

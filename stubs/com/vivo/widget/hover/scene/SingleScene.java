/*
 * Stand-in for the device's hover SDK scene (com.vivo.widget.hover.scene.SingleScene): a target
 * whose hover shadow covers that one view.
 */
package com.vivo.widget.hover.scene;

public class SingleScene {
}

/*
 * Forward recommendation entry with exactly the fields and JSON mapping of BackwardRecommendBean.
 */
package com.vivo.draritia.bean;

public class ForwardRecommendBean extends BackwardRecommendBean {

}

package app.compose.impl;

/**
 * 占位类
 */
public class ComposePlaceholder {
}

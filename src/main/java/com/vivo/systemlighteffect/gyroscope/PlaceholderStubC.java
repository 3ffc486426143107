package com.vivo.systemlighteffect.gyroscope;

// 占位类
public final class PlaceholderStubC {}

/*
 * Gson type token that captures List<String> for deserializing string lists.
 */
package com.vivo.recordbase.core.utils;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class StringListTypeToken extends TypeToken<List<String>> {
}

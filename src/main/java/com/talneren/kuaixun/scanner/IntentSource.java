/*
 * Four constants with no fields or methods, one of them NONE.
 */
package com.talneren.kuaixun.scanner;

public enum IntentSource {
  NATIVE_APP_INTENT, PRODUCT_SEARCH_LINK, ZXING_LINK, NONE
}

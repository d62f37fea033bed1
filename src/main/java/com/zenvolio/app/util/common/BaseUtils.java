package com.zenvolio.app.util.common;

/**
 * The app's utilities, over the core's.
 */
public class BaseUtils extends com.zenvolio.core.util.BaseUtils {
}

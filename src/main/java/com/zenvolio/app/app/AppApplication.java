package com.zenvolio.app.app;

import com.zenvolio.core.BaseApplication;

/**
 * The manifest's application class.
 */
public class AppApplication extends BaseApplication {
}

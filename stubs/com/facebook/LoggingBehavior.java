// Stand-in for the Facebook SDK's LoggingBehavior: the log category the app turns on.
package com.facebook;

public enum LoggingBehavior {
    APP_EVENTS
}

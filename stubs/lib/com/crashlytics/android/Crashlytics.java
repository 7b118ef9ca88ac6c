// Stand-in for the Crashlytics kit, which no registry here serves: a kit that collects nothing.
package com.crashlytics.android;

public final class Crashlytics {
}

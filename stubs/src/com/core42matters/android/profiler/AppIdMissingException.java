// Stand-in for the 42matters Profiler SDK's AppIdMissingException (checked).
package com.core42matters.android.profiler;

public class AppIdMissingException extends Exception {
}

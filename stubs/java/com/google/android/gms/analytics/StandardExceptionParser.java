// Stand-in for Google Analytics' com.google.android.gms.analytics.StandardExceptionParser (play-services-analytics, not served;
// own code): turns an exception into the short description sent in an exception hit.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StandardExceptionParser {

    private final List<String> mPackages = new ArrayList<>();

    /** additionalPackages (may be null) name the packages whose stack frames are preferred. */
    public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
        if (context != null) {
            mPackages.add(context.getPackageName());
        }
        if (additionalPackages != null) {
            mPackages.addAll(additionalPackages);
        }
    }

    /**
     * "ExceptionName (@Class:method:line) {thread}" of the innermost cause, naming the first stack
     * frame in one of the packages, else the top frame.
     */
    public String getDescription(String threadName, Throwable t) {
        Throwable cause = t;
        while (cause.getCause() != null) {
            cause = cause.getCause();
        }
        StringBuilder sb = new StringBuilder(cause.getClass().getSimpleName());
        StackTraceElement frame = pickFrame(cause.getStackTrace());
        if (frame != null) {
            String className = frame.getClassName();
            sb.append(" (@").append(className.substring(className.lastIndexOf('.') + 1))
                    .append(':').append(frame.getMethodName())
                    .append(':').append(frame.getLineNumber()).append(')');
        }
        if (threadName != null) {
            sb.append(" {").append(threadName).append('}');
        }
        return sb.toString();
    }

    private StackTraceElement pickFrame(StackTraceElement[] frames) {
        if (frames == null || frames.length == 0) {
            return null;
        }
        for (StackTraceElement frame : frames) {
            for (String pkg : mPackages) {
                if (frame.getClassName().startsWith(pkg)) {
                    return frame;
                }
            }
        }
        return frames[0];
    }
}

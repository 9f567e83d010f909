/*
 * Reads a typed value stored on a View under a tag key, returning -1 when the view is null, the
 * tag is missing or holds another type.
 */
package org.brivarix.ttoa.util;

import android.view.View;

public class TagUtils {

    public static int getTagPosition(int tag_id, View view) {
        if (view != null) {
            Object tag = view.getTag(tag_id);
            if (tag != null && tag instanceof Integer) {
                return (Integer) tag;
            }
        }
        return -1;
    }

    public static long getTagId(int tag_id, View view) {
        if (view != null) {
            Object tag = view.getTag(tag_id);
            // A stored Integer is not a Long, so it yields -1 here.
            if (tag instanceof Long) {
                return (Long) tag;
            }
        }
        return -1;
    }
}

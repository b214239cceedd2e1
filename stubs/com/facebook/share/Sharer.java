/* Stand-in for the Facebook SDK (see com.facebook.AccessToken). */
package com.facebook.share;

public interface Sharer {
    class Result {
    }
}

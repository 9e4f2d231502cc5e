/* Stand-in for the Facebook SDK's share result: see FacebookSdk. */
package com.facebook.share;

public interface Sharer {
    class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }
    }
}

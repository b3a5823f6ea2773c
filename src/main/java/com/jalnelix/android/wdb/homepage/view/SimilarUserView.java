/*
 * Callbacks a similar-user screen implements to take paged results, react to an author action code
 * and report its page.
 */
package com.jalnelix.android.wdb.homepage.view;

import com.jalnelix.android.wdb.homepage.result.SimilarUserResponse;

public interface SimilarUserView {
    void onSimilarUserResult(int currentPage, boolean hasMore, SimilarUserResponse.SimilarUser result);
    void onSimilarUserAction(String authorId, int action);
    int getCurrentPage();
}

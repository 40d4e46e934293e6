/*
 * Reacts to space-search callbacks from the POI searcher and writes the outcome back into the
 * shared RouteGuidePanel. Only type 3 is handled: event 258 is the branch the code logs as success
 * and 259 the one it logs as failure, while other types and events are ignored. A success fills
 * the panel and re-arms the search button for the next page. A failure either ends the search with
 * a toast or, when the failed search ran with net mode 0 and a network is available, retries the
 * same search.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcherObserver;
import com.baidu.navisdk.ui.routeguide.control.RouteGuideManager;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.jar.JarUtils;

class SpaceSearchObserver implements BNPoiSearcherObserver {
    /**
     * Panel whose context, search center, catalog, search button and paging fields this callback
     * reads and writes.
     */
    final RouteGuidePanel guide;

    SpaceSearchObserver(RouteGuidePanel guide) {
        this.guide = guide;
    }

    @Override
    public void update(BNSubject subject, int type, int event, Object param) {
        LogUtil.e("RouteGuide", "event:" + event);
        switch (type) {
            case 3:
                switch (event) {
                    case 258:
                        // Both handled events cast param to SearchArg, so a type 3 callback with
                        // event 258 or 259 must carry a SearchArg or a ClassCastException is
                        // thrown.
                        LogUtil.e("RouteGuide", "searchSpace. asynSpaceSearchByCatalog success, netmode = " + ((SearchArg) param).mNetMode);
                        String searchResultText = ((SearchArg) param).mPoiList.size() > 0 ? JarUtils.getResources().getString(R.string.nsdk_string_rg_space_search_result_tip_head) + ((SearchArg) param).mPoiList.size() + JarUtils.getResources().getString(R.string.nsdk_string_rg_space_search_result_tip_tail) : JarUtils.getResources().getString(R.string.nsdk_string_rg_space_search_no_result);
                        guide.updateSearchResults(((SearchArg) param).mPoiList);
                        // After the results are shown, the search is closed, the icon becomes
                        // refresh and the button clickable again, and the page index advances, so
                        // a later tap asks for the next page.
                        RouteGuideManager.getInstance().finishSearch();
                        guide.setSearchIcon(R.drawable.nsdk_drawable_rg_space_search_refresh_normal);
                        guide.searchDone = true;
                        guide.searchButton.setClickable(true);
                        guide.searchPageIndex++;
                        return;
                    case 259:
                        LogUtil.e("RouteGuide", "searchSpace. asynSpaceSearchByCatalog failed, netmode = " + ((SearchArg) param).mNetMode);
                        // A non-zero net mode is logged as an online search; its failure ends the
                        // search with a toast and no retry.
                        if (((SearchArg) param).mNetMode != 0) {
                            LogUtil.e("RouteGuide", "searchSpace. asynSpaceSearchByCatalog failed when ONLINE");
                            TipTool.onCreateToastDialog(guide.context, JarUtils.getResources().getString(R.string.nsdk_string_rg_space_search_failed));
                            RouteGuideManager.getInstance().finishSearch();
                            return;
                        } else if (NetworkUtils.isNetworkAvailable(guide.context)) {
                            // the offline search failed, retry online
                            LogUtil.e("RouteGuide", "searchSpace. asynSpaceSearchByCatalog try ONLINE");
                            // Retries with the panel's stored center and catalog and the fixed
                            // arguments 20 and 1; finishSearch is called here only when this call
                            // returns false.
                            if (!BNPoiSearcher.getInstance().asynSpaceSearchByCatalog(guide.searchCenter, guide.searchCatalog, 20, 1)) {
                                RouteGuideManager.getInstance().finishSearch();
                                return;
                            }
                            return;
                        } else {
                            // A failure in net mode 0 with no network shows the network error
                            // toast and closes the search.
                            TipTool.onCreateToastDialog(guide.context, JarUtils.getResources().getString(R.string.nsdk_string_rg_space_search_network_error));
                            RouteGuideManager.getInstance().finishSearch();
                            return;
                        }
                    default:
                        return;
                }
            default:
                return;
        }
    }
}

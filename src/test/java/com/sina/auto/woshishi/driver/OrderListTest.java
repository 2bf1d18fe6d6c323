/*
 * Tests the driver's order lists in Robolectric against BackendStub, going from sign-in and the
 * first load through taps, pull-to-refresh and paging. Each test logs in through Host with a
 * mobile and session pair, builds the screen, and waits with Host.await for the background answer.
 * It then asserts on freshly inflated rows, the pull header label, tips and the footer. Tests
 * change orders at the stub between pulls, so each refresh reflects the new back-end state.
 */
package com.sina.auto.woshishi.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.auto.woshishi.driver.listview.PullToRefreshListView;
import com.sina.auto.woshishi.driver.ui.MyOrderActivity;
import com.sina.auto.woshishi.driver.ui.OrderDetailsActivity;
import com.sina.auto.woshishi.driver.ui.PendingOrderActivity;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class OrderListTest {
    /**
     * Logging in comes before building because setup() takes the activity through create, start
     * and resume, and the screen's first load starts then.
     */
    private static <T extends Activity> T open(Class<T> screen, String mobile, String session) {
        Host.logIn(mobile, session);
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Every event uses x 100 and the same time for down and event, so only y and the action differ
     * between steps of a drag.
     */
    private static MotionEvent event(int action, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 100, y, 0);
    }

    /** Drags the list down by dy with real touch events; returns the header's label before release. */
    private static String pull(PullToRefreshListView list, int dy) {
        // A pull starts a refresh only when the list shows its first row. The selection settles
        // through layout, so the test waits for it rather than assuming it.
        list.getRefreshableView().setSelection(0);
        Host.await("list at its top", () -> list.getRefreshableView().getFirstVisiblePosition() == 0);
        list.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 20));
        // Moves in 10-pixel steps after a DOWN at 20. For example, dy 40 sends moves at 30, 40, 50
        // and 60, and dy 300 ends at 320, so the total drag equals dy.
        for (int y = 30; y <= 20 + dy; y += 10) {
            list.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, y));
        }
        // The label is read before ACTION_UP because the release itself changes the header, and
        // the test needs both the label during the drag and the one after it.
        String label = text(list, R.id.pull_to_refresh_text);
        list.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 20 + dy));
        return label;
    }

    /** Taps the row at this position and returns the order id the opened screen gets. */
    private static String tap(Activity screen, ListView list, int position) {
        list.setSelection(position);
        // The list only has child views for visible rows, so the child index is the position minus
        // the first visible position. The child is null until layout catches up with setSelection.
        Host.await("row " + position, () -> list.getChildAt(position - list.getFirstVisiblePosition()) != null);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        // Robolectric records the started activity instead of launching it, so the intent's extra
        // is the id the details screen would get.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra(OrderDetailsActivity.ORDER_ID_EXTRA);
    }

    @Test
    public void pendingOrdersListPullsToRefresh() throws Exception {
        PendingOrderActivity screen = open(PendingOrderActivity.class, "13800138000", "s13800138000");
        PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.pendingorders_listview);
        ListView list = pull.getRefreshableView();
        Host.await("pending orders", () -> list.getCount() == 4);
        // A null convertView makes the adapter inflate a new row, independent of the list's
        // recycled children.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("2015-05-29 09:00-10:00", text(row, R.id.order_item_time_tv));
        assertEquals("北京市丰台区丽泽路16号", text(row, R.id.order_item_place_tv));
        assertEquals("宝马 3系 320Li 时尚型", text(row, R.id.order_item_models_tv));
        assertEquals("2015050128", text(row, R.id.order_item_orderid_tv));
        assertEquals("2015050126", tap(screen, list, 2));

        // After the stub changes this order's status, it leaves the pending list on the next
        // refresh: the count drops from 4 to 3 and 2015050127 becomes the first row.
        BackendStub.setStatus("2015050128", "13");
        // A 40-pixel drag stays short of the refresh threshold: the label is the same before and
        // after release, and no refresh starts.
        assertEquals("下拉可以刷新", pull(pull, 40));
        assertEquals("下拉可以刷新", text(pull, R.id.pull_to_refresh_text));
        assertEquals("松开立即刷新", pull(pull, 300));
        assertEquals("正在刷新...", text(pull, R.id.pull_to_refresh_text));
        // Waits both for the new rows and for the header to scroll back to 0, because the label
        // resets only after the header is hidden.
        Host.await("refreshed", () -> list.getCount() == 3 && pull.getScrollY() == 0);
        assertEquals("下拉可以刷新", text(pull, R.id.pull_to_refresh_text));
        assertEquals("2015050127", text(list.getAdapter().getView(0, null, list), R.id.order_item_orderid_tv));

        // With every remaining pending order changed, a refresh returns none and the screen
        // switches to its empty tip.
        for (String id : new String[] {"2015050125", "2015050126", "2015050127"}) {
            BackendStub.setStatus(id, "13");
        }
        pull(pull, 300);
        Host.await("empty tip", () -> screen.findViewById(R.id.pending_tip_tv).getVisibility() == View.VISIBLE);
        // Putting one order back and refreshing must swap the tip for the list again.
        BackendStub.setStatus("2015050127", "10");
        pull(pull, 300);
        Host.await("new order", () -> list.getCount() == 1 && list.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.pending_tip_tv).getVisibility());
    }

    @Test
    public void myOrdersLoadByPagesOfTwenty() throws Exception {
        MyOrderActivity screen = open(MyOrderActivity.class, "13800138000", "s13800138000");
        PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.order_listview);
        ListView list = pull.getRefreshableView();
        TextView more = (TextView) screen.findViewById(R.id.load_more);
        // 21 is 20 orders plus the load-more footer, which the list counts as a row.
        Host.await("first page", () -> list.getCount() == 21);
        assertEquals(View.VISIBLE, more.getVisibility());
        assertEquals("点击加载更多", more.getText().toString());
        Set<String> statuses = new TreeSet<>();
        // Rows are reduced to status text, background colour in hex, and whether the finish mark
        // shows. A TreeSet drops duplicates and sorts the values, so the check does not depend on
        // row order or on how many rows share a status.
        for (int i = 0; i < 20; i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView status = (TextView) row.findViewById(R.id.order_item_status_tv);
            statuses.add(status.getText() + " " + Integer.toHexString(((GradientDrawable) status.getBackground())
                    .getColor().getDefaultColor()) + (row.findViewById(R.id.order_item_finish_img).getVisibility()
                    == View.VISIBLE ? " mark" : ""));
        }
        assertEquals(new TreeSet<>(Arrays.asList("待接驾 ffd03a2f", "途中 ffd03a2f", "试驾中 ffd03a2f",
                "已完成 ff333333 mark", "已取消 ff757575", "爽约 ff757575", "订单关闭 ff757575")), statuses);
        assertEquals("2015050126", tap(screen, list, 2));

        more.performClick();
        // The second page adds 5 orders, fewer than 20, so 26 rows means 25 orders plus the
        // footer. The footer then shows its last text and hides.
        Host.await("second page", () -> list.getCount() == 26);
        assertEquals("没有更多了哦", more.getText().toString());
        assertEquals(View.GONE, more.getVisibility());
        // Position 24 is the last order row.
        assertEquals("2015050101", text(list.getAdapter().getView(24, null, list), R.id.order_item_orderid_tv));

        pull(pull, 300);
        assertEquals(1, list.getCount()); // the list shows it was cleared: only the footer, until the answer
        // A refresh drops the later pages and reloads only the first, so the count returns to 21
        // and the footer offers more again.
        Host.await("first page again", () -> list.getCount() == 21 && pull.getScrollY() == 0);
        assertEquals("点击加载更多", more.getText().toString());
        assertEquals(View.VISIBLE, more.getVisibility());
    }

    @Test
    public void myOrdersShowOnceTheFirstOrderComes() throws Exception {
        // This mobile starts with no orders. After the stub assigns one, the refreshed count of 2
        // is that order plus the footer.
        MyOrderActivity screen = open(MyOrderActivity.class, "13700137000", "s13700137000");
        PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.order_listview);
        Host.await("empty tip", () -> screen.findViewById(R.id.order_tip_tv).getVisibility() == View.VISIBLE);
        BackendStub.assignOrder("13700137000");
        pull(pull, 300);
        Host.await("the order", () -> pull.getRefreshableView().getCount() == 2 && pull.getRefreshableView().isShown());
        assertEquals(View.GONE, screen.findViewById(R.id.order_tip_tv).getVisibility());
    }

    @Test
    public void failedRequestShowsItsMessage() throws Exception {
        // The session differs from the one the other tests use with this mobile, so the request
        // fails. The screen shows the toast and the empty tip, and the stored session id ends up
        // empty.
        MyOrderActivity screen = open(MyOrderActivity.class, "13800138000", "s13900139000");
        Host.await("session message", () -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.order_tip_tv).getVisibility());
        assertEquals("", BaseApplication.getInstance().getUserStore().getSessionId());
        screen.findViewById(R.id.title_back_img).performClick();
        assertTrue(screen.isFinishing());
    }
}

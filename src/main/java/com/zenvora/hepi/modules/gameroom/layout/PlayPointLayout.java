/*
 * Computes the screen rectangles for player views, keyed by player count 1 to 4, and hands them
 * out. The constructor measures the usable screen and fills every key. getPoint reads a slot by
 * index and rebuilds a missing list. takePoint removes slots from the same stored list, so later
 * getPoint calls see fewer entries. putPoints replaces a key's list, and adjustPoints turns centre
 * coordinates into top-left ones.
 */
package com.zenvora.hepi.modules.gameroom.layout;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;

import com.zenvora.hepi.bean.PlayViewPoint;
import com.zenvora.hepi.util.LogUtils;
import com.zenvora.hepi.util.ScreenUtils;
import com.zenvora.hepi.util.ScreenUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * Precomputes the on-screen slots of the play views for 1 to 4 players.
 */
public class PlayPointLayout {
    private static final String TAG = "a";

    private Context context;
    private int screenWidth;
    private int screenHeight;
    /**
     * Every slot is half the screen width and half the height left between the 44dp top and 50dp
     * bottom margins.
     */
    private int itemWidth;
    private int itemHeight;
    private int topOffset;
    private int bottomOffset;

    /**
     * Key is the player count; value is the ordered slot list, shrunk by takePoint and replaced by
     * putPoints.
     */
    private SparseArray<List<PlayViewPoint>> pointsByPosition = new SparseArray<>();

    public PlayPointLayout(Context context) {
        this.context = context;
        this.measure();
        this.layoutAll();
    }

    /**
     * Example: a 1080x2340 screen with an 80px status bar and no navigation bar gives screenHeight
     * 2260. At 3x density the offsets are 132 and 150, so itemWidth is 540 and itemHeight is (2260
     * - 132 - 150) / 2 = 989.
     */
    private void measure() {
        this.screenWidth = ScreenUtils.getRealWidth(context);
        this.screenHeight = ScreenUtils.getRealHeight(context) - ScreenUtils2.getStatusBarHeight(context);

        // The context must be an Activity because of this cast; any other Context throws
        // ClassCastException.
        if (ScreenUtils2.hasNavigationBar((Activity) context)) {
            this.screenHeight -= ScreenUtils2.getNavigationBarHeight(context);
        }

        this.topOffset = ScreenUtils.dpToPxWithContext(context, 44);
        this.bottomOffset = ScreenUtils.dpToPxWithContext(context, 50);

        this.itemWidth = screenWidth / 2;
        this.itemHeight = (screenHeight - topOffset - bottomOffset) / 2;

        LogUtils.log(TAG, "sw: " + screenWidth + ", sh: " + screenHeight + ", width: " + itemWidth + ", height: " + itemHeight);
    }

    /**
     * Two side-by-side slots centred vertically between the margins. With the numbers above,
     * middle is 1978 and top is 989 - 494 + 132 = 627.
     */
    private void layoutPositionTwo() {
        List<PlayViewPoint> points = new ArrayList<>();
        int middle = screenHeight - topOffset - bottomOffset;
        LogUtils.log(TAG, "middle: " + middle);

        int top = middle / 2 - itemHeight / 2 + topOffset;
        int left = 0;
        PlayViewPoint userPoint = this.createPoint(top, left);
        points.add(userPoint);
        LogUtils.log(TAG, "0 - left: " + left + ", top: " + top);
        left = itemWidth;
        userPoint = this.createPoint(top, left);
        points.add(userPoint);
        LogUtils.log(TAG, "1 - left: " + left + ", top: " + top);

        if (pointsByPosition != null) {
            pointsByPosition.put(2, points);
        }
    }

    /**
     * A 2x2 grid filling the area between the margins, listed row by row: top-left, top-right,
     * bottom-left, bottom-right.
     */
    private void layoutPositionFour() {
        List<PlayViewPoint> points = new ArrayList<>();
        int top = topOffset;
        int left = 0;
        PlayViewPoint userPoint = this.createPoint(top, left);
        points.add(userPoint);
        LogUtils.log(TAG, "0 - left: " + left + ", top: " + top);
        left = itemWidth;
        userPoint = this.createPoint(top, left);
        points.add(userPoint);
        LogUtils.log(TAG, "1 - left: " + left + ", top: " + top);
        top = topOffset + itemHeight;
        left = 0;
        userPoint = this.createPoint(top, left);
        points.add(userPoint);
        LogUtils.log(TAG, "2 - left: " + left + ", top: " + top);
        left = itemWidth;
        userPoint = this.createPoint(top, left);
        points.add(userPoint);
        LogUtils.log(TAG, "3 - left: " + left + ", top: " + top);

        if (pointsByPosition != null) {
            pointsByPosition.put(4, points);
        }
    }

    /**
     * Runs from the constructor after measure, because every slot depends on the measured sizes.
     */
    private void layoutAll() {
        layoutPositionOne();
        layoutPositionTwo();
        layoutPositionThree();
        layoutPositionFour();
    }

    /**
     * Builds the same two vertically centred, side-by-side slots as layoutPositionTwo, stored
     * under key 1.
     */
    private void layoutPositionOne() {
        List<PlayViewPoint> points = new ArrayList<>();
        int middle = screenHeight - topOffset - bottomOffset;
        LogUtils.log(TAG, "middle: " + middle);

        int top = middle / 2 - itemHeight / 2 + topOffset;
        int left = 0;
        PlayViewPoint userPoint = this.createPoint(top, left);
        points.add(userPoint);
        LogUtils.log(TAG, "0 - left: " + left + ", top: " + top);
        left = itemWidth;
        userPoint = this.createPoint(top, left);
        points.add(userPoint);
        LogUtils.log(TAG, "1 - left: " + left + ", top: " + top);

        if (pointsByPosition != null) {
            pointsByPosition.put(1, points);
        }
    }

    /**
     * Two slots on the top row and one on the bottom row shifted right by itemWidth / 2 so it sits
     * centred. With itemWidth 540 its left is 270, spanning 270 to 810 of 1080.
     */
    private void layoutPositionThree() {
        List<PlayViewPoint> points = new ArrayList<>();
        int top = topOffset;
        int left = 0;
        PlayViewPoint userPoint = this.createPoint(top, left);
        points.add(userPoint);
        LogUtils.log(TAG, "0 - left: " + left + ", top: " + top);
        left = itemWidth;
        userPoint = this.createPoint(top, left);
        points.add(userPoint);
        LogUtils.log(TAG, "1 - left: " + left + ", top: " + top);
        left = itemWidth / 2;
        top = topOffset + itemHeight;
        userPoint = this.createPoint(top, left);
        LogUtils.log(TAG, "2 - left: " + left + ", top: " + top);
        points.add(userPoint);

        if (pointsByPosition != null) {
            pointsByPosition.put(3, points);
        }
    }

    /**
     * Returns the slot at index order for the given count. It returns null for order -1, for an
     * order past the end of the list, and for a count outside 1 to 4. A missing list for 1 to 4 is
     * rebuilt first, which is why the list is read again after the switch. An emptied list is not
     * rebuilt.
     */
    public PlayViewPoint getPoint(int postion, int order) {
        if (pointsByPosition == null) return null;

        if (order == -1) {
            return null;
        }

        List<PlayViewPoint> points;
        switch (postion) {
            case 1:
                points = pointsByPosition.get(postion);
                if (points == null) {
                    layoutPositionOne();
                }
                break;
            case 2:
                points = pointsByPosition.get(postion);
                if (points == null) {
                    layoutPositionTwo();
                }
                break;
            case 3:
                points = pointsByPosition.get(postion);
                if (points == null) {
                    layoutPositionThree();
                }
                break;
            case 4:
                points = pointsByPosition.get(postion);
                if (points == null) {
                    layoutPositionFour();
                }
                break;
        }

        points = pointsByPosition.get(postion);
        if (points != null && order < points.size()) {
            return points.get(order);
        }

        return null;
    }

    /**
     * Removes and returns the slot whose uid matches, otherwise the head of the list, or null when
     * the list is missing or empty. New slots all carry uid -99, so on a fresh four-slot list
     * three calls with other uids hand out the original slots 0, 1 and 2.
     */
    public PlayViewPoint takePoint(int position, int uid) {
        if (pointsByPosition == null) return null;

        List<PlayViewPoint> points = pointsByPosition.get(position);
        if (points == null) return null;

        PlayViewPoint point = null;

        for (int i = 0;i < points.size();i++) {
            if (points.get(i).getUid() == uid) {
                point = points.get(i);
                points.remove(point);
                break;
            }
        }

        if (point == null && points.size() > 0) {
            point = points.get(0);
            points.remove(point);
        }

        return point;
    }

    /**
     * Every slot gets the shared item size, and its uid starts at -99.
     */
    private PlayViewPoint createPoint(int top, int left) {
        PlayViewPoint point = new PlayViewPoint();
        point.setLeft(left);
        point.setTop(top);
        point.setWidth(itemWidth);
        point.setHeight(itemHeight);
        point.setUid(-99L);
        return point;
    }

    /**
     * A null list is ignored and the current one kept. The given list is stored as is, so later
     * takePoint calls remove from the caller's list as well.
     */
    public void putPoints(int position, List<PlayViewPoint> positions) {
        if (positions == null) return;

        if (pointsByPosition != null) {
            pointsByPosition.put(position, positions);
        }
    }

    /**
     * Treats getX and getY as a slot's centre and rewrites left and top to centre the box there.
     * For example, width 540, height 989, x 540 and y 700 give left 270 and top 700 - 494 = 206.
     * Entries with x or y equal to 0 keep their old left and top. The objects are changed in place
     * and the same list is returned.
     */
    public List<PlayViewPoint> adjustPoints(List<PlayViewPoint> points) {
        if(points != null && points.size() > 0){
            PlayViewPoint playerPoint;
            int left = 0;
            int top = 0;
            for(int i = 0;i < points.size();i++){
                playerPoint = points.get(i);
                if(playerPoint.getX() == 0 || playerPoint.getY() ==0)
                    continue;

                int x = (int) (playerPoint.getWidth() / 2.0);
                int y = (int) (playerPoint.getHeight() / 2.0);
                left = (int) (playerPoint.getX() - x);
                top = (int) (playerPoint.getY() - y);
                playerPoint.setLeft(left);
                playerPoint.setTop(top);
                playerPoint.setUid(playerPoint.getUid());
                playerPoint.setOrder(playerPoint.getOrder());
            }
        }
        return points;
    }
}

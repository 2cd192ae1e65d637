/*
 * Shows a title row above a horizontal strip of HotGame item views, and keeps the items list and
 * the container's children in the same order. The first setList call inflates one child per
 * element. Later calls read only element 0 of the new list and move it, or insert it, at the
 * front. Views removed through removeViewAt or removeView go into a pool, and addItem reuses them
 * before inflating new ones. The item layout id must be set, by the int constructor or by
 * setItemResource, before any item is inflated.
 */
package com.ixsatro.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.gameshow.R;
import com.ixsatro.common.model.HotGame;
import com.ixsatro.common.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class HorizontalListView extends LinearLayout {

    private View headerView;
    private TextView titleView;
    Context context;
    /**
     * Pool of detached item views: addItem takes from the front, and removals append to the end.
     */
    private ArrayList<View> recycledViews;
    private int itemResource;
    private LinearLayout containerLayout;
    /**
     * This is the same list object the caller passed to the first setList, so later adds and
     * removes change the caller's list too. Each index here matches the child index in
     * containerLayout.
     */
    private List items;
    private LinearLayout titleLayout;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public HorizontalListView(Context context, int resource) {
        super(context);
        this.context = context;
        this.itemResource = resource;
        initViews();
    }

    private void initViews() {
        headerView = LayoutInflater.from(context).inflate(R.layout.horizontal_list_view, null);
        addView(headerView);
        titleView = (TextView) headerView.findViewById(R.id.tx_title);
        containerLayout = (LinearLayout) headerView.findViewById(R.id.ll_container);
        titleLayout = (LinearLayout) headerView.findViewById(R.id.ll_title);
        recycledViews = new ArrayList<>();
    }

    public List getList() {
        return items;
    }

    public void setList(List list) {
        // This is a later call: an empty list throws at get(0), and only the first element is
        // applied. Example: with current cids [5,3,9] and a new first cid of 9, child 2 is removed
        // and 9 is inserted at 0, giving [9,5,3].
        if (items != null) {
            HotGame _new = (HotGame) list.get(0);
            HotGame old = (HotGame) items.get(0);
            if (_new.getCid() != old.getCid()) {
                boolean exits = false;
                for (int i = 0; i < items.size(); i++) {
                    HotGame item = (HotGame) items.get(i);
                    if (item.getCid() == _new.getCid()) {
                        removeViewAt(i);
                        exits = true;
                        break;
                    }
                }
                addItem(_new, 0, true);

                // A new cid grows the strip by one. Past 7 items the tail is dropped, so 7 items
                // become 8 and then 7 again, while a strip of 5 simply grows to 6.
                if (!exits && items.size() > 7) {
                    removeViewAt(items.size() - 1);
                }
            }

        } else {
            // First call: the list is kept as it is, so addItem gets save false and does not add
            // each game a second time.
            items = list;

            for (int i = 0; i < list.size(); i++) {
                HotGame hot_game = (HotGame) list.get(i);
                addItem(hot_game, i, false);
            }
        }
    }

    private void bindItem(HotGame hot_game, View view) {
        TextView title = (TextView) view.findViewById(R.id.hot_game_name);
        ImageView image = (ImageView) view.findViewById(R.id.hot_game_image);
        title.setText(hot_game.getCat_name());
        String mUrl = hot_game.getCat_small_image();
        ImageUtils.loadImage(getContext(), mUrl, image);
        title.setOnClickListener(new videoDetail(this, hot_game));
        image.setOnClickListener(new accountManager(this, hot_game));
    }


    /**
     * Binds the game into a pooled or freshly inflated view and inserts it at position. With save
     * true the game also goes into items, which must already be non-null.
     */
    public void addItem(HotGame hot_game, int position, boolean save) {
        View v;
        if (recycledViews.size() > 0) {
            v = recycledViews.remove(0);
        } else {
            v = LayoutInflater.from(context).inflate(itemResource,
                    null);
        }

        bindItem(hot_game, v);

        containerLayout.addView(v, position);
        if (save) {
            items.add(position, hot_game);
        }
    }

    @Override
    public void removeViewAt(int index) {
        View view = containerLayout.getChildAt(index);
        if (view != null) {
            containerLayout.removeViewAt(index);
            items.remove(index);
            recycledViews.add(view);
        }
    }

    @Override
    public void removeView(View view) {
        // An index of -1, meaning the view is not in the container, leaves everything unchanged.
        int index = containerLayout.indexOfChild(view);
        if (index >= 0) {
            recycledViews.add(view);
            items.remove(index);
            containerLayout.removeView(view);
        }
    }

    public void setTitleVisibility(int visibility) {
        titleLayout.setVisibility(visibility);
    }

    public void setItemResource(int itemResource) {
        this.itemResource = itemResource;
    }

    public void setText(int resid) {
        titleView.setText(resid);
    }
}

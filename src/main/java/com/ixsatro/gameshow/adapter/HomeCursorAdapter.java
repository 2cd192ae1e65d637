/*
 * Shows home page sections from a Cursor whose rows carry a type string and a JSON data column.
 * getView moves the cursor, picks or reuses a view for that type through createView, tags it with
 * the type, and passes it to CursorAdapter.getView. That call runs bindView, which parses the JSON
 * with Gson into game, commentary, video or activity models. The hot-commentary, hot-game and
 * activity views live in fields and are handed out again for every row of their type, while each
 * video row gets a new view. setResidMenu must be called before game or commentary rows are bound,
 * because bindView registers their scroll views with the ResideMenu.
 */
package com.ixsatro.gameshow.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.special.ResideMenu.ResideMenu;
import com.ixsatro.gameshow.model.Commentray;
import com.ixsatro.gameshow.model.Game;
import com.ixsatro.gameshow.model.IndexRecommendVideo;
import com.ixsatro.gameshow.model.RecommendAct;
import com.ixsatro.gameshow.view.RecommendActView;
import com.ixsatro.gameshow.widget.HomeHotCommentaryViewLayout;
import com.ixsatro.gameshow.widget.HomeHotGameViewLayout;
import com.ixsatro.gameshow.widget.MainPageVideoLayout;

import java.util.ArrayList;

public class HomeCursorAdapter extends CursorAdapter {

    /**
     * Values of the cursor's type column that choose each section.
     */
    private static final String RECOMMENDGAME = "RecommendGame";
    private static final String COMMENTRAY = "Commentray";
    private static final String RECOMMENDVIDEO = "RecommendVideo";
    private static final String RECOMMENTACT = "RecommentAct";
    private Context mContext;
    private ResideMenu mResideMenu;

    public HomeCursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        mContext = context;
    }

    public static final int TYPE_HOT_COMMENTRAY = 0;
    public static final int TYPE_RECOMMEND_VIDEO = 1;
    public static final int TYPE_HOT_GAME = 2;
    public static final int TYPE_ACTIVITY = 3;

    public void setResidMenu(ResideMenu r) {
        mResideMenu = r;
    }

    private int mPosition;
    private View mCurrentView;
    private RecommendActView mRecommendActView;

    @Override
    public int getCount() {
        Cursor cur = getCursor();
        return cur != null ? cur.getCount() : 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Cursor cursor = getCursor();
        // The cursor is shared, so it must be on this row before the type is read and a view is
        // chosen.
        cursor.moveToPosition(position);
        String type = cursor.getString(cursor.getColumnIndex("type"));
        if (convertView == null) {
            convertView = createView(mContext, cursor, parent);
        } else {
            // Views are tagged with their type string; a different tag means the recycled view
            // belongs to another section, so a view for this type is taken instead.
            String tag = (String) convertView.getTag();
            if (!type.equals(tag)) {
                convertView = createView(mContext, cursor, parent);
            }
        }
        convertView.setTag(type);
        // convertView is never null at this point, so CursorAdapter.getView skips newView and goes
        // straight to bindView with the positioned cursor.
        return super.getView(position, convertView, parent);
    }

    /**
     * 绑定数据
     */
    @Override
    public void bindView(View view, Context ctx, Cursor cursor) {
        String type = cursor.getString(cursor.getColumnIndex("type"));
        if (RECOMMENDGAME.equals(type)) {
            HomeHotGameViewLayout item = (HomeHotGameViewLayout) view;
            String json = cursor.getString(cursor.getColumnIndex("data"));
            Gson gson = new Gson();
            ArrayList<Game> list1 = gson.fromJson(json, new TypeToken<ArrayList<Game>>() {
            }.getType());
            // An empty list leaves the layout's earlier data in place, but its scroll view is
            // still registered below.
            if (!list1.isEmpty()) {
                item.setData(list1);
            }
            // Adds the horizontal scroller to the ResideMenu's ignored views, so the menu does not
            // handle gestures made on it.
            mResideMenu.addIgnoredView(item.getHorizontalScrollView());
        } else if (COMMENTRAY.equals(type)) {
            HomeHotCommentaryViewLayout item = (HomeHotCommentaryViewLayout) view;
            mResideMenu.addIgnoredView(item.getHorizontalScrollView());
            String json = cursor.getString(cursor.getColumnIndex("data"));
            Gson gson = new Gson();
            ArrayList<Commentray> list = gson.fromJson(json, new TypeToken<ArrayList<Commentray>>() {
            }.getType());
            if (!list.isEmpty()) {
                item.setData(list);
            }
            mResideMenu.addIgnoredView(item.getHorizontalScrollView());
        } else if (RECOMMENDVIDEO.equals(type)) {
            MainPageVideoLayout item = (MainPageVideoLayout) view;
            String json = cursor.getString(cursor.getColumnIndex("data"));
            Gson gson = new Gson();
            IndexRecommendVideo RecommendVideo = gson.fromJson(json, IndexRecommendVideo.class);
            item.initData(RecommendVideo);
        } else if (RECOMMENTACT.equals(type)) {
            RecommendActView actView = (RecommendActView) view;
            String json = cursor.getString(cursor.getColumnIndex("data"));
            Gson gson = new Gson();
            RecommendAct act = gson.fromJson(json, RecommendAct.class);
            actView.bindValue(act);
        }
    }


    /**
     * 根据类型返回对应的视图
     */
    public View createView(Context ctx, Cursor cursor, ViewGroup viewgroup) {
        View item = null;
        String type = cursor.getString(cursor.getColumnIndex("type"));
        if (COMMENTRAY.equals(type)) {
            if (mHomeHotCommentaryViewLayout == null) {
                mHomeHotCommentaryViewLayout = new HomeHotCommentaryViewLayout(mContext);
            } else {
                ViewGroup vp = (ViewGroup) mHomeHotCommentaryViewLayout.getParent();
            }
            item = mHomeHotCommentaryViewLayout;
        } else if (RECOMMENDGAME.equals(type)) {
            if (mHomeHotGameViewLayout == null) {
                mHomeHotGameViewLayout = new HomeHotGameViewLayout(mContext);
            }
            item = mHomeHotGameViewLayout;
        } else if (RECOMMENTACT.equals(type)) {
            if (mRecommendActView == null) {
                mRecommendActView = new RecommendActView(mContext);
            } else {
                ViewGroup vp = (ViewGroup) mRecommendActView.getParent();
            }
            item = mRecommendActView;
        } else if (RECOMMENDVIDEO.equals(type)) {
            // Video rows get a new MainPageVideoLayout on each call.
            item = new MainPageVideoLayout(mContext);
        } else {
            if (mHomeHotGameViewLayout == null) {
                mHomeHotGameViewLayout = new HomeHotGameViewLayout(mContext);
            } else {
                ViewGroup vp = (ViewGroup) mHomeHotGameViewLayout.getParent();
            }
            item = mHomeHotGameViewLayout;
        }
        return item;
    }

    /**
     * Not reached through getView, which always supplies a view before calling the superclass.
     */
    @Override
    public View newView(Context arg0, Cursor arg1, ViewGroup arg2) {
        return null;
    }

    @Override
    protected void onContentChanged() {
        super.onContentChanged();
    }

    /**
     * Created lazily by createView and reused for every row of their type.
     */
    public HomeHotCommentaryViewLayout mHomeHotCommentaryViewLayout;
    public HomeHotGameViewLayout mHomeHotGameViewLayout;
}

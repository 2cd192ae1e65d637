/*
 * Supplies AnchorTag names to a wheel widget through the superclass b. The item count comes from
 * the list given to setTags. Each item view comes from the superclass for the tag_select_item
 * layout, and its tv_name text is set to the tag's name.
 */
package com.ixsatro.gameshow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.model.AnchorTag;

import java.util.List;

public class WheelTextAdapter extends com.ixsatro.gameshow.widget.wheel.adapters.b {

    List<AnchorTag> tags = null;

    int selectedIndex = -1;
    int textSize = 50;

    Context context = null;

    public WheelTextAdapter(final Context context) {
        super(context,R.layout.tag_select_item,0);
        this.e(R.id.tv_name);
        this.context = context;
    }

    /**
     * Stores the list without any refresh call, so it has to be set before the wheel asks for
     * items or counts.
     */
    public void setTags(List<AnchorTag> tags){
        this.tags = tags;
    }

    public int getTagCount(){
        return tags != null ? tags.size() : 0;
    }

    /**
     * The count comes from getTagCount, so a null tag list yields 0.
     */
    @Override
    public int b() {
        return getTagCount();
    }

    @Override
    public View a(int index, View convertView, ViewGroup parent) {
        // Takes the view returned by the superclass and writes the tag name from a(index) into its
        // tv_name view.
        View item = super.a(index, convertView, parent);
        TextView textView = (TextView) item.findViewById(R.id.tv_name);
        textView.setText(a(index));

        return item;
    }

    @Override
    protected CharSequence a(int index) {
        // Indexes come from the range given by b(), so tags is non-null whenever an index exists.
        return tags.get(index).getName();
    }
}

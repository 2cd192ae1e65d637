/*
 * Turns the inherited forum screen into a ranking page, with its own title and a right-hand button
 * that opens a dialog explaining the ranking.
 */
package com.ixsatro.dashen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixsatro.common.widget.YSXDialogFragment;
import com.ixsatro.gameshow.R;

public class RankH5Activity extends ForumActivity {

    /**
     * Starts the screen with the page address in the "url" extra and a fixed "type" extra of 0.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context,RankH5Activity.class);
        intent.putExtra("url", url);
        intent.putExtra("type",0);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("排行榜");

        // The inherited rightButton gets a new label, is made visible and is wired to the
        // explanation dialog.
        rightButton.setText("榜单说明");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RankH5Activity.this.showRankExplainDialog(view);
            }
        });
    }

    private void showRankExplainDialog(View view) {
        String explainText = getResources().getString(R.string.rank_explain);
        // The explanation text comes from the rank_explain string resource. Hiding the negative
        // button leaves a dialog with a single button.
        YSXDialogFragment.Builder builder =  new YSXDialogFragment.Builder(this).setNegativeVisible(false)
                .setTitle("榜单说明").setMessage(explainText);
        builder.create().createDialog(this,view, false).show();
    }

}

/*
 * Binds a list of aptitude records to RecyclerView rows, each showing a rounded picture, a status
 * icon, an optional tip image and an apply or modify button. The status string is parsed to an int
 * once per bind. That int sets the status icon's image level and selects which views are visible
 * and which activity a click opens. hasSameGame scans the whole list for another record with the
 * same game id, and that result decides the tip image and, for status 3, the button. Tapping a row
 * opens the result screen when the certification id is positive, and the rule screen otherwise.
 */
package com.ixsatro.playtogether.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.gameshow.R;
import com.ixsatro.playtogether.activity.AptitudeApplyActivity;
import com.ixsatro.playtogether.activity.AptitudeApplyResultActivity;
import com.ixsatro.playtogether.activity.AptitudeRuleActivity;
import com.ixsatro.playtogether.model.Aptitude;

import java.util.List;

public class AptitudeAdapter extends RecyclerView.Adapter<AptitudeAdapter.AptitudeViewHolder> {

    /**
     * Null until setAptitudes is called; getItemCount reports 0 in that state.
     */
    private List<Aptitude> aptitudes;

    /**
     * Keeps the caller's list reference and does not notify, so the caller must trigger a refresh
     * after setting it.
     */
    public void setAptitudes(List<Aptitude> aptitudes) {
        this.aptitudes = aptitudes;
    }

    /**
     * Compares elements by identity, so the item itself is skipped, and compares game ids with
     * equals. Example: for [A(game 7), B(game 7)], hasSameGame(A) is true; for [A(game 7)] alone
     * it is false. A null list gives false.
     */
    private boolean hasSameGame(Aptitude item) {
        if (aptitudes != null) {
            for (Aptitude aptitude : aptitudes) {
                if (aptitude != item && aptitude.getGame_id().equals(item.getGame_id())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public AptitudeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false lets the root's layout attributes
        // apply without adding the view twice.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_play_together_aptitude, parent, false);
        return new AptitudeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AptitudeViewHolder holder, int position) {
        final Aptitude aptitude = aptitudes.get(position);
        ImageUtils.loadRoundImageCentered(holder.adImage.getContext(), aptitude.getPicture(), holder.adImage, 5);
        // The parsed status is reused as the icon's image level and as the selector for the
        // branches below.
        final int status = FormatUtil.stringToInt(aptitude.getStatus());
        holder.statusImage.setImageLevel(status);
        // This is the default button action; the status 2, 3, 4 and other branches replace it, and
        // statuses 0 and 1 hide the button.
        holder.applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AptitudeRuleActivity.start(v.getContext(), aptitude.getGame_id());
            }
        });
        // The row listener is reassigned on every bind, so the null set for status 3 does not leak
        // into a recycled row with another status. Example: certification "12" with status 1 opens
        // the result screen, while certification "0" opens the rule screen.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FormatUtil.stringToInt(aptitude.getCertification_id()) > 0) {
                    if (status != 3) {
                        AptitudeApplyResultActivity.start(v.getContext(), aptitude.getCertification_id());
                    }
                } else AptitudeRuleActivity.start(v.getContext(), aptitude.getGame_id());
            }
        });
        // Statuses 0 and 1 behave the same: the tip is shown only when another record shares the
        // game, and the button is hidden.
        if (status == 0) {
            holder.tipImage.setVisibility(hasSameGame(aptitude) ? View.VISIBLE : View.GONE);
            holder.applyButton.setVisibility(View.GONE);
        } else if (status == 1) {
            holder.tipImage.setVisibility(hasSameGame(aptitude) ? View.VISIBLE : View.GONE);
            holder.applyButton.setVisibility(View.GONE);
        } else if (status == 2) {
            holder.tipImage.setVisibility(View.GONE);
            holder.applyButton.setImageResource(R.drawable.btn_aptitude_apply);
            holder.applyButton.setVisibility(View.VISIBLE);
            holder.applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AptitudeRuleActivity.start(v.getContext(), aptitude.getGame_id());
                }
            });
        } else if (status == 3) {
            holder.tipImage.setVisibility(View.GONE);
            // For status 3 the button shows the modify image and opens the apply screen, but it is
            // hidden when another record shares the same game.
            holder.applyButton.setVisibility(hasSameGame(aptitude) ? View.GONE : View.VISIBLE);
            holder.applyButton.setImageResource(R.drawable.btn_aptitude_modify);
            holder.applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AptitudeApplyActivity.start(v.getContext(), aptitude.getGame_id());
                }
            });
            // Overrides the listener set above, so tapping a status 3 row does nothing; only its
            // button reacts.
            holder.itemLayout.setOnClickListener(null);
        } else if (status == 4) {
            holder.tipImage.setVisibility(View.GONE);
            holder.applyButton.setVisibility(View.VISIBLE);
            holder.applyButton.setImageResource(R.drawable.btn_aptitude_apply);
            holder.applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AptitudeRuleActivity.start(v.getContext(), aptitude.getGame_id());
                }
            });
        } else {    //其他状态
            // Any value not matched above, including a negative one, gets the same apply button as
            // status 4.
            holder.tipImage.setVisibility(View.GONE);
            holder.applyButton.setVisibility(View.VISIBLE);
            holder.applyButton.setImageResource(R.drawable.btn_aptitude_apply);
            holder.applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AptitudeRuleActivity.start(v.getContext(), aptitude.getGame_id());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return aptitudes == null ? 0 : aptitudes.size();
    }

    /**
     * Looks up the child views once per inflated row so that binding does not repeat findViewById.
     */
    public static class AptitudeViewHolder extends RecyclerView.ViewHolder {

        View itemLayout;
        ImageView adImage;
        ImageView statusImage;
        ImageView tipImage;
        ImageButton applyButton;

        public AptitudeViewHolder(View view) {
            super(view);
            // Left uncast because the row container only needs a click listener.
            itemLayout = view.findViewById(R.id.fl_item);
            adImage = (ImageView) view.findViewById(R.id.iv_ad_img);
            statusImage = (ImageView) view.findViewById(R.id.iv_status);
            tipImage = (ImageView) view.findViewById(R.id.iv_tip);
            applyButton = (ImageButton) view.findViewById(R.id.btn_apply);
        }
    }
}

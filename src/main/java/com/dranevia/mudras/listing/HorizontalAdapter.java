/*
 * Feeds a horizontal RecyclerView strip of items, each a map with "name", "image" and "groupId"
 * keys, in one of two looks fixed at construction: icon plus label, or label alone. One row at a
 * time is drawn highlighted, tracked by row_index, which starts at 0, so the first row is
 * highlighted before any click. A row click, handled inside the view holders, moves the highlight,
 * rebinds every row and passes that row's parsed "groupId" to the listener registered through
 * GroupOnItemClickListener. With no listener registered, clicks do nothing.
 */
package com.dranevia.mudras.listing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dranevia.mudras.R;

import java.util.ArrayList;
import java.util.HashMap;

public class HorizontalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set once from the constructor; 1 selects the body-parts layout and holder, and any other
     * value selects the benefits ones.
     */
    private int VIEW_TYPE;
    private Context context;
    /**
     * Adapter position of the highlighted row; it defaults to 0 and changes only on a click that
     * finds a registered listener.
     */
    private int row_index;
    private ArrayList<HashMap<String, String>> horizontalList;
    private HorizontalAdapter.OnGroupItemClickListener mItemClickListener;

    public interface OnGroupItemClickListener {
        void onItemClick(int gId);
    }

    /**
     * Must be called for clicks to have any effect, since both holders check for a listener before
     * they move the highlight.
     */
    public void GroupOnItemClickListener(HorizontalAdapter.OnGroupItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;

    }

    public HorizontalAdapter(Context context, ArrayList<HashMap<String,String>> data, int viewtype) {
        this.horizontalList = data;
        this.context = context;
        VIEW_TYPE = viewtype;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Chosen by VIEW_TYPE rather than the viewType argument, so every row of one adapter uses
        // the same holder class.
        if (VIEW_TYPE == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mudra_horizonta_bodyparts_item_view, parent, false);
            return new BodyPartsViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mudra_horizontal_benefits_item_view, parent, false);
            return new BenefitsViewHolder(view);
        }
    }

    @Override
    public int getItemCount() {
        return horizontalList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BodyPartsViewHolder) {
            BodyPartsViewHolder bHolder = (BodyPartsViewHolder) holder;

            HashMap<String, String> ItemListModel = horizontalList.get(position);

            // Stored names use the token "[SQ]" for an apostrophe, so "Prana[SQ]s" is shown as
            // "Prana's".
            bHolder.group_name.setText(ItemListModel.get("name").replace("[SQ]", "'"));
            // Looks up a drawable resource id in this app's package by the name held under
            // "image".
            int image_id = context.getResources().getIdentifier(ItemListModel.get("image"), "drawable", context.getPackageName());
            bHolder.group_icon.setImageResource(image_id);

            // Colors are set in both branches because a recycled holder keeps the colors of the
            // row it showed before.
            if (row_index == position) {
                bHolder.group_icon.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                bHolder.group_name.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
            } else {
                bHolder.group_icon.setColorFilter(ContextCompat.getColor(context, R.color.image_grey));
                bHolder.group_name.setTextColor(ContextCompat.getColor(context, R.color.text_grey));
            }
        } else if (holder instanceof BenefitsViewHolder) {

            HashMap<String, String> objItem = horizontalList.get(position);
            BenefitsViewHolder hrHolder = (BenefitsViewHolder) holder;
            hrHolder.benefits_name.setText(objItem.get("name").replace("[SQ]", "'"));
            if (row_index == position) {
                hrHolder.benefits_name.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
            } else {
                hrHolder.benefits_name.setTextColor(ContextCompat.getColor(context, R.color.text_grey));
            }
        }
    }

    public class BodyPartsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView group_name;
        public ImageView group_icon;
        public LinearLayout group_container;

        public BodyPartsViewHolder(View itemView) {
            super(itemView);
            group_name = (TextView) itemView.findViewById(R.id.group_name);
            group_icon = (ImageView) itemView.findViewById(R.id.group_icon);
            group_container = (LinearLayout) itemView.findViewById(R.id.group_container);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null && getAbsoluteAdapterPosition() != RecyclerView.NO_POSITION) {
                // row_index is set before notifyDataSetChanged so that the rebind greys the old
                // row and highlights this one.
                row_index = getAbsoluteAdapterPosition();
                notifyDataSetChanged();
                HashMap<String, String> objItem = horizontalList.get(row_index);
                // A "groupId" that is not an integer makes parseInt throw here, and this holder
                // does not catch it.
                mItemClickListener.onItemClick(Integer.parseInt(objItem.get("groupId")));
            }
        }
    }

    public class BenefitsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView benefits_name;

        BenefitsViewHolder(View itemView) {
            super(itemView);
            benefits_name = (TextView) itemView.findViewById(R.id.benefits_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            if (mItemClickListener != null && getAbsoluteAdapterPosition() != RecyclerView.NO_POSITION) {
                // Same flow as the body-parts click, but a failed lookup or parse is caught and
                // its stack trace printed, after the highlight has already moved.
                try {
                    row_index = getAbsoluteAdapterPosition();
                    notifyDataSetChanged();
                    HashMap<String, String> objItem = horizontalList.get(row_index);
                    mItemClickListener.onItemClick(Integer.parseInt(objItem.get("groupId")));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

}

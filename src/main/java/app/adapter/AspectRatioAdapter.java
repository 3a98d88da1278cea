/*
 * Shows a fixed list of aspect ratio options in a RecyclerView and highlights the one the user
 * taps. A tap stores the row's position in selectedIndex, saves the ratio text under the "SIZE"
 * preference key, and redraws every row. Binding paints each row in the default outline style,
 * then restyles only the row whose position equals selectedIndex in white on the blue container.
 * The ratio list is kept as passed in, and no row is highlighted until the first tap.
 */
package app.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.app.R;
import com.tormevel.app.model.AIRatioModel;
import com.tormevel.app.view.PreferenceManager;

import java.util.List;

public class AspectRatioAdapter extends RecyclerView.Adapter {
    private Context context;
    private List ratios;
    /**
     * -1 matches no position, so nothing starts highlighted; the constructor does not read the
     * saved "SIZE" value back.
     */
    private int selectedIndex = -1;
    private PreferenceManager preferences;

    public AspectRatioAdapter(List ratios, Context context) {
        this.ratios = ratios;
        this.context = context;
        this.preferences = new PreferenceManager(context);
    }

    private void onRatioClicked(int position, AIRatioModel ratio, View view) {
        this.selectedIndex = position;
        this.preferences.putString("SIZE", ratio.getRatioText());
        // A full refresh rebinds both the previously selected row and the new one, so the
        // highlight moves in one step.
        notifyDataSetChanged();
    }

    public void bindRatio(RatioViewHolder holder, int position) {
        AIRatioModel ratio = (AIRatioModel) this.ratios.get(position);
        holder.iconView.setImageResource(ratio.getIconResourceId());
        holder.ratioText.setText(ratio.getRatioText());

        // Defaults are set on every bind because holders are recycled; without this a reused
        // holder would keep the white-on-blue look of whichever row it showed before.
        holder.iconView.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.colorText)));
        holder.ratioText.setTextColor(context.getResources().getColor(R.color.colorText));
        holder.ratioContainer.setBackgroundResource(R.drawable.card_outline_text_container);

        if (this.selectedIndex == position) {
            holder.iconView.setImageTintList(ColorStateList.valueOf(Color.WHITE));
            holder.ratioText.setTextColor(Color.WHITE);
            holder.ratioContainer.setBackgroundResource(R.drawable.card_blue_text_container);
        }

        holder.ratioContainer.setOnClickListener(view -> onRatioClicked(position, ratio, view));
    }

    @Override
    public RatioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_size_item_container, parent, false);
        return new RatioViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.ratios.size();
    }

    @Override
    public void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position) {
        bindRatio((RatioViewHolder) holder, position);
    }

    public static class RatioViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView ratioText;
        LinearLayout ratioContainer;

        public RatioViewHolder(View itemView) {
            super(itemView);
            this.iconView = itemView.findViewById(R.id.iconImageView);
            this.ratioText = itemView.findViewById(R.id.ratioTextView);
            this.ratioContainer = itemView.findViewById(R.id.ratioContainer);
        }
    }
}

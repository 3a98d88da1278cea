/*
 * Shows a list of AI styles, each with a name, an image looked up from that name, and a check mark
 * on the one selected row. The adapter keeps the selected index itself, starting at the first row.
 * A tap moves the selection, rebinds every row so only the new row shows the check, and saves the
 * tapped style's name under the "type" preference key. Binding the selected row also writes its
 * name to that key, so the stored value follows the selection even before any tap.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.app.R;
import com.tormevel.app.model.AIStyleModel;
import com.tormevel.app.view.PreferenceManager;

import java.util.List;

public class AIStyleAdapter extends RecyclerView.Adapter<AIStyleAdapter.AIStyleViewHolder> {
    private Context context;
    private PreferenceManager preferences;
    /**
     * Index of the checked row; 0 means the first style counts as selected until a tap changes it.
     */
    private int selected = 0;
    /**
     * Raw list; each element is cast to AIStyleModel when it is bound.
     */
    private List styles;

    public class AIStyleViewHolder extends RecyclerView.ViewHolder {
        ImageView check;
        ImageView image;
        TextView label;

        public AIStyleViewHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.styleImage);
            this.label = itemView.findViewById(R.id.styleName);
            this.check = itemView.findViewById(R.id.checkIcon);
        }
    }

    public AIStyleAdapter(List styles, Context context) {
        this.styles = styles;
        this.context = context;
        this.preferences = new PreferenceManager(context);
    }

    // Resolves a drawable named "img_<style name>" with spaces turned into underscores
    private static int getDrawableId(Context context, String name) {
        // Example: "Oil Painting" becomes "img_oil_painting"; getIdentifier returns 0 when no
        // drawable has that name.
        String drawableName = "img_" + name.toLowerCase().replace(" ", "_");
        return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
    }

    private void onStyleClick(int position, AIStyleViewHolder styleViewHolder, AIStyleModel styleModel, View view) {
        this.selected = position;
        styleViewHolder.check.setVisibility(View.VISIBLE);
        // The full refresh rebinds every row so the previously checked row hides its mark; the
        // setVisibility call above only shows the new mark at once.
        this.notifyDataSetChanged();
        this.preferences.putString("type", styleModel.getName());
    }

    @Override
    public int getItemCount() {
        return this.styles.size();
    }

    @Override
    public void onBindViewHolder(AIStyleViewHolder holder, int position) {
        bindView(holder, position);
    }

    public void bindView(AIStyleViewHolder holder, int position) {
        AIStyleModel styleModel = (AIStyleModel) this.styles.get(position);
        holder.label.setText(styleModel.getName());
        holder.image.setImageResource(getDrawableId(this.context, styleModel.getName()));
        if (this.selected == position) {
            holder.check.setVisibility(View.VISIBLE);
            this.preferences.putString("type", ((AIStyleModel) this.styles.get(this.selected)).getName());
        } else {
            holder.check.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(view -> this.onStyleClick(position, holder, styleModel, view));
    }

    @Override
    public AIStyleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AIStyleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.style_layout_design, parent, false));
    }
}

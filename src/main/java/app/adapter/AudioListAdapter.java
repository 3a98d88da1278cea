/*
 * Lists audio titles from ModelAudio entries and reports taps to an optional ItemClickListener
 * with the tapped position and the whole list. Tapping the add label forwards to the row's own
 * click, so both paths end in the same callback. Callers can replace one entry with updateAudio or
 * swap the whole list with setAudios, and each notifies RecyclerView so only the affected rows
 * rebind.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.app.R;
import com.tormevel.app.model.ModelAudio;

import java.util.ArrayList;

public class AudioListAdapter extends RecyclerView.Adapter<AudioListAdapter.AudioHolder> {
    ArrayList audios;
    public ItemClickListener listener;
    Context context;

    public interface ItemClickListener {
        void onItemSelected(int position, ArrayList audios);
    }

    public class AudioHolder extends RecyclerView.ViewHolder {
        TextView actionView;
        LinearLayout container;
        TextView titleView;

        public AudioHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.txtaudioname);
            this.actionView = view.findViewById(R.id.txtadd);
            this.container = view.findViewById(R.id.liLayout);
        }
    }

    public AudioListAdapter(Context context, ArrayList audios) {
        this.context = context;
        this.audios = audios;
    }

    private static void performItemClick(AudioHolder audioHolder, View view) {
        // performClick runs the row listener set in bindAudio, so a tap on the add label reports
        // the same selection as a tap on the row.
        audioHolder.itemView.performClick();
    }

    private void handleItemClick(int i, View view) {
        // Taps made before setListener is called are ignored rather than failing.
        if (this.listener != null) {
            this.listener.onItemSelected(i, this.audios);
        }
    }

    public void bindAudio(AudioHolder audioHolder, int i) {
        // If an element is not a ModelAudio or binding fails, the error is printed and a recycled
        // holder keeps the title and listeners of its previous row.
        try {
            audioHolder.titleView.setText(((ModelAudio) this.audios.get(i)).getAudioTitle());
            // Marking the title selected is what lets a TextView set to marquee ellipsizing scroll
            // long titles.
            audioHolder.titleView.setSelected(true);
            audioHolder.actionView.setOnClickListener(view -> performItemClick(audioHolder, view));
            audioHolder.itemView.setOnClickListener(view -> handleItemClick(i, view));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return this.audios.size();
    }

    @Override
    public void onBindViewHolder(AudioHolder audioHolder, int i) {
        bindAudio(audioHolder, i);
    }

    @Override
    public AudioHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new AudioHolder(LayoutInflater.from(this.context).inflate(R.layout.row_audio, viewGroup, false));
    }

    public void setListener(ItemClickListener itemClickListener) {
        this.listener = itemClickListener;
    }

    public void updateAudio(ModelAudio modelAudio, int i) {
        // Throws IndexOutOfBoundsException when the position is outside the list; otherwise only
        // that row is rebound.
        this.audios.set(i, modelAudio);
        notifyItemChanged(i);
    }

    public void setAudios(ArrayList audios) {
        // The list reference is stored, not copied, so later changes the caller makes to it appear
        // on the next bind.
        this.audios = audios;
        notifyDataSetChanged();
    }
}

/*
 * Lists saved quote images by file path, with a share button and a delete button on each row. The
 * row views are not kept in holder fields; they are looked up into three adapter-wide fields,
 * which describe only the row most recently created or bound. For that reason bindQuote looks them
 * up again before wiring each row. Share waits for AdHelper and then shares the stored path.
 * Delete asks for confirmation, deletes the file, removes the path from the caller's list, and
 * refreshes.
 */
package app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tormevel.app.R;

import java.io.File;
import java.util.ArrayList;

import utils.AppUtils;

import ads.display.AdHelper;

public class SavedQuotesAdapter extends RecyclerView.Adapter {
   Activity activity;
    ArrayList quotes;
    private LinearLayout deleteButton;
    private LinearLayout editButton;
    private AdHelper adHelper;
    private ImageView imageView;

    public SavedQuotesAdapter(Activity activity, ArrayList quotes) {
       this.activity = activity;
       this.quotes = quotes;
        adHelper = new AdHelper(activity);
   }

   /**
    * Static bridge used by the holder constructor; the views it finds are replaced by the next
    * lookup.
    */
   static void initItemViews(SavedQuotesAdapter adapter, View itemView) {
      adapter.findItemViews(itemView);
   }

   private void findItemViews(View itemView) {
      this.imageView    = itemView.findViewById(R.id.quotesIcon);
      this.editButton   = itemView.findViewById(R.id.editBtnLyt);
      this.deleteButton = itemView.findViewById(R.id.deleteBtnLyt);
   }

    private void shareQuoteImage(int position) {
        AppUtils.shareFile(this.activity, (String) this.quotes.get(position), true);
    }

    private void onShareClicked(int position, View view) {
      adHelper.showAdThen(() -> shareQuoteImage(position));
    }

    private void refreshAfterRemove(int position) {
      // The removal notice plays the animation, and the full refresh that follows rebinds the
      // remaining rows so their captured positions shift down. For example, deleting position 2 of
      // 5 leaves the old rows 3 and 4 bound as 2 and 3.
      this.notifyItemRemoved(position);
      this.notifyDataSetChanged();
    }

    private void onDeleteConfirmed(int position, DialogInterface dialog, int which) {
       // If the file is already gone no toast is shown; whether or not deletion succeeds, the path
       // is still removed from the list below.
       if (new File((String) this.quotes.get(position)).exists()) {
          if (new File((String) this.quotes.get(position)).delete()) {
             Toast.makeText(this.activity, "Deleted", Toast.LENGTH_SHORT).show();
          } else {
             Toast.makeText(this.activity, "Not Deleted", Toast.LENGTH_SHORT).show();
          }
       }
       this.quotes.remove(position);
       // Told at once, so the list and the rows' positions never disagree.
       refreshAfterRemove(position);
    }

   private void showDeleteDialog(int position, View view) {
      new AlertDialog.Builder(this.activity).setTitle("Delete this Quote")
              .setMessage("Are you sure? You won't be able to recover it, later.")
              .setIcon(R.drawable.ic_delete)
              .setPositiveButton("Yes", (dialog, which) -> onDeleteConfirmed(position, dialog, which))
              .setNegativeButton("No", null)
              .create()
              .show();
   }

   @Override
   public int getItemCount() {
      return this.quotes.size();
   }

   public void bindQuote(SavedViewHolder holder, int position) {
      // point the shared view fields at the views of the holder being bound
      findItemViews(holder.itemView);
      Glide.with(this.activity).load((String) this.quotes.get(position)).into(this.imageView);
      // The button found as editBtnLyt runs the share flow.
      editButton.setOnClickListener(view -> onShareClicked(position, view));
      deleteButton.setOnClickListener(view -> showDeleteDialog(position, view));
   }

   @Override
   public SavedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new SavedViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.saved_item_container, parent, false));
   }

   @Override
   public void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position) {
      bindQuote((SavedViewHolder) holder, position);
   }

   public class SavedViewHolder extends RecyclerView.ViewHolder {
      public SavedViewHolder(View itemView) {
         super(itemView);
          // This lookup is overwritten by later holders and done again in bindQuote, so bindQuote
          // does not depend on it.
          initItemViews(SavedQuotesAdapter.this, itemView);
      }
   }
}

/*
 * Shows quotes in a RecyclerView, where null entries in the list become native ad slots and other
 * entries become quote cards. The constructor lists the "bgs" and "fonts" asset folders and starts
 * an asynchronous fetch of background images. Until that fetch succeeds the backgrounds list is
 * empty and cards show only the placeholder. Each quote card gets its text, a randomly chosen
 * background and five button handlers: new random background, new random font, copy text, share
 * and save. Share and save wait for AdHelper, then render the card's bgButton layout into a bitmap
 * and write it to a file.
 */
package app.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.tormevel.app.R;
import com.tormevel.app.model.ModelQuotesBg;
import com.tormevel.app.model.QuotesModel;
import com.tormevel.app.network.APIClient;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppUtils;

import ads.display.AdHelper;
import ads.display.NativeAdLoader;

public class QuotesAdapter extends RecyclerView.Adapter {
   public Activity activity;
   /**
    * Starts empty and is replaced by a new list, not filled, when the fetch succeeds.
    */
   List backgrounds;
   String[] bgFiles;
   String[] fontFiles;
   List fontList;
   private ArrayList quotes;
   private AdHelper adHelper;

   public QuotesAdapter(Activity activity, ArrayList quotes) {
      this.backgrounds = new ArrayList();
      this.quotes = quotes;
      this.activity = activity;

      // If listing either asset folder throws, fontList stays null and fetchBackgrounds is never
      // called, so backgrounds stays empty and applyRandomFont fails inside its own catch.
      try {
         this.bgFiles = this.activity.getAssets().list("bgs");
         this.fontFiles = activity.getAssets().list("fonts");
         // Asset names come without the folder, which is why applyRandomFont prefixes "fonts/".
         this.fontList = new ArrayList(Arrays.asList(this.fontFiles));
          fetchBackgrounds();
      } catch (IOException e) {
         e.printStackTrace();
      }

     adHelper = new AdHelper(activity);
   }

   public static Bitmap captureView(View view) {
      // The bitmap takes the view's current size, so the view must be laid out; a width or height
      // of 0 makes createBitmap throw.
      Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
      Drawable bgDrawable = view.getBackground();
      Canvas canvas = new Canvas(returnedBitmap);
      // The canvas is filled with the background drawable, or with white when there is none,
      // before the view draws itself.
      if (bgDrawable != null) {
         bgDrawable.draw(canvas);
      } else {
         canvas.drawColor(Color.WHITE);
      }
      view.draw(canvas);

      return returnedBitmap;
   }

   private void shareQuoteImage(QuotesViewHolder holder) {
       File file = new File(this.activity.getCacheDir(), "images");
       AppUtils.shareFile(this.activity, AppUtils.saveBitmapForSharing(this.activity, captureView(holder.bgButton), file), true);
   }

   private void onShareClicked(QuotesViewHolder holder, View view) {
       // The card is captured when AdHelper runs the callback, not at the moment of the tap.
       adHelper.showAdThen(() -> shareQuoteImage(holder));
   }

   private void applyRandomBackground(QuotesViewHolder holder, View view) {
       try {
           if (!backgrounds.isEmpty()) {
               // A new Random picks any fetched background with equal chance; while none are
               // fetched the tap does nothing, and load errors are only logged.
               Glide.with(activity).load(((ModelQuotesBg) backgrounds.get(new Random().nextInt(backgrounds.size()))).getBgpath()).placeholder(R.drawable.high_res).into(holder.quoteBgImage);
           }
       } catch (Exception e) {
           e.printStackTrace();
       }
   }

   private void applyRandomFont(QuotesViewHolder holder, View view) {
       try {
           // With fontList null or empty, get or nextInt throws and the catch leaves the current
           // typeface in place.
           Typeface face = Typeface.createFromAsset(this.activity.getAssets(), "fonts/" + this.fontList.get(new Random().nextInt(this.fontList.size())));
           holder.quoteText.setTypeface(face);
       } catch (Exception e) {
           e.printStackTrace();
       }
   }

   private void onCopyClicked(int position, View view) {
       copyText(((QuotesModel) quotes.get(position)).getTextStatus());
   }

   private void saveQuoteImage(QuotesViewHolder holder) {
       // Same capture as share, but the file goes to the folder from getVideoOutputDir and the
       // returned path is not used.
       AppUtils.saveBitmapForSharing(this.activity, captureView(holder.bgButton), new File(AppUtils.getVideoOutputDir(this.activity)));
   }

   private void onSaveClicked(QuotesViewHolder holder, View view) {
       adHelper.showAdThen(() -> saveQuoteImage(holder));
   }

   @Override
   public int getItemCount() {
      return this.quotes.size();
   }

   @Override
   public int getItemViewType(int position) {
      // Null marks an ad slot (type 0) and anything else a quote (type 1); onCreateViewHolder and
      // bindQuoteItem both branch on these values.
      return this.quotes.get(position) == null ? 0 : 1;
   }

   public void copyText(String textStatus) {
      ((ClipboardManager) this.activity.getSystemService(Context.CLIPBOARD_SERVICE))
              .setPrimaryClip(ClipData.newPlainText("Copied", textStatus));
      Toast.makeText(this.activity, "Copied", Toast.LENGTH_SHORT).show();
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
      bindQuoteItem((QuotesViewHolder) vh, position);
   }

    public void fetchBackgrounds() {
        // The callback arrives after the constructor has returned. On success the adapter is not
        // notified, so rows bound earlier keep the placeholder until they are bound again; on
        // failure backgrounds stays empty.
        APIClient.getInterface().getAllBgQuotes().enqueue(new Callback<List<ModelQuotesBg>>() {
            @Override
            public void onResponse(Call<List<ModelQuotesBg>> call, Response<List<ModelQuotesBg>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    backgrounds = new ArrayList<ModelQuotesBg>(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<ModelQuotesBg>> call, Throwable t) {
            }
        });
    }

   public void bindQuoteItem(QuotesViewHolder holder, int position) {
       int viewType = holder.getItemViewType();

       // A new NativeAdLoader is made and a fresh ad requested on every bind of an ad row,
       // including when it scrolls back into view.
       if (viewType == 0) {
           // AD
         new NativeAdLoader(this.activity).loadNativeAd(this.activity, QuotesViewHolder.getAdContainer(holder), holder.shimmerView);
       } else if (viewType == 1) {
           // QUOTE ITEM
           holder.quoteText.setText(((QuotesModel) quotes.get(position)).getTextStatus());
           // The placeholder goes first, so a background that Glide sets at once from its memory
           // cache stays.
           holder.quoteBgImage.setImageResource(R.drawable.high_res);

           if (!backgrounds.isEmpty()) {
               // A new random pick happens on every bind, so a card that scrolls out and back may
               // show a different background.
               Glide.with(this.activity).load(((ModelQuotesBg) backgrounds.get(new Random().nextInt(backgrounds.size()))).getBgpath()).placeholder(R.drawable.high_res).into(holder.quoteBgImage);
           }

           // Share saves the image to the cache and shares it; Save keeps it in the output folder
           holder.shareButton.setOnClickListener(view -> onShareClicked(holder, view));
           holder.bgButton.setOnClickListener(view -> applyRandomBackground(holder, view));
           holder.fontButton.setOnClickListener(view -> applyRandomFont(holder, view));

           // Copy reads the quote at the position captured when this row was bound.
           holder.copyButton.setOnClickListener(view -> onCopyClicked(position, view));
           holder.saveButton.setOnClickListener(view -> onSaveClicked(holder, view));
       }
   }


    @Override
    public QuotesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       // Check the view type
      View view  = null;
      // Both layouts go into QuotesViewHolder, so fields whose ids are absent from the inflated
      // layout are null; ad rows use only the shimmer view and ad container.
      if (viewType == 0) {
         view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_item_container, parent, false);
      } else {
         view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hashtags_item_container, parent, false);
      }
      return new QuotesViewHolder(view);
   }

   public void updateQuotes(ArrayList newQuotes) {
      // The new list replaces the old reference and is not copied; a full refresh rebinds every
      // visible row.
      this.quotes = newQuotes;
       notifyDataSetChanged();  // notify the adapter about the changes
   }

   class QuotesViewHolder extends RecyclerView.ViewHolder {
      RelativeLayout bgButton;
      RelativeLayout quoteLayout;
      LinearLayout copyButton, shareButton, saveButton, fontButton;
      TextView quoteText;
      ImageView quoteBgImage;
      ShimmerFrameLayout shimmerView;
      private FrameLayout adContainer;

      QuotesViewHolder(View view) {
         super(view);
         this.bgButton            = view.findViewById(R.id.bgButton);
         this.quoteLayout         = view.findViewById(R.id.quoteLyt);
         this.copyButton          = view.findViewById(R.id.copyButton);
         this.shareButton         = view.findViewById(R.id.shareButton);
         this.saveButton          = view.findViewById(R.id.directShareButton);
         this.fontButton          = view.findViewById(R.id.fontButton);
         this.quoteText           = view.findViewById(R.id.quoteTxtView);
         this.quoteBgImage        = view.findViewById(R.id.bgImage);
         this.shimmerView         = itemView.findViewById(R.id.shimmer_view_container);
         this.adContainer         = itemView.findViewById(R.id.ad_container);
      }

       /**
        * Static accessor that bindQuoteItem uses to reach the private ad container.
        */
       static FrameLayout getAdContainer(QuotesViewHolder holder) {
         return holder.adContainer;
       }
   }
}

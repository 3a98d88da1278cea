/*
 * Lets the user preview a track in a trim dialog, pick a span on a range bar, and cut it to an MP3
 * with mobile-ffmpeg. The result goes to VideoEditorActivity through its static fields, and the
 * host activity then finishes. Offline, the list comes from MediaStore. Online, pages of tracks
 * and a category strip come from APIClient, and an uncached track is first downloaded through
 * MusicDownloadListener. Tapped rows, finished downloads and picked files are played through
 * playTrack, which rebuilds the MediaPlayer and starts a 500 ms position poll. The range bar, the
 * poll and onSaveTrim share startTime and endTime.
 */
package app.media;

import app.adapter.AudioListAdapter;
import app.adapter.CategoryAdapter2;
import app.download.Downloader;

import utils.AppUtils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.jaygoo.widget.RangeSeekBar;
import com.tormevel.app.R;
import com.tormevel.app.activity.SelectImageActivity;
import com.tormevel.app.activity.VideoEditorActivity;
import com.tormevel.app.model.CategoryImg;
import com.tormevel.app.model.CategoryResponse;
import com.tormevel.app.model.ModelAudio;
import com.tormevel.app.network.APIClient;
import com.tormevel.app.view.LoadMoreScrollListener;
import com.tormevel.app.view.PreferenceManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MusicEditorFragment extends Fragment {
    private Activity hostActivity;
    /**
     * Trim bounds in milliseconds. playTrack resets them to 0 and the track duration, and
     * onRangeChanged moves them on user drags. The poll pauses playback once the position passes
     * endTime.
     */
    int startTime = 0;
    int endTime = 0;
    private LinearLayoutManager layoutManager;
    AudioListAdapter musicAdapter;
    TextView name;
    /**
     * The full list the adapter is built from. filterMusic reads it but hands the adapter a
     * filtered copy. Online loading replaces it with a new list or appends pages to it.
     */
    ArrayList audioList ;
    private RecyclerView musicList;
    private EditText searchInput;
    private RecyclerView categoriesList;
    LottieAnimationView progressBar ;
    boolean isOnline = false;
    ImageView searchIcon;
    /**
     * Page of the online listing to request. The scroll listener advances it, a failed load-more
     * steps it back, and a category change resets it to 1.
     */
    private Integer pageNumber = 1;
    /**
     * Category sent with each online request: -1 for the first ("Latest") chip, otherwise the
     * chosen category's id parsed as an integer.
     */
    private Integer filterId = -1;
    MediaPlayer mediaPlayer ;
    Dialog timerDialog;
    TextView current;
    /**
     * True while a further page is in flight; the scroll listener's isLoading returns it.
     */
    boolean loading = false;
    /**
     * The current position poll, posted on handler, which onViewCreated creates on the main
     * looper.
     */
    Runnable runnable;
    Handler handler;
    PreferenceManager preferenceManager;
    ImageView play;
    AppCompatImageView closeTrim;
    CardView saveTrim;
    RangeSeekBar rangeSeekBar;
private void bindViews(View view) {
    musicList = view.findViewById(R.id.music_list);
    progressBar = view.findViewById(R.id.progress_bar);
    searchInput = view.findViewById(R.id.music_name);
    categoriesList = view.findViewById(R.id.categories_list);
    searchIcon = view.findViewById(R.id.search_icon);
}

/**
 * Request code 12 links this pick to onActivityResult, which checks for the same number.
 */
private void openMusicPicker(View view) {
    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
    startActivityForResult(Intent.createChooser(intent, "Music pick..."), 12);
}

private boolean onSearchEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
    // Returning false leaves the keyboard's default handling in place.
    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
        // A null or empty query only shows a toast and leaves the current filter as it is.
        if (searchInput.getText() == null || searchInput.getText().toString().isEmpty()) {
            Toast.makeText(hostActivity, "Please enter text", Toast.LENGTH_SHORT).show();
        } else {
            filterMusic(searchInput.getText().toString());
        }
    }
    return false;
}

private void onMusicItemClick(int position, ArrayList audios) {
    // The row is looked up by position in the list the adapter shows, which a filter may narrow.
    ModelAudio audio = (ModelAudio) audios.get(position);
    // Any running preview is paused first, so it stops while the next track downloads or loads.
    if (mediaPlayer != null) {
        mediaPlayer.pause();
        play.setImageResource(R.drawable.ic_play_circle);
    }
    if (isOnline) {
        ProgressDialog progressDialog = new ProgressDialog(hostActivity);
        progressDialog.setMessage("Downloading...");
        progressDialog.setCancelable(false);
        // The cache name is the title plus .mp3, cut by File.getName to its last path segment, so
        // a title "a/b" becomes b.mp3. MusicDownloadListener builds the same path to find the file
        // after downloading.
        String fileName = new File(audio.getAudioTitle() + ".mp3").getName();
        String filePath = AppUtils.getOrCreateFilesDir(hostActivity, "audio") + "/" + fileName;
        // A file already in the cache skips the download: its duration and URI are read at once
        // and the row is updated before playing.
        if (!new File(filePath).exists()) {
            progressDialog.show();
            Downloader.download(audio.getAudioUrl(), AppUtils.getOrCreateFilesDir(hostActivity, "audio"), fileName).build().enqueue(new MusicDownloadListener(this, audio, audios, position, progressDialog));
        } else {
            audio.setaudioDuration(readDuration(new File(filePath)));
            audio.setaudioUri(Uri.parse(filePath));
            musicAdapter.updateAudio(audio, position);
            progressDialog.dismiss();
            playTrack(position, audios);
        }
    } else {
        // Offline rows already carry the URI and duration read from MediaStore.
        playTrack(position, audios);
    }
}

/**
 * Only drags by the user move the bounds, so progress set from code does not overwrite them. The
 * player seeks to the new left edge, and both labels show mm:ss; for example, 75000 is shown as
 * 01:15.
 */
private void onRangeChanged(RangeSeekBar bar, float leftValueF, float rightValueF, boolean isFromUser) {
    if (isFromUser) {
        mediaPlayer.seekTo((int) leftValueF);
        startTime = (int) leftValueF;
        endTime = (int) rightValueF;
        rangeSeekBar.setLeftProgressDescription(formatTime(startTime));
        rangeSeekBar.setRightProgressDescription(formatTime(endTime));
    }
}

/**
 * Closing the dialog only pauses playback. The player stays prepared until the next playTrack
 * releases it.
 */
private void onCancelTrim(View it) {
    timerDialog.dismiss();
    pausePlayback();
}

/**
 * Cuts from startTime for endTime minus startTime. For example, a span from 15000 to 45000 ms
 * becomes start 00:00:15 and length 00:00:30; formatClock drops leftover milliseconds. Output goes
 * to a hidden .tempSound folder in the cache, named with the current time in milliseconds so each
 * save gets a new file.
 */
private void onSaveTrim(ArrayList<ModelAudio> audios, int position, View it) {
    timerDialog.dismiss();
    String outputPath = hostActivity.getCacheDir() + "/.tempSound";
    File dir = new File(outputPath);
    if (!dir.exists()) {
        dir.mkdirs();
    }
    int diff = endTime - startTime;
    mediaPlayer.pause();
    cropAudio(((ModelAudio) audios.get(position)).getaudioUri().getPath(), formatClock(startTime), formatClock(diff), outputPath + "/trimmedAudio" + System.currentTimeMillis() + ".mp3", ((ModelAudio) audios.get(position)).getAudioTitle());
}

private void onTrimFinished(String outputPath, ProgressDialog progressDialog, String audioTitle, long executionId, int returnCode) {
    // Return code 0 is success in mobile-ffmpeg. The result fields are only written in that case;
    // any other code closes the progress dialog and says the trim failed.
    if (returnCode == 0) {
        VideoEditorActivity.newMusicPath = outputPath;
        progressDialog.dismiss();
        VideoEditorActivity.newTitle = audioTitle;
        // The host activity finishes with RESULT_OK only after the static result fields are set.
        hostActivity.setResult(Activity.RESULT_OK);
        hostActivity.finish();
    } else {
        progressDialog.dismiss();
        Toast.makeText(hostActivity, "Failed to crop the music", Toast.LENGTH_SHORT).show();
    }
}

private static void logStatistics(Statistics statistics) {
    Log.d("FFMPEG", "apply: " + statistics);
}

    // Used by MusicDownloadListener, which lives outside this class.
    static Activity hostActivityOf(MusicEditorFragment fragment) {
        return fragment.hostActivity;
    }

    static void playTrackOf(MusicEditorFragment fragment, int position, ArrayList audios) {
        fragment.playTrack(position, audios);
    }

    static String readDurationOf(File file) {
        return readDuration(file);
    }

    /**
     * The flag is stored under is_from_online and read back in onCreateView, before onViewCreated
     * chooses between MediaStore and the API.
     */
    public static MusicEditorFragment newInstance(boolean isOnline) {

        Bundle args = new Bundle();
        args.putBoolean("is_from_online", isOnline);
        MusicEditorFragment fragment = new MusicEditorFragment();
        fragment.setArguments(args);
        return fragment;
    }
    private void  pausePlayback(){
        pausePlayer();
    }
    /**
     * Builds a fresh adapter over audioList on each call: once offline, and after each first-page
     * online response. The click listener is attached to every new adapter.
     */
    private void setupAdapter(){
        musicAdapter = new AudioListAdapter(hostActivity,audioList);
        musicList.setAdapter(musicAdapter);
        musicAdapter.setListener((position, audios) -> MusicEditorFragment.this.onMusicItemClick(position, audios));
    }
    /**
     * The duration string is parsed twice. setRange uses Float.parseFloat, but endTime uses
     * Integer.parseInt, so it must be whole milliseconds. For example, "183000" gives a range of 0
     * to 183000 and endTime 183000. The save listener is rebound on each call, so it captures this
     * call's list and position.
     */
    private void playTrack(int position, ArrayList<ModelAudio> audios){

                name.setText(audios.get(position).getAudioTitle());
                rangeSeekBar.setProgressDescription("0");
                rangeSeekBar.setRange(0, Float.parseFloat(audios.get(position).getaudioDuration()));

                rangeSeekBar.setProgress(0, Float.parseFloat(audios.get(position).getaudioDuration()));
                startTime = 0;
                endTime = Integer.parseInt(audios.get(position).getaudioDuration());
                rangeSeekBar.setOnRangeChangedListener((bar, leftValueF, rightValueF, isFromUser) -> MusicEditorFragment.this.onRangeChanged(bar, leftValueF, rightValueF, isFromUser));
                // A new player is prepared synchronously for every call, once the previous one
                // and its position poll are released. If prepare fails, the IOException is only
                // printed.
                if (mediaPlayer != null) {
                    handler.removeCallbacks(runnable);
                    mediaPlayer.release();
                }
                mediaPlayer = new MediaPlayer();
                try {
                    mediaPlayer.setDataSource(hostActivity, audios.get(position).getaudioUri());
                    mediaPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                timerDialog.show();

                closeTrim.setOnClickListener(view -> MusicEditorFragment.this.onCancelTrim(view));

                saveTrim.setOnClickListener(view -> MusicEditorFragment.this.onSaveTrim(audios, position, view));
// A freshly prepared player reports that it is not playing, so this call starts it; the pause
// branch applies only if it is already running.
if(mediaPlayer != null)
                if (mediaPlayer.isPlaying() != true) {
                    mediaPlayer.start();
                    play.setImageResource(R.drawable.ic_pause_circle);
                    // Every 500 ms the poll updates the current-time label. Once the position
                    // passes endTime, it pauses, resets the icon and seeks back to startTime, so
                    // the next play repeats the chosen span. An exception is printed and the poll
                    // is not posted again.
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                current.setText(formatTime(mediaPlayer.getCurrentPosition()));
                                if (mediaPlayer.getCurrentPosition() > endTime) {

                                    mediaPlayer.pause();

                                    play.setImageResource(R.drawable.ic_play_circle);
                                    handler.removeCallbacks(runnable);
                                    mediaPlayer.seekTo(startTime);

                                } else {
                                    handler.postDelayed(this, 500);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    handler.postDelayed(runnable, 500);

                } else {
                    handler.removeCallbacks(runnable);
                    mediaPlayer.pause();

                    play.setImageResource(R.drawable.ic_play_circle);
                }
    }
    /**
     * Builds the full-screen trim dialog once per view and binds its controls to the fields that
     * playTrack and the poll use, so it must run before any track plays. The play button toggles:
     * when stopped, it starts playback with its own 500 ms poll; when playing, it removes the poll
     * and pauses.
     */
    private void setupTrimDialog(){

        timerDialog = new Dialog(hostActivity);
        timerDialog.setContentView(R.layout.audio_controller_layout);
        timerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = timerDialog.getWindow();
         window.getAttributes().windowAnimations = R.style.DialogAnimation;
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        rangeSeekBar = timerDialog.findViewById(R.id.video_timer);
        name = timerDialog.findViewById(R.id.name);
        current = timerDialog.findViewById(R.id.current);
        current.setText("00:00");
        play = timerDialog.findViewById(R.id.play);
        closeTrim = timerDialog.findViewById(R.id.close);
        saveTrim = timerDialog.findViewById(R.id.save_trim);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mediaPlayer != null) {

                    if (mediaPlayer.isPlaying() != true) {
                        mediaPlayer.start();
                        play.setImageResource(R.drawable.ic_pause_circle);
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                current.setText(formatTime(mediaPlayer.getCurrentPosition()));
                                if (mediaPlayer.getCurrentPosition() > endTime) {

                                    mediaPlayer.pause();

                                    play.setImageResource(R.drawable.ic_play_circle);
                                    handler.removeCallbacks(runnable);
                                    mediaPlayer.seekTo(startTime);

                                } else {
                                    handler.postDelayed(this, 500);
                                }
                            }
                        };
                        handler.postDelayed(runnable, 500);

                    } else {
                        handler.removeCallbacks(runnable);
                        mediaPlayer.pause();

                        play.setImageResource(R.drawable.ic_play_circle);
                    }
                }
            }
        });
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // isOnline is read here, before onViewCreated uses it. Without arguments it stays false
        // and the MediaStore list is used.
        if(getArguments() != null){
            isOnline = getArguments().getBoolean("is_from_online");
        }
        return inflater.inflate(R.layout.fragment_music_editor,container,false);
    }



/**
 * Stops the position poll and the player, then releases it, when the fragment is destroyed.
 */
@Override public void onDestroy() {
    super.onDestroy();
    if (handler != null) {
        handler.removeCallbacks(runnable);
    }
    if(mediaPlayer != null) {
        if(mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.release();
    }
}

    /**
     * Returns the duration metadata as a string of milliseconds, or null when the file has none;
     * playTrack later parses it.
     */
    private static String readDuration(File audio) {
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    retriever.setDataSource(audio.getAbsolutePath());
    return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
}

    private void pausePlayer(){
        if(mediaPlayer != null){
            if (mediaPlayer.isPlaying()){
                mediaPlayer.pause();
            }
        }
    }

/**
 * onPause, onResume, onStart and onStop each only pause a running preview; none of them releases
 * the player.
 */
@Override public void onPause() {
    super.onPause();
    pausePlayer();
}

@Override public void onResume() {
    super.onResume();
    pausePlayer();
}

@Override public void onStart() {
    super.onStart();
    pausePlayer();
}

@Override public void onStop() {
    super.onStop();
    pausePlayer();
}

    /**
     * Views are bound and hostActivity is set before anything uses them. The trim dialog is built
     * before any row can be tapped, and handler is created before the position poll or playTrack
     * can need it.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        hostActivity = getActivity();
        preferenceManager = new PreferenceManager(hostActivity);
        layoutManager = new LinearLayoutManager(hostActivity, RecyclerView.VERTICAL, false);
        musicList.setLayoutManager(layoutManager);
        setupTrimDialog();
        // The music-file button is looked up in the host activity's layout, not in this fragment's
        // view.
        hostActivity.findViewById(R.id.musicFile).setOnClickListener(view1 -> MusicEditorFragment.this.openMusicPicker(view1));
        if(isOnline){
            loadOnlineMusic();
            loadCategories();
        }else {
            audioList = loadLocalMusic();
            setupAdapter();
        }


         handler = new Handler(Looper.getMainLooper());
         if(isOnline) {
             // Only online mode pages. Each load-more raises pageNumber, sets loading and fetches
             // that page 100 ms later.
             musicList.addOnScrollListener(new LoadMoreScrollListener(layoutManager) {
                 @Override
                 public void onLoadMore() {
                     pageNumber = pageNumber + 1;

                     loading = true;
                     progressBar.setVisibility(View.VISIBLE);
                     new Handler(Looper.getMainLooper())
                             .postDelayed(MusicEditorFragment.this::loadMoreOnline, 100);
                 }

                 @Override
                 public boolean isLoading() {
                     return loading;
                 }


             });
         }
        searchInput.setOnEditorActionListener((view1, actionId, event) -> MusicEditorFragment.this.onSearchEditorAction(view1, actionId, event));

        // Filters on every change. An empty query matches every title, so clearing the box shows
        // the full list again.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString() != null) {
                    filterMusic(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
    //filter searching

    void filterMusic(String text) {
        // Case-insensitive substring match on titles, skipping null rows. Only the adapter's list
        // changes; audioList keeps every item. Before the list has an adapter there is nothing to
        // filter.
        if(audioList == null || musicAdapter == null){return;}
        ArrayList filteredlist = new ArrayList<ModelAudio>();

        for (ModelAudio item : (ArrayList<ModelAudio>) audioList) {
            if(item != null && item.getAudioTitle().toLowerCase().contains(text.toLowerCase())){
                filteredlist.add(item);
            }

        }

        musicAdapter.setAudios(filteredlist);
    }
    /**
     * Reads every MediaStore audio row, newest first by DATE_ADDED. Each row stores its title,
     * artist, the DATA path parsed as the URI, and the duration string. A null or empty cursor
     * gives an empty list. The progress bar is hidden either way.
     */
    public ArrayList loadLocalMusic() {
        ArrayList audioList = new ArrayList<>();
        Uri audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = hostActivity.getContentResolver().query(audioUri,
                null, null, null, MediaStore.Audio.Media.DATE_ADDED + " DESC");

        if (cursor != null && cursor.moveToFirst()) {
            do {

                String songName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                String duration = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                ModelAudio audio = new ModelAudio();
                audio.setaudioTitle(songName);
                audio.setaudioArtist(artist);
                audio.setaudioUri(Uri.parse(path));
                audio.setaudioDuration(duration);
                audioList.add(audio);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
progressBar.setVisibility(View.GONE);
        return audioList;
    }
    /**
     * Prepends a fixed "Latest" chip with id -2 to the server's categories. Choosing index 0 sends
     * filterId -1, and any other chip sends its own id. Each choice resets paging, empties the
     * shown list and loads page 1 again.
     */
    public void loadCategories(){
        categoriesList.setVisibility(View.VISIBLE);
        APIClient.getInterface().getAllCategory("music").enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull Throwable t) {
                Toast.makeText(hostActivity, "Failed to load Music: " + t.getMessage(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                if (response.isSuccessful()) {

                    if(response.body()  != null) {
                        ArrayList<CategoryImg> categories = new ArrayList<>();

                        categories.add(new CategoryImg("-2", "Latest", AppUtils.getResourceUri(hostActivity,R.drawable.new_icon)));
                        categories.addAll(((CategoryResponse) response.body()).getMsg());
                        CategoryAdapter2 adapter = new CategoryAdapter2(hostActivity, categories);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(hostActivity, LinearLayoutManager.HORIZONTAL, false);
                        categoriesList.setLayoutManager(layoutManager);
                        categoriesList.setAdapter(adapter);


                        adapter.setListener((position, list) -> {
                            if (position == 0) {
                                filterId = -1;
                            } else {
                                filterId = Integer.valueOf(((CategoryImg) list.get(position)).getId());
                            }
                            pageNumber = 1;
                            loading = false;
                            audioList.clear();
                            musicAdapter.notifyDataSetChanged();
                            loadOnlineMusic();
                        });
                    }
                }
            }
        });
    }
    /**
     * Replaces audioList with a new list before the request, fills it from the response body, then
     * builds a new adapter. On failure the progress bar is hidden and the previous adapter stays.
     */
    public void loadOnlineMusic(){
        progressBar.setVisibility(View.VISIBLE);
        audioList = new ArrayList<>();
        APIClient.getInterface().getAllMusic(pageNumber, "com.tormevel.app",filterId).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull Throwable t) {

                progressBar.setVisibility(View.GONE);
                t.printStackTrace();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                if (response.isSuccessful()) {
                    if(response.body() != null) {

                        audioList.addAll((Collection) response.body());
                        setupAdapter();
                    }
                }
                progressBar.setVisibility(View.GONE);

            }
        });
    }
    /**
     * Fetches the page for the current pageNumber, appends it to audioList and gives the adapter
     * the whole list. An empty page leaves the list as it was.
     */
    public void loadMoreOnline(){


        APIClient.getInterface().getAllMusic(pageNumber, "com.tormevel.app",filterId).enqueue(new Callback() {
            @Override public void onFailure(@NonNull Call call, @NonNull Throwable t) {
                progressBar.setVisibility(View.GONE);
                t.printStackTrace();
                // The page is asked for again on the next scroll.
                pageNumber = pageNumber - 1;
                loading = false;
            }

            @Override public void onResponse(@NonNull Call call, @NonNull Response response) {
                if (response.isSuccessful()) {
                    if(response.body() != null) {
                        List audios = (List) response.body();
                        if (!audios.isEmpty()) {
                            audioList.addAll((Collection) response.body());
                            musicAdapter.setAudios(audioList);
                        }

                    // loading returns to false after a successful response with a body, or a failed
                    // request. Only then can the scroll listener request a page.
                    loading = false;
                    }
                }
                progressBar.setVisibility(View.GONE);

            }
        });
    }
           // formats milliseconds as mm:ss, or hh:mm:ss from one hour on
    public String formatTime(long millis) {
        // For example, 3725000 ms gives minutes 62 % 60 = 2, seconds 5 and hours 1, so the result
        // is 01:02:05. 75000 ms gives 01:15.
        int minutes = (int) ((millis / (1000 * 60)) % 60);
        int seconds = (int) (millis % (1000 * 60) / 1000);
        int hours = (int) (millis / (1000 * 3600));
        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }
    }
    // formats milliseconds as hh:mm:ss for ffmpeg
    public String formatClock(long millis) {
        // Hours are not capped at 24. For example, 30500 ms gives 00:00:30, dropping the half
        // second.
        int minutes = (int) ((millis / (1000 * 60)) % 60);
        int seconds = (int) (millis % (1000 * 60) / 1000);
        int hours = (int) (millis / (1000 * 3600));
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }
    //crop
    public void cropAudio(String inputPath, String startTime, String duration, String outputPath, String audioTitle) {
        // Putting -ss before -i seeks the input before decoding, and -t sets the length. The first
        // audio stream is re-encoded with libmp3lame and written to outputPath.
        String[] command = {"-ss",""+startTime,"-i",inputPath,"-t",""+duration,"-c:a","libmp3lame","-map","0:a:0",outputPath};
        ProgressDialog progressDialog = new ProgressDialog(hostActivity);
        progressDialog.setMessage("Cropping the music");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // When ffmpeg ends, its return code goes to onTrimFinished along with this call's path,
        // dialog and title.
        FFmpeg.executeAsync(command, (executionId, returnCode) -> MusicEditorFragment.this.onTrimFinished(outputPath, progressDialog, audioTitle, executionId, returnCode));

        Config.enableStatisticsCallback(statistics -> logStatistics(statistics));
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only the picker's request code 12 is handled. The picked URI is turned into a file path,
        // and that file's name, URI and duration form a one-item list played through playTrack.
        // Any exception along the way is printed.
        if (requestCode == 12 && resultCode == Activity.RESULT_OK && data != null) {
            try {
                Uri uri = data.getData();

                String filePath = SelectImageActivity.getFilePath(getContext(), uri);

                MediaMetadataRetriever metadata = new MediaMetadataRetriever();

                metadata.setDataSource(filePath);
                ModelAudio audio = new ModelAudio();
                audio.setaudioTitle(new File(filePath).getName());
                audio.setaudioUri(Uri.fromFile(new File(filePath)));
                audio.setaudioDuration(metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                ArrayList<ModelAudio> audios = new ArrayList<>();
                audios.add(audio);
                metadata.release();
                if(!audios.isEmpty()) {
                    playTrack(0, audios);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

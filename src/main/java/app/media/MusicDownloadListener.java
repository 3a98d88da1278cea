package app.media;

import app.download.DownloadCallback;
import app.download.DownloadError;

import android.app.ProgressDialog;
import android.net.Uri;
import android.widget.Toast;

import com.tormevel.app.model.ModelAudio;

import java.io.File;
import java.util.ArrayList;

import utils.AppUtils;

/**
 * Handles the download of an online track: on success it stores the duration
 * and URI of the cached file, updates the list row, closes the progress dialog
 * and opens the trimmer; on failure it closes the dialog and shows a toast.
 */
final class MusicDownloadListener implements DownloadCallback {

    private final MusicEditorFragment fragment;
    private final ModelAudio audio;
    private final ArrayList audios;
    private final int position;
    private final ProgressDialog dialog;

    MusicDownloadListener(MusicEditorFragment fragment, ModelAudio audio, ArrayList audios, int position, ProgressDialog dialog) {
        this.fragment = fragment;
        this.audio = audio;
        this.audios = audios;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onDownloadSuccess() {
        // Rebuilds the same path that onMusicItemClick gave the downloader: the audio folder plus
        // the title's last segment with ".mp3". The two must match.
        String filePath = AppUtils.getOrCreateFilesDir(MusicEditorFragment.hostActivityOf(fragment), "audio") + "/" + new File(audio.getAudioTitle() + ".mp3").getName();
        File file = new File(filePath);
        audio.setaudioDuration(MusicEditorFragment.readDurationOf(file));
        audio.setaudioUri(Uri.parse(filePath));
        fragment.musicAdapter.updateAudio(audio, position);
        dialog.dismiss();
        // Plays from the list the tapped row came from (the adapter's, which a filter may narrow),
        // at the saved position.
        MusicEditorFragment.playTrackOf(fragment, position, audios);
    }

    @Override
    public void onDownloadError(DownloadError error) {
        dialog.dismiss();
        Toast.makeText(MusicEditorFragment.hostActivityOf(fragment), "Download Error", Toast.LENGTH_SHORT).show();
    }
}

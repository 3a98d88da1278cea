/*
 * Holds one track. Gson fills the title, artist, url and duration keys, and setters fill device
 * tracks. The duration stays a string, so readers must parse it before using it as a number.
 */
package com.tormevel.app.model;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

/**
 * One music track: from the backend (title, artist, url) or from the device. The duration is in
 * milliseconds, as text.
 */
public class ModelAudio {
    @SerializedName("title")
    String audioTitle;

    @SerializedName("artist")
    String audioArtist;

    @SerializedName("url")
    String audioUrl;

    @SerializedName("duration")
    String audioDuration;

    /**
     * Transient, so Gson skips it. It is set only through setaudioUri, for device tracks.
     */
    transient Uri audioUri;

    public String getAudioTitle() {
        return audioTitle;
    }

    public void setaudioTitle(String audioTitle) {
        this.audioTitle = audioTitle;
    }

    public void setaudioArtist(String audioArtist) {
        this.audioArtist = audioArtist;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getaudioDuration() {
        return audioDuration;
    }

    public void setaudioDuration(String audioDuration) {
        this.audioDuration = audioDuration;
    }

    public Uri getaudioUri() {
        return audioUri;
    }

    public void setaudioUri(Uri audioUri) {
        this.audioUri = audioUri;
    }
}

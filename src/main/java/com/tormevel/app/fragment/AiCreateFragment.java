/*
 * Lets the user compose an image-generation request: they type a prompt and pick an aspect ratio
 * and a style from two horizontal lists. Pressing generate passes startGeneration to AdHelper.
 * That method checks the trimmed prompt against a small list of blocked words. If the prompt
 * passes, it opens AiGenerateActivity with the prompt plus the type and size strings read from
 * preferences. All helpers and lists are set up in onViewCreated.
 */
package com.tormevel.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tormevel.app.R;
import com.tormevel.app.activity.AiGenerateActivity;
import com.tormevel.app.model.AIRatioModel;
import com.tormevel.app.model.AIStyleModel;
import com.tormevel.app.view.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import ads.display.AdHelper;
import app.adapter.AIStyleAdapter;
import app.adapter.AspectRatioAdapter;
import databinding.FragmentAiCreateBinding;

public class AiCreateFragment extends Fragment {

    FragmentAiCreateBinding binding;
    List ratioList;
    Activity activity;
    PreferenceManager preferenceManager;
    AdHelper adHelper;

    public AiCreateFragment() {
    }

    // ================== UI ACTIONS ==================

    private void setClickListeners() {
        binding.generateButton.setOnClickListener(this::onGenerateClicked);
    }

    private void onGenerateClicked(View view) {
        // startGeneration is handed to AdHelper as a callback, so AdHelper decides when the word
        // check and the navigation run.
        adHelper.showAdThen(this::startGeneration);
    }

    private void startGeneration() {
        // A blocked prompt stops here with a toast, and no activity starts. An empty prompt passes
        // the check and is sent as an empty string.
        if (containsInappropriateWord(binding.promptInput.getText().toString().trim())) {
            Toast.makeText(activity, "Contains inappropriate word", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(activity, AiGenerateActivity.class);
        intent.putExtra("prompt", binding.promptInput.getText().toString().trim());
        // type and SIZE come from preferences, so they carry whatever was last stored under those
        // keys.
        intent.putExtra("type", preferenceManager.getString("type"));
        intent.putExtra("size", preferenceManager.getString("SIZE"));
        // The negative prompt is always sent empty.
        intent.putExtra("negative", "");
        activity.startActivity(intent);
    }

    // ================== SETUP ==================

    private void setupRatioList() {
        binding.ratioRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

        // Drawable resource ids of the ratio icons
        ratioList = new ArrayList<>();
        // The order added here is the order shown on screen, from 9:16 first to 4:5 last.
        ratioList.add(new AIRatioModel(R.drawable.ratio_9_16, "9:16"));
        ratioList.add(new AIRatioModel(R.drawable.ratio_1_1, "1:1"));
        ratioList.add(new AIRatioModel(R.drawable.ratio_16_9, "16:9"));
        ratioList.add(new AIRatioModel(R.drawable.ratio_3_4, "3:4"));
        ratioList.add(new AIRatioModel(R.drawable.ratio_4_5, "4:5"));

        AspectRatioAdapter ratioAdapter = new AspectRatioAdapter(ratioList, activity);
        binding.ratioRecyclerView.setAdapter(ratioAdapter);
    }

    private void setupStyleList() {
        // Any exception while building the style list is printed and swallowed, which can leave
        // the style row without an adapter.
        try {
            List styleList = new ArrayList<>();
            styleList.add(new AIStyleModel("No Style"));
            styleList.add(new AIStyleModel("Realistic"));
            styleList.add(new AIStyleModel("Cartoon"));
            styleList.add(new AIStyleModel("Anime"));
            styleList.add(new AIStyleModel("Digital Art"));
            styleList.add(new AIStyleModel("3D Model"));
            styleList.add(new AIStyleModel("Pixel Art"));
            styleList.add(new AIStyleModel("Disney"));

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            binding.styleRecyclerView.setLayoutManager(linearLayoutManager);

            AIStyleAdapter styleAdapter = new AIStyleAdapter(styleList, activity);
            binding.styleRecyclerView.setAdapter(styleAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with the fragment's own inflater and no parent, so the inflater and container
        // passed in go unused.
        binding = FragmentAiCreateBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // activity is captured before the helpers that need a context. adHelper is assigned before
        // any click can reach onGenerateClicked, since clicks only arrive after this method
        // returns.
        activity = getActivity();

        setClickListeners();
        adHelper = new AdHelper(activity);
        preferenceManager = new PreferenceManager(activity);

        setupRatioList();
        setupStyleList();
    }

    /**
     * Substring match that ignores case, so "Nude" is blocked as well as "Sussex" or "nakedly".
     * An empty prompt returns false, and null throws.
     */
    public boolean containsInappropriateWord(String prompt) {
        // List of inappropriate words to filter
        String[] blockedWords = {"nude", "sex", "sexual", "naked"};

        // Check if the prompt contains any of the blocked words
        for (String word : blockedWords) {
            // toLowerCase uses the default locale and is recomputed for each word. For "Naked
            // art", the words are tried in order and "naked" returns true on the fourth pass.
            if (prompt.toLowerCase().contains(word)) {
                return true; // Found an inappropriate word
            }
        }
        return false; // No inappropriate words found
    }
}

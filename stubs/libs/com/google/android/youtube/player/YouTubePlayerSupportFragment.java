// Stand-in for the video player API's embedded player fragment; it only lets the code run, as
// the outside player app cannot be had here. It shows an empty frame and reports that the
// player service is missing.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationFailure(this, YouTubeInitializationResult.SERVICE_MISSING);
    }
}

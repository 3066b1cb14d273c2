/*
 * Shows the chat tab content inside GlimpseActivity. Each of its controls leaves the preview: it
 * stores "N" under isToShowGlimpseScreen in the private "data" preferences, opens
 * RegistrationNavigationActivity and finishes the host activity.
 */
package org.velravo.securesms.glimpse;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.velravo.securesms.R;
import org.velravo.securesms.registration.RegistrationNavigationActivity;

public class GlimpseChatFragment extends Fragment {

    /**
     * Returns a new fragment with an empty argument Bundle; GlimpseActivity creates one per
     * onCreate and reuses it for each chat tab click.
     */
    public static GlimpseChatFragment newInstance(String page, String title) {
        GlimpseChatFragment fragment = new GlimpseChatFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        // returns the new View hierarchy to be added to the container
        View view = inflater.inflate(R.layout.fragment_glimpse_chat, container, false);

        // Inside these lambdas this is the fragment, so getActivity returns the host
        // GlimpseActivity, which is attached while the view can receive clicks.
        view.findViewById(R.id.buttonGetStarted).setOnClickListener(clickedView -> {

            SharedPreferences glimpseScreenPreference = this.getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = glimpseScreenPreference.edit();
            editor.putString("isToShowGlimpseScreen", "N");
            // commit writes synchronously, so the flag is stored before the next activity starts.
            editor.commit();

            Intent intent = new Intent(this.getActivity(), RegistrationNavigationActivity.class);
            startActivity(intent);
            // finish ends the host GlimpseActivity itself, not just this fragment.
            this.getActivity().finish();

        });



        // The menu icon runs the same steps as the button above.
        view.findViewById(R.id.imgViewChatMenuPopUp).setOnClickListener(clickedView -> {

            SharedPreferences glimpseScreenPreference = this.getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = glimpseScreenPreference.edit();
            editor.putString("isToShowGlimpseScreen", "N");
            editor.commit();

            Intent intent = new Intent(this.getActivity(), RegistrationNavigationActivity.class);
            startActivity(intent);
            this.getActivity().finish();

        });




        return view;
    }


}//end of Glimpse Chat Fragment class

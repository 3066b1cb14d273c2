/*
 * Shows the profile tab content inside GlimpseActivity, which also reveals its outer profile
 * placeholder while this tab is selected. The five controls are change photo, settings, digital
 * detox, buttonMyZlenCode and get started. Each one stores "N" under isToShowGlimpseScreen in the
 * private "data" preferences, starts RegistrationNavigationActivity and finishes the host
 * activity.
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

public class GlimpseProfileFragment extends Fragment {


    /**
     * Returns a new fragment with an empty argument Bundle; the host creates it once per onCreate
     * and reuses it for every profile tab click.
     */
    public static GlimpseProfileFragment newInstance(String page, String title) {
        GlimpseProfileFragment fragment = new GlimpseProfileFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        // returns the new View hierarchy to be added to the container
        View view = inflater.inflate(R.layout.fragment_glimpse_profile, container, false);


        // In these lambdas this is the fragment, and getActivity is the host GlimpseActivity,
        // which is attached while the view can be clicked.
        view.findViewById(R.id.buttonChangePhoto).setOnClickListener(clickedView -> {

            SharedPreferences glimpseScreenPreference = this.getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = glimpseScreenPreference.edit();
            editor.putString("isToShowGlimpseScreen", "N");
            // commit blocks until the preference is written, so the stored value is in place
            // before the next activity starts.
            editor.commit();

            Intent intent = new Intent(this.getActivity(), RegistrationNavigationActivity.class);
            startActivity(intent);
            // finish closes the host, and this fragment and the rest of the preview go with it.
            this.getActivity().finish();

        });


        // The settings icon follows the same steps as the photo button.
        view.findViewById(R.id.imageViewProfileSetting).setOnClickListener(clickedView -> {

            SharedPreferences glimpseScreenPreference = this.getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = glimpseScreenPreference.edit();
            editor.putString("isToShowGlimpseScreen", "N");
            editor.commit();

            Intent intent = new Intent(this.getActivity(), RegistrationNavigationActivity.class);
            startActivity(intent);
            this.getActivity().finish();
        });


        view.findViewById(R.id.buttonDigitalDetox).setOnClickListener(clickedView -> {

            SharedPreferences glimpseScreenPreference = this.getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = glimpseScreenPreference.edit();
            editor.putString("isToShowGlimpseScreen", "N");
            editor.commit();

            Intent intent = new Intent(this.getActivity(), RegistrationNavigationActivity.class);
            startActivity(intent);
            this.getActivity().finish();
        });


        view.findViewById(R.id.buttonMyZlenCode).setOnClickListener(clickedView -> {

            SharedPreferences glimpseScreenPreference = this.getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = glimpseScreenPreference.edit();
            editor.putString("isToShowGlimpseScreen", "N");
            editor.commit();

            Intent intent = new Intent(this.getActivity(), RegistrationNavigationActivity.class);
            startActivity(intent);
            this.getActivity().finish();
        });



        // The last of five identical handlers. Changing the flag key, the preference file or the
        // target activity means editing all of them, as well as the matching handlers in the chat
        // and friends fragments.
        view.findViewById(R.id.buttonGetStarted).setOnClickListener(clickedView -> {

            SharedPreferences glimpseScreenPreference = this.getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = glimpseScreenPreference.edit();
            editor.putString("isToShowGlimpseScreen", "N");
            editor.commit();

            Intent intent = new Intent(this.getActivity(), RegistrationNavigationActivity.class);
            startActivity(intent);
            this.getActivity().finish();

        });




        // Returned unattached, because inflate used attachToRoot false; the FragmentManager adds
        // it to the host's fragment_container.
        return view;

    }//end of onCreateView()


}//end of Glimpse Profile Fragment class

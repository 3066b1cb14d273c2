/*
 * onCreateView loads the photo and installs a touch handler that records the tap and launches the
 * picker. onActivityResult merges the picker's answer into the static map, and showTagged rebuilds
 * the caption from that map. Because the map is static, its tags outlive the fragment and are
 * shared by every instance, keyed by the uri text given to newInstance.
 */
package org.velravo.securesms.scribbles;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.velravo.securesms.ApplicationContext;
import org.velravo.securesms.R;
import org.velravo.securesms.mediasend.MediaPostFeedTagFriendsActivity;
import org.velravo.securesms.model.FriendsPostResult.TaggedList;

/**
 * Friend tagging on one photo of a feed post: a tap on the photo marks a spot and opens
 * MediaPostFeedTagFriendsActivity; friends newly picked there are placed at that spot (x and y in
 * percent of the photo). The tags of every photo are kept in listTagLocations under the photo's
 * uri text, where the feed upload reads them.
 */
public class ImageEditorFragmentFeed extends Fragment {
    private static final String TAG = "ImageEditorFragmentFeed";
    /**
     * Serves as both the request code and the result code the picker answers with.
     */
    private static final int TAG_FRIENDS = 999;
    /**
     * Static and unsynchronised; nothing here removes entries, so reopening the same uri shows its
     * earlier tags.
     */
    public static Map<String, ArrayList<TaggedList>> listTagLocations = new HashMap<>();

    private String imageUri;
    /**
     * Position of the last tap, kept until the picker answers; each new tap overwrites it.
     */
    private int percentX, percentY;
    private TextView textViewTagged;

    public static ImageEditorFragmentFeed newInstance(String imageUri) {
        ImageEditorFragmentFeed fragment = new ImageEditorFragmentFeed();
        Bundle args = new Bundle();
        args.putString("imageUri", imageUri);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_editor_feed, container, false);
        // Requires the arguments set by newInstance, since getArguments() is null otherwise.
        imageUri = getArguments().getString("imageUri");
        ImageView imageViewEdit = view.findViewById(R.id.imageViewEdit);
        textViewTagged = view.findViewById(R.id.textViewTagged);
        Glide.with(this).load(Uri.parse(imageUri)).into(imageViewEdit);
        imageViewEdit.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP && v.getWidth() > 0 && v.getHeight() > 0) {
                // Percent of the view size, truncated: a tap at x 270 on a 540-wide view gives 50.
                // The size check above avoids dividing by zero before layout.
                percentX = (int) (event.getX() * 100 / v.getWidth());
                percentY = (int) (event.getY() * 100 / v.getHeight());
                Intent intent = new Intent(getActivity(), MediaPostFeedTagFriendsActivity.class);
                intent.putExtra("imageUri", imageUri);
                startActivityForResult(intent, TAG_FRIENDS);
            }
            // Consuming ACTION_DOWN as well keeps later events such as ACTION_UP coming to this
            // listener.
            return true;
        });
        // Done only pops this fragment; the tags are already stored in the map.
        view.findViewById(R.id.textViewDone).setOnClickListener(v -> getParentFragmentManager().popBackStack());
        showTagged();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the tag screen answers with result code 999 and the whole list for this photo
        if (requestCode == TAG_FRIENDS && resultCode == TAG_FRIENDS && data != null) {
            ArrayList<TaggedList> selected = (ArrayList<TaggedList>) data.getSerializableExtra("selectdFriends");
            for (TaggedList friend : selected) {
                // Only friends with no position (0, 0) get the new spot, so friends placed by
                // earlier taps keep theirs.
                if (friend.getPercentX() == 0 && friend.getPercentY() == 0) {
                    friend.setPercentX(percentX);
                    friend.setPercentY(percentY);
                }
            }
            // Replaces the photo's whole tag list with the returned one.
            listTagLocations.put(imageUri, selected);
            ApplicationContext.logApp(TAG, "onActivityResult() imageUri- " + imageUri + ", tags- " + selected.size());
            showTagged();
        }
    }

    private void showTagged() {
        StringBuilder names = new StringBuilder();
        ArrayList<TaggedList> tags = listTagLocations.get(imageUri);
        if (tags != null) {
            for (TaggedList friend : tags) names.append(names.length() > 0 ? ", " : "").append(friend.getUserName());
        }
        // A photo with no tags shows the hint instead.
        textViewTagged.setText(names.length() > 0 ? "Tagged: " + names : "Tap the photo where a friend is to tag them");
    }
}

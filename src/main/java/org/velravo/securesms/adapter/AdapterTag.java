/*
 * Binds a list of hashtag entries into RecyclerView rows. Each row shows the tag text and either a
 * Picasso-loaded image or, when there is no usable URL, a randomly picked gradient background.
 * Tapping a row passes its tag to the hosting ZWActivity's hashtagSearched, so the context given
 * to the constructor must be that activity.
 */
package org.velravo.securesms.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import org.velravo.securesms.R;
import org.velravo.securesms.conversationlist.dashboardFragments.ZWActivity;
import org.velravo.securesms.util.TagListModel;

public class AdapterTag extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    List<TagListModel> data;

    public AdapterTag(Context ctx, List<TagListModel> data) {
        context = ctx;
        inflater = LayoutInflater.from(ctx);
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_hash_tag, parent, false);
        return new MyHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        MyHolder myHolder = (MyHolder) holder;
        // The list is kept by reference, so outside changes to it show up here only after the
        // adapter is notified.
        TagListModel current = data.get(position);

        myHolder.textViewName.setText(current.getHashTag());

        // A URL counts as usable only if it is non-null, non-empty and not the literal text
        // "null".
        if (current.getUrl() != null && current.getUrl().length() > 0
                && !current.getUrl().equals("null")) {
            try {
                Picasso.get()
                        .load(current.getUrl())
                        .into(myHolder.imageViewTag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Cancelling any pending load and clearing the drawable keeps a recycled row from
            // showing an earlier row's image.
            Picasso.get().cancelRequest(myHolder.imageViewTag);
            myHolder.imageViewTag.setImageDrawable(null);
            // No image: use a random gradient background instead
            int index = (int) (Math.random() * ZWActivity.randomGradientTag.length);
            // Math.random() is in [0,1), so with four gradients 0.9 × 4 = 3.6 gives index 3, never
            // out of range. A new gradient is picked on every bind, so a row's colour can change
            // when it is scrolled back into view.
            myHolder.layoutContainer.setBackgroundResource(ZWActivity.randomGradientTag[index]);
        }
        // The listener captures current, so a tap searches the tag bound at this position.
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ZWActivity) context).hashtagSearched(current.getHashTag());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Holds the three child views, looked up once from layout_hash_tag when the row is created.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        TextView textViewName;
        ImageView imageViewTag;
        // Layout Container for random Bg
        RelativeLayout layoutContainer;

        // create constructor to get widget reference
        public MyHolder(View itemView) {
            super(itemView);
            textViewName = itemView.findViewById(R.id.textViewName);
            layoutContainer = itemView.findViewById(R.id.layoutContainer);
            imageViewTag = itemView.findViewById(R.id.imageViewTag);

        }

    }
}

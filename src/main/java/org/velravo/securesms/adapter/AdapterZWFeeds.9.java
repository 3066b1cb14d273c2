package org.velravo.securesms.adapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.velravo.securesms.ApplicationContext;
import org.velravo.securesms.MainActivity;
import org.velravo.securesms.R;
import org.velravo.securesms.conversationlist.ZWViewActivity;
import org.velravo.securesms.conversationlist.dashboardFragments.ZWActivity;
import org.velravo.securesms.logging.Log;
import org.velravo.securesms.model.ZWFeedsBeforeRendered;
import org.velravo.securesms.model.ZWFeedsResult;
import org.velravo.securesms.push.http.ApiHandler;
import org.velravo.securesms.zwuserprofile.ZWProfileActivity;

public class AdapterZWFeeds extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Shared by every adapter instance. Both addLike methods read and replace rows here by index,
	 * so positions must still match the displayed feed when a response arrives.
	 */
	public static List<ZWFeedsBeforeRendered> rootData;
	public String TAG = "AdapterZWFeeds";
	/**
	 * Read once when the adapter is created, so a later change to MainActivity.userId is not seen
	 * by this instance.
	 */
	private String userId = MainActivity.userId;
	final Context context;

	class LayoutStackViewHolder extends RecyclerView.ViewHolder {

		private ViewPager viewPager;

		class SliderAdapter extends PagerAdapter {


			private Context context;
			int rootPosition;
			List<ZWFeedsResult> sliderData = new ArrayList<>();

			public SliderAdapter(Context context, List<ZWFeedsResult> data, int rootPosition) {
				this.context = context;
				// The caller's list is kept as is, not copied, so the reordering done on click
				// also changes the caller's list.
				this.sliderData = data;
				this.rootPosition = rootPosition;
			}

			@Override
			public int getCount() {
				return sliderData.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Matches because instantiateItem returns the page view itself as the key object.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = layoutInflater.inflate(R.layout.item_slider_front_post, null);
				ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
				try {
					// published post
					if (!sliderData.get(position).getPostId().equals("00000")) {
						if (!TextUtils.isEmpty(sliderData.get(position).getPostUrl())) {
							RequestCreator picasso = Picasso.get().load(sliderData.get(position).getPostUrl());
							picasso.priority(Picasso.Priority.HIGH);
							picasso.into(imageView);
						}
						imageView.setOnClickListener(v -> {
							// A name that is null, empty or the text "null" counts as having no
							// profile, so the profile screen opens instead of the viewer.
							if (ZWActivity.zwName == null || ZWActivity.zwName.equals("null") || ZWActivity.zwName.isEmpty()) {
								Intent zwProfileIntent = new Intent(context, ZWProfileActivity.class);
								context.startActivity(zwProfileIntent);
								((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
							} else {
								ZWFeedsResult innerData = this.sliderData.get(viewPager.getCurrentItem());
								ApplicationContext.logApp(TAG, "imageView.setOnClick()-> likeCount-> " + innerData.getLikesCount() + ", postID- " + innerData.getPostId());
								// Stored statically so the viewer can refer back to this feed row.
								ZWActivity.reportedPostPosition = rootPosition;
								Intent intent = new Intent(context, ZWViewActivity.class);
								intent.putExtra("clickOn", "ZWFragment");
								intent.putExtra("isStack", "true");
								// This is the same list as sliderData. Moving current item 2 of
								// [a,b,c,d] gives [c,a,b,d], both in the extra and in this pager's
								// data.
								List<ZWFeedsResult> data1 = this.sliderData;

								// the clicked item goes first
								data1.add(0, data1.remove(viewPager.getCurrentItem()));

								intent.putExtra("model", (Serializable) this.sliderData);
								context.startActivity(intent);
								((Activity) context).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
							}
						});

					} else {
						// local draft image
						String file_path = sliderData.get(position).getPostUrl().toString().contains("file:///") ? sliderData.get(position).getPostUrl() : "file://" + sliderData.get(position).getPostUrl();
						Glide.with(context).load(file_path).into(imageView);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				ViewPager viewPager = (ViewPager) container;
				// The same view is returned so that destroyItem can remove it by identity.
				viewPager.addView(view, 0);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				ViewPager viewPager = (ViewPager) container;
				View view = (View) object;
				viewPager.removeView(view);
			}

			@Override
			public void setPrimaryItem(View container, int position, Object object) {
			}
		}

		LayoutStackViewHolder(View v) {
			super(v);
		}

		/**
		 * Sends the like request off the main thread. The row at position is updated only when the
		 * reply's "success" field equals "true".
		 */
		public void addLike(String actionId, final int position, final ZWFeedsResult aData) {
			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					String result = null;
					String httpUrl = "https://api.feedhost.example/meta/add-post-like?postId=" + actionId + "&userId=" + userId;
					HttpPost  httpPost = new HttpPost(httpUrl);
					try {
						HttpResponse response = ApiHandler.executeAPICall(httpPost, context);
						result = EntityUtils.toString(response.getEntity(), "UTF_8");
					} catch (Exception e) {
						Log.d("JWP", e.toString());
						// This text is not JSON, so parsing in onPostExecute throws, the exception
						// is caught, and rootData stays unchanged.
						result = "Unable to connect server.";
					}
					return result;
				}

				@Override
				protected void onPostExecute(String result) {
					try {
						JSONObject json = new JSONObject(result);
						String response = json.getString("success");
						if (response.equals("true")) {
							ApplicationContext.logApp(TAG, "addLike() onPostExecute(), likeCount-> " + aData.getLikesCount() + ", position- " + position);
							// The rebuilt row keeps the old data type, rendered type and date, and
							// carries aData as its result.
							ZWFeedsBeforeRendered itemObject = new ZWFeedsBeforeRendered();
							itemObject.setDataType(rootData.get(position).getDataType());
							itemObject.setRenderedType(rootData.get(position).getRenderedType());
							itemObject.setDate(rootData.get(position).getDate());
							itemObject.setZwFeedsResult(aData);
							// Removing and then inserting at the same index keeps the list size
							// and the order of the other rows.
							rootData.remove(position);
							rootData.add(position, itemObject);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.execute();
		}
	}

	class LayoutTrendingViewHolder extends RecyclerView.ViewHolder {

		private LinearLayout layoutHeader;
		public RecyclerView recycleViewTags;

		public LayoutTrendingViewHolder(View v) {
			super(v);
			this.layoutHeader = (LinearLayout) v.findViewById(R.id.layoutHeader);
			this.recycleViewTags = (RecyclerView) v.findViewById(R.id.recycleViewTags);
			this.recycleViewTags.setHasFixedSize(false);
			// Two rows of tags that scroll sideways.
			this.recycleViewTags.setLayoutManager(new GridLayoutManager(context, 2, GridLayoutManager.HORIZONTAL, false));
			ViewCompat.setNestedScrollingEnabled(this.recycleViewTags, false);
		}

		public void setViewTrending(int position, ZWFeedsBeforeRendered aData) {
			// Tags appear only in the first row, and only while the search box is empty. Otherwise
			// the list is hidden.
			if (position == 0 && ZWActivity.editTextSearchBox.getText().length() <= 0
			) {
				this.recycleViewTags.setVisibility(View.VISIBLE);
				AdapterTag adapterTag = new AdapterTag(context, MainActivity.dataHashTag);
				this.recycleViewTags.setAdapter(adapterTag);
			} else {
				this.recycleViewTags.setVisibility(View.GONE);
			}
		}

		/**
		 * Behaves the same as the stack holder's addLike and writes into the same shared rootData.
		 */
		public void addLike(String actionId, final int position, final ZWFeedsResult aData) {
			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					String result = null;
					String httpUrl = "https://api.feedhost.example/meta/add-post-like?postId=" + actionId + "&userId=" + userId;
					HttpPost  httpPost = new HttpPost(httpUrl);
					try {
						HttpResponse response = ApiHandler.executeAPICall(httpPost, context);
						result = EntityUtils.toString(response.getEntity(), "UTF_8");
					} catch (Exception e) {
						Log.d("JWP", e.toString());
						result = "Unable to connect server.";
					}
					return result;
				}

				@Override
				protected void onPostExecute(String result) {
					try {
						JSONObject json = new JSONObject(result);
						String response = json.getString("success");
						if (response.equals("true")) {
							ApplicationContext.logApp(TAG, "addLike() onPostExecute(), likeCount-> " + aData.getLikesCount() + ", position- " + position);
							ZWFeedsBeforeRendered itemObject = new ZWFeedsBeforeRendered();
							itemObject.setDataType(rootData.get(position).getDataType());
							itemObject.setRenderedType(rootData.get(position).getRenderedType());
							itemObject.setDate(rootData.get(position).getDate());
							itemObject.setZwFeedsResult(aData);
							rootData.remove(position);
							rootData.add(position, itemObject);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.execute();
		}
	}

}

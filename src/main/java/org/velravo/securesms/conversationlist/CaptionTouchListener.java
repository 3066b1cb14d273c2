/*
 * Handles a press on a post caption. A caption longer than two lines expands its sliding panel.
 * For a shorter caption, the listener finds the word under the finger and, if it is a web address,
 * opens it in a browser.
 */
package org.velravo.securesms.conversationlist;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.velravo.securesms.ApplicationContext;

class CaptionTouchListener implements View.OnTouchListener {

  private final PostViewActivity activity;

  CaptionTouchListener(PostViewActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Only the initial press acts; move and up events are ignored.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {

      if (activity.txtViewCaption.getLineCount() > 2) {
        activity.slidingLayoutCaption.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
      } else {
        // Turns the touch point into a character offset in the caption so the surrounding word can
        // be found.
        int offset = activity.txtViewCaption.getOffsetForPosition(event.getX(), event.getY());
        String word = ApplicationContext.findWordForRightHanded(activity.txtViewCaption.getText().toString(), offset);

        ApplicationContext.logApp(activity.TAG, "setViewStack() textViewCaption.setOnTouch() CLICKED WORD- " + word);
        ApplicationContext.logApp(activity.TAG, "setViewStack() textViewCaption.setOnTouch() Caption- " + activity.txtViewCaption.getText().toString());
        // Call URL if clicked word is Website URL
        if (word.toLowerCase().startsWith("www.")) {
          // A word starting with www is lower-cased, trimmed and given an https scheme, so it
          // passes the scheme check below.
          word = "https://" + word.toLowerCase().trim();
        }
        if (word.startsWith("http://") || word.startsWith("https://")) {
          Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(word));
          activity.context.startActivity(browserIntent);
        }
      }
    }
    // Returning false leaves the event unconsumed, so the view's own touch handling still runs.
    return false;
  }
}

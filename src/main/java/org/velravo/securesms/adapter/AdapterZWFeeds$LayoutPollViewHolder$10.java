/*
 * Withdraws a poll vote from a confirmation dialog. The click closes the dialog and asks the
 * server, through ApiHandler.undoVote, to drop the recorded vote. Only when that call returns true
 * does it edit the captured poll result and redraw its feed row. Every input is captured at
 * construction, and a false return leaves the local poll data as it was.
 */
package org.velravo.securesms.adapter;

import android.app.Dialog;
import android.view.View;

import java.util.List;

import org.velravo.securesms.model.ZWFeedsBeforeRendered;
import org.velravo.securesms.model.FriendsPollResult;
import org.velravo.securesms.push.http.ApiHandler;

class AdapterZWFeeds$LayoutPollViewHolder$10 implements View.OnClickListener {
    final AdapterZWFeeds.LayoutPollViewHolder this$1;
    final Dialog val$dialog;
    final FriendsPollResult val$finalCurrent;
    final int val$finalOptionId;
    final ZWFeedsBeforeRendered val$finalRendered;
    final int val$pos;
    /**
     * This list is edited in place and then set back as the poll results, and its size bounds the
     * scan below.
     */
    final List val$voteList1;

    AdapterZWFeeds$LayoutPollViewHolder$10(AdapterZWFeeds.LayoutPollViewHolder layoutPollViewHolder, Dialog dialog, FriendsPollResult zWPollResult, List list, int optionId, ZWFeedsBeforeRendered zWFeedsBeforeRendered, int pos) {
        this.this$1 = layoutPollViewHolder;
        this.val$dialog = dialog;
        this.val$finalCurrent = zWPollResult;
        this.val$voteList1 = list;
        this.val$finalOptionId = optionId;
        this.val$finalRendered = zWFeedsBeforeRendered;
        this.val$pos = pos;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the request, so it closes whether or not the server call
        // succeeds.
        this.val$dialog.dismiss();
        // The currently voted option id is read here, before it is reset to 0 further down.
        if (ApiHandler.undoVote(this.val$finalCurrent.getId(), this.val$finalCurrent.getVotedOptionId(), this.this$1.this$0.context)) {
            this.val$finalCurrent.setVoted(false);
            FriendsPollResult zWPollResult = this.val$finalCurrent;
            // One vote comes off the total, so 12 becomes 11.
            zWPollResult.setTotalVotes(zWPollResult.getTotalVotes() - 1);
            for (int j = 0; j < this.val$voteList1.size(); j++) {
                if (this.val$finalCurrent.getVotedOptionId() == ((FriendsPollResult.PollResult) this.val$finalCurrent.getPollResults().get(j)).getOptionId()) {
                    int thisOptionCount = ((FriendsPollResult.PollResult) this.val$finalCurrent.getPollResults().get(j)).getVoteCount() - 1;
                    // The matching entry is removed. A new entry built with val$finalOptionId is
                    // appended at the end only if at least one vote remains, so an option going
                    // from 1 to 0 drops out of the list.
                    this.val$voteList1.remove(j);
                    if (thisOptionCount >= 1) {
                        this.val$voteList1.add(new FriendsPollResult.PollResult(this.val$finalOptionId, thisOptionCount));
                    }
                    this.val$finalCurrent.setPollResults(this.val$voteList1);
                    // Only the first matching entry is changed.
                    break;
                }
            }
            // 0 records that no option is voted now.
            this.val$finalCurrent.setVotedOptionId(0);
            this.val$finalRendered.setZwPollResult(this.val$finalCurrent);
            // Only this adapter position is rebound, so the row shows the new counts.
            this.this$1.this$0.notifyItemChanged(this.val$pos);
        }
    }
}

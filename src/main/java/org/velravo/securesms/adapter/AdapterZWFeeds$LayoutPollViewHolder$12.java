/*
 * Casts or moves a poll vote after the dialog is confirmed. The dialog closes,
 * ApiHandler.voteThePollOption sends the chosen option, and on a true return the captured poll
 * result is rewritten in place. The previously voted option loses one vote, the chosen option
 * gains one, and the voted option id is switched. The feed row at the captured position is then
 * redrawn, while a false return changes nothing locally.
 */
package org.velravo.securesms.adapter;

import android.app.Dialog;
import android.view.View;

import java.util.List;

import org.velravo.securesms.model.ZWFeedsBeforeRendered;
import org.velravo.securesms.model.FriendsPollResult;
import org.velravo.securesms.push.http.ApiHandler;

class AdapterZWFeeds$LayoutPollViewHolder$12 implements View.OnClickListener {
    final AdapterZWFeeds.LayoutPollViewHolder this$1;
    final Dialog val$dialog;
    final FriendsPollResult val$finalCurrent;
    final int val$finalOptionId;
    final ZWFeedsBeforeRendered val$finalRendered;
    final int val$pos;
    final List val$voteList1;

    AdapterZWFeeds$LayoutPollViewHolder$12(AdapterZWFeeds.LayoutPollViewHolder layoutPollViewHolder, Dialog dialog, FriendsPollResult zWPollResult, int optionId, List list, ZWFeedsBeforeRendered zWFeedsBeforeRendered, int pos) {
        this.this$1 = layoutPollViewHolder;
        this.val$dialog = dialog;
        this.val$finalCurrent = zWPollResult;
        this.val$finalOptionId = optionId;
        this.val$voteList1 = list;
        this.val$finalRendered = zWFeedsBeforeRendered;
        this.val$pos = pos;
    }

    @Override
    public void onClick(View v) {
        this.val$dialog.dismiss();
        // The request carries the newly chosen option id, not the one currently recorded as voted.
        if (ApiHandler.voteThePollOption(this.val$finalCurrent.getId(), this.val$finalOptionId, this.this$1.this$0.context)) {
            this.val$finalCurrent.setVoted(true);
            FriendsPollResult zWPollResult = this.val$finalCurrent;
            // The total is set to its own value, so its count stays the same.
            zWPollResult.setTotalVotes(zWPollResult.getTotalVotes());
            // This stays 0 unless the chosen option already has an entry, and the check after the
            // second loop relies on that.
            int thisOptionCount = 0;
            for (int j = 0; j < this.val$voteList1.size(); j++) {
                if (this.val$finalCurrent.getVotedOptionId() == ((FriendsPollResult.PollResult) this.val$finalCurrent.getPollResults().get(j)).getOptionId()) {
                    // The old option loses a vote and is re-appended under its old id only if at
                    // least one remains; for example, 1 becomes 0 and the entry is dropped.
                    int lastOptionCount = ((FriendsPollResult.PollResult) this.val$finalCurrent.getPollResults().get(j)).getVoteCount() - 1;
                    this.val$voteList1.remove(j);
                    if (lastOptionCount >= 1) {
                        this.val$voteList1.add(new FriendsPollResult.PollResult(this.val$finalCurrent.getVotedOptionId(), lastOptionCount));
                    }
                    this.val$finalCurrent.setPollResults(this.val$voteList1);
                    break;
                }
            }
            // This must follow the first loop, which still reads the old voted id.
            this.val$finalCurrent.setVotedOptionId(this.val$finalOptionId);
            for (int j2 = 0; j2 < this.val$voteList1.size(); j2++) {
                if (this.val$finalOptionId == ((FriendsPollResult.PollResult) this.val$finalCurrent.getPollResults().get(j2)).getOptionId()) {
                    // The chosen option gains a vote and its entry moves to the end of the list,
                    // so 4 becomes 5.
                    thisOptionCount = ((FriendsPollResult.PollResult) this.val$finalCurrent.getPollResults().get(j2)).getVoteCount() + 1;
                    this.val$voteList1.remove(j2);
                    this.val$voteList1.add(new FriendsPollResult.PollResult(this.val$finalOptionId, thisOptionCount));
                    this.val$finalCurrent.setPollResults(this.val$voteList1);
                    break;
                }
            }
            // A found entry always yields at least 1, so 0 here means the chosen option had no
            // entry, and one is appended with a single vote.
            if (thisOptionCount == 0) {
                this.val$voteList1.add(new FriendsPollResult.PollResult(this.val$finalOptionId, 1));
                this.val$finalCurrent.setPollResults(this.val$voteList1);
            }
            this.val$finalRendered.setZwPollResult(this.val$finalCurrent);
            // Only this adapter position is rebound, so the row shows the updated counts.
            this.this$1.this$0.notifyItemChanged(this.val$pos);
        }
    }
}

/*
 * Click listener that removes the user's vote from a poll. It dismisses the dialog and calls
 * ApiHandler.undoVote. When that succeeds, it lowers the total and the voted option's count in
 * voteList, clears votedOptionId, and rebinds the row at pos.
 */
package org.velravo.securesms.adapter;

import android.app.Dialog;
import android.view.View;

import java.util.List;

import org.velravo.securesms.model.FriendsPollResult;
import org.velravo.securesms.push.http.ApiHandler;

class AdapterFriendsPollsPosts$LayoutPollViewHolder$7
        implements View.OnClickListener {
    final AdapterFriendsPollsPosts.LayoutPollViewHolder holder;
    final Dialog dialog;
    final FriendsPollResult current;
    final List voteList;
    final int optionId;
    final int pos;

    AdapterFriendsPollsPosts$LayoutPollViewHolder$7(AdapterFriendsPollsPosts.LayoutPollViewHolder holder, Dialog dialog, FriendsPollResult current, List voteList, int optionId, int pos) {
        this.holder = holder;
        this.dialog = dialog;
        this.current = current;
        this.voteList = voteList;
        this.optionId = optionId;
        this.pos = pos;
    }
    public void onClick(View view) {
        dialog.dismiss();
        // When undoVote returns false, no local field is changed.
        if (ApiHandler.undoVote(current.getId(), current.getVotedOptionId(), holder.adapter.context)) {
            current.setVoted(false);
            current.setTotalVotes(current.getTotalVotes() - 1);
            // drop one vote from the option that was voted, removing it when it reaches zero
            int i = 0;
            while (voteList.size() > i) {
                if (current.getVotedOptionId() == current.getPollResults().get(i).getOptionId()) {
                    // Example: 4 votes become 3, and the entry returns at the end of voteList
                    // under optionId. One vote becomes 0 and the entry is removed for good.
                    int m = current.getPollResults().get(i).getVoteCount() - 1;
                    voteList.remove(i);
                    if (m >= 1) {
                        voteList.add(new FriendsPollResult.PollResult(optionId, m));
                    }
                    current.setPollResults(voteList);
                    break;
                }
                i += 1;
            }
            // With zero stored, a later vote listener treats the next vote as a first vote.
            current.setVotedOptionId(0);
            holder.adapter.notifyItemChanged(pos);
            return;
        }
    }
}

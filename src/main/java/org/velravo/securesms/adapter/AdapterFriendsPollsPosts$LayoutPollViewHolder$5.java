/*
 * Click listener that votes for optionId. It dismisses the dialog and calls
 * ApiHandler.voteThePollOption. On success it marks the poll voted, raises the total only for a
 * first vote, moves one vote from the earlier option to optionId in voteList, and rebinds the row
 * at pos.
 */
package org.velravo.securesms.adapter;

import android.app.Dialog;
import android.view.View;

import java.util.List;

import org.velravo.securesms.model.FriendsPollResult;
import org.velravo.securesms.push.http.ApiHandler;

class AdapterFriendsPollsPosts$LayoutPollViewHolder$5
        implements View.OnClickListener {
    final AdapterFriendsPollsPosts.LayoutPollViewHolder holder;
    final Dialog dialog;
    final FriendsPollResult current;
    final int optionId;
    final List voteList;
    final int pos;

    AdapterFriendsPollsPosts$LayoutPollViewHolder$5(AdapterFriendsPollsPosts.LayoutPollViewHolder holder, Dialog dialog, FriendsPollResult current, int optionId, List voteList, int pos) {
        this.holder = holder;
        this.dialog = dialog;
        this.current = current;
        this.optionId = optionId;
        this.voteList = voteList;
        this.pos = pos;
    }

    public void onClick(View view) {
        dialog.dismiss();
        if (ApiHandler.voteThePollOption(current.getId(), optionId, holder.adapter.context)) {
            current.setVoted(true);
            // Switching options keeps the total unchanged. For example, 7 becomes 8 only when
            // votedOptionId was 0.
            current.setTotalVotes(current.getTotalVotes() + (current.getVotedOptionId() == 0 ? 1 : 0));
            int i = 0;
            int j = 0;
            // take one vote away from the previously voted option
            while (voteList.size() > j) {
                // The match reads getPollResults() at voteList positions, so both must hold the
                // same entries in the same order.
                if (current.getVotedOptionId() == current.getPollResults().get(j).getOptionId()) {
                    int k = current.getPollResults().get(j).getVoteCount() - 1;
                    voteList.remove(j);
                    if (k >= 1) {
                        voteList.add(new FriendsPollResult.PollResult(current.getVotedOptionId(), k));
                    }
                    current.setPollResults(voteList);
                    break;
                }
                j += 1;
            }
            // The overwrite must come after the removal loop, which still needs the earlier id.
            current.setVotedOptionId(optionId);
            // add one vote to the chosen option, creating its entry if it has none yet
            int m = 0;
            while (voteList.size() > m) {
                if (this.optionId == current.getPollResults().get(m).getOptionId()) {
                    i = current.getPollResults().get(m).getVoteCount() + 1;
                    voteList.remove(m);
                    voteList.add(new FriendsPollResult.PollResult(this.optionId, i));
                    current.setPollResults(voteList);
                    break;
                }
                m += 1;
            }
            // i is 0 only when optionId had no entry, because a found entry sets it to at least 1.
            // For example, {3:4} after a first vote for 5 becomes {3:4, 5:1}.
            if (i == 0) {
                voteList.add(new FriendsPollResult.PollResult(this.optionId, 1));
                current.setPollResults(voteList);
            }
            holder.adapter.notifyItemChanged(pos);
            return;
        }
    }
}

/*
 * Handles a tap on one poll option shown in a dialog. It closes the dialog and sends the vote
 * through ApiHandler. Only if that call returns true does it update the poll's local counts, so
 * the row can redraw without refetching. It first takes the user's earlier vote off its old
 * option, raises the total only for a first vote, then adds one to the chosen option and notifies
 * the adapter at pos.
 */
package org.velravo.securesms.adapter;

import android.app.Dialog;
import android.view.View;

import java.util.List;

import org.velravo.securesms.model.FriendsPollResult;
import org.velravo.securesms.push.http.ApiHandler;

class PollVoteClickListener implements View.OnClickListener {
    final AdapterFriendsPollsPosts.LayoutPollViewHolder holder;
    final Dialog dialog;
    final FriendsPollResult current;
    /**
     * Id of the option this listener votes for; each option gets its own listener.
     */
    final int optionId;
    final List voteList;
    final int pos;

    PollVoteClickListener(AdapterFriendsPollsPosts.LayoutPollViewHolder adapterPost, Dialog dialog, FriendsPollResult friendsPollResult, int optionId, List voteList, int pos) {
        this.holder = adapterPost;
        this.dialog = dialog;
        current = friendsPollResult;
        this.optionId = optionId;
        this.voteList = voteList;
        this.pos = pos;
    }


    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // If the server call returns false, no local state changes.
        if (ApiHandler.voteThePollOption(current.getId(), optionId, holder.adapter.context)) {

            current.setVoted(true);
            boolean hadVote = false;
            int votedCount=0;
            // Take the previous vote away from the option voted before
            for (int j = 0; j < voteList.size(); j++) {
                if (current.getVotedOptionId() == current.getPollResults().get(j).getOptionId()) {
                    hadVote = true;
                    // Example: an old option with 3 votes is re-added with 2. An old option with 1
                    // vote is dropped from the list entirely.
                    int remainingCount = current.getPollResults().get(j).getVoteCount() - 1;
                    voteList.remove(j);
                    if (remainingCount >= 1)
                        voteList.add(new FriendsPollResult.PollResult(current.getVotedOptionId(), remainingCount));
                    current.setPollResults(voteList);
                    break;
                }
            }

            // Switching from one option to another leaves the total unchanged; only a first vote
            // adds one.
            if (!hadVote)
                current.setTotalVotes(current.getTotalVotes() + 1);

            current.setVotedOptionId(optionId);
            for (int j = 0; j < voteList.size(); j++) {
                if (optionId == current.getPollResults().get(j).getOptionId()) {
                    // Example: a chosen option with 4 votes becomes 5. The entry is re-added at
                    // the end, so list order shifts.
                    votedCount = current.getPollResults().get(j).getVoteCount() + 1;
                    voteList.remove(j);
                    voteList.add(new FriendsPollResult.PollResult(optionId, votedCount));
                    current.setPollResults(voteList);
                    break;
                }
            }

            // The chosen option had no votes yet
            if (votedCount == 0) {
                voteList.add(new FriendsPollResult.PollResult(optionId, 1));
                current.setPollResults(voteList);
            }
            // Redraws only this poll's row.
            holder.adapter.notifyItemChanged(pos);

        }
    }
}

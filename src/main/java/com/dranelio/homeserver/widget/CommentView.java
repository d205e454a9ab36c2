/*
 * Comment box that combines a FavoriteView star rating, a text field and a commit button.
 * setCommentInfo fills in an existing comment. setCommentEnable switches between editable and
 * read-only by toggling the field, the stars and the button's visibility. Tapping the button
 * passes the current text and star count to the OnCommentListener.
 */
package com.dranelio.homeserver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranelio.homeserver.R;

public class CommentView extends LinearLayout implements View.OnClickListener {

    private FavoriteView mCommentFV;
    private EditText mCommentET;
    private TextView mCommitTV;
    private OnCommentListener mListener;

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View contentView = LayoutInflater.from(context).inflate(R.layout.comment_view, this);

        mCommentFV = (FavoriteView) contentView.findViewById(R.id.commentFV);
        mCommentET = (EditText) contentView.findViewById(R.id.commentET);
        mCommitTV = (TextView) contentView.findViewById(R.id.commentCommitTV);

        mCommitTV.setOnClickListener(this);
    }

    public void setCommentListener(OnCommentListener listener) {
        this.mListener = listener;
    }

    public void setCommentInfo(String comment, int rate) {
        mCommentET.setText(comment);
        // A rate of 0 leaves the stars as they were, because FavoriteView.setStars ignores 0.
        mCommentFV.setStars(rate);
    }

    public void setCommentEnable(boolean enable) {
        mCommentET.setEnabled(enable);
        mCommentET.setClickable(enable);
        mCommentFV.setStarEnable(enable);
        if (enable) {
            mCommitTV.setVisibility(VISIBLE);
        } else {
            // GONE also removes the button from the layout, so a read-only view offers no way to
            // commit.
            mCommitTV.setVisibility(GONE);
        }
    }

    public int getStarCount() {
        return mCommentFV.getStars();
    }

    @Override
    public void onClick(View v) {
        // Taps made before a listener is set are ignored.
        if (mListener != null) {
            mListener.onCommentCommit(mCommentET.getText().toString(), mCommentFV.getStars());
        }
    }

    public interface OnCommentListener {
        public void onCommentCommit(String comment, int rate);
    }

}
